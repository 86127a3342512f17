/*
 * Wraps the fragment_main_rhythm layout, whose root FrameLayout is also the only view it exposes,
 * so flRhythmRoot and getRoot return the same object. bind does no ID lookups, only a null check
 * and a cast.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.torbenor.sppiano.R;

public final class FragmentMainRhythmBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because the view this field names is the layout's root.
   */
  public final FrameLayout flRhythmRoot;

  private FragmentMainRhythmBinding(FrameLayout rootView,
      FrameLayout flRhythmRoot) {
    this.rootView = rootView;
    this.flRhythmRoot = flRhythmRoot;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentMainRhythmBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainRhythmBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_rhythm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainRhythmBinding bind(View rootView) {
    // Checked up front because no lookup here touches rootView, and casting null would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    FrameLayout flRhythmRoot = (FrameLayout) rootView;

    return new FragmentMainRhythmBinding((FrameLayout) rootView, flRhythmRoot);
  }
}
