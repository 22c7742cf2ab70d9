/*
 * Reads and writes small per-game records and a game-format marker through OWRFile, where each
 * record file starts with a marker string. ReadDownOverFlowersCon reads a count from a per-game
 * fc.in under DRemberValue.upPathBase, but only when its marker equals FLOWERS_PASS.
 * SetGameConsFlowers writes the same marker-then-int layout into a per-game .Config file under
 * CachePath. GetIsOldGame reads the leading string of a game directory's game.in and reports true
 * only for the ORGDAT marker.
 */
package main.flower;

import java.io.File;
import java.util.ArrayList;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class SendFlower {

    public static final String COIN_BUY_FLOWERS = "rainbow_buy_flower";

    public static final int FAIL_FLOWERS = -909;
    public static final String FLOWERACTION = "game_flower_by_me";
    public static final String FLOWERS_PASS = "orgflw";
    public static final String GAMEALLFLOWERACTION = "game_have_flowers";
    public static boolean isOpenAllgame = false;
    public static final int MAX_FLOWER = 999;
    public static final int SUCCESS = 1;
    public static final int SUCCESS_FLOWERS = 1;
    /**
     * Evaluated once, when the class is initialised, so a later change to DRemberValue.PathBase
     * does not move this path.
     */
    public static final String CachePath = DRemberValue.PathBase + "flower/";

    /**
     * Any read problem gives false, because ReadGameOverMs returns an empty string on failure and
     * anything else thrown here is swallowed.
     */
    public static boolean GetIsOldGame(String gpath) {
        boolean isOld = false;
        try {
            if (ReadGameOverMs(gpath).equals("ORGDAT")) {
                isOld = true;
            } else if (ReadGameOverMs(gpath).equals("ORGFAT")) {
            }
        } catch (Exception e) {
        }
        return isOld;
    }

    public static int ReadDownOverFlowersCon(int gid) {
        // -1 covers three cases the caller cannot tell apart: no file, a wrong marker, or a read
        // error.
        int flowers = -1;
        String file_str = DRemberValue.upPathBase + gid + "/fc.in";
        if (new File(file_str).exists()) {
            try {
                OWRFile owFile = new OWRFile(file_str, true);
                if (owFile.readMs().equals(FLOWERS_PASS)) {
                    flowers = owFile.read_int32();
                }
                owFile.close_read();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flowers;
    }

    /**
     * Returns the first string of gpath + "game.in", or an empty string when the directory gpath
     * is missing or the read throws.
     */
    private static String ReadGameOverMs(String gpath) {
        String readms;
        OWRFile restartFile = new OWRFile(gpath + "game.in", true);
        try {
            if (new File(gpath).exists()) {
                readms = restartFile.readMs();
                restartFile.close_read();
            } else {
                readms = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            restartFile.close_read();
            readms = "";
        }
        return readms;
    }

    public static void SetGameConsFlowers(int gid, int flowers) {
        String ConfigName = CachePath + gid + ".Config";
        File configfile = new File(ConfigName);
        // Any previous config for this game id is removed before the new record is written.
        if (configfile.exists()) {
            configfile.delete();
        }
        // Layout mirrors fc.in: the FLOWERS_PASS marker, then the count.
        ArrayList buffer = new ArrayList<>();
        OWRFile.writeString(FLOWERS_PASS, buffer);
        OWRFile.writeInt(flowers, buffer);
        OWRFile.writeFile(ConfigName, buffer);
    }
}
