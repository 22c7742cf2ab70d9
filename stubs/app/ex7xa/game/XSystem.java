// Stand-in for the game engine's system state: only the game variables.
package ex7xa.game;

import game.data.DGameVariables;

public class XSystem {
    public DGameVariables vars = new DGameVariables();
}
