/*
 * Holds string names shared between Bluetooth code and its listeners: action names for connect
 * success and failure, for disconnection, and for incoming data, plus keys for the data and the
 * previous state.
 */
package com.torbenor.sppiano.helper.bluetooth;

/**
 * Bluetooth Common Constants.
 */

public class BluetoothConstants {
    // Bluetooth Connect Status.
    public static final String ACTION_BT_CONN_SUCCESS = "__action_bt_conn_success__";
    public static final String ACTION_BT_CONN_FAILED = "__action_bt_conn_failed__";

    // Bluetooth Disconnect Status.
    public static final String ACTION_BT_DISCONNECTED = "__action_bt_disconnected__";
    public static final String ACTION_BT_DISCONNECTED_MAIN_ACTIVITY = "__action_bt_disconnected_main_activity__";
    public static final String ACTION_BT_DISCONNECTED_EDIT_ACTIVITY = "__action_bt_disconnected_edit_activity__";

    // Bluetooth Data Available.
    public static final String ACTION_DATA_AVAILABLE = "__action_data_available__";

    /**
     * These two are keys for values carried alongside an action, not action names themselves.
     */
    public static final String EXTRA_DATA = "__extra_data__";
    public static final String EXTRA_PREV_STATE = "__extra_prev_state__";
}
