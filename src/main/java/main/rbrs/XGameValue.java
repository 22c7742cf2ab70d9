/*
 * Static fields read and written by both the box activities and the engine classes, so each value
 * lasts for the whole process and is shared across activities. The tests set data and resMap to
 * null before starting a player.
 */
package main.rbrs;

import ex7xa.game.XCanvas;
import ex7xa.game.XData;
import ex7xa.game.XFont;
import ex7xa.game.XHotPath;
import ex7xa.game.XLogic;
import ex7xa.game.XSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State shared between the box and the game engine.
 */
public class XGameValue {
    public static String fileurl;
    public static String GamePath;
    public static String GameName;
    public static int GameGindex;
    public static List allActivities = new ArrayList();
    public static boolean isGaming;
    public static boolean IsButtonTwice;
    public static boolean isNew;
    public static HashMap resMap;
    public static Object stos;
    public static XData data;
    public static XSystem system;
    public static XLogic logic;
    public static XCanvas canvas;
    public static XFont font;
    public static XHotPath hotPath;
}
