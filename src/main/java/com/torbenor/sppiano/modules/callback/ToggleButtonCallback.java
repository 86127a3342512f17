package com.torbenor.sppiano.modules.callback;

public interface ToggleButtonCallback {
    void toggleBottonStateChange(boolean originState, boolean currentState, boolean usrAction);
}
