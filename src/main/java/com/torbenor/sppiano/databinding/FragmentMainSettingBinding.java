/*
 * Wraps the fragment_main_setting layout, whose single exposed view is its root FrameLayout, so
 * flSettingRoot and getRoot both return that one object. bind does no child lookups; it only
 * rejects null and casts.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.torbenor.sppiano.R;

public final class FragmentMainSettingBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, because the view with this name is the layout's root.
   */
  public final FrameLayout flSettingRoot;

  private FragmentMainSettingBinding(FrameLayout rootView,
      FrameLayout flSettingRoot) {
    this.rootView = rootView;
    this.flSettingRoot = flSettingRoot;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentMainSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainSettingBinding bind(View rootView) {
    // Without this check a null root would pass the cast and the binding would hold two null
    // references.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than FrameLayout throws ClassCastException here.
    FrameLayout flSettingRoot = (FrameLayout) rootView;

    return new FragmentMainSettingBinding((FrameLayout) rootView, flSettingRoot);
  }
}
