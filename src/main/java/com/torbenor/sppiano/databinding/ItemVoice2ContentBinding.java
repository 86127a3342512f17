/*
 * Gives typed access to a ConstraintLayout row made of an included sub-layout plus an image, a
 * text and a plain view. bind first resolves the include and wraps it in an
 * ItemVoiceEditCommonBinding. It then finds the three remaining children, building the instance
 * only when all are present, so no field is ever null.
 */
package com.torbenor.sppiano.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class ItemVoice2ContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ItemVoiceEditCommonBinding includeView;

  public final ImageView iv4Left;

  public final TextView tv4Left;

  /**
   * Kept as a plain View, so only View members are available on it without a cast.
   */
  public final View vl4Left;

  private ItemVoice2ContentBinding(ConstraintLayout rootView,
      ItemVoiceEditCommonBinding includeView, ImageView iv4Left,
      TextView tv4Left, View vl4Left) {
    this.rootView = rootView;
    this.includeView = includeView;
    this.iv4Left = iv4Left;
    this.tv4Left = tv4Left;
    this.vl4Left = vl4Left;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemVoice2ContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it receives addView.
   */
  public static ItemVoice2ContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_voice2_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemVoice2ContentBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_view;
      View includeView = ViewBindings.findChildViewById(rootView, id);
      if (includeView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. A failure inside the included layout
      // therefore surfaces first, even if iv_4_left is also absent.
      ItemVoiceEditCommonBinding binding_includeView = ItemVoiceEditCommonBinding.bind(includeView);

      id = R.id.iv_4_left;
      ImageView iv4Left = ViewBindings.findChildViewById(rootView, id);
      if (iv4Left == null) {
        break missingId;
      }

      id = R.id.tv_4_left;
      TextView tv4Left = ViewBindings.findChildViewById(rootView, id);
      if (tv4Left == null) {
        break missingId;
      }

      id = R.id.vl_4_left;
      View vl4Left = ViewBindings.findChildViewById(rootView, id);
      if (vl4Left == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ItemVoice2ContentBinding((ConstraintLayout) rootView, binding_includeView, iv4Left,
          tv4Left, vl4Left);
    }
    // id names the failed lookup. For example, if the image and text exist but vl_4_left does not,
    // the message carries R.id.vl_4_left's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
