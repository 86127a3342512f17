/*
 * Binds the splash service dialog layout: a title, a message, negative and positive button texts
 * and a divider view under a LinearLayout root. inflate feeds bind, and bind fills all five fields
 * or throws, so an instance never holds a null field.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;

public final class DialogSplashServiceBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView dialogSplashTitle;

  public final TextView splashDialogMessage;

  public final TextView splashDialogNegativeButton;

  public final TextView splashDialogPositiveButton;

  /**
   * Held as a plain View, so callers get no subclass methods on it without a cast.
   */
  public final View viewDivideLine;

  private DialogSplashServiceBinding(LinearLayout rootView,
      TextView dialogSplashTitle, TextView splashDialogMessage,
      TextView splashDialogNegativeButton,
      TextView splashDialogPositiveButton, View viewDivideLine) {
    this.rootView = rootView;
    this.dialogSplashTitle = dialogSplashTitle;
    this.splashDialogMessage = splashDialogMessage;
    this.splashDialogNegativeButton = splashDialogNegativeButton;
    this.splashDialogPositiveButton = splashDialogPositiveButton;
    this.viewDivideLine = viewDivideLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogSplashServiceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSplashServiceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the returned view is the layout root. With attachToParent
    // true the method then adds that root itself, which throws NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_splash_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only finds the views and sets no click handling on the two button texts, so that is left to
   * the caller. Lookups run title, message, negative, positive and then divider, and the first
   * missing one in that order is the one reported.
   */
  public static DialogSplashServiceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_splash_title;
      TextView dialogSplashTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogSplashTitle == null) {
        break missingId;
      }

      id = R.id.splash_dialog_message;
      TextView splashDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (splashDialogMessage == null) {
        break missingId;
      }

      id = R.id.splash_dialog_negative_button;
      TextView splashDialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (splashDialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.splash_dialog_positive_button;
      TextView splashDialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (splashDialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.view_divideLine;
      View viewDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDivideLine == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed, and the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogSplashServiceBinding((LinearLayout) rootView, dialogSplashTitle,
          splashDialogMessage, splashDialogNegativeButton, splashDialogPositiveButton,
          viewDivideLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
