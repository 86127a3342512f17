/*
 * Gives typed access to the views of the item_dot_and_name layout. inflate builds the view tree,
 * optionally adds it to a parent, and passes the root to bind. bind finds the iv_dot image, the
 * ll_parent container and the tv_name text view beneath the root. Lookups run in that order, and
 * an instance is built only when all three are present.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class ItemDotAndNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final TextView tvName;

  private ItemDotAndNameBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDot,
      @NonNull LinearLayout llParent, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivDot = ivDot;
    this.llParent = llParent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDotAndNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDotAndNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but false keeps it unattached here so bind
    // receives the item root itself, not the parent.
    View root = inflater.inflate(R.layout.item_dot_and_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDotAndNameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed; with
    // iv_dot present but ll_parent absent, the message names ll_parent and tv_name is never
    // searched.
    missingId: {
      id = R.id.iv_dot;
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.ll_parent;
      LinearLayout llParent = ViewBindings.findChildViewById(rootView, id);
      if (llParent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemDotAndNameBinding((LinearLayout) rootView, ivDot, llParent, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
