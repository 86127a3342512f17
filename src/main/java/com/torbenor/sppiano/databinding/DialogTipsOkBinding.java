/*
 * Binds the tips dialog that has a single OK action: a close image, content, name and OK texts and
 * a divider under a LinearLayout root. Inflation goes through inflate into bind, which resolves
 * all five views in order and throws on the first one that is absent.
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

public final class DialogTipsOkBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * iv_close and tv_name are also ids in the save-voice dialog, but lookups search only within
   * this root, so the shared ids cause no mix-up.
   */
  public final ImageView ivClose;

  public final TextView tvContent;

  public final TextView tvName;

  public final TextView tvOk;

  public final View viewDivideLine;

  private DialogTipsOkBinding(LinearLayout rootView, ImageView ivClose,
      TextView tvContent, TextView tvName, TextView tvOk,
      View viewDivideLine) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvOk = tvOk;
    this.viewDivideLine = viewDivideLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogTipsOkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, and a null parent then
   * throws NullPointerException.
   */
  public static DialogTipsOkBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tips_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If tv_content and tv_ok are both missing, id still holds tv_content when the block is left, so
   * that is the name in the message.
   */
  public static DialogTipsOkBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_divideLine;
      View viewDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDivideLine == null) {
        break missingId;
      }

      return new DialogTipsOkBinding((LinearLayout) rootView, ivClose, tvContent, tvName, tvOk,
          viewDivideLine);
    }
    // Converts the remembered id into its resource name for the exception text, and is reached
    // only when a lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
