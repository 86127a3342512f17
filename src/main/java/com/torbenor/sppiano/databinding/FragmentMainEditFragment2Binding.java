/*
 * Binds the voice-edit screen: two MyGallery views, two included type-indicator layouts, Bluetooth
 * and save images, a MyToggleButton, and transpose and voice texts under a LinearLayout root. bind
 * finds each view by id. For the two include ids it wraps the found view in its own
 * ItemVoiceEditorTypeIndicatorBinding, so this binding holds nested bindings rather than raw views
 * for those two. inflate ends in bind, and every field is either set or an exception is thrown.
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
import com.torbenor.sppiano.fragment.MyGallery;
import com.torbenor.sppiano.views.MyToggleButton;

public final class FragmentMainEditFragment2Binding implements ViewBinding {
  private final LinearLayout rootView;

  public final MyGallery galleryView1;

  public final MyGallery galleryView2;

  /**
   * A nested binding over the view found at include_type1, whose own fields come from that view
   * and not from this root.
   */
  public final ItemVoiceEditorTypeIndicatorBinding includeType1;

  public final ItemVoiceEditorTypeIndicatorBinding includeType2;

  public final ImageView ivBluetooth;

  public final ImageView ivSave;

  public final MyToggleButton toggleBt;

  public final TextView tvTranspose;

  public final TextView tvVoice1;

  public final TextView tvVoice2;

  private FragmentMainEditFragment2Binding(LinearLayout rootView,
      MyGallery galleryView1, MyGallery galleryView2,
      ItemVoiceEditorTypeIndicatorBinding includeType1,
      ItemVoiceEditorTypeIndicatorBinding includeType2, ImageView ivBluetooth,
      ImageView ivSave, MyToggleButton toggleBt, TextView tvTranspose,
      TextView tvVoice1, TextView tvVoice2) {
    this.rootView = rootView;
    this.galleryView1 = galleryView1;
    this.galleryView2 = galleryView2;
    this.includeType1 = includeType1;
    this.includeType2 = includeType2;
    this.ivBluetooth = ivBluetooth;
    this.ivSave = ivSave;
    this.toggleBt = toggleBt;
    this.tvTranspose = tvTranspose;
    this.tvVoice1 = tvVoice1;
    this.tvVoice2 = tvVoice2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMainEditFragment2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainEditFragment2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout root, then adds it to parent only if
    // asked; attaching with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main_edit_fragment2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are resolved in declaration order, and id tracks the one being looked up so that a break
   * reports it.
   */
  public static FragmentMainEditFragment2Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.gallery_view1;
      MyGallery galleryView1 = ViewBindings.findChildViewById(rootView, id);
      if (galleryView1 == null) {
        break missingId;
      }

      id = R.id.gallery_view2;
      MyGallery galleryView2 = ViewBindings.findChildViewById(rootView, id);
      if (galleryView2 == null) {
        break missingId;
      }

      id = R.id.include_type1;
      // Looked up as a plain View because the nested binding's bind takes the included root and
      // handles the typing of its children itself.
      View includeType1 = ViewBindings.findChildViewById(rootView, id);
      if (includeType1 == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so any exception it throws propagates from
      // here before iv_bluetooth and the views after it are checked.
      ItemVoiceEditorTypeIndicatorBinding binding_includeType1 = ItemVoiceEditorTypeIndicatorBinding.bind(includeType1);

      id = R.id.include_type2;
      View includeType2 = ViewBindings.findChildViewById(rootView, id);
      if (includeType2 == null) {
        break missingId;
      }
      // Same wrapping for include_type2, so the two indicators are separate binding instances over
      // different views.
      ItemVoiceEditorTypeIndicatorBinding binding_includeType2 = ItemVoiceEditorTypeIndicatorBinding.bind(includeType2);

      id = R.id.iv_bluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.toggle_bt;
      // The lookup only confirms that a view with the toggle_bt id exists, and the assignment
      // requires it to be a MyToggleButton or fails with ClassCastException.
      MyToggleButton toggleBt = ViewBindings.findChildViewById(rootView, id);
      if (toggleBt == null) {
        break missingId;
      }

      id = R.id.tv_transpose;
      TextView tvTranspose = ViewBindings.findChildViewById(rootView, id);
      if (tvTranspose == null) {
        break missingId;
      }

      id = R.id.tv_voice1;
      TextView tvVoice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice1 == null) {
        break missingId;
      }

      id = R.id.tv_voice2;
      TextView tvVoice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice2 == null) {
        break missingId;
      }

      // Receives the two nested bindings rather than the included views. The root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentMainEditFragment2Binding((LinearLayout) rootView, galleryView1, galleryView2,
          binding_includeType1, binding_includeType2, ivBluetooth, ivSave, toggleBt, tvTranspose,
          tvVoice1, tvVoice2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
