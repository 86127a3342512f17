/*
 * Binds the fragment_rhythm_list layout, a LinearLayout root with two images, a list and a title.
 * The inflate overloads create the tree and call bind. bind resolves the four children in a fixed
 * order and throws a NullPointerException naming the first one missing, so a returned binding has
 * no null fields.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class FragmentRhythmListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivGoBack;

  public final ImageView ivMainBluetooth;

  public final ListView lvListMids;

  public final TextView tvMainTitle;

  /**
   * Private and called only by bind once all four lookups have succeeded.
   */
  private FragmentRhythmListBinding(LinearLayout rootView, ImageView ivGoBack,
      ImageView ivMainBluetooth, ListView lvListMids,
      TextView tvMainTitle) {
    this.rootView = rootView;
    this.ivGoBack = ivGoBack;
    this.ivMainBluetooth = ivMainBluetooth;
    this.lvListMids = lvListMids;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentRhythmListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null or addView throws NullPointerException.
   */
  public static FragmentRhythmListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rhythm_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentRhythmListBinding bind(View rootView) {
    int id;
    // The break leaves id holding the ID of the view that was not found.
    missingId: {
      id = R.id.iv_go_back;
      ImageView ivGoBack = ViewBindings.findChildViewById(rootView, id);
      if (ivGoBack == null) {
        break missingId;
      }

      id = R.id.iv_main_bluetooth;
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.lv_list_mids;
      ListView lvListMids = ViewBindings.findChildViewById(rootView, id);
      if (lvListMids == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // Binding a root that is not a LinearLayout throws ClassCastException here.
      return new FragmentRhythmListBinding((LinearLayout) rootView, ivGoBack, ivMainBluetooth,
          lvListMids, tvMainTitle);
    }
    // Example: if iv_go_back resolves but iv_main_bluetooth does not, the message ends with the
    // full resource name ending in id/iv_main_bluetooth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
