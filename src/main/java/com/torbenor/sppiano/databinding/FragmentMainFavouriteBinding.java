/*
 * Gives typed access to the views of the fragment_main_favourite layout, whose root is a
 * ConstraintLayout from the support constraint library. Each inflate overload creates the view
 * tree from the layout, optionally adds it to a parent, and passes the root to bind. bind checks
 * fourteen required child views one after another in a fixed order and builds the binding only
 * after all of them resolve. The first view that cannot be found stops the sequence with a
 * NullPointerException naming its resource, so code holding an instance can read any field without
 * a null check.
 */
package com.torbenor.sppiano.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.CircleProgreeView;
import com.torbenor.sppiano.views.MyGallery;

public final class FragmentMainFavouriteBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to ConstraintLayout, and not one of
   * the looked-up children.
   */
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once in the constructor, so a binding keeps pointing at
   * the same views for its whole life.
   */
  public final CircleProgreeView cpvProgress;

  public final FrameLayout flInnerHeader;

  public final FrameLayout flInnerIndicator;

  public final FrameLayout flInnerProgress;

  public final MyGallery galleryView;

  public final ImageView ivMainBluetooth;

  public final LinearLayout llBankContainer;

  public final TextView textViewVoiceName;

  public final TextView tvBank1;

  public final TextView tvBank2;

  public final TextView tvBank3;

  public final TextView tvBank4;

  public final TextView tvMainTitle;

  public final FrameLayout viewIndicator;

  /**
   * Only bind calls this constructor, after each lookup has returned a non-null view.
   */
  private FragmentMainFavouriteBinding(ConstraintLayout rootView,
      CircleProgreeView cpvProgress, FrameLayout flInnerHeader,
      FrameLayout flInnerIndicator, FrameLayout flInnerProgress,
      MyGallery galleryView, ImageView ivMainBluetooth,
      LinearLayout llBankContainer, TextView textViewVoiceName,
      TextView tvBank1, TextView tvBank2, TextView tvBank3,
      TextView tvBank4, TextView tvMainTitle,
      FrameLayout viewIndicator) {
    this.rootView = rootView;
    this.cpvProgress = cpvProgress;
    this.flInnerHeader = flInnerHeader;
    this.flInnerIndicator = flInnerIndicator;
    this.flInnerProgress = flInnerProgress;
    this.galleryView = galleryView;
    this.ivMainBluetooth = ivMainBluetooth;
    this.llBankContainer = llBankContainer;
    this.textViewVoiceName = textViewVoiceName;
    this.tvBank1 = tvBank1;
    this.tvBank2 = tvBank2;
    this.tvBank3 = tvBank3;
    this.tvBank4 = tvBank4;
    this.tvMainTitle = tvMainTitle;
    this.viewIndicator = viewIndicator;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, so callers get the root's real
   * class.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false; the returned root is not attached anywhere.
   */
  public static FragmentMainFavouriteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainFavouriteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the addView below attaches
    // the root instead, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main_favourite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainFavouriteBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break out of this block it names exactly the
    // view that was missing.
    missingId: {
      id = R.id.cpv_progress;
      // A view with the right ID but of another class fails with ClassCastException on this
      // assignment, not with the missing-view message.
      CircleProgreeView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.fl_inner_header;
      FrameLayout flInnerHeader = ViewBindings.findChildViewById(rootView, id);
      if (flInnerHeader == null) {
        break missingId;
      }

      id = R.id.fl_inner_indicator;
      FrameLayout flInnerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flInnerIndicator == null) {
        break missingId;
      }

      id = R.id.fl_inner_progress;
      FrameLayout flInnerProgress = ViewBindings.findChildViewById(rootView, id);
      if (flInnerProgress == null) {
        break missingId;
      }

      id = R.id.gallery_view;
      MyGallery galleryView = ViewBindings.findChildViewById(rootView, id);
      if (galleryView == null) {
        break missingId;
      }

      id = R.id.iv_main_bluetooth;
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.ll_bank_container;
      LinearLayout llBankContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBankContainer == null) {
        break missingId;
      }

      // The field name drops the underscore from the ID textView_voiceName; renaming the ID in the
      // layout changes the R.id constant this line uses.
      id = R.id.textView_voiceName;
      TextView textViewVoiceName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVoiceName == null) {
        break missingId;
      }

      id = R.id.tv_bank1;
      TextView tvBank1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank1 == null) {
        break missingId;
      }

      id = R.id.tv_bank2;
      TextView tvBank2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank2 == null) {
        break missingId;
      }

      id = R.id.tv_bank3;
      TextView tvBank3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank3 == null) {
        break missingId;
      }

      id = R.id.tv_bank4;
      TextView tvBank4 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank4 == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      FrameLayout viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a layout with a different root class
      // throws ClassCastException at this point.
      return new FragmentMainFavouriteBinding((ConstraintLayout) rootView, cpvProgress,
          flInnerHeader, flInnerIndicator, flInnerProgress, galleryView, ivMainBluetooth,
          llBankContainer, textViewVoiceName, tvBank1, tvBank2, tvBank3, tvBank4, tvMainTitle,
          viewIndicator);
    }
    // Example: if every view up to tv_bank3 resolves but tv_bank4 does not, id equals
    // R.id.tv_bank4, and the message is the fixed prefix followed by the full resource name ending
    // in id/tv_bank4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
