/*
 * Binds the fragment_setting_about layout, exposing its root LinearLayout and six child views as
 * typed final fields. Both inflate overloads end in bind. bind resolves each id in turn and either
 * returns a complete binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.torbenor.sppiano.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class FragmentSettingAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aboutBack;

  @NonNull
  public final ImageView aboutImage;

  @NonNull
  public final TextView aboutName;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final ImageView ivMainBluetooth;

  @NonNull
  public final TextView tvMainTitle;

  /**
   * Receives only views that bind has already checked, so every public field is non-null for the
   * life of the binding.
   */
  private FragmentSettingAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView aboutBack,
      @NonNull ImageView aboutImage, @NonNull TextView aboutName, @NonNull TextView aboutVersion,
      @NonNull ImageView ivMainBluetooth, @NonNull TextView tvMainTitle) {
    this.rootView = rootView;
    this.aboutBack = aboutBack;
    this.aboutImage = aboutImage;
    this.aboutName = aboutName;
    this.aboutVersion = aboutVersion;
    this.ivMainBluetooth = ivMainBluetooth;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind gets the layout's own root. When a parent is
    // given, it only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_setting_about, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails with a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // The order here decides which id the error reports. With about_name and about_version both
    // missing, the message names about_name.
    missingId: {
      id = R.id.about_back;
      ImageView aboutBack = ViewBindings.findChildViewById(rootView, id);
      if (aboutBack == null) {
        break missingId;
      }

      id = R.id.about_image;
      ImageView aboutImage = ViewBindings.findChildViewById(rootView, id);
      if (aboutImage == null) {
        break missingId;
      }

      id = R.id.about_name;
      TextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      // The rhythm and settings bindings also bind iv_main_bluetooth and tv_main_title. Each
      // binding searches only beneath its own root, so each gets its own copy.
      id = R.id.iv_main_bluetooth;
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // Casting the root means this layout's top element has to be a LinearLayout, or a
      // ClassCastException follows.
      return new FragmentSettingAboutBinding((LinearLayout) rootView, aboutBack, aboutImage,
          aboutName, aboutVersion, ivMainBluetooth, tvMainTitle);
    }
    // Turns the numeric id left by the break into its resource name, for example
    // com.torbenor.sppiano:id/about_back, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
