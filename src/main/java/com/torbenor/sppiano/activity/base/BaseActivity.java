/*
 * Gives every screen a fixed four-step start inside onCreate and a default click handler. It also
 * passes each runtime-permission answer to the PermissionsManager singleton, so the actions
 * waiting there hear of it.
 */
package com.torbenor.sppiano.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torbenor.sppiano.helper.grant.PermissionsManager;

/**
 * Base of the app's screens: onCreate sets the layout, then looks up the views, then sets the
 * listeners, then loads the data.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because until a layout is set, view lookups find nothing and
        // return null.
        setContentView();
        initView();
        initListener();
        // The saved state is null on a first launch, so subclasses must allow for null here.
        initData(savedInstanceState);
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Empty, so a subclass that registers the activity as a click listener overrides this only
     * when it really handles clicks.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, actions queued in PermissionsManager would never be called for
        // requests made from this screen.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
