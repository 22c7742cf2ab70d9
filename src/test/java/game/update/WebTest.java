/*
 * Checks CheckUpService and DRemberValue.FindGameForGuid against a local HTTP server loaded from
 * stubs/webapi/games.json. Setting http.proxyHost and http.proxyPort routes the code's requests to
 * that server, and After clears both. Setup also makes game.oge 1 MB long and zeroes
 * size_localGame. check sets the fields the start intent would carry and calls checkWeb directly.
 */
package game.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.orange.fantasy.Host;
import com.orange.fantasy.MainActive;
import com.sun.net.httpserver.HttpServer;

import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

import main.box.DownGame.DGameDataAll;
import main.box.data.DRemberValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import webapi.GameSiteServer;

/** Against the game site's stand-in, which the JVM's proxy settings point the code's URLs at. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    Application app;
    GameSiteServer site;

    @Before
    public void startSite() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DRemberValue.BoxContext = app;
        DRemberValue.BoxInit();
        site = new GameSiteServer("stubs/webapi/games.json");
        // start returns the server's port, which becomes the proxy port.
        proxyTo(site.start());
        DRemberValue.size_localGame = 0;
        try (RandomAccessFile game = new RandomAccessFile(DRemberValue.PathBase + "game.oge", "rw")) {
            game.setLength(1 << 20);
        }
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopSite() {
        site.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** One check with the start intent's values, run on this thread; whether it found an update. */
    boolean check(int type, int ver, int gameStutas, int gindex) {
        CheckUpService service = Robolectric.buildService(CheckUpService.class).create().get();
        // The fields are set by reflection, so checkWeb runs on this thread without
        // onStartCommand.
        ReflectionHelpers.setField(service, "upServerAction", DRemberValue.upServerAction);
        ReflectionHelpers.setField(service, "type", type);
        ReflectionHelpers.setField(service, "ver", ver);
        ReflectionHelpers.setField(service, "gameSuatus", gameStutas);
        ReflectionHelpers.setField(service, "gindex", gindex);
        service.checkWeb();
        return DRemberValue.ishaveUp;
    }

    @Test
    public void updateCheckReportsTheGrowth() {
        Intent intent = new Intent(app, CheckUpService.class).setAction(DRemberValue.upServerAction + "check")
                .putExtra("type", 2).putExtra("ver", 0).putExtra("gameStutas", 4).putExtra("upAction", DRemberValue.upServerAction);
        // Goes through the real start path with the intent's extras, and the test then waits for
        // the flag with idleUntil.
        Robolectric.buildService(CheckUpService.class, intent).create().startCommand(0, 1);
        Host.idleUntil(() -> DRemberValue.ishaveUp);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        assertEquals("有更新了:幻想物语(4MB)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActive.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // gameStutas 4 leaves the service running. The check below with status 1 stops the service
        // that was started with the check action.
        assertNull(shadowOf(app).getNextStoppedService());

        assertTrue(check(2, 0, 1, 442885));
        assertEquals(DRemberValue.upServerAction + "check", shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void versionedCheckReportsByTheLocalVersion() {
        // With type 1 the result depends on the local version: 3 and 1 report an update, while 4
        // and 0 do not.
        assertTrue(check(1, 3, 4, 442885));
        assertTrue(check(1, 1, 4, 442885));
        assertFalse(check(1, 4, 4, 442885));
        assertFalse(check(1, 0, 4, 442885));
    }

    @Test
    public void noUpdateWithoutAnAnswer() throws Exception {
        // A null intent gives START_NOT_STICKY, and the service stops itself.
        CheckUpService restarted = Robolectric.buildService(CheckUpService.class, null).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        // Game 1 has no entry on the site, as gameInfoFromTheSite also shows, so no update is
        // found.
        assertFalse(check(2, 0, 4, 1));
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This server answers 200 with no body, since length -1 means none.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        proxyTo(empty.getAddress().getPort());
        assertFalse(check(2, 0, 4, 442885));
        // The proxy still names the stopped server's port, so the request fails outright.
        empty.stop(0);
        assertFalse(check(2, 0, 4, 442885));
    }

    @Test
    public void gameInfoFromTheSite() {
        DGameDataAll game = DRemberValue.FindGameForGuid("442885", 1);
        assertEquals("3", game.version);
        assertTrue(game.type);
        // A second argument of 1 gives type true, and 2 gives false.
        assertFalse(DRemberValue.FindGameForGuid("442885", 2).type);
        assertNull(DRemberValue.FindGameForGuid("1", 1));
        // With HaveWeb false, the lookup gives null; finally restores the flag for later tests.
        DRemberValue.HaveWeb = false;
        try {
            assertNull(DRemberValue.FindGameForGuid("442885", 1));
        } finally {
            DRemberValue.HaveWeb = true;
        }
        // With the site stopped, the lookup also gives null.
        site.stop();
        assertNull(DRemberValue.FindGameForGuid("442885", 1));
    }
}
