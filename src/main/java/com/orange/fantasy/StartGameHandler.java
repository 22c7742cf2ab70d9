/*
 * Receives initFileOge's result code on the main thread, through the main looper passed to super.
 * A code of 0 dismisses the shared progress dialog and opens OrgPlayerActivity; any other code
 * does nothing here.
 */
package com.orange.fantasy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import main.test.opalyer.OrgPlayerActivity;

/**
 * Takes initFileOge's result: 0 starts the player; 1 has already been told to the user.
 */
class StartGameHandler extends Handler {
    private final MainActive activity;

    StartGameHandler(MainActive activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            MainActive.progressDialog.dismiss();
            activity.startActivity(new Intent(activity, OrgPlayerActivity.class));
        }
    }
}
