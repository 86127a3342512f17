/*
 * Gives typed access to a row layout made of a name text, a dot image, a nested horizontal
 * container and twelve pitch text views. Inflation goes through either overload into bind, which
 * looks up all fifteen children in a fixed order. Only when every lookup succeeds does it call the
 * private constructor, so a built instance never holds a null field. The first absent child stops
 * the search and is reported by its resource name.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class ItemTemperamentBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * A child container found by ID, distinct from rootView even though both are LinearLayouts.
   */
  public final LinearLayout hsParent;

  public final ImageView ivDot;

  public final TextView textViewPitchA;

  public final TextView textViewPitchA2;

  public final TextView textViewPitchB;

  public final TextView textViewPitchC;

  public final TextView textViewPitchC2;

  public final TextView textViewPitchD;

  public final TextView textViewPitchD2;

  public final TextView textViewPitchE;

  public final TextView textViewPitchF;

  public final TextView textViewPitchF2;

  public final TextView textViewPitchG;

  public final TextView textViewPitchG2;

  public final TextView tvName;

  /**
   * Private, so each instance comes from bind with all fifteen children already checked. The
   * parameters must stay in this order to line up with the call in bind.
   */
  private ItemTemperamentBinding(LinearLayout rootView, LinearLayout hsParent,
      ImageView ivDot, TextView textViewPitchA, TextView textViewPitchA2,
      TextView textViewPitchB, TextView textViewPitchC,
      TextView textViewPitchC2, TextView textViewPitchD,
      TextView textViewPitchD2, TextView textViewPitchE,
      TextView textViewPitchF, TextView textViewPitchF2,
      TextView textViewPitchG, TextView textViewPitchG2,
      TextView tvName) {
    this.rootView = rootView;
    this.hsParent = hsParent;
    this.ivDot = ivDot;
    this.textViewPitchA = textViewPitchA;
    this.textViewPitchA2 = textViewPitchA2;
    this.textViewPitchB = textViewPitchB;
    this.textViewPitchC = textViewPitchC;
    this.textViewPitchC2 = textViewPitchC2;
    this.textViewPitchD = textViewPitchD;
    this.textViewPitchD2 = textViewPitchD2;
    this.textViewPitchE = textViewPitchE;
    this.textViewPitchF = textViewPitchF;
    this.textViewPitchF2 = textViewPitchF2;
    this.textViewPitchG = textViewPitchG;
    this.textViewPitchG2 = textViewPitchG2;
    this.tvName = tvName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no parent-derived layout params and is left unattached.
   */
  public static ItemTemperamentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only if attachToParent is false, because addView is called on it otherwise.
   */
  public static ItemTemperamentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_temperament, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemTemperamentBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // hs_parent and iv_dot are checked first. A layout lacking both reports hs_parent, since the
      // block exits at the first failure.
      id = R.id.hs_parent;
      LinearLayout hsParent = ViewBindings.findChildViewById(rootView, id);
      if (hsParent == null) {
        break missingId;
      }

      id = R.id.iv_dot;
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      // The twelve pitch views are checked in sequence A, A2, B, C, C2, D, D2, E, F, F2, G, G2.
      // The first one absent is the one reported.
      id = R.id.textView_pitch_A;
      TextView textViewPitchA = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchA == null) {
        break missingId;
      }

      id = R.id.textView_pitch_A2;
      TextView textViewPitchA2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchA2 == null) {
        break missingId;
      }

      id = R.id.textView_pitch_B;
      TextView textViewPitchB = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchB == null) {
        break missingId;
      }

      id = R.id.textView_pitch_C;
      TextView textViewPitchC = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchC == null) {
        break missingId;
      }

      id = R.id.textView_pitch_C2;
      TextView textViewPitchC2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchC2 == null) {
        break missingId;
      }

      id = R.id.textView_pitch_D;
      TextView textViewPitchD = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchD == null) {
        break missingId;
      }

      id = R.id.textView_pitch_D2;
      TextView textViewPitchD2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchD2 == null) {
        break missingId;
      }

      id = R.id.textView_pitch_E;
      TextView textViewPitchE = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchE == null) {
        break missingId;
      }

      id = R.id.textView_pitch_F;
      TextView textViewPitchF = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchF == null) {
        break missingId;
      }

      id = R.id.textView_pitch_F2;
      TextView textViewPitchF2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchF2 == null) {
        break missingId;
      }

      id = R.id.textView_pitch_G;
      TextView textViewPitchG = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchG == null) {
        break missingId;
      }

      id = R.id.textView_pitch_G2;
      TextView textViewPitchG2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPitchG2 == null) {
        break missingId;
      }

      // tv_name is checked last, so its absence is reported only when all fourteen earlier
      // children exist.
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Thirteen arguments are TextViews,
      // so swapping two would still compile but bind the wrong views to the fields.
      return new ItemTemperamentBinding((LinearLayout) rootView, hsParent, ivDot, textViewPitchA,
          textViewPitchA2, textViewPitchB, textViewPitchC, textViewPitchC2, textViewPitchD,
          textViewPitchD2, textViewPitchE, textViewPitchF, textViewPitchF2, textViewPitchG,
          textViewPitchG2, tvName);
    }
    // id holds whichever ID was assigned just before the failing lookup. For example, if
    // textView_pitch_C2 is absent, the message carries that ID's resource name and no later child
    // is examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
