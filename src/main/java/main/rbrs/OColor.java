/*
 * Packs an opaque RGB color once, at construction, and returns it unchanged.
 */
package main.rbrs;

import android.graphics.Color;

public class OColor {
    private final int color;

    public OColor(int r, int g, int b) {
        color = Color.rgb(r, g, b);
    }

    public int GetColor() {
        return color;
    }
}
