/*
 * Binds the fragment_song_play layout to its root LinearLayout, an ImageView and the project's
 * SliderView. Both inflate overloads inflate without attaching, optionally add the root to a
 * parent, and then call bind. bind either returns a binding with both children set or throws a
 * NullPointerException naming the first missing id.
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

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.SliderView;

public final class FragmentSongPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSongList;

  /**
   * The rhythm layout also binds the slider_view id, but each binding searches only beneath its
   * own root, so the two never share a SliderView instance.
   */
  @NonNull
  public final SliderView sliderView;

  private FragmentSongPlayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSongList,
      @NonNull SliderView sliderView) {
    this.rootView = rootView;
    this.ivSongList = ivSongList;
    this.sliderView = sliderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps bind's input the layout's own root. When attachToParent is
    // true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_song_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongPlayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Order matters only for the message: with both ids absent, it names iv_song_list.
    missingId: {
      id = R.id.iv_song_list;
      ImageView ivSongList = ViewBindings.findChildViewById(rootView, id);
      if (ivSongList == null) {
        break missingId;
      }

      id = R.id.slider_view;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, otherwise a
      // ClassCastException is thrown.
      return new FragmentSongPlayBinding((LinearLayout) rootView, ivSongList, sliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
