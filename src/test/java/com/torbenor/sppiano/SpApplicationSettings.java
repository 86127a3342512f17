package com.torbenor.sppiano;

import com.torbenor.sppiano.application.SpApplication;

/** Points the advert requests at a closed local port, so tests without the advert stand-in stay offline. */
final class SpApplicationSettings {
    private SpApplicationSettings() {
    }

    static void offline() {
        SpApplication.ServerURL = "http://127.0.0.1:9/";
    }
}
