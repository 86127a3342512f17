/*
 * Gives typed access to the item_favourite_split layout: two FrameLayouts, six images including a
 * left and right pair, and two text views beneath a FrameLayout root. inflate builds the tree,
 * optionally adds it to a parent, and passes the root to bind. bind searches for the ten children
 * in a fixed order, recording each ID before its lookup. The binding is built only when all ten
 * are found; otherwise an exception names the first missing ID. The private constructor leaves
 * bind as the only source of instances, so no field is ever null.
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

public final class ItemFavouriteSplitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFavourContainer;

  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBankDelete;

  @NonNull
  public final ImageView ivBankEdit;

  /**
   * ivLeft and ivRight are separate lookups, so a layout that drops either one fails bind even if
   * the other is present.
   */
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankOrder;

  private ItemFavouriteSplitBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFavourContainer, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivBankDelete, @NonNull ImageView ivBankEdit, @NonNull ImageView ivLeft,
      @NonNull ImageView ivMask, @NonNull ImageView ivNoData, @NonNull ImageView ivRight,
      @NonNull TextView tvBankName, @NonNull TextView tvBankOrder) {
    this.rootView = rootView;
    this.flFavourContainer = flFavourContainer;
    this.flRoot = flRoot;
    this.ivBankDelete = ivBankDelete;
    this.ivBankEdit = ivBankEdit;
    this.ivLeft = ivLeft;
    this.ivMask = ivMask;
    this.ivNoData = ivNoData;
    this.ivRight = ivRight;
    this.tvBankName = tvBankName;
    this.tvBankOrder = tvBankOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavouriteSplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavouriteSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the new root its layout params; false stops the inflater attaching it, so
    // the root reaches bind and addView adds it at most once.
    View root = inflater.inflate(R.layout.item_favourite_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavouriteSplitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.fl_favour_container;
      FrameLayout flFavourContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFavourContainer == null) {
        break missingId;
      }

      id = R.id.fl_root;
      FrameLayout flRoot = ViewBindings.findChildViewById(rootView, id);
      if (flRoot == null) {
        break missingId;
      }

      id = R.id.iv_bank_delete;
      ImageView ivBankDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivBankDelete == null) {
        break missingId;
      }

      id = R.id.iv_bank_edit;
      ImageView ivBankEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivBankEdit == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_mask;
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.iv_no_data;
      ImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.iv_right;
      // With iv_left present but iv_right absent, the seven earlier checks pass, this break fires,
      // and the message names iv_right; tv_bank_name and tv_bank_order are never searched.
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_bank_order;
      TextView tvBankOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvBankOrder == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found, so a root of another type
      // fails with ClassCastException rather than the missing-ID message.
      return new ItemFavouriteSplitBinding((FrameLayout) rootView, flFavourContainer, flRoot, ivBankDelete,
          ivBankEdit, ivLeft, ivMask, ivNoData, ivRight, tvBankName, tvBankOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
