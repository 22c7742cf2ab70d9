// Stand-in for the game engine's preloader, which would read game.oge and map.oge: it gives the
// engine fresh game data for the box's game (guid DRemberValue.guid) and an empty resource map.
package main.test.opalyer;

import ex7xa.game.XData;
import ex7xa.game.XSystem;

import java.util.HashMap;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

public class XPreINI {
    public static void PreloadAllWithOutScene() {
        XGameValue.data = new XData(DRemberValue.guid);
        XGameValue.system = new XSystem();
        XGameValue.resMap = new HashMap();
    }

    public static void PreloadFanMap() {
    }
}
