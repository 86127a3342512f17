/*
 * Binds the first edit fragment layout, a FrameLayout root holding one GridView. inflate produces
 * the root, and bind checks that gv_view exists before wrapping it.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torbenor.sppiano.R;

public final class FragmentEdit1Binding implements ViewBinding {
  private final FrameLayout rootView;

  public final GridView gvView;

  private FragmentEdit1Binding(FrameLayout rootView, GridView gvView) {
    this.rootView = rootView;
    this.gvView = gvView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentEdit1Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation, and the root is added to it only when
   * attachToParent is true.
   */
  public static FragmentEdit1Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, any missing-view exception can only name gv_view. A root that is not a
   * FrameLayout fails at the cast instead.
   */
  public static FragmentEdit1Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.gv_view;
      GridView gvView = ViewBindings.findChildViewById(rootView, id);
      if (gvView == null) {
        break missingId;
      }

      return new FragmentEdit1Binding((FrameLayout) rootView, gvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
