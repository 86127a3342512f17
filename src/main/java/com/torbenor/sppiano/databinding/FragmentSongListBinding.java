/*
 * Binds the fragment_song_list layout to its root LinearLayout, an ImageView and a ListView, with
 * the two children found by id in bind. Both inflate overloads inflate detached and then call
 * bind. bind throws a NullPointerException naming the first absent id instead of returning a
 * partial binding.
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
import android.widget.ListView;

import com.torbenor.sppiano.R;

public final class FragmentSongListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGoPlay;

  @NonNull
  public final ListView lvListMids;

  private FragmentSongListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGoPlay,
      @NonNull ListView lvListMids) {
    this.rootView = rootView;
    this.ivGoPlay = ivGoPlay;
    this.lvListMids = lvListMids;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root. The optional add to the parent
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_song_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // iv_go_play is checked before lv_list_mids, so if both are absent the error names iv_go_play.
    missingId: {
      id = R.id.iv_go_play;
      ImageView ivGoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivGoPlay == null) {
        break missingId;
      }

      id = R.id.lv_list_mids;
      ListView lvListMids = ViewBindings.findChildViewById(rootView, id);
      if (lvListMids == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new FragmentSongListBinding((LinearLayout) rootView, ivGoPlay, lvListMids);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
