/*
 * Binds the scale-slider dialog layout to a SliderView and a ScaleSliderView under a LinearLayout
 * root. Both inflate methods route through bind, which resolves the two views or throws an
 * exception that names the missing one.
 */
package com.torbenor.sppiano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.LinearLayout;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.ScaleSliderView;
import com.torbenor.sppiano.views.SliderView;

public final class DialogScaleSliderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final SliderView sliderView;

  public final ScaleSliderView ssvView;

  private DialogScaleSliderBinding(LinearLayout rootView,
      SliderView sliderView, ScaleSliderView ssvView) {
    this.rootView = rootView;
    this.sliderView = sliderView;
    this.ssvView = ssvView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogScaleSliderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root itself when asked, so bind always receives the layout root
   * rather than the parent.
   */
  public static DialogScaleSliderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scale_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * slider_view is checked before ssv_view, so if both are absent the message names slider_view. A
   * root that is not a LinearLayout passes both lookups and then fails at the cast.
   */
  public static DialogScaleSliderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.slider_view;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.ssv_view;
      ScaleSliderView ssvView = ViewBindings.findChildViewById(rootView, id);
      if (ssvView == null) {
        break missingId;
      }

      return new DialogScaleSliderBinding((LinearLayout) rootView, sliderView, ssvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
