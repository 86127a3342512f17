/*
 * Binds the item_dialog_advertising layout, whose root is a RelativeLayout rather than the
 * LinearLayout of the other bindings, together with two ImageViews. Both inflate overloads inflate
 * without attaching, optionally add the root to a parent, and call bind. bind returns a binding
 * only when both images are found, and otherwise throws a NullPointerException naming the first
 * missing id.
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
import android.widget.RelativeLayout;

import com.torbenor.sppiano.R;

public final class ItemDialogAdvertisingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView advertiseClose;

  @NonNull
  public final ImageView advertiseImage;

  private ItemDialogAdvertisingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advertiseClose, @NonNull ImageView advertiseImage) {
    this.rootView = rootView;
    this.advertiseClose = advertiseClose;
    this.advertiseImage = advertiseImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogAdvertisingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogAdvertisingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so bind gets this layout's own root. A true attachToParent with a null
    // parent throws at addView below.
    View root = inflater.inflate(R.layout.item_dialog_advertising, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogAdvertisingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // advertise_close is looked up first, so when both images are missing the message names
    // advertise_close.
    missingId: {
      id = R.id.advertise_close;
      ImageView advertiseClose = ViewBindings.findChildViewById(rootView, id);
      if (advertiseClose == null) {
        break missingId;
      }

      id = R.id.advertise_image;
      ImageView advertiseImage = ViewBindings.findChildViewById(rootView, id);
      if (advertiseImage == null) {
        break missingId;
      }

      // The root must really be a RelativeLayout. A layout with another top element throws a
      // ClassCastException here.
      return new ItemDialogAdvertisingBinding((RelativeLayout) rootView, advertiseClose,
          advertiseImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
