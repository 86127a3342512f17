/*
 * Binds the fragment_main_song2 layout, whose root is a LinearLayout, exposing its views as typed
 * final fields. Each inflate overload creates the view tree and passes it to bind. bind resolves
 * ten required views, such as the play controls, the list, the seek bar and the time labels, one
 * after another in a fixed order. The first lookup that fails stops binding with a
 * NullPointerException naming that view's resource, so a returned instance has every field set.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.views.SliderView;

public final class FragmentMainSong2Binding implements ViewBinding {
  /**
   * The LinearLayout passed to bind; getRoot returns it, and it is not found by ID.
   */
  private final LinearLayout rootView;

  public final ImageView ivMainBluetooth;

  public final ImageView ivNext;

  public final ImageView ivPlayAndStop;

  public final ImageView ivPrev;

  public final ListView lvListMids;

  public final SeekBar sbProgress;

  public final SliderView sliderView;

  public final TextView tvMainTitle;

  public final TextView tvPlayTime;

  public final TextView tvSongTime;

  /**
   * Reached only from bind, after all ten lookups have returned non-null views.
   */
  private FragmentMainSong2Binding(LinearLayout rootView,
      ImageView ivMainBluetooth, ImageView ivNext,
      ImageView ivPlayAndStop, ImageView ivPrev, ListView lvListMids,
      SeekBar sbProgress, SliderView sliderView, TextView tvMainTitle,
      TextView tvPlayTime, TextView tvSongTime) {
    this.rootView = rootView;
    this.ivMainBluetooth = ivMainBluetooth;
    this.ivNext = ivNext;
    this.ivPlayAndStop = ivPlayAndStop;
    this.ivPrev = ivPrev;
    this.lvListMids = lvListMids;
    this.sbProgress = sbProgress;
    this.sliderView = sliderView;
    this.tvMainTitle = tvMainTitle;
    this.tvPlayTime = tvPlayTime;
    this.tvSongTime = tvSongTime;
  }

  /**
   * Narrowed to LinearLayout so callers can use the root without casting.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link FragmentMainSong2Binding}.
   */
  public static FragmentMainSong2Binding inflate(LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link FragmentMainSong2Binding}.
   */
  public static FragmentMainSong2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater create layout params for it while attachToRoot stays
    // false; attaching is done by addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_main_song2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainSong2Binding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just tried, and the
    // code after the block builds the error from it.
    missingId: {
      id = R.id.iv_main_bluetooth;
      // A view found under this ID but of a different class throws ClassCastException on this
      // assignment.
      ImageView ivMainBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivMainBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_play_and_stop;
      ImageView ivPlayAndStop = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayAndStop == null) {
        break missingId;
      }

      id = R.id.iv_prev;
      ImageView ivPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.lv_list_mids;
      ListView lvListMids = ViewBindings.findChildViewById(rootView, id);
      if (lvListMids == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.slider_view;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_song_time;
      TextView tvSongTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSongTime == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout; any other class
      // throws ClassCastException here.
      return new FragmentMainSong2Binding((LinearLayout) rootView, ivMainBluetooth, ivNext,
          ivPlayAndStop, ivPrev, lvListMids, sbProgress, sliderView, tvMainTitle, tvPlayTime,
          tvSongTime);
    }
    // Example: if iv_main_bluetooth through sb_progress resolve but slider_view does not, id is
    // R.id.slider_view, and the message carries its full resource name ending in id/slider_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
