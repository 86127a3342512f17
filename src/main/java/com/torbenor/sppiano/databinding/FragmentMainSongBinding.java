/*
 * Wraps the fragment_main_song layout, whose root FrameLayout is the only view exposed, so getRoot
 * and flSongRoot return the same object. bind needs no ID lookups, just a null check and a cast.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.torbenor.sppiano.R;

public final class FragmentMainSongBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * The same reference as rootView, because the layout's root is the view with this name.
   */
  public final FrameLayout flSongRoot;

  private FragmentMainSongBinding(FrameLayout rootView,
      FrameLayout flSongRoot) {
    this.rootView = rootView;
    this.flSongRoot = flSongRoot;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentMainSongBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainSongBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainSongBinding bind(View rootView) {
    // A null root would otherwise pass the cast unnoticed, so it is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a FrameLayout.
    FrameLayout flSongRoot = (FrameLayout) rootView;

    return new FragmentMainSongBinding((FrameLayout) rootView, flSongRoot);
  }
}
