/*
 * Gives typed access to a list-row layout with three text views: author, name and time. Callers
 * inflate through either overload, which delegates to bind. bind resolves all three children once
 * and builds the instance only when none is missing, so every field is non-null.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class ItemMidiFilesBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView tvMidiAuthor;

  public final TextView tvMidiName;

  public final TextView tvMidiTime;

  private ItemMidiFilesBinding(FrameLayout rootView, TextView tvMidiAuthor,
      TextView tvMidiName, TextView tvMidiTime) {
    this.rootView = rootView;
    this.tvMidiAuthor = tvMidiAuthor;
    this.tvMidiName = tvMidiName;
    this.tvMidiTime = tvMidiTime;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the inflated root gets no parent-derived layout params, and
   * nothing is attached.
   */
  public static ItemMidiFilesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since it receives addView. Attaching is
   * separate from inflation, so the tree is always fully bound after that step.
   */
  public static ItemMidiFilesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_midi_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMidiFilesBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookups run in declaration order (author, name, time). If several are absent, only the
      // first in that order is named in the exception.
      id = R.id.tv_midi_author;
      TextView tvMidiAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiAuthor == null) {
        break missingId;
      }

      id = R.id.tv_midi_name;
      TextView tvMidiName = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiName == null) {
        break missingId;
      }

      id = R.id.tv_midi_time;
      TextView tvMidiTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. The three TextView arguments share
      // one type, so their order must match the constructor's or the fields would point at the
      // wrong views.
      return new ItemMidiFilesBinding((FrameLayout) rootView, tvMidiAuthor, tvMidiName, tvMidiTime);
    }
    // Because id is reassigned before each lookup, it names the child that failed. For example, a
    // missing time view yields the resource name for R.id.tv_midi_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
