/*
 * Gives typed access to the item_favourite_layer layout: two nested FrameLayouts, six images and
 * two text views that sit beneath a FrameLayout root. inflate builds the tree, optionally adds it
 * to a parent, and hands the root to bind. bind checks the ten children one by one in a fixed
 * order, recording each ID before its lookup. It either builds the binding with all of them or
 * throws naming the first ID not found. Because the constructor is private, every instance comes
 * from bind and holds only non-null views.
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

public final class ItemFavouriteLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFavourContainer;

  /**
   * Found among the root's descendants, so it is a separate view from rootView; getRoot returns
   * the outer view, which is the one to add to a container.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBankDelete;

  @NonNull
  public final ImageView ivBankEdit;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankOrder;

  private ItemFavouriteLayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFavourContainer, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivBankDelete, @NonNull ImageView ivBankEdit, @NonNull ImageView ivBottom,
      @NonNull ImageView ivMask, @NonNull ImageView ivNoData, @NonNull ImageView ivTop,
      @NonNull TextView tvBankName, @NonNull TextView tvBankOrder) {
    this.rootView = rootView;
    this.flFavourContainer = flFavourContainer;
    this.flRoot = flRoot;
    this.ivBankDelete = ivBankDelete;
    this.ivBankEdit = ivBankEdit;
    this.ivBottom = ivBottom;
    this.ivMask = ivMask;
    this.ivNoData = ivNoData;
    this.ivTop = ivTop;
    this.tvBankName = tvBankName;
    this.tvBankOrder = tvBankOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavouriteLayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavouriteLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the new root; false keeps the inflater from
    // attaching it, so attaching happens once, through addView below.
    View root = inflater.inflate(R.layout.item_favourite_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavouriteLayerBinding bind(@NonNull View rootView) {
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

      id = R.id.iv_bottom;
      ImageView ivBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBottom == null) {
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

      // Order decides which ID is reported: if iv_mask and iv_top are both absent, the break at
      // iv_mask fires first and iv_top is never searched.
      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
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

      return new ItemFavouriteLayerBinding((FrameLayout) rootView, flFavourContainer, flRoot, ivBankDelete,
          ivBankEdit, ivBottom, ivMask, ivNoData, ivTop, tvBankName, tvBankOrder);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
