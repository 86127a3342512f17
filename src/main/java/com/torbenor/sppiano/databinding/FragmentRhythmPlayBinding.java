/*
 * Wraps the fragment_rhythm_play layout so callers get its root LinearLayout and twelve child
 * views as typed final fields instead of repeated lookups. Both inflate overloads end in bind.
 * bind finds each child by id in a fixed order and passes them all to the private constructor, so
 * a binding exists only once every view has been found. If any lookup returns null, bind stops at
 * that view and throws a NullPointerException naming its resource, and it returns no partial
 * binding.
 */
package com.torbenor.sppiano.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.SliderView;
import com.torbenor.sppiano.views.TempoView;

public final class FragmentRhythmPlayBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private so callers reach it only through getRoot, and bind
   * casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMainBluetooth;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlayPaus;

  @NonNull
  public final ImageView ivPrev;

  @NonNull
  public final ImageView ivRhythmList;

  @NonNull
  public final ImageView ivTempoAdd;

  @NonNull
  public final ImageView ivTempoReduce;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final TempoView tempoView;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvMidiName;

  @NonNull
  public final TextView tvTap;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind passes only
   * views it has already found non-null.
   */
  private FragmentRhythmPlayBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMainBluetooth, @NonNull ImageView ivNext, @NonNull ImageView ivPlayPaus,
      @NonNull ImageView ivPrev, @NonNull ImageView ivRhythmList,
      @NonNull ImageView ivTempoAdd, @NonNull ImageView ivTempoReduce,
      @NonNull SliderView sliderView, @NonNull TempoView tempoView, @NonNull TextView tvMainTitle,
      @NonNull TextView tvMidiName, @NonNull TextView tvTap) {
    this.rootView = rootView;
    this.ivMainBluetooth = ivMainBluetooth;
    this.ivNext = ivNext;
    this.ivPlayPaus = ivPlayPaus;
    this.ivPrev = ivPrev;
    this.ivRhythmList = ivRhythmList;
    this.ivTempoAdd = ivTempoAdd;
    this.ivTempoReduce = ivTempoReduce;
    this.sliderView = sliderView;
    this.tempoView = tempoView;
    this.tvMainTitle = tvMainTitle;
    this.tvMidiName = tvMidiName;
    this.tvTap = tvTap;
  }

  /**
   * Returns the very view handed to bind, so adding it to a hierarchy carries every bound field
   * along with it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent and
   * stays detached until the caller adds it.
   */
  @NonNull
  public static FragmentRhythmPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRhythmPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attach false, even when the caller asked to attach. The parent only
    // supplies layout params here, and the add below keeps bind receiving the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_rhythm_play, parent, false);
    // Passing attachToParent true with a null parent throws a NullPointerException at addView, so
    // that combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRhythmPlayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Lookups run in this fixed order, so when several views are missing the error names the first
    // one. For example, if tv_midi_name and tv_tap are both absent, the message names
    // tv_midi_name.
    missingId: {
      id = R.id.iv_main_bluetooth;
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_play_paus;
      ImageView ivPlayPaus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPaus == null) {
        break missingId;
      }

      id = R.id.iv_prev;
      ImageView ivPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.iv_rhythm_list;
      ImageView ivRhythmList = ViewBindings.findChildViewById(rootView, id);
      if (ivRhythmList == null) {
        break missingId;
      }

      id = R.id.iv_tempo_add;
      ImageView ivTempoAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivTempoAdd == null) {
        break missingId;
      }

      id = R.id.iv_tempo_reduce;
      ImageView ivTempoReduce = ViewBindings.findChildViewById(rootView, id);
      if (ivTempoReduce == null) {
        break missingId;
      }

      // The generic lookup casts to the declared type on assignment. A view of another class under
      // slider_view or tempo_view therefore throws a ClassCastException rather than the
      // missing-view error.
      id = R.id.slider_view;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.tempo_view;
      TempoView tempoView = ViewBindings.findChildViewById(rootView, id);
      if (tempoView == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_midi_name;
      TextView tvMidiName = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiName == null) {
        break missingId;
      }

      id = R.id.tv_tap;
      TextView tvTap = ViewBindings.findChildViewById(rootView, id);
      if (tvTap == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout. Any other type
      // throws a ClassCastException here, after all the children have already been found.
      return new FragmentRhythmPlayBinding((LinearLayout) rootView, ivMainBluetooth, ivNext,
          ivPlayPaus, ivPrev, ivRhythmList, ivTempoAdd, ivTempoReduce, sliderView, tempoView,
          tvMainTitle, tvMidiName, tvTap);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry form, for
    // example com.torbenor.sppiano:id/tv_tap, and throws Resources.NotFoundException for an id
    // with no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
