/*
 * Launcher activity that sets up shared static state, prepares the game's data files and starts
 * the game off the UI thread. onCreate fills DRemberValue, XGameValue and XVal with this context,
 * the notification manager, screen metrics and the download guid. It then shows a non-cancelable
 * spinner and goes through mcheckFile to startGame, which copies game settings into XGameValue and
 * runs InitFileOgeTask on a new thread. initFileOge unpacks game.oge and map.oge from assets when
 * needed and records that in preferences. The static helpers depend on BoxContext and nManager, so
 * they only work once onCreate has run.
 */
package com.orange.fantasy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.fantasy.shiyingshuangsha.R;
import com.modify.fantasy.Archive;

import es7xa.rt.XVal;

import game.update.CheckUpService;

import java.io.File;

import main.box.DownGame.DDownOverData;
import main.box.DownGame.DownService;
import main.box.data.DDeviceInfor;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class MainActive extends Activity {
    /**
     * These mirror the platform's API level 9 and the sensor-landscape orientation value, so
     * onCreate can compare and request them as plain ints.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    /**
     * Static so SShowNotification can post without an instance; it is null until onCreate assigns
     * it.
     */
    public static NotificationManager nManager;
    static ProgressDialog progressDialog;
    DownService dService;
    /**
     * Reset to -1 by startGame before the background task starts; initFileOge() itself returns 0
     * when the files are ready and 1 when free space is too low.
     */
    int initFileOge;
    private Intent serviceIntent;
    /**
     * Copied into DRemberValue.guid in onCreate before startGame, because initFileOge passes
     * DRemberValue.guid to DDownOverData.
     */
    public final String guid = "26911c7b141f4e235a757f1eb23a708d";
    /**
     * Bound in startServer and unbound in onDestroy.
     */
    private ServiceConnection serviceConnection = new DownServiceConnection(this);

    Handler handlerstart = new StartGameHandler(this);

    /**
     * Builds a progress notification for one game and posts it with Gindex as the notification id,
     * so later calls for the same game replace it in place. isAutomatic selects the behaviour: 1
     * makes it ongoing, 2 makes it auto-cancel, and any other value adds no extra flags.
     */
    public static void SShowNotification(int Gindex, String GameName, int progress, String Message, int isAutomatic) {
        Notification nt = new Notification(R.drawable.ic_launcher, "星河娱乐", System.currentTimeMillis());
        NotificationCompat.Builder normalViewBuilder = new NotificationCompat.Builder(DRemberValue.BoxContext);
        normalViewBuilder.setSmallIcon(R.drawable.ic_launcher);
        normalViewBuilder.setContentTitle(GameName);
        // Message must hold at least one character; a leading "1" is stripped before display, so
        // "1Done" shows as "Done".
        if (Message.substring(0, 1).equals("1")) {
            Message = Message.substring(1);
        }
        normalViewBuilder.setContentText(Message);
        normalViewBuilder.setWhen(System.currentTimeMillis());
        // A value of 2 adds the default sound and vibration and marks the game list as needing a
        // refresh.
        if (isAutomatic == 2) {
            normalViewBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        // The legacy Notification is built only to carry these flags, which are OR-ed into the
        // builder's result further down.
        if (isAutomatic == 1) {
            nt.flags = Notification.FLAG_ONGOING_EVENT;
        } else if (isAutomatic == 2) {
            nt.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // The progress bar is always scaled to 100, so progress is expected to be a percentage.
        normalViewBuilder.setProgress(100, progress, false);
        Intent actionIntent = new Intent();
        actionIntent.setClass(DRemberValue.BoxContext, MainActive.class);
        actionIntent.putExtra("type", 0);
        actionIntent.putExtra("gindex", Gindex);
        // Tapping reopens this activity with type 0 and the game's index as extras;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        PendingIntent pendIntent = PendingIntent.getActivity(DRemberValue.BoxContext, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        normalViewBuilder.setContentIntent(pendIntent);
        Notification notification = normalViewBuilder.build();
        // OR-ing keeps whatever flags the builder already set while adding the ongoing or
        // auto-cancel flag.
        notification.flags |= nt.flags;
        nManager.notify(Gindex, notification);
        if (isAutomatic == 2) {
            DRemberValue.IsGameList = true;
            if (DRemberValue.TagIndex == 2) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static int dipTopx(float dipValue) {
        // Returns 0 when no context has been stored yet, because density comes from its resources.
        if (DRemberValue.BoxContext == null) {
            return 0;
        }
        final float scale = DRemberValue.BoxContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.5 gives
        // 15.5, which becomes 15.
        return (int) (dipValue * scale + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static long getSDAvailableSize() {
        long AvailableSize = 0;
        try {
            // Measures the volume holding PathBase, creating the directory first so StatFs gets an
            // existing path.
            File file = new File(DRemberValue.PathBase);
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs statfs = new StatFs(file.getPath());
            long nTotalBlocks = statfs.getBlockSize();
            long nAvailableBlocks = statfs.getAvailableBlocks();
            // Free bytes are available blocks times block size, both longs, so the product does
            // not overflow int: 1000 blocks of 4096 bytes gives 4096000. Any exception leaves the
            // result at 0.
            AvailableSize = nAvailableBlocks * nTotalBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AvailableSize;
    }

    @SuppressWarnings({"deprecation"})
    public static long getSDTotalSize() {

        // Measures the external storage root, not PathBase, as block count times block size.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;


    }

    private void initDialig() {
        // Non-cancelable spinner shown while the game loads; touches and the back key cannot
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("林小舟助手随便use创作");
        progressDialog.setMessage("游戏加载中，请稍等！");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void initFileD() {
        // Sets the path of the comm.chengguang file under PathBase in XGameValue.
        XGameValue.fileurl = DRemberValue.PathBase + "comm.chengguang";
    }

    /**
     * Runs after startGame has set XGameValue.GameGindex, which the marker path below depends on.
     */
    final int initFileOge() {

        String gameoge = DRemberValue.PathBase + "game.oge";
        String mapoge = DRemberValue.PathBase + "map.oge";


        int initupdate = SPUtils.get(this, "update", 0);
        // The unpacked files are reused only when both exist and the stored "update" preference
        // equals 308; otherwise they are copied again.
        boolean flagFileOge = (new File(gameoge)).exists() && (new File(mapoge)).exists() && initupdate == 308;
        if (flagFileOge) {
            // On the fast path the type comes from preferences, falling back to 2 when none was
            // stored.
            DRemberValue.type = Integer.valueOf(SPUtils.get(this, "type", 2));
        } else {

            // The copy is refused when fewer than 75497472 bytes are free; the notice is posted to
            // the UI thread and 1 is returned without copying.
            if (getSDAvailableSize() < 75497472) {
                runOnUiThread(new LowSpaceNotice(this));
                return 1;
            }
            // Overwrites both data files from the APK's assets.
            OWRFile.oneCopyAssets("game/game.oge", gameoge);
            OWRFile.oneCopyAssets("game/map.oge", mapoge);
            // Deletes any game.in left under PathBase so it no longer sits next to the freshly
            // copied files.
            File f = new File(DRemberValue.PathBase + "game.in");
            if (f.exists()) {
                try {
                    f.delete();
                } catch (Exception es) {
                    System.out.println("AloneUpdateNew.up() del");
                }
            }
            SPUtils.put(this, "type", 2);
            DRemberValue.type = 2;
            // Written after the copies, so the next launch takes the fast path.
            SPUtils.put(this, "update", 308);
        }

        // When the per-game game.in marker is missing, one is written for this game using the size
        // of game.oge.
        File file = new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.in");
        if (!file.exists()) {
            File oge = new File(gameoge);
            int in = Long.valueOf(oge.length()).intValue();
            DDownOverData ddod = new DDownOverData(DRemberValue.guid, 0, in, DRemberValue.upPathBase + XGameValue.GameGindex + "/");
            ddod.WriteDownOverFile();
        }
        return 0;
    }

    private void mcheckFile(String type) {

        // The type argument is ignored; the game always starts directly.
        startGame();
    }

    private void startServer() {
        // Binding and then starting means the service keeps running after unbindService until it
        // is stopped.
        serviceIntent = new Intent(this, DownService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    private void stopCheckService() {
        // Only for packSizeType 0: stops the update check service and removes notification 123,
        // and any failure in either step is ignored.
        if (DRemberValue.packSizeType == 0) {
            try {
                Intent DownServiceIntent = new Intent(XVal.context, CheckUpService.class);
                DownServiceIntent.setAction(DRemberValue.upServerAction + "check");
                DownServiceIntent.setPackage(getPackageName());
                stopService(DownServiceIntent);
            } catch (Exception es) {
                System.out.println("stop ckeck service faild");
            }

            try {
                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNM.cancel(123);
            } catch (Exception es) {

            }

        }
    }

    @SuppressWarnings("deprecation")
    public void Resolution() {
//        获取宽高
        int tmpWidth;
        int tmpHeight;
        // Width and height come from the deprecated Display getters.
        Display display = getWindowManager().getDefaultDisplay();
        tmpWidth = display.getWidth();
        tmpHeight = display.getHeight();
        DRemberValue.device = new DDeviceInfor(this);
        DRemberValue.device.GetPhoneModel();
        // device.height receives the display width and device.width the display height, so the
        // ladder below tests the display height.
        DRemberValue.device.height = tmpWidth;
        DRemberValue.device.width = tmpHeight;
        // Every branch assigns 12; widths from 241 to 319 and non-positive widths leave frontSize
        // unchanged.
        if (DRemberValue.device.width >= 1080) {
            DRemberValue.device.frontSize = 12;
        } else if (DRemberValue.device.width >= 720) {
            DRemberValue.device.frontSize = 12;
        } else if (DRemberValue.device.width >= 540) {
            DRemberValue.device.frontSize = 12;
        } else if (DRemberValue.device.width >= 400) {
            DRemberValue.device.frontSize = 12;
        } else if (DRemberValue.device.width >= 320) {
            DRemberValue.device.frontSize = 12;
        } else if ((DRemberValue.device.width > 0) && (DRemberValue.device.width <= 240)) {
            DRemberValue.device.frontSize = 12;
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        Archive.DoSmth(this);
        super.onCreate(savedInstanceState);
        // A second instance started into an existing task closes at once, so the setup below runs
        // only in the task's root activity.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        System.out.println("MainActive.onCreate()");
        DRemberValue.BoxContext = this;
        nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        XGameValue.allActivities.add(this);
        XVal.context = this;
        // Sensor landscape is requested only on API level 9 or later.
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
            this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // requestWindowFeature must come before setContentView, otherwise the platform throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_main);

        DRemberValue.BoxInit();
        try {

            String tmpVersionName = "运行版本:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException es) {
            System.out.println(es.toString());
        }
        // Resolution must run before onWindowFocusChanged, which writes into DRemberValue.device.
        Resolution();
        DRemberValue.guid = this.guid;
        initFileD();
        initDialig();
        DRemberValue.gameSuatus = 1;

        // A fantasy.oge file under PathBase sets the isRecSave flag.
        if (new File(DRemberValue.PathBase + "fantasy.oge").exists()) {
            DRemberValue.isRecSave = true;
        }

        mcheckFile("");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared list that onCreate added it to.
        XGameValue.allActivities.remove(this);

        try {
            // The catch also covers the case where the connection was never bound, since
            // unbindService throws for an unknown connection.
            unbindService(serviceConnection);
        } catch (Exception es) {
            Log.e("WEB", "服务未关闭+" + es.toString());
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        // Back is consumed so it cannot leave the loading screen; other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @SuppressWarnings("unused")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height; the frame height is the usable
        // screen height below it.
        int statusBarHeight = frame.top;
        DRemberValue.device.statusHeight = statusBarHeight;
        DRemberValue.device.screenHeight = frame.height();
    }



    public void startGame() {
        System.gc();
        XGameValue.GamePath = DRemberValue.PathBase;
        XGameValue.GameName = DRemberValue.gameName;
        // GameGindex must be set here before the task starts, because initFileOge builds the
        // marker path from it.
        XGameValue.GameGindex = Integer.valueOf(DRemberValue.gindex);
        initFileOge = -1;
        new Thread(new InitFileOgeTask(this)).start();
    }


}
