/*
 * A one-method hook, with no arguments, called to show a save dialog.
 */
package com.torbenor.sppiano.modules.callback;

public interface OnShowSaveDialogCallback {
    void onShowSaveDialogCallback();
}
