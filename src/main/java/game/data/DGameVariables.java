package game.data;

import java.util.HashMap;

/**
 * The game's numbered variables; one never set reads 0.
 */
public class DGameVariables {
    private final HashMap<Integer, Integer> vars = new HashMap<Integer, Integer>();

    public int GetVar(int index) {
        Integer v = vars.get(index);
        // An index never set reads 0, and reading never adds an entry.
        return v == null ? 0 : v;
    }

    public void SetVar(int index, int value) {
        vars.put(index, value);
    }
}
