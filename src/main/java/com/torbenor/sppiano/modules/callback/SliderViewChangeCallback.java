/*
 * Reports a slider's new position and whether the user moved it.
 */
package com.torbenor.sppiano.modules.callback;

import com.torbenor.sppiano.views.SliderView;

public interface SliderViewChangeCallback {
    void onSliderChange(SliderView view, int position, boolean fromUser);
}
