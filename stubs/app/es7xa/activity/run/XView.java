// Stand-in for the game engine's view, which draws the running game: here a plain dark view that
// shows and takes focus.
package es7xa.activity.run;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class XView extends View {
    public XView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 20, 40));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
