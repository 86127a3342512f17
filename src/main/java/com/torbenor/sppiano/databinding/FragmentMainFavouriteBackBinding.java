/*
 * Holds direct references to the views of the fragment_main_favourite_back layout, whose root is a
 * LinearLayout, so callers can use fields instead of searching by ID. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up twelve required child views in a fixed
 * order and creates an instance only when every one is found. A missing view ends binding with a
 * NullPointerException that names the first absent ID, so an instance never holds a null field.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.CircleProgreeView;
import com.torbenor.sppiano.views.FavouriteContainer;

public final class FragmentMainFavouriteBackBinding implements ViewBinding {
  /**
   * This is the same LinearLayout that was passed to bind, and getRoot returns it; it is not
   * looked up by ID.
   */
  private final LinearLayout rootView;

  public final CircleProgreeView cpvProgress;

  /**
   * The four FavouriteContainer fields match the IDs fc_bank1 to fc_bank4 one to one, and tvBank1
   * to tvBank4 match tv_bank1 to tv_bank4 the same way.
   */
  public final FavouriteContainer fcBank1;

  public final FavouriteContainer fcBank2;

  public final FavouriteContainer fcBank3;

  public final FavouriteContainer fcBank4;

  public final LinearLayout llBankContainer;

  public final TextView tvBank1;

  public final TextView tvBank2;

  public final TextView tvBank3;

  public final TextView tvBank4;

  public final TextView tvTest;

  public final FrameLayout viewIndicator;

  /**
   * Private, so instances come only from bind, which passes every argument only after checking it
   * is non-null.
   */
  private FragmentMainFavouriteBackBinding(LinearLayout rootView,
      CircleProgreeView cpvProgress, FavouriteContainer fcBank1,
      FavouriteContainer fcBank2, FavouriteContainer fcBank3,
      FavouriteContainer fcBank4, LinearLayout llBankContainer,
      TextView tvBank1, TextView tvBank2, TextView tvBank3,
      TextView tvBank4, TextView tvTest, FrameLayout viewIndicator) {
    this.rootView = rootView;
    this.cpvProgress = cpvProgress;
    this.fcBank1 = fcBank1;
    this.fcBank2 = fcBank2;
    this.fcBank3 = fcBank3;
    this.fcBank4 = fcBank4;
    this.llBankContainer = llBankContainer;
    this.tvBank1 = tvBank1;
    this.tvBank2 = tvBank2;
    this.tvBank3 = tvBank3;
    this.tvBank4 = tvBank4;
    this.tvTest = tvTest;
    this.viewIndicator = viewIndicator;
  }

  /**
   * Typed as LinearLayout rather than View, so callers need no cast to reach the root.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container-specific layout params and stays
   * detached.
   */
  public static FragmentMainFavouriteBackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainFavouriteBackBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // while attachment is left to the next step; a null parent with attachToParent true fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main_favourite_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainFavouriteBackBinding bind(View rootView) {
    int id;
    // The first lookup that returns null breaks out of this labelled block, and id still holds
    // that view's ID, which the code after the block turns into the error message.
    missingId: {
      id = R.id.cpv_progress;
      // The result is assigned without an explicit cast, so a view of a different class under this
      // ID fails with ClassCastException here.
      CircleProgreeView cpvProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpvProgress == null) {
        break missingId;
      }

      id = R.id.fc_bank1;
      FavouriteContainer fcBank1 = ViewBindings.findChildViewById(rootView, id);
      if (fcBank1 == null) {
        break missingId;
      }

      id = R.id.fc_bank2;
      FavouriteContainer fcBank2 = ViewBindings.findChildViewById(rootView, id);
      if (fcBank2 == null) {
        break missingId;
      }

      id = R.id.fc_bank3;
      FavouriteContainer fcBank3 = ViewBindings.findChildViewById(rootView, id);
      if (fcBank3 == null) {
        break missingId;
      }

      id = R.id.fc_bank4;
      FavouriteContainer fcBank4 = ViewBindings.findChildViewById(rootView, id);
      if (fcBank4 == null) {
        break missingId;
      }

      id = R.id.ll_bank_container;
      LinearLayout llBankContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBankContainer == null) {
        break missingId;
      }

      id = R.id.tv_bank1;
      TextView tvBank1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank1 == null) {
        break missingId;
      }

      id = R.id.tv_bank2;
      TextView tvBank2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank2 == null) {
        break missingId;
      }

      id = R.id.tv_bank3;
      TextView tvBank3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank3 == null) {
        break missingId;
      }

      id = R.id.tv_bank4;
      TextView tvBank4 = ViewBindings.findChildViewById(rootView, id);
      if (tvBank4 == null) {
        break missingId;
      }

      id = R.id.tv_test;
      TextView tvTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTest == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      FrameLayout viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; any other root type throws
      // ClassCastException even when all children are found.
      return new FragmentMainFavouriteBackBinding((LinearLayout) rootView, cpvProgress, fcBank1,
          fcBank2, fcBank3, fcBank4, llBankContainer, tvBank1, tvBank2, tvBank3, tvBank4, tvTest,
          viewIndicator);
    }
    // Example: if cpv_progress and fc_bank1 are found but fc_bank2 is not, id is R.id.fc_bank2,
    // and the message ends with the full resource name ending in id/fc_bank2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
