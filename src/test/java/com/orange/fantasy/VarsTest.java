/*
 * Before each test, sets up the box, preloads the game with a fixed guid without a scene, and
 * fixes the cheat file at GamePath plus guid plus ".gf". The tests cover how that file's lines
 * become rows, the copy from the assets when the file is missing, the edit dialog's effect on the
 * game variables, and ShopActivity's layout.
 */
package com.orange.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fantasy.shiyingshuangsha.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.XPreINI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VarsTest {
    File cheats;

    /** The game as the player has loaded it. */
    @Before
    public void loadGame() {
        DRemberValue.BoxContext = RuntimeEnvironment.getApplication();
        DRemberValue.BoxInit();
        DRemberValue.guid = "26911c7b141f4e235a757f1eb23a708d";
        // After the preload, XGameValue.system and GamePath are in place for the tests.
        XPreINI.PreloadAllWithOutScene();
        cheats = new File(XGameValue.GamePath + DRemberValue.guid + ".gf");
    }

    /**
     * Builds each row fresh through the adapter's getView and joins the name texts with commas,
     * for example "好感度：0,金币：7".
     */
    static String rows(VarsActivity activity) {
        ListView list = activity.findViewById(R.id.vars_list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.vl_name)).getText().toString();
        }
        return String.join(",", rows);
    }

    @Test
    public void listsNumberedLinesInOrderWithValues() throws Exception {
        // The expected rows are sorted by the number before "=", drop "abc" and "x=1", and show
        // the empty label of "5=" as (空字符串). Values follow the row's position: the second row, 金币,
        // reads variable 1 and so shows 7.
        Files.write(cheats.toPath(), "2=金币\n1=好感度\nabc\nx=1\n5=\n".getBytes(StandardCharsets.UTF_8));
        XGameValue.system.vars.SetVar(1, 7);
        VarsActivity activity = Robolectric.buildActivity(VarsActivity.class).setup().get();
        assertEquals("好感度：0,金币：7,(空字符串)：0", rows(activity));
    }

    @Test
    public void copiesTheCheatListFromAssetsWhenNoneIsOnDisk() {
        // With no .gf file on disk, the activity writes one from the assets, and its three rows
        // come from there.
        VarsActivity activity = Robolectric.buildActivity(VarsActivity.class).setup().get();
        assertTrue(cheats.exists());
        assertEquals("好感度：0,金币：0,体力：0", rows(activity));
    }

    @Test
    public void editSetsTheVariableAndEmptyChangesNothing() {
        VarsActivity activity = Robolectric.buildActivity(VarsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.vars_list);
        ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.vl_button)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The number goes into inputField, which ConfirmListener parses.
        activity.inputField.setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, XGameValue.system.vars.GetVar(1));
        assertEquals("好感度：0,金币：42,体力：0", rows(activity));

        ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.vl_button)).performClick();
        // The field is expected to be empty in the reopened dialog, so ConfirmListener returns on
        // the parse failure and variable 1 stays 42.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, XGameValue.system.vars.GetVar(1));
    }

    @Test
    public void shopShowsItsLayout() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Only the type of the root view is checked.
        assertTrue(shadowOf(shop).getContentView() instanceof FrameLayout);
    }
}
