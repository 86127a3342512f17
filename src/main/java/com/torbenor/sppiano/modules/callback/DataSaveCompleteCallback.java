/*
 * A one-method hook, with no arguments, for switching pages after a save.
 */
package com.torbenor.sppiano.modules.callback;

public interface DataSaveCompleteCallback {
    void switchPageAfterDataSaveComplete();
}
