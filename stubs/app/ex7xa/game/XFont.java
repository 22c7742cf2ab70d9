// Stand-in for one of the game engine's objects that the player releases on exit.
package ex7xa.game;

public class XFont {
    public void Dispose() {
    }
}
