/*
 * Gives typed access to a LinearLayout row with a parameter container, an icon and two texts.
 * Either inflate overload builds the tree and calls bind. bind looks up the four children in order
 * and constructs the instance only when all exist, so every field is non-null once built.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class ItemVoiceEditBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * A FrameLayout child that other code can fill. This binding only holds the reference to it.
   */
  public final FrameLayout flParams;

  public final ImageView ivIcon;

  public final TextView tvName;

  public final TextView tvOther;

  private ItemVoiceEditBinding(LinearLayout rootView, FrameLayout flParams,
      ImageView ivIcon, TextView tvName, TextView tvOther) {
    this.rootView = rootView;
    this.flParams = flParams;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvOther = tvOther;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means no parent layout params are applied during inflation and the row stays
   * detached.
   */
  public static ItemVoiceEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent requires a non-null parent, since addView is called on it.
   */
  public static ItemVoiceEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_voice_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemVoiceEditBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The children are checked in order: fl_params, iv_icon, tv_name, tv_other. If several are
      // absent, only the first in that order is reported.
      id = R.id.fl_params;
      FrameLayout flParams = ViewBindings.findChildViewById(rootView, id);
      if (flParams == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = ViewBindings.findChildViewById(rootView, id);
      if (tvOther == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. tvName and tvOther share one type,
      // so their argument order decides which field gets which view.
      return new ItemVoiceEditBinding((LinearLayout) rootView, flParams, ivIcon, tvName, tvOther);
    }
    // id holds the ID assigned before the failed lookup. For example, a missing tv_other yields
    // that ID's resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
