/*
 * Gives typed access to the item_favourite_back layout, whose root FrameLayout also serves as the
 * favourite container. inflate builds the tree, optionally adds it to a parent, and passes the
 * root to bind. bind takes the container straight from the root, then looks up the edit icon and
 * the two bank text views beneath it. It builds the binding only if all three are found.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbenor.sppiano.R;

public final class ItemFavouriteBackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, so changes made through either field affect the one root
   * view.
   */
  @NonNull
  public final FrameLayout flFavourContainer;

  @NonNull
  public final ImageView ivBankEdit;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankOrder;

  private ItemFavouriteBackBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFavourContainer, @NonNull ImageView ivBankEdit,
      @NonNull TextView tvBankName, @NonNull TextView tvBankOrder) {
    this.rootView = rootView;
    this.flFavourContainer = flFavourContainer;
    this.ivBankEdit = ivBankEdit;
    this.tvBankName = tvBankName;
    this.tvBankOrder = tvBankOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavouriteBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavouriteBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_favourite_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavouriteBackBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      // The container is the root itself, so it needs no lookup and can never be the missing ID;
      // the cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout flFavourContainer = (FrameLayout) rootView;

      id = R.id.iv_bank_edit;
      ImageView ivBankEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivBankEdit == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      // Checked last, so when both tv_bank_name and tv_bank_order are missing the message names
      // tv_bank_name.
      id = R.id.tv_bank_order;
      TextView tvBankOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvBankOrder == null) {
        break missingId;
      }

      return new ItemFavouriteBackBinding((FrameLayout) rootView, flFavourContainer, ivBankEdit, tvBankName,
          tvBankOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
