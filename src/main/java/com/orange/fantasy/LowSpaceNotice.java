package com.orange.fantasy;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Run on the UI thread when free space is short: the progress dialog goes and the user is told;
 * the button closes the app.
 */
class LowSpaceNotice implements Runnable {
    private final MainActive activity;

    LowSpaceNotice(MainActive activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dismissed first, so the notice is the only dialog left.
        MainActive.progressDialog.dismiss();
        // Not cancelable, so 确定 is the only way out, and it finishes the activity.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("存储空间不足，请清理后再进入游戏！")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }
}
