/*
 * Tests, under Robolectric, OrgPlayerActivity's key handling into XInput, its two exit dialogs,
 * its low-memory warning counter, and MainActive's download notification. Host.play gives a player
 * with game data loaded, Host.launch a main activity. The tests share static state in XInput,
 * XGameValue, DRemberValue and OrgPlayerActivity, so each one sets the fields it checks before
 * acting. clickToExit lets the exit path, which calls System.exit, be checked without ending the
 * test JVM.
 */
package main.test.opalyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.orange.fantasy.Host;
import com.orange.fantasy.MainActive;

import es7xa.rt.XInput;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void keysGoToTheGameOnlyOnceItRuns() {
        // With no game data the player ignores keys: false is returned and BackButton is left
        // unset.
        XGameValue.data = null;
        OrgPlayerActivity player = Robolectric.buildActivity(OrgPlayerActivity.class).setup().get();
        XInput.BackButton = false;
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(XInput.BackButton);

        player = Host.play(new Intent());
        // BACK and HOME return true and MENU false, yet each sets its own flag and clears the
        // others; any other key clears all three.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(XInput.BackButton);
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_HOME, null));
        assertTrue(XInput.HomeButton && !XInput.BackButton);
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_MENU, null));
        assertTrue(XInput.MenuButton && !XInput.HomeButton);
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_A, null));
        assertFalse(XInput.MenuButton || XInput.HomeButton || XInput.BackButton);

        player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        player.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        // After key up BackButton stays set for 49 ms and clears at 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(49));
        assertTrue(XInput.BackButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(XInput.BackButton);
    }

    /**
     * Static so the anonymous SecurityManager can store the status; reset to null on each call.
     */
    static Integer exitStatus;

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work the click posts has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button, trapping the System.exit that it runs; gives the exit status. */
    static Integer clickToExit(AlertDialog dialog) {
        exitStatus = null;
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission overrides let everything else run; checkExit records the
        // status and throws, which unwinds System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit trapped");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            click(dialog, DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException e) {
            // the trapped exit
        } finally {
            // The earlier manager is restored in finally whether the exit was trapped or not.
            System.setSecurityManager(before);
        }
        return exitStatus;
    }

    @Test
    public void exitAsksThenReleasesTheGameAndEndsTheProcess() {
        OrgPlayerActivity player = Host.play(new Intent());
        OrgPlayerActivity.ExitGameHandel();
        // ExitGameHandel posts its dialog, so the looper is idled before exitDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = OrgPlayerActivity.exitDialog;
        assertTrue(dialog.isShowing());
        assertEquals("是否退出【" + XGameValue.GameName + "】？", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses; game data stays.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(XGameValue.data != null);

        OrgPlayerActivity.ExitGameHandel();
        shadowOf(Looper.getMainLooper()).idle();
        // Before exiting with status 0 the positive button clears data and GamePath and finishes
        // the activity.
        assertEquals(Integer.valueOf(0), clickToExit(dialog));
        assertNull(XGameValue.data);
        assertEquals("", XGameValue.GamePath);
        assertTrue(player.isFinishing());

        Host.play(new Intent());
        OrgPlayerActivity.ExitDialog();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(ask).getTitle().toString());
        assertEquals(Integer.valueOf(0), clickToExit(ask));
        assertNull(XGameValue.data);
    }

    @Test
    public void lowMemoryWarnsAfterAHundredCalls() {
        Context context = RuntimeEnvironment.getApplication();
        Host.play(new Intent());
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
        // Cleared so displayBriefMemory takes the shadowed manager and memory info afresh, with
        // the counter at zero.
        OrgPlayerActivity.activityManager = null;
        OrgPlayerActivity.info = null;
        OrgPlayerActivity.position = 0;
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 100; i++) {
            OrgPlayerActivity.displayBriefMemory(context);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A hundred low-memory calls show no dialog; the 101st shows the warning and sets position
        // to 200.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        OrgPlayerActivity.displayBriefMemory(context);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("您的设备剩余内存过低"));
        assertEquals(200, OrgPlayerActivity.position);
        click(warning, DialogInterface.BUTTON_POSITIVE);
        // Confirming the warning sets position back to 0.
        assertEquals(0, OrgPlayerActivity.position);

        low.lowMemory = false;
        OrgPlayerActivity.position = 100;
        OrgPlayerActivity.displayBriefMemory(context);
        shadowOf(Looper.getMainLooper()).idle();
        // When memory is not low a call resets position to 0 and shows nothing.
        assertEquals(0, OrgPlayerActivity.position);
        assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadNotificationShowsProgressAndOpensTheBox() {
        MainActive main = Host.launch(1L << 30);
        // Cleared first, so the last assertion shows SShowNotification set it.
        DRemberValue.IsGameList = false;
        MainActive.SShowNotification(442885, "幻想物语", 40, "1下载中", 2);
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(442885);
        assertEquals("幻想物语", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text passed as "1下载中" appears without its first character.
        assertEquals("下载中", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // Tapping the notification opens MainActive with the gindex extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActive.class.getName(), open.getComponent().getClassName());
        assertEquals(442885, open.getIntExtra("gindex", 0));
        assertTrue(DRemberValue.IsGameList);
    }
}
