// Stand-in for the game engine's scene base class.
package ex7xa.game.scene;

public class SBase {
    public void dispose() {
    }
}
