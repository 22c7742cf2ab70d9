package com.orange.fantasy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.GameLoadView;
import main.test.opalyer.OrgPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does under Robolectric what the launcher, the device and the window system do for the app.
 */
public final class Host {
    /** The device's storage, with this much room. */
    public static void storage(long freeBytes) {
        // Blocks are 4096 bytes: 1 << 20 blocks in all, and free and available blocks are
        // freeBytes / 4096, so 1 GiB gives 262144.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
    }

    /** Waits, running the main looper, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 1000 rounds of 10 ms, about 10 s, each running queued main-looper work so that
        // posts from worker threads land.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the caller if the condition still does not hold.
        assertTrue(condition.getAsBoolean());
    }

    /** MainActive from the launcher, its first-start worker run to its end. */
    public static MainActive launch(long freeBytes) {
        storage(freeBytes);
        // Reset on every launch, since it is static and an earlier start may have set it.
        DRemberValue.isRecSave = false;
        MainActive main = Robolectric.buildActivity(MainActive.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Stays -1 until the worker stores its result.
        idleUntil(() -> main.initFileOge != -1);
        // Runs the posted result, so the player intent or the low-space notice is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static GameLoadView loadingView(OrgPlayerActivity player) {
        // Null once the player has dropped its loading view.
        return ReflectionHelpers.getField(player, "gScene");
    }

    /** The window system creates the loading view's surface. */
    public static void createSurface(GameLoadView view) {
        // Robolectric makes no surface itself, so every registered callback is told it exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** The player started with this intent, with its game loaded and the game view up. */
    public static OrgPlayerActivity play(Intent intent) {
        // Static engine state is cleared so that the player loads afresh.
        XGameValue.data = null;
        XGameValue.resMap = null;
        OrgPlayerActivity player = Robolectric.buildActivity(OrgPlayerActivity.class, intent).setup().get();
        createSurface(loadingView(player));
        idleUntil(() -> loadingView(player) == null);
        return player;
    }
}
