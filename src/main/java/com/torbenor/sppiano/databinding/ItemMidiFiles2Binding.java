/*
 * Gives typed access to a list-row layout holding a play-state image and a name text, so callers
 * skip repeated view lookups. Both inflate overloads build the view tree and hand it to bind. bind
 * resolves each child once and throws if one is absent, so every instance holds non-null
 * references.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class ItemMidiFiles2Binding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView ivIsPlaying;

  public final TextView tvMidiName;

  /**
   * Private, so instances only come from bind, after each child has been found.
   */
  private ItemMidiFiles2Binding(FrameLayout rootView, ImageView ivIsPlaying,
      TextView tvMidiName) {
    this.rootView = rootView;
    this.ivIsPlaying = ivIsPlaying;
    this.tvMidiName = tvMidiName;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemMidiFiles2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent gives the row that parent's layout params without attaching it, and
   * attaching happens only on the flag. parent may be null only when attachToParent is false, or
   * addView runs on null.
   */
  public static ItemMidiFiles2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_midi_files2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMidiFiles2Binding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_is_playing;
      ImageView ivIsPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivIsPlaying == null) {
        break missingId;
      }

      id = R.id.tv_midi_name;
      TextView tvMidiName = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type raises
      // ClassCastException here.
      return new ItemMidiFiles2Binding((FrameLayout) rootView, ivIsPlaying, tvMidiName);
    }
    // id still holds the last ID tried, which is the failed one. For example, if the image was
    // found but the text was not, this names R.id.tv_midi_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
