/*
 * Wraps the base edit fragment layout, which exposes no child views, so the binding holds only its
 * FrameLayout root.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.torbenor.sppiano.R;

public final class FragmentEditBaseBinding implements ViewBinding {
  private final FrameLayout rootView;

  private FragmentEditBaseBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentEditBaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentEditBaseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no views to look up, the only check is on rootView itself. A null root throws
   * NullPointerException with the message rootView, and a root that is not a FrameLayout throws
   * ClassCastException at the cast.
   */
  public static FragmentEditBaseBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentEditBaseBinding((FrameLayout) rootView);
  }
}
