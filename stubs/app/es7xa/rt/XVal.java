// Stand-in for the game engine's shared values (es7xa runtime), which these sources don't contain.
package es7xa.rt;

import android.content.Context;

import ex7xa.game.scene.SBase;

public class XVal {
    public static Context context;
    public static int SWidth;
    public static int SHeight;
    public static boolean isTV;
    public static boolean IsUserBitmapFont;
    public static SBase scene;
}
