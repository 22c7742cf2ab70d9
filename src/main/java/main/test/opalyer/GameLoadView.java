/*
 * Draws a loading screen on a SurfaceView while game resources preload in the background, then
 * reports completion. When the surface is created and no game data exists yet, surfaceCreated
 * loads the bitmaps and starts two threads. RefreshThread redraws every 50 ms while isGaming is
 * true and progress is above zero. initR runs the preloads, raising the static Loadproess, then
 * clears isGaming and posts to upDateHandler, which calls the listener set through SetFinishEvent.
 * Dispose recycles the bitmaps and hides the view once loading is over.
 */
package main.test.opalyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orange.fantasy.MainActive;

import es7xa.rt.XVal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.XGameValue;

public class GameLoadView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static and written by the loader thread, read by the redraw thread, in the range 0 to 1;
     * nothing in this class resets it between instances.
     */
    public static float Loadproess = 0.0f;
    private Bitmap backLoadPro;
    /**
     * Index 0 or 1 into loadingBitmap, flipped on each frame so the two runner images alternate.
     */
    private int bitmapIndex;
    private int colorFount;
    public OnLoadFinish finishLoad;
    private Bitmap frontLoadPro;
    private int height;
    /**
     * Loop flag for RefreshThread, which exits as soon as it reads false. It starts false, so the
     * loop only runs if something sets it true first; OrgPlayerActivity.onResume does.
     */
    public boolean isGaming;
    private Bitmap loadingBackground;
    private Bitmap[] loadingBitmap;
    /**
     * Init fills screenW from XVal.SHeight and screenH from XVal.SWidth; onDraw's scaling and
     * offsets rely on that pairing.
     */
    private int screenH;
    private int screenW;
    private SurfaceHolder sfh;
    private String tip;
    private String[] tips;
    int value;
    private int width;
    private float zoomX;
    private float zoomY;

    public interface OnLoadFinish {
        void onLoadFinish();
    }

    public void SetFinishEvent(OnLoadFinish finishLoad) {
        this.finishLoad = finishLoad;
    }

    /**
     * Runs on a daemon thread and polls every 10 ms until XGameValue.resMap is non-null before
     * preloading the map data.
     */
    Runnable initR = new Runnable() {
        @Override
        public void run() {
            // If any step throws, the exception is swallowed and upDateHandler is never posted, so
            // OnLoadFinish does not fire.
            try {
                XPreINI.PreloadAllWithOutScene();
                while (XGameValue.resMap == null) {
                    Thread.sleep(10);
                }
                GameLoadView.Loadproess = 0.6f;
                XPreINI.PreloadFanMap();
                GameLoadView.Loadproess = 0.7f;
                GameLoadView.Loadproess = 0.8f;
                GameLoadView.Loadproess = 0.9f;
                GameLoadView.Loadproess = 1.0f;
                Log.d("ooooLoad", "3");
                // Gives this worker thread its own Looper. upDateHandler is still bound to the
                // thread that built the view, so handleMessage runs there.
                Looper.prepare();
                System.gc();
                System.runFinalization();
                // Clearing the flag ends RefreshThread's loop before the finish callback tears the
                // view down.
                GameLoadView.this.isGaming = false;
                OAudio.AudioStart();
                // Hands control back to the view's thread, because the listener replaces the
                // activity's content view.
                GameLoadView.this.upDateHandler.sendMessage(GameLoadView.this.upDateHandler.obtainMessage());
            } catch (Exception e) {
            }
        }
    };

    private class RefreshThread extends Thread {
        @Override
        public void run() {
            while (GameLoadView.this.isGaming) {
                try {
                    // Frames are skipped until the loader has reported some progress.
                    if (GameLoadView.Loadproess > 0.0f) {
                        GameLoadView.this.onDraw();
                    }
                    sleep(50);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Precondition: surfaceCreated has loaded every bitmap, since each field is dereferenced
     * without a null check. A zero alpha hides the view even if it stays attached.
     */
    @SuppressLint({"NewApi"})
    public void Dispose() {
        this.backLoadPro.recycle();
        this.backLoadPro = null;
        this.frontLoadPro.recycle();
        this.frontLoadPro = null;
        this.loadingBackground.recycle();
        this.loadingBackground = null;
        this.loadingBitmap[0].recycle();
        this.loadingBitmap[0] = null;
        this.loadingBitmap[1].recycle();
        this.loadingBitmap[1] = null;
        this.loadingBitmap = null;
        setEnabled(false);
        setFocusable(false);
        setAlpha(0.0f);
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the view.
     */
    Handler upDateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (GameLoadView.this.finishLoad != null) {
                GameLoadView.this.finishLoad.onLoadFinish();
            }
        }
    };

    public GameLoadView(Context context) {
        super(context);
        Init();
    }

    public GameLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    public GameLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public void Init() {
        this.sfh = getHolder();
        this.sfh.addCallback(this);
        this.screenW = XVal.SHeight;
        Log.d("WEB", "screenW" + this.screenW);
        this.screenH = XVal.SWidth;
        Log.d("WEB", "screenH:" + this.screenH);
        this.width = 540;
        this.height = 960;
        // Scale from the 540x960 design size. For example, with SHeight 1080 and SWidth 1920,
        // zoomX = 1080/540 = 2.0 and zoomY = 1920/960 = 2.0.
        this.zoomX = (float) this.screenW / this.width;
        this.zoomY = (float) this.screenH / this.height;
        this.colorFount = new OColor(114, 75, 43).GetColor();
        this.value = 1;
        this.bitmapIndex = 0;
        this.tips = new String[]{"温馨提示:确定键可以快进剧情", "温馨提示：按down键可以呼叫操作说明", "温馨提示:QAQ一定要记得多存档"};
        // One tip is picked at random per instance and stays fixed for every frame.
        this.tip = this.tips[new Random().nextInt(this.tips.length)];
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Runs only when no game data is loaded yet; otherwise no bitmaps are loaded and no
        // threads start.
        if (XGameValue.data == null) {
            this.backLoadPro = OBitmap.LoadBitmapAssets(getResources(), "system/3.png");
            this.frontLoadPro = OBitmap.LoadBitmapAssets(getResources(), "system/2.png");
            if (XVal.isTV) {
                this.loadingBackground = OBitmap.LoadBitmapAssets(getResources(), "system/loading_background.png");
            } else {
                this.loadingBackground = OBitmap.LoadBitmapAssets(getResources(), "system/loading_background_1.png");
            }
            this.loadingBitmap = new Bitmap[]{OBitmap.LoadBitmapAssets(getResources(), "system/qg_run_01.png"), OBitmap.LoadBitmapAssets(getResources(), "system/qg_run_02.png")};
            new RefreshThread().start();
            Thread load = new Thread(this.initR);
            load.setDaemon(true);
            load.start();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Rounds to 3 decimals, half up, so 0.12345 becomes 0.123.
     */
    public float RoundFloat(float v) {
        return new BigDecimal(v).setScale(3, RoundingMode.HALF_UP).floatValue();
    }

    public void onDraw() {
        // Locks on the view so concurrent callers cannot hold the surface canvas at the same time;
        // RefreshThread is the caller here.
        synchronized (this) {
            Canvas canvas = this.sfh.lockCanvas();
            // Every path, normal or exceptional, unlocks and posts the canvas exactly once, so the
            // surface is not left locked after an error.
            try {
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                Matrix matrix = new Matrix();
                // Stretches the background so its width maps to screenH and its height to screenW.
                matrix.postScale((float) this.screenH / this.loadingBackground.getWidth(), (float) this.screenW / this.loadingBackground.getHeight());
                canvas.drawBitmap(this.loadingBackground, matrix, mPaint);
                Matrix back = new Matrix();
                // The bar is a third of the screen width; value is the loading progress in percent.
                float times = (float) this.screenH / this.backLoadPro.getWidth() / 3.0f;
                back.postScale(times, times);
                // Design offsets scale by zoomY horizontally and by zoomX vertically. With both
                // zooms at 2.0, the bar's top-left is (640, 860).
                back.postTranslate(this.zoomY * 320.0f, this.zoomX * 430.0f);
                canvas.drawBitmap(this.backLoadPro, back, mPaint);
                // Rounds to a whole percent. For example, Loadproess 0.6 gives value 60 and
                // progress 0.6, so the front image is drawn at 60% of the back bar's horizontal
                // scale.
                this.value = Math.round(GameLoadView.Loadproess * 100.0f);
                float progress = this.value / 100.0f;
                Matrix matrix2 = new Matrix();
                matrix2.setScale(progress * times, times);
                matrix2.postTranslate(this.zoomY * 320.0f, this.zoomX * 430.0f);
                canvas.drawBitmap(this.frontLoadPro, matrix2, mPaint);
                int size = MainActive.dipTopx(12.0f);
                mPaint.setTextSize(size);
                mPaint.setColor(this.colorFount);
                // Vertically aligns the text with the bar: half the gap between the scaled bar
                // height and the text size, plus the bar's top, plus 0.9 of the size as a baseline
                // offset.
                canvas.drawText(this.value + "%", this.zoomY * 650.0f, (times * this.frontLoadPro.getHeight() - size) / 2.0f + this.zoomX * 430.0f + 0.9f * size, mPaint);
                mPaint.setTextSize(size);
                mPaint.setColor(this.colorFount);
                // Centres the tip by estimating its width as one text size per character; the
                // "Tips:" prefix is not counted.
                float begin = (this.screenH - (float) size * this.tip.length()) / 2.0f;
                canvas.drawText("Tips:" + this.tip, begin, 500.0f * this.zoomX, mPaint);
                Bitmap runBitmap = this.loadingBitmap[this.bitmapIndex];
                Matrix matrix3 = new Matrix();
                // Scales the runner to a tenth of screenH in width.
                float runTimes = (float) this.screenH / runBitmap.getWidth() / 10.0f;
                matrix3.postScale(runTimes, runTimes);
                // Subtracts half the scaled size to centre the runner near design point (490,
                // 290). The x term uses the bitmap's height and the y term its width, and /2 is
                // integer division, so odd sizes round down first.
                matrix3.postTranslate(this.zoomY * 490.0f - runBitmap.getHeight() / 2 * runTimes, this.zoomX * 290.0f - runTimes * (runBitmap.getWidth() / 2));
                canvas.drawBitmap(runBitmap, matrix3, mPaint);
                // Alternating on every drawn frame animates the runner at the 50 ms refresh rate.
                if (this.bitmapIndex == 0) {
                    this.bitmapIndex = 1;
                } else {
                    this.bitmapIndex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.sfh.unlockCanvasAndPost(canvas);
                return;
            } catch (Throwable th) {
                this.sfh.unlockCanvasAndPost(canvas);
                throw th;
            }
            this.sfh.unlockCanvasAndPost(canvas);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
