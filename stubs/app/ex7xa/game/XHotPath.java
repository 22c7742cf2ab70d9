// Stand-in for one of the game engine's objects that the player releases on exit.
package ex7xa.game;

public class XHotPath {
    public void Dispose() {
    }
}
