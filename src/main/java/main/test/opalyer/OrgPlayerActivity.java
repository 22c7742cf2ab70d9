/*
 * Hosts a game session. onCreate records the display size, sets shared flags in XVal, XGameValue
 * and DRemberValue, shows a full-screen, non-cancellable dialog holding a GameLoadView, and builds
 * the exit dialog. When loading finishes, the callback swaps the content to an XView and disposes
 * the loading view. From then on gScene is null, and other methods use that to tell loading from
 * play. Key events become static XInput flags for the game loop. Static helpers show the exit and
 * low-memory dialogs, some through handlers, and ExitGame tears down the shared game state,
 * finishes the tracked activities and ends the process.
 */
package main.test.opalyer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fantasy.shiyingshuangsha.R;

import es7xa.activity.run.XView;
import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.update.CheckUpService;
import game.update.UpService;

import java.io.File;
import java.util.List;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OAudio;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class OrgPlayerActivity extends Activity implements DialogInterface.OnKeyListener {
    /**
     * API level 9, from which the sensor-landscape orientation constant exists.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final int GAME_VIEW_CODE = 100;
    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static AlertDialog.Builder builder;
    public static AlertDialog exitDialog;
    private static String tag = "memory";
    /**
     * Static handlers are created during class initialisation, so they bind to the Looper of the
     * thread that first initialises this class.
     */
    public static Handler handler = new MainHandler();
    static Handler memoryHandler = new MemoryHandler();
    public static Handler handler_senMess = new Handler();
    static Handler exitHandler = new ExitHandler();
    static ActivityManager activityManager = null;
    static ActivityManager.MemoryInfo info = null;
    /**
     * Call counter for displayBriefMemory: below 100 it counts up, at 100 a check runs, and 200
     * parks it after a warning until MemoryConfirmListener sets it back to 0.
     */
    static int position = 0;
    /**
     * Non-null only while the loading view is up; onKeyDown, onPause and onResume branch on this.
     */
    GameLoadView gScene;
    Dialog loadingDialog;
    XView view;
    public Handler hanUpdateHandler = new Handler();
    public Handler han_reload = new ReloadHandler();
    public Handler handler_setCon = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    Handler changeViewhHandler = new ChangeViewHandler();
    public Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Fires 50 ms after a key release, so BackButton stays set briefly after Back is let go and
     * the game loop can still read it.
     */
    Handler handlerbackupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            XInput.BackButton = false;
        }
    };

    class ReloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    static class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    static class ExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Depends on InitReBoxDoalog having run, since ReBoxDialog dereferences exitDialog.
            OrgPlayerActivity.ReBoxDialog();
        }
    }

    /**
     * Builds a fresh dialog on every call, attached to XVal.context; it offers only a confirm
     * button, which calls ExitGame.
     */
    public static void ExitDialog() {
        new AlertDialog.Builder(XVal.context).setTitle("是否退出游戏？").setPositiveButton("确定", new ExitConfirmListener()).show();
    }

    public static void ExitGameHandel() {
        exitHandler.sendMessage(exitHandler.obtainMessage());
    }

    /**
     * Bakes the current GameName into the title. It is built once from onCreate, so a later change
     * of name does not show.
     */
    static void InitReBoxDoalog() {
        builder = new AlertDialog.Builder(XVal.context).setTitle("是否退出【" + XGameValue.GameName + "】？").setPositiveButton("确定", new ConfirmListener()).setNegativeButton("取消", new CancelListener());
        exitDialog = builder.create();
    }

    /**
     * The guard stops repeated exit requests from showing the same dialog twice.
     */
    public static void ReBoxDialog() {
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back, Home and Menu so the loading dialog cannot be dismissed by keys.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU;
    }

    /**
     * In the callback, the XView becomes the content before the loading view is disposed and the
     * dialog dismissed, so the game view is in place before the loading surface goes away.
     */
    final void PopLoadingWin() {
        this.gScene = new GameLoadView(this);
        this.gScene.SetFinishEvent(new GameLoadView.OnLoadFinish() {
            @Override
            public void onLoadFinish() {
                OrgPlayerActivity.this.view = new XView(OrgPlayerActivity.this);
                OrgPlayerActivity.this.setContentView(OrgPlayerActivity.this.view);
                OrgPlayerActivity.this.gScene.Dispose();
                OrgPlayerActivity.this.gScene = null;
                if (OrgPlayerActivity.this.loadingDialog != null) {
                    try {
                        OrgPlayerActivity.this.loadingDialog.dismiss();
                    } catch (Exception e) {
                    }
                    OrgPlayerActivity.this.loadingDialog = null;
                }
            }
        });
        // Dismisses any earlier loading dialog so only one exists at a time; dismiss failures are
        // ignored.
        if (this.loadingDialog != null) {
            try {
                this.loadingDialog.dismiss();
            } catch (Exception e) {
            }
            this.loadingDialog = null;
        }
        this.loadingDialog = new Dialog(this, R.style.FullScreenDialog);
        this.loadingDialog.setContentView(this.gScene);
        // Width and height come from the display metrics captured by Init.
        WindowManager.LayoutParams params = this.loadingDialog.getWindow().getAttributes();
        params.width = XVal.SWidth;
        params.height = XVal.SHeight;
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setOnKeyListener(this);
        // Not shown when XGameValue.isGaming says a game is already running.
        if (!this.loadingDialog.isShowing() && !XGameValue.isGaming) {
            this.loadingDialog.show();
        }
    }

    /**
     * onCreate calls this before PopLoadingWin, so the window flags and feature are set before any
     * content exists.
     */
    public void Init() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // requestWindowFeature must come before any setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XVal.SHeight = metrics.heightPixels;
        XVal.SWidth = metrics.widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OrgPlayerActivity.onCreate()");
        // On API 9 and above, the activity follows the sensor between the two landscape
        // orientations.
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        try {
            // isTV is true only when DRemberValue.isTV equals "0"; a null value throws here and
            // counts as not TV.
            XVal.isTV = DRemberValue.isTV.equals("0");
        } catch (NullPointerException e) {
            XVal.isTV = false;
        }
        if (XVal.isTV) {
            XGameValue.IsButtonTwice = true;
        }
        // ExitGame later moves this status to 4.
        DRemberValue.gameSuatus = 2;
        // Registered so ExitGame can finish it; onDestroy removes it again.
        XGameValue.allActivities.add(this);
        // The static dialog helpers build their dialogs on XVal.context, so they attach to this
        // activity.
        XVal.context = this;
        Init();
        PopLoadingWin();
        InitReBoxDoalog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OAudio.AudioStart();
        // Unless DRemberValue.isRecSave is set, fantasy.oge under PathBase is deleted on every
        // resume.
        if (!DRemberValue.isRecSave) {
            OWRFile.deleteDir(new File(DRemberValue.PathBase + "fantasy.oge"));
        }
        // Only re-enables the redraw flag; a RefreshThread that has already exited is not
        // restarted.
        if (this.gScene != null) {
            this.gScene.isGaming = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OAudio.AudioStop();
        if (this.gScene == null) {
            new Thread(new PauseRunnable()).start();
        }
        // Stops the loading redraw loop; the loader thread keeps running.
        if (this.gScene != null) {
            this.gScene.isGaming = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, no key is consumed and no XInput flag changes.
        if (this.gScene != null) {
            return false;
        }
        // Each recognised key sets exactly one XInput flag and clears the others. Back and Home
        // are consumed; Menu and all other keys are not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XInput.BackButton = true;
            XInput.MenuButton = false;
            XInput.HomeButton = false;
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            XInput.HomeButton = true;
            XInput.MenuButton = false;
            XInput.BackButton = false;
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            XInput.MenuButton = false;
            XInput.HomeButton = false;
            XInput.BackButton = false;
            return false;
        } else {
            XInput.HomeButton = false;
            XInput.MenuButton = true;
            XInput.BackButton = false;
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every release schedules BackButton to clear after 50 ms, while Home and Menu clear at
        // once.
        this.handlerbackupHandler.sendMessageDelayed(this.handlerbackupHandler.obtainMessage(), 50);
        XInput.HomeButton = false;
        XInput.MenuButton = false;
        return false;
    }

    class PauseRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OAudio.AudioStart();
        if (this.view != null) {
            this.view.setFocusable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops UpService by matching its action and package; any exception during this teardown
        // is swallowed.
        super.onDestroy();
        XGameValue.allActivities.remove(this);
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
            Intent intent = new Intent(this, UpService.class);
            intent.setAction(DRemberValue.upServerAction);
            intent.setPackage(getPackageName());
            stopService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // Checks memory only while the call counter is in 100..150; below that it just counts up
    public static void displayBriefMemory(Context p_context) {
        if (position >= 100 && position <= 150) {
            if (activityManager == null) {
                activityManager = (ActivityManager) p_context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (info == null) {
                info = new ActivityManager.MemoryInfo();
            }
            activityManager.getMemoryInfo(info);
            Log.i(tag, "系统剩余内存:" + Formatter.formatFileSize(p_context, info.availMem));
            System.out.println("进程可用总的内存大小" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().maxMemory()) + ";进程已用的内存大小" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().totalMemory()) + ";挖来内存量:" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().freeMemory()));
            // Warns when the heap can grow by less than 6291456 bytes (6 MiB), measured as
            // maxMemory minus totalMemory. For example, max 256 MiB and total 251 MiB leaves 5
            // MiB, so position becomes 200 and the warning is posted.
            if (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() < 6291456) {
                position = 200;
                memoryHandler.sendEmptyMessage(0);
            } else if (info.lowMemory) {
                System.out.println("low 内存");
                Log.i(tag, "低内存状态");
                Log.i(tag, "系统剩余内存:" + Formatter.formatFileSize(p_context, info.availMem));
                position = 200;
                memoryHandler.sendEmptyMessage(0);
            } else {
                // A healthy reading restarts the counter, so the next check comes about 100 calls
                // later.
                position = 0;
            }
        } else if (position < 100) {
            position++;
        }
    }

    /**
     * Posting here instead of showing the dialog directly moves the dialog onto this handler's
     * thread, whatever thread called displayBriefMemory.
     */
    static class MemoryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            OrgPlayerActivity.dialog();
        }
    }

    /**
     * Not cancellable; only its confirm button closes it, and that also resets position so checks
     * resume.
     */
    protected static void dialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(XVal.context);
        mDialog.setMessage("您的设备剩余内存过低，继续玩可能会导致闪退，请及时存档。");
        mDialog.setTitle("提示");
        mDialog.setCancelable(false);
        mDialog.setPositiveButton("确认", new MemoryConfirmListener());
        mDialog.create().show();
    }

    /**
     * Teardown order: stop all audio, dispose and null the scene and shared engine objects, reset
     * the flags, then finish the tracked activities before System.exit(0) ends the process.
     * DRemberValue.ver is reloaded from the stored dabver value, defaulting to 0.
     */
    public static void ExitGame() {
        DRemberValue.gameSuatus = 4;
        DRemberValue.ver = SPUtils.get(XVal.context, "dabver", 0);
        XGameValue.isGaming = false;
        OAudio.StopSE();
        OAudio.StopBGM();
        OAudio.StopBGS();
        OAudio.StopVoice();
        DRemberValue.alone = null;
        if (XVal.scene != null) {
            XVal.scene.dispose();
            XVal.scene = null;
        }
        if (XGameValue.logic != null) {
            XGameValue.logic.Dispose();
            XGameValue.logic = null;
        }
        if (XGameValue.canvas != null) {
            XGameValue.canvas.Dispose();
            XGameValue.canvas = null;
        }
        if (XGameValue.font != null) {
            XGameValue.font.Dispose();
            XGameValue.font = null;
        }
        if (XGameValue.data != null) {
            XGameValue.data.Dispose();
            XGameValue.data = null;
        }
        if (XGameValue.hotPath != null) {
            XGameValue.hotPath.Dispose();
            XGameValue.hotPath = null;
        }
        if (XGameValue.resMap != null) {
            // resMap is cleared but left non-null.
            XGameValue.resMap.clear();
        }
        XGameValue.stos = null;
        XGameValue.GamePath = "";
        XGameValue.isNew = false;
        XVal.IsUserBitmapFont = false;
        System.gc();
        ((Activity) XGameValue.allActivities.get(XGameValue.allActivities.size() - 1)).finish();
        XGameValue.allActivities.remove(XGameValue.allActivities.size() - 1);
        XGameValue.GameName = "橙光游戏中心";
        for (Activity activity : (List<Activity>) XGameValue.allActivities) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Used by ExitDialog; ConfirmListener does the same for the dialog built in InitReBoxDoalog.
     */
    private static class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.ExitGame();
        }
    }

    private static class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    private static class ConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.ExitGame();
        }
    }

    private static class MemoryConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.position = 0;
        }
    }

    class ChangeViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Cancels notification id 123, stops CheckUpService, then starts it again with action
     * upServerAction + "check" and extras type, ver, gameStutas 4 and upAction. Failures in the
     * first two steps are ignored; the final startService call is outside any try.
     */
    private static void startServer() {
        try {
            ((NotificationManager) XVal.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(123);
        } catch (Exception e) {
        }
        try {
            Intent intent_stop = new Intent(XVal.context, CheckUpService.class);
            intent_stop.putExtra("upAction", DRemberValue.upServerAction);
            intent_stop.setPackage(XVal.context.getPackageName());
            XVal.context.stopService(intent_stop);
        } catch (Exception e) {
        }
        Intent intent = new Intent(XVal.context, CheckUpService.class);
        intent.setAction(DRemberValue.upServerAction + "check");
        intent.putExtra("type", DRemberValue.type);
        intent.putExtra("ver", DRemberValue.ver);
        intent.putExtra("gameStutas", 4);
        intent.putExtra("upAction", DRemberValue.upServerAction);
        intent.setPackage(XVal.context.getPackageName());
        XVal.context.startService(intent);
    }
}
