/*
 * Binds the main edit fragment layout: a mask image, two tab texts, a line view and a
 * support-library ViewPager under a LinearLayout root. Inflation ends in bind, which checks all
 * five views in order and throws an exception naming the first one that is absent.
 */
package com.torbenor.sppiano.databinding;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class FragmentMainEditBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivMask;

  public final TextView tvEdit1;

  public final TextView tvEdit2;

  public final View viewLine;

  /**
   * Typed as the support-library ViewPager, so a view of another class at vp_edit fails with
   * ClassCastException when the lookup result is assigned.
   */
  public final ViewPager vpEdit;

  private FragmentMainEditBinding(LinearLayout rootView, ImageView ivMask,
      TextView tvEdit1, TextView tvEdit2, View viewLine,
      ViewPager vpEdit) {
    this.rootView = rootView;
    this.ivMask = ivMask;
    this.tvEdit1 = tvEdit1;
    this.tvEdit2 = tvEdit2;
    this.viewLine = viewLine;
    this.vpEdit = vpEdit;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMainEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind gets the layout root, and the root joins
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is iv_mask, tv_edit_1, tv_edit_2, view_line, then vp_edit. For example, a layout
   * lacking both view_line and vp_edit yields a message naming view_line.
   */
  public static FragmentMainEditBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_mask;
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.tv_edit_1;
      TextView tvEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit1 == null) {
        break missingId;
      }

      id = R.id.tv_edit_2;
      TextView tvEdit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit2 == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.vp_edit;
      ViewPager vpEdit = ViewBindings.findChildViewById(rootView, id);
      if (vpEdit == null) {
        break missingId;
      }

      return new FragmentMainEditBinding((LinearLayout) rootView, ivMask, tvEdit1, tvEdit2, viewLine,
          vpEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
