/*
 * Callback base for request results: success is required, progress is ignored, failure prints.
 */
package com.torbenor.sppiano.helper.network;

public abstract class MDLHttpReqHandler {
    public abstract void handleSuccess(String type, byte[] data);

    public void handleProgress(boolean isCompleted, double progress) {

    }

    public void handleFailure(Exception e) {
        e.printStackTrace();
    }
}
