// Stand-in for the mod tool's hook, whose work these sources don't show: does nothing.
package com.modify.fantasy;

import android.app.Activity;

public class Archive {
    public static void DoSmth(Activity activity) {
    }
}
