/*
 * Binds the fragment_view_pager1 layout, exposing its root LinearLayout and the single FrameLayout
 * found by id fl_view_pager1. Each inflate overload inflates detached, optionally adds the root to
 * a parent, and ends in bind. bind throws a NullPointerException naming fl_view_pager1 if that
 * frame is absent.
 */
package com.torbenor.sppiano.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbenor.sppiano.R;

public final class FragmentViewPager1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flViewPager1;

  private FragmentViewPager1Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flViewPager1) {
    this.rootView = rootView;
    this.flViewPager1 = flViewPager1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPager1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPager1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attach false, so bind receives this layout's root rather than the
    // parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_view_pager1, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPager1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.fl_view_pager1;
      FrameLayout flViewPager1 = ViewBindings.findChildViewById(rootView, id);
      if (flViewPager1 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element has another type throws a
      // ClassCastException here.
      return new FragmentViewPager1Binding((LinearLayout) rootView, flViewPager1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
