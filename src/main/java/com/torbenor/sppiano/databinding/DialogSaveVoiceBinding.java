/*
 * Binds the save-voice dialog layout, whose root is a LinearLayout, to typed fields: a close
 * image, a parameter list, a radio group with four bank radio buttons and a name text. Callers
 * either inflate the layout through one of the two inflate methods, which both end in bind, or
 * pass an already inflated root to bind directly. bind resolves every field once, and after that
 * the instance only holds those references. getRoot returns the same root that bind received.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class DialogSaveVoiceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivClose;

  public final ListView lvParams;

  /**
   * The four bank buttons are separate fields even though they sit in radioGroupBank, and bind
   * looks each one up from the root like every other field, not through the group.
   */
  public final RadioButton radioButtonBank1;

  public final RadioButton radioButtonBank2;

  public final RadioButton radioButtonBank3;

  public final RadioButton radioButtonBank4;

  public final RadioGroup radioGroupBank;

  public final TextView tvName;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogSaveVoiceBinding(LinearLayout rootView, ImageView ivClose,
      ListView lvParams, RadioButton radioButtonBank1,
      RadioButton radioButtonBank2, RadioButton radioButtonBank3,
      RadioButton radioButtonBank4, RadioGroup radioGroupBank,
      TextView tvName) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lvParams = lvParams;
    this.radioButtonBank1 = radioButtonBank1;
    this.radioButtonBank2 = radioButtonBank2;
    this.radioButtonBank3 = radioButtonBank3;
    this.radioButtonBank4 = radioButtonBank4;
    this.radioGroupBank = radioGroupBank;
    this.tvName = tvName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the root's layout params are not resolved against a container and
   * nothing is attached.
   */
  public static DialogSaveVoiceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSaveVoiceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the layout root, and bind needs the root; the parent is still
    // passed so the root gets layout params from it. Attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_save_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view in a fixed order inside the labeled block, and id is set before each
   * lookup, so a break leaves it holding the first id not found. For example, if both iv_close and
   * tv_name are absent, the exception names iv_close.
   */
  public static DialogSaveVoiceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lv_params;
      ListView lvParams = ViewBindings.findChildViewById(rootView, id);
      if (lvParams == null) {
        break missingId;
      }

      id = R.id.radioButton_bank1;
      RadioButton radioButtonBank1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBank1 == null) {
        break missingId;
      }

      id = R.id.radioButton_bank2;
      RadioButton radioButtonBank2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBank2 == null) {
        break missingId;
      }

      id = R.id.radioButton_bank3;
      RadioButton radioButtonBank3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBank3 == null) {
        break missingId;
      }

      id = R.id.radioButton_bank4;
      RadioButton radioButtonBank4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBank4 == null) {
        break missingId;
      }

      id = R.id.radioGroup_bank;
      RadioGroup radioGroupBank = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupBank == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout, and any other root type fails here with
      // ClassCastException.
      return new DialogSaveVoiceBinding((LinearLayout) rootView, ivClose, lvParams,
          radioButtonBank1, radioButtonBank2, radioButtonBank3, radioButtonBank4, radioGroupBank,
          tvName);
    }
    // Reached only by a break, and the numeric id is turned into its resource name so the message
    // shows the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
