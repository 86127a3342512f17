/*
 * Binds the fragment_setting layout, exposing its root LinearLayout and fourteen child views,
 * among them three ConstraintLayout rows, a MyToggleButton and three plain View entries. All three
 * entry points end in bind. bind resolves every id in one fixed order and hands the results to the
 * private constructor. A caller therefore gets either a binding with every field set, or a
 * NullPointerException naming the first missing id.
 */
package com.torbenor.sppiano.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.MyToggleButton;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView ivMainBluetooth;

  /**
   * Typed as the support-library ConstraintLayout, so the element under ll_about must be that
   * class or a subclass, or the lookup's cast fails.
   */
  @NonNull
  public final ConstraintLayout llAbout;

  @NonNull
  public final ConstraintLayout llSecurity;

  @NonNull
  public final ConstraintLayout llToggle;

  /**
   * Typed as the project's MyToggleButton, so the element under toggle_bt must be that class for
   * the inferred cast in bind to succeed.
   */
  @NonNull
  public final MyToggleButton toggleBt;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvLocal;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvSecurity;

  /**
   * view1, view3 and view4 are typed as plain View, so any element carrying these ids satisfies
   * the lookup, and only their presence is checked.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  /**
   * Private, so instances come only from bind, and every argument has already passed its null
   * check.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv1,
      @NonNull ImageView iv2, @NonNull ImageView ivMainBluetooth,
      @NonNull ConstraintLayout llAbout, @NonNull ConstraintLayout llSecurity,
      @NonNull ConstraintLayout llToggle, @NonNull MyToggleButton toggleBt,
      @NonNull TextView tvAbout, @NonNull TextView tvLocal, @NonNull TextView tvMainTitle,
      @NonNull TextView tvSecurity, @NonNull View view1, @NonNull View view3, @NonNull View view4) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.ivMainBluetooth = ivMainBluetooth;
    this.llAbout = llAbout;
    this.llSecurity = llSecurity;
    this.llToggle = llToggle;
    this.toggleBt = toggleBt;
    this.tvAbout = tvAbout;
    this.tvLocal = tvLocal;
    this.tvMainTitle = tvMainTitle;
    this.tvSecurity = tvSecurity;
    this.view1 = view1;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), which gives a detached root without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, which is what bind
    // needs. With true it would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent. A true flag with a null parent throws a
      // NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Lookups run top to bottom. With view3 and view4 both missing, the thrown message names
    // view3, the earlier one.
    missingId: {
      id = R.id.iv_1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_main_bluetooth;
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.ll_about;
      ConstraintLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_security;
      ConstraintLayout llSecurity = ViewBindings.findChildViewById(rootView, id);
      if (llSecurity == null) {
        break missingId;
      }

      id = R.id.ll_toggle;
      ConstraintLayout llToggle = ViewBindings.findChildViewById(rootView, id);
      if (llToggle == null) {
        break missingId;
      }

      id = R.id.toggle_bt;
      MyToggleButton toggleBt = ViewBindings.findChildViewById(rootView, id);
      if (toggleBt == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_security;
      TextView tvSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurity == null) {
        break missingId;
      }

      // For these View-typed ids the null check is the only way to fail, because the generic cast
      // to View accepts any element.
      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise this cast throws a ClassCastException after all
      // fourteen lookups have succeeded.
      return new FragmentSettingBinding((LinearLayout) rootView, iv1, iv2, ivMainBluetooth, llAbout,
          llSecurity, llToggle, toggleBt, tvAbout, tvLocal, tvMainTitle, tvSecurity, view1, view3,
          view4);
    }
    // getResourceName yields the package:type/entry form, for example
    // com.torbenor.sppiano:id/view4, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
