/*
 * Binds MainActive to DownService: when the bind completes, the binder's service is stored in
 * MainActive.dService, and a lost connection sets that field back to null.
 */
package com.orange.fantasy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import main.box.DownGame.DownService;

/**
 * Hands the bound DownService to MainActive.
 */
class DownServiceConnection implements ServiceConnection {
    private final MainActive activity;

    DownServiceConnection(MainActive activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because DownService.onBind always returns a DownBinder.
        activity.dService = ((DownService.DownBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.dService = null;
    }
}
