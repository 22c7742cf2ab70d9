// Stand-in for the game engine's key state (es7xa runtime): the player sets it, the engine reads it.
package es7xa.rt;

public class XInput {
    public static boolean BackButton;
    public static boolean MenuButton;
    public static boolean HomeButton;
}
