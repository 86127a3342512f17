/*
 * Gives typed access to the item_favourite_main layout: two FrameLayouts, five images and two text
 * views beneath a FrameLayout root. inflate builds the tree, optionally adds it to a parent, and
 * passes the root to bind. bind searches for the nine children in a fixed order, recording each ID
 * before its lookup. All nine must be present for the binding to be built; otherwise an exception
 * names the first one not found. The constructor is private, so bind is the only way an instance
 * gets its views.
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

public final class ItemFavouriteMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flFavourContainer;

  /**
   * Looked up beneath the root rather than taken from it, so it is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBankDelete;

  @NonNull
  public final ImageView ivBankEdit;

  @NonNull
  public final ImageView ivMain;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBankOrder;

  private ItemFavouriteMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flFavourContainer, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivBankDelete, @NonNull ImageView ivBankEdit, @NonNull ImageView ivMain,
      @NonNull ImageView ivMask, @NonNull ImageView ivNoData, @NonNull TextView tvBankName,
      @NonNull TextView tvBankOrder) {
    this.rootView = rootView;
    this.flFavourContainer = flFavourContainer;
    this.flRoot = flRoot;
    this.ivBankDelete = ivBankDelete;
    this.ivBankEdit = ivBankEdit;
    this.ivMain = ivMain;
    this.ivMask = ivMask;
    this.ivNoData = ivNoData;
    this.tvBankName = tvBankName;
    this.tvBankOrder = tvBankOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavouriteMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root has no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavouriteMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_favourite_main, parent, false);
    if (attachToParent) {
      // Attaching by hand here, after inflating with false, means bind always gets the item root;
      // inflating with true would return the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavouriteMainBinding bind(@NonNull View rootView) {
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

      // Where the split and layer layouts look up two images, this one needs only iv_main; if it
      // is absent after the four earlier checks pass, the message names iv_main.
      id = R.id.iv_main;
      ImageView ivMain = ViewBindings.findChildViewById(rootView, id);
      if (ivMain == null) {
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

      return new ItemFavouriteMainBinding((FrameLayout) rootView, flFavourContainer, flRoot, ivBankDelete,
          ivBankEdit, ivMain, ivMask, ivNoData, tvBankName, tvBankOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
