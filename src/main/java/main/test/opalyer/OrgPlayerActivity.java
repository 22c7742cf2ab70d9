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
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final int GAME_VIEW_CODE = 100;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static AlertDialog.Builder builder;
    public static AlertDialog exitDialog;
    private static String tag = "memory";
    public static Handler handler = new MainHandler();
    static Handler memoryHandler = new MemoryHandler();
    public static Handler handler_senMess = new Handler();
    static Handler exitHandler = new ExitHandler();
    static ActivityManager activityManager = null;
    static ActivityManager.MemoryInfo info = null;
    static int position = 0;
    GameLoadView gScene;
    Dialog reNameDialog;
    XView view;
    public Handler hanUpdateHandler = new Handler();
    public Handler han_reload = new ReloadHandler();
    public Handler handler_setCon = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    Handler changeViewhHandler = new ChangeViewHandler();
    public Handler restartHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    Handler handlerbackupHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            XInput.BackButton = false;
        }
    };

    class ReloadHandler extends Handler {
        ReloadHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    static class MainHandler extends Handler {
        MainHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    static class ExitHandler extends Handler {
        ExitHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrgPlayerActivity.ReBoxDialog();
        }
    }

    public static void ExitDialog() {
        new AlertDialog.Builder(XVal.context).setTitle("是否退出游戏？").setPositiveButton("确定", new ExitConfirmListener()).show();
    }

    public static void ExitGameHandel() {
        exitHandler.sendMessage(exitHandler.obtainMessage());
    }

    /**
     * Must run before ReBoxDialog, which reads exitDialog without a null check. onCreate calls
     * this after PopLoadingWin.
     */
    static void InitReBoxDoalog() {
        builder = new AlertDialog.Builder(XVal.context).setTitle("是否退出【" + XGameValue.GameName + "】？").setPositiveButton("确定", new ConfirmListener()).setNegativeButton("取消", new CancelListener());
        exitDialog = builder.create();
    }

    public static void ReBoxDialog() {
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back (4), Home (3) and Menu (82) so the loading dialog cannot be dismissed by
        // keys.
        return keyCode == 4 || keyCode == 3 || keyCode == 82;
    }

    /**
     * Shows the loading view in a full-screen dialog that cannot be cancelled. When loading
     * finishes, the XView replaces it and the dialog is dismissed.
     */
    final void PopLoadingWin() {
        this.gScene = new GameLoadView(this);
        this.gScene.SetFinishEvent(new GameLoadView.OnLoadFinish() {
            @Override // main.test.opalyer.GameLoadView.OnLoadFinish
            public void onLoadFinish() {
                OrgPlayerActivity.this.view = new XView(OrgPlayerActivity.this);
                OrgPlayerActivity.this.setContentView(OrgPlayerActivity.this.view);
                OrgPlayerActivity.this.gScene.Dispose();
                OrgPlayerActivity.this.gScene = null;
                if (OrgPlayerActivity.this.reNameDialog != null) {
                    try {
                        OrgPlayerActivity.this.reNameDialog.dismiss();
                    } catch (Exception e) {
                    }
                    OrgPlayerActivity.this.reNameDialog = null;
                }
            }
        });
        if (this.reNameDialog != null) {
            try {
                this.reNameDialog.dismiss();
            } catch (Exception e) {
            }
            this.reNameDialog = null;
        }
        this.reNameDialog = new Dialog(this, R.style.FullScreenDialog);
        this.reNameDialog.setContentView(this.gScene);
        WindowManager.LayoutParams params = this.reNameDialog.getWindow().getAttributes();
        params.width = XVal.SWidth;
        params.height = XVal.SHeight;
        this.reNameDialog.setCancelable(false);
        this.reNameDialog.setCanceledOnTouchOutside(false);
        this.reNameDialog.setOnKeyListener(this);
        // The dialog is not shown if a game is already running.
        if (!this.reNameDialog.isShowing() && !XGameValue.isGaming) {
            this.reNameDialog.show();
        }
    }

    public void Init() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 128 is FLAG_KEEP_SCREEN_ON and 1024 is FLAG_FULLSCREEN. requestWindowFeature(1),
        // FEATURE_NO_TITLE, must come before any setContentView.
        getWindow().setFlags(128, 128);
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        // Stores raw display pixels. GameLoadView reads these swapped for its landscape layout.
        XVal.SHeight = metrics.heightPixels;
        XVal.SWidth = metrics.widthPixels;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("OrgPlayerActivity.onCreate()");
        // 6 is SCREEN_ORIENTATION_SENSOR_LANDSCAPE, available from API 9.
        if (Build.VERSION.SDK_INT >= 9) {
            setRequestedOrientation(6);
        }
        try {
            // "0" marks TV mode. A null isTV counts as not a TV.
            XVal.isTV = DRemberValue.isTV.equals("0");
        } catch (NullPointerException e) {
            XVal.isTV = false;
        }
        if (XVal.isTV) {
            XGameValue.IsButtonTwice = true;
        }
        DRemberValue.gameSuatus = 2;
        XGameValue.allActivities.add(this);
        XVal.context = this;
        Init();
        String gameName = DRemberValue.gameName;
        PopLoadingWin();
        InitReBoxDoalog();
        Context context = XVal.context;
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        OAudio.AudioStart();
        // Deletes the saved-state directory unless a save is being kept.
        if (!DRemberValue.isRecSave) {
            OWRFile.deleteDir(new File(DRemberValue.PathBase + "fantasy.oge"));
        }
        // Restarts redraw only by setting the flag; no new RefreshThread is started here.
        if (this.gScene != null) {
            this.gScene.isGaming = true;
        }
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        OAudio.AudioStop();
        if (this.gScene == null) {
            new Thread(new PauseRunnable()).start();
        }
        if (this.gScene != null) {
            this.gScene.isGaming = false;
        }
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, key handling is left to the system.
        if (this.gScene != null) {
            return false;
        }
        if (keyCode == 4) {
            XInput.BackButton = true;
            XInput.MenuButton = false;
            XInput.HomeButton = false;
            return true;
        } else if (keyCode == 3) {
            XInput.HomeButton = true;
            XInput.MenuButton = false;
            XInput.BackButton = false;
            return true;
        } else if (keyCode != 82) {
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

    @Override // android.app.Activity
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // BackButton is cleared 50 ms after release so the game loop can see the press first.
        this.handlerbackupHandler.sendMessageDelayed(this.handlerbackupHandler.obtainMessage(), 50);
        XInput.HomeButton = false;
        XInput.MenuButton = false;
        return false;
    }

    class PauseRunnable implements Runnable {
        PauseRunnable() {
        }

        @Override // java.lang.Runnable
        public void run() {
        }
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
        OAudio.AudioStart();
        if (this.view != null) {
            this.view.setFocusable(true);
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        XGameValue.allActivities.remove(this);
        try {
            if (this.reNameDialog != null) {
                this.reNameDialog.dismiss();
            }
            this.reNameDialog = null;
            Intent intent = new Intent(this, UpService.class);
            intent.setAction(DRemberValue.upServerAction);
            intent.setPackage(getPackageName());
            stopService(intent);
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // Checks memory only while the call counter is in 100..150; below that it just counts up
    public static void displayBriefMemory(Context p_context) {
        if (position >= 100 && position <= 150) {
            if (activityManager == null) {
                activityManager = (ActivityManager) p_context.getSystemService("activity");
            }
            if (info == null) {
                info = new ActivityManager.MemoryInfo();
            }
            activityManager.getMemoryInfo(info);
            Log.i(tag, "系统剩余内存:" + Formatter.formatFileSize(p_context, info.availMem));
            System.out.println("进程可用总的内存大小" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().maxMemory()) + ";进程已用的内存大小" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().totalMemory()) + ";挖来内存量:" + Formatter.formatFileSize(XVal.context, Runtime.getRuntime().freeMemory()));
            // Warns when less than 6 MB (6291456 bytes) of heap headroom remains before maxMemory.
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
                position = 0;
            }
        } else if (position < 100) {
            position++;
        }
    }

    static class MemoryHandler extends Handler {
        MemoryHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            OrgPlayerActivity.dialog();
        }
    }

    protected static void dialog() {
        Context context = XVal.context;
        String gameName = DRemberValue.gameName;
        AlertDialog.Builder mDialog = new AlertDialog.Builder(XVal.context);
        mDialog.setMessage("您的设备剩余内存过低，继续玩可能会导致闪退，请及时存档。");
        mDialog.setTitle("提示");
        mDialog.setCancelable(false);
        mDialog.setPositiveButton("确认", new MemoryConfirmListener());
        mDialog.create().show();
    }

    /**
     * Releases all game state and finishes the top activity, then the rest, and ends the process.
     * Any code after System.exit never runs.
     */
    public static void ExitGame() {
        String NewReportGame = "";
        if (DRemberValue.type == 3) {
            NewReportGame = "中";
        } else if (DRemberValue.type == 1) {
            NewReportGame = "大";
        }
        DRemberValue.gameSuatus = 4;
        Context context = XVal.context;
        String gameName = DRemberValue.gameName;
        String exitReport = "退出游戏，本地版本" + NewReportGame + "包";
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

    private static class ExitConfirmListener implements DialogInterface.OnClickListener {
        private ExitConfirmListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.ExitGame();
        }
    }

    private static class CancelListener implements DialogInterface.OnClickListener {
        private CancelListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    private static class ConfirmListener implements DialogInterface.OnClickListener {
        private ConfirmListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.ExitGame();
        }
    }

    private static class MemoryConfirmListener implements DialogInterface.OnClickListener {
        private MemoryConfirmListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            OrgPlayerActivity.position = 0;
        }
    }

    class ChangeViewHandler extends Handler {
        ChangeViewHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Stops any running check service before starting a fresh one with gameStutas 4, the exit
     * status.
     */
    private static void startServer() {
        try {
            ((NotificationManager) XVal.context.getSystemService("notification")).cancel(123);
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
        intent.setAction(String.valueOf(DRemberValue.upServerAction) + "check");
        intent.putExtra("type", DRemberValue.type);
        intent.putExtra("ver", DRemberValue.ver);
        intent.putExtra("gameStutas", 4);
        intent.putExtra("upAction", DRemberValue.upServerAction);
        intent.setPackage(XVal.context.getPackageName());
        XVal.context.startService(intent);
    }
}
