/*
 * Tests, under Robolectric, how DRemberValue and the classes around it build the box's folders and
 * read and write its record files: download tasks, finished-game lists, downloads in progress,
 * goods, flower counts and game-folder helpers. Every test starts from boxInit, which points
 * DRemberValue at the test Application, runs BoxInit, and gives it a new DownService and an empty
 * delete list. The helpers record, sized and png write the files a test needs: a record in
 * OWRFile's string-and-int layout, a file of an exact length, and a small PNG. games() turns
 * DRemberValue.DownGameList into a sorted string, so the assertions don't depend on folder listing
 * order.
 */
package main.box.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import main.box.DownGame.DDownFileList;
import main.box.DownGame.DDownOverData;
import main.box.DownGame.DWaitDownFileList;
import main.box.DownGame.DownService;
import main.flower.SendFlower;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: a file that is not there decodes to no bitmap, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    Application app;

    @Before
    public void boxInit() {
        app = RuntimeEnvironment.getApplication();
        DRemberValue.BoxContext = app;
        // Set before BoxInit on every run because BoxInit builds on it: the first test expects the
        // value set here followed by "zy_" and the gindex.
        DRemberValue.upServerAction = "com.alone.updatealone";
        DRemberValue.BoxInit();
        // A new service each time, so DownFileList holds only what the running test reads;
        // downloadsInProgressAreKeptOrDeleted expects exactly one entry.
        DRemberValue.dService = new DownService();
        // delete is static and ReadNewDownList adds folder names to it, so it is cleared to keep
        // the set comparison exact.
        DRemberValue.delete.clear();
    }

    /** A record in OWRFile's format: Strings and ints in order. */
    static void record(String path, Object... parts) {
        ArrayList<Byte> list = new ArrayList<Byte>();
        // Each part's type picks the writer; anything that is not a String is cast to Integer, so
        // only Strings and Integers may be passed.
        for (Object part : parts) {
            if (part instanceof String) {
                OWRFile.writeString((String) part, list);
            } else {
                OWRFile.writeInt((Integer) part, list);
            }
        }
        OWRFile.writeFile(path, list);
    }

    static void sized(String path, int size) throws Exception {
        // Creates the parent folders first, since tests write into game folders that don't exist
        // yet.
        new File(path).getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            // Gives the file exactly size bytes; tests use only the length, never the content.
            f.setLength(size);
        }
    }

    static void png(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An 8 by 8 image, so a loaded cover can be told from the shared placeholder by its
            // width.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void boxInitReadsTheResourcesAndMakesTheFolder() {
        assertEquals(1, DRemberValue.updateMenu);
        assertEquals(0, DRemberValue.rechMenu);
        assertEquals(1, DRemberValue.retMenu);
        assertTrue(DRemberValue.shouOrgMenu);
        assertEquals(2, DRemberValue.packSizeType);
        assertEquals("返回", DRemberValue.org_menu_te[5]);
        assertEquals("幻想物语", DRemberValue.gameName);
        assertEquals("442885", DRemberValue.gindex);
        // PathBase is the app's external data folder, and BoxInit creates it.
        assertTrue(DRemberValue.PathBase.endsWith("/Android/data/com.fantasy.shiyingshuangsha/"));
        assertTrue(new File(DRemberValue.PathBase).isDirectory());
        assertEquals("com.alone.updatealonezy_442885", DRemberValue.upServerAction);
    }

    @Test
    public void downloadTaskIsWrittenReadAndDeleted() throws Exception {
        String cover = DRemberValue.PathBase + "cover.png";
        png(cover);
        DWaitDownFileList task = new DWaitDownFileList("g1", "3", "标题", "说明", null, cover, 77);
        task.write();
        // write files the task under upPathBase/downtaskqueue, named by its guid.
        assertEquals(DRemberValue.upPathBase + "downtaskqueue/g1.oge", task.path);
        DWaitDownFileList read = new DWaitDownFileList();
        assertTrue(read.read(task.path));
        // Round trip of every field; status comes back as 1 though the constructor was never given
        // one.
        assertArrayEquals(new Object[]{task.path, "g1", "3", "标题", "说明", cover, 77, task.addTime, 1},
                new Object[]{read.path, read.guid, read.ver, read.title, read.msg, read.picPath, read.gindex, read.addTime, read.status});

        Bitmap loaded = read.GetBitmap();
        assertNotSame(DRemberValue.LoadBitmap, loaded);
        assertEquals(8, loaded.getWidth());
        // A picPath with no file gives the shared LoadBitmap placeholder; bitmap is cleared before
        // each call so GetBitmap works from picPath again.
        read.picPath = DRemberValue.PathBase + "none.png";
        read.bitmap = null;
        assertSame(DRemberValue.LoadBitmap, read.GetBitmap());
        // With HaveWeb false even an existing cover gives the placeholder; the flag is static, so
        // finally sets it back for later tests.
        DRemberValue.HaveWeb = false;
        try {
            read.bitmap = null;
            read.picPath = cover;
            assertSame(DRemberValue.LoadBitmap, read.GetBitmap());
        } finally {
            DRemberValue.HaveWeb = true;
        }

        new DDownOverData("g2", 0, 1, DRemberValue.PathBase).WriteDownOverFile();
        // A finished-game file written by WriteDownOverFile is not read as a download task.
        assertFalse(new DWaitDownFileList().read(DRemberValue.PathBase + "game.in"));
        task.delete();
        assertFalse(new File(task.path).exists());
    }

    static String games() {
        ArrayList<String> games = new ArrayList<String>();
        for (Object o : DRemberValue.DownGameList) {
            DDownOverData game = (DDownOverData) o;
            // " default" marks a game whose icon is the shared placeholder.
            games.add(game.guid + " " + game.title + (game.icon == DRemberValue.LoadBitmap ? " default" : ""));
        }
        // Sorted, because the listing order of folders is not fixed.
        Collections.sort(games);
        return String.join(",", games);
    }

    @Test
    public void finishedGamesAreListedOnce() throws Exception {
        String up = DRemberValue.upPathBase;
        // Folder 1 holds g1 as finished data; folder 4 below holds g1 again with a game.org and
        // its own icon.
        new DDownOverData("g1", 0, 10, up + "1/").WriteDownOverFile();
        record(up + "2/game.org", "ORGGAM", "g2", "4", "第二部", 2);
        // The "OTHER" header keeps g3 out of the list.
        record(up + "3/game.org", "OTHER", "g3", "4", "不列出", 3);
        record(up + "4/game.org", "ORGGAM", "g1", "1", "已下载", 1);
        png(up + "4/GameIco.png");
        // MakerGameList runs before ReadNewDownOverList in both rounds.
        DRemberValue.MakerGameList();
        DRemberValue.ReadNewDownOverList();
        // g1 shows once, with folder 4's title and icon; g2 has no icon file, so it gets the
        // placeholder.
        assertEquals("g1 已下载,g2 第二部 default", games());

        new File(up + "4/game.org").delete();
        DRemberValue.MakerGameList();
        DRemberValue.ReadNewDownOverList();
        // With folder 4's game.org gone, g1 is still listed once, now titled with the gameName set
        // by BoxInit.
        assertEquals("g1 幻想物语,g2 第二部 default", games());
    }

    @Test
    public void downloadsInProgressAreKeptOrDeleted() throws Exception {
        String up = DRemberValue.upPathBase;
        DRemberValue.ReadNewDownList();
        DRemberValue.ReadNewDownOverList();
        // Reading with no upPathBase folder neither fails nor creates the folder.
        assertFalse(new File(up).exists());
        String[] names = {"good", "shortMap", "noGame"};
        for (int i = 0; i < 3; i++) {
            // Each status record names sizes 100 and 200; "good" matches both, "shortMap" has a
            // 99-byte map.oge, and "noGame" has no game.oge.
            record(up + names[i] + "/down.status", "ORGDOWN", "g" + i, names[i], 100, 200);
            sized(up + names[i] + "/map.oge", i == 1 ? 99 : 100);
            if (i != 2) {
                sized(up + names[i] + "/game.oge", 200);
            }
        }
        DRemberValue.ReadNewDownList();
        assertEquals(1, DRemberValue.dService.DownFileList.size());
        assertEquals("good", ((DDownFileList) DRemberValue.dService.DownFileList.get(0)).title);
        // Folders whose files don't match their status record are queued by name in delete and
        // removed from disk.
        assertEquals(new HashSet<Object>(Arrays.asList("noGame", "shortMap")), new HashSet<Object>(DRemberValue.delete));
        assertTrue(new File(up + "good").exists());
        assertFalse(new File(up + "shortMap").exists() || new File(up + "noGame").exists());
    }

    @Test
    public void goodsAreParsedAndTheAllGoodIncludesTheOthers() {
        DRemberValue.GetGoods();
        assertEquals(3, DRemberValue.goods.size());
        DNewDoods all = (DNewDoods) DRemberValue.goods.get(0);
        assertEquals("6 解锁全部剧情 0.8", all.vid + " " + all.name + " " + all.zhekou);
        // The first good lists the vids of the others it includes; a plain good has null includes.
        assertEquals(Arrays.asList("2", "3"), all.getIncludes());
        assertEquals(3, ((DNewDoods) DRemberValue.goods.get(2)).getVid());
        assertNull(((DNewDoods) DRemberValue.goods.get(1)).getIncludes());
    }

    @Test
    public void flowerRecords() {
        SendFlower.SetGameConsFlowers(7, 12);
        OWRFile config = new OWRFile(SendFlower.CachePath + "7.Config", false);
        // SetGameConsFlowers writes "orgflw" and the count into CachePath/<id>.Config.
        assertEquals("orgflw 12", config.readMs() + " " + config.read_int32());

        String up = DRemberValue.upPathBase;
        record(up + "7/fc.in", "orgflw", 5);
        record(up + "8/fc.in", "other", 5);
        // ReadDownOverFlowersCon reads upPathBase/<id>/fc.in and gives the count only under an
        // "orgflw" header; a wrong header or a missing file both give -1.
        assertEquals(5, SendFlower.ReadDownOverFlowersCon(7));
        assertEquals(-1, SendFlower.ReadDownOverFlowersCon(8));
        assertEquals(-1, SendFlower.ReadDownOverFlowersCon(9));

        record(up + "old/game.in", "ORGDAT", "g", "1", 1, "旧");
        new DDownOverData("g", 1, 1, up + "new/").WriteDownOverFile();
        // A game.in with the "ORGDAT" header counts as old; one from WriteDownOverFile, or none at
        // all, does not.
        assertTrue(SendFlower.GetIsOldGame(up + "old/"));
        assertFalse(SendFlower.GetIsOldGame(up + "new/"));
        assertFalse(SendFlower.GetIsOldGame(up + "7/"));
    }

    @Test
    public void gameFolderHelpers() throws Exception {
        DRemberValue.size_localGame = 0;
        sized(DRemberValue.PathBase + "game.oge", 1000);
        // With size_localGame 0 and a 1000-byte game.oge, (3 << 20) + 1000 less that file is
        // exactly 3 MiB; 2000 leaves 1000 bytes, which comes back as 1 MiB.
        assertEquals(3 << 20, DRemberValue.getZengliang((3 << 20) + 1000));
        assertEquals(1 << 20, DRemberValue.getZengliang(2000));

        String game = DRemberValue.PathBase + "g/";
        for (String dir : new String[]{"a", "b", "c"}) {
            new File(game + dir).mkdirs();
        }
        sized(game + "data/game.bin0", 1);
        // Folders a, b and c plus data/game.bin0 pass; one extra folder d, or a missing game
        // folder, fails.
        assertTrue(DRemberValue.gameFileExist(game));
        new File(game + "d").mkdirs();
        assertFalse(DRemberValue.gameFileExist(game));
        assertFalse(DRemberValue.gameFileExist(DRemberValue.PathBase + "none/"));

        DRemberValue.duangGames.add(5);
        assertTrue(DRemberValue.duangContains(5));
        assertFalse(DRemberValue.duangContains(6));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        DRemberValue.openWiFI(activity);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());

        // Cleared first, so the assertion shows setSouce set it.
        XGameValue.GamePath = "";
        DRemberValue.setSouce();
        assertEquals(DRemberValue.PathBase, XGameValue.GamePath);
        assertEquals(DRemberValue.PathBase, DRemberValue.source.path);
    }
}
