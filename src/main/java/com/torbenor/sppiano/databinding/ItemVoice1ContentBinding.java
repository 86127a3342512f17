/*
 * Gives typed access to a ConstraintLayout row whose only required child is an included
 * sub-layout. That sub-layout is exposed as its own ItemVoiceEditCommonBinding rather than a raw
 * view. Inflation runs through bind, which finds the include and hands it to the nested binding's
 * bind before building this object.
 */
package com.torbenor.sppiano.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;

import com.torbenor.sppiano.R;

public final class ItemVoice1ContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding, so callers reach the included layout's children through it.
   */
  public final ItemVoiceEditCommonBinding includeView;

  private ItemVoice1ContentBinding(ConstraintLayout rootView,
      ItemVoiceEditCommonBinding includeView) {
    this.rootView = rootView;
    this.includeView = includeView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemVoice1ContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemVoice1ContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_voice1_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemVoice1ContentBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_view;
      // The include is looked up as a plain View, because it is only passed on to the nested bind
      // and never stored.
      View includeView = ViewBindings.findChildViewById(rootView, id);
      if (includeView == null) {
        break missingId;
      }
      // Any exception the nested bind throws propagates unchanged. The missing-ID message below
      // covers include_view alone.
      ItemVoiceEditCommonBinding binding_includeView = ItemVoiceEditCommonBinding.bind(includeView);

      // The cast requires this layout's root to be a ConstraintLayout.
      return new ItemVoice1ContentBinding((ConstraintLayout) rootView, binding_includeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
