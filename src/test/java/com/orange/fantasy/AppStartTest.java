/*
 * Launches MainActive through Host.launch with a chosen amount of free storage and checks the
 * first start. The assets game.oge and map.oge must be copied byte for byte, the preferences and
 * game.in written, and OrgPlayerActivity started. The player is then run until its loading view is
 * gone. Further tests show that a relaunch leaves game.oge and the save alone, and that 10 MB free
 * brings up the low-space dialog.
 */
package com.orange.fantasy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import es7xa.activity.run.XView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.box.DownGame.DDownOverData;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;
import main.test.opalyer.GameLoadView;
import main.test.opalyer.OrgPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: MainActive from the launcher, then the player that it opens. Run alone, it
 * prints each screen as it comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static void screen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
    }

    static void dialog(AlertDialog dialog) {
        ShadowAlertDialog shadow = shadowOf(dialog);
        // Appends " (gone)" once the dialog has been dismissed, for example the progress dialog
        // after the game starts.
        System.out.println("  dialog: " + shadow.getTitle() + " / " + shadow.getMessage() + (dialog.isShowing() ? "" : " (gone)"));
    }

    @Test
    public void firstStart() throws Exception {
        // 1L << 30 leaves 1 GB free, so the copy goes ahead.
        MainActive main = Host.launch(1L << 30);
        screen(main);
        dialog(MainActive.progressDialog);
        String base = DRemberValue.PathBase;
        for (String name : new String[]{"game.oge", "map.oge"}) {
            try (InputStream asset = main.getAssets().open("game/" + name)) {
                // Whole contents are compared, so a partial copy fails.
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(base + name).toPath()));
            }
        }
        // These two values come from the first start. A 0 would mean the key was never written,
        // since 0 is the default passed to get.
        assertEquals(308, SPUtils.get(main, "update", 0));
        assertEquals(2, SPUtils.get(main, "type", 0));
        // The game.in written under upPathBase for 442885 records game.oge's size, read back
        // through DDownOverData.
        assertEquals(new File(base + "game.oge").length(), new DDownOverData(DRemberValue.upPathBase + "442885/game.in").size);
        // StartGameHandler received code 0, so the dialog is gone and the player intent is queued.
        assertFalse(MainActive.progressDialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrgPlayerActivity.class.getName(), next.getComponent().getClassName());

        // The save folder is created first, so the check below shows the player deleting
        // fantasy.oge on a first start.
        new File(base + "fantasy.oge/save").mkdirs();
        XGameValue.data = null;
        OrgPlayerActivity player = Robolectric.buildActivity(OrgPlayerActivity.class, next).setup().get();
        screen(player);
        Dialog loading = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + loading.getClass().getSimpleName() + " holding " + Host.loadingView(player).getClass().getSimpleName());
        assertTrue(loading.isShowing());
        assertFalse(new File(base + "fantasy.oge").exists());

        GameLoadView view = Host.loadingView(player);
        // Robolectric creates no surface on its own, so the surface callbacks are fired by hand.
        Host.createSurface(view);
        // The bitmaps are captured now because gScene becomes null once loading ends.
        Bitmap[] bars = ReflectionHelpers.getField(view, "loadingBitmap");
        Bitmap[] loaded = {ReflectionHelpers.getField(view, "backLoadPro"), ReflectionHelpers.getField(view, "frontLoadPro"),
                ReflectionHelpers.getField(view, "loadingBackground"), bars[0], bars[1]};
        // gScene turning null marks the end of loading. idleUntil gives up after 1000 rounds of
        // about 10 ms each.
        Host.idleUntil(() -> Host.loadingView(player) == null);
        for (Bitmap bitmap : loaded) {
            assertNotNull(bitmap);
            assertTrue(bitmap.isRecycled());
        }
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(player).getContentView() instanceof XView);
        System.out.println("  content: " + shadowOf(player).getContentView().getClass().getName());
    }

    @Test
    public void secondStartCopiesNothingAndKeepsTheSave() throws Exception {
        Host.launch(1L << 30);
        File game = new File(DRemberValue.PathBase + "game.oge");
        // game.oge is overwritten with marker text, which a second copy from the assets would
        // erase.
        Files.write(game.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        File save = new File(DRemberValue.PathBase + "fantasy.oge");
        save.mkdirs();

        MainActive again = Host.launch(1L << 30);
        assertEquals("kept", new String(Files.readAllBytes(game.toPath()), StandardCharsets.UTF_8));
        // The existing fantasy.oge sets isRecSave, even though Host.launch cleared it before
        // starting.
        assertTrue(DRemberValue.isRecSave);
        Host.play(shadowOf(again).getNextStartedActivity());
        // With isRecSave true, the player keeps fantasy.oge, unlike on the first start.
        assertTrue(save.exists());
    }

    @Test
    public void lowSpaceTellsTheUserAndCopiesNothing() {
        // 10L << 20 leaves 10 MB free, which is too little for the copy.
        MainActive main = Host.launch(10L << 20);
        assertFalse(new File(DRemberValue.PathBase + "game.oge").exists());
        assertFalse(MainActive.progressDialog.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("空间不足"));
        // No player starts, because StartGameHandler acts only on code 0.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // LowSpaceNotice's button calls finish once the looper has run the click.
        assertTrue(main.isFinishing());
    }
}
