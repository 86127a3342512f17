/*
 * Reports slider moves, with fromUser telling touches from code, and supplies each position's
 * label.
 */
package com.torbenor.sppiano.modules.callback;

import com.torbenor.sppiano.views.ScaleSliderView;

public interface ScaleSliderChangeCallback {
    void onSliderChange(ScaleSliderView view, int position, boolean fromUser);

    String getScaleText(ScaleSliderView view, int position, int maxPosition);
}
