package com.orange.fantasy;

import android.content.DialogInterface;

import game.data.DGameVariables;
import main.rbrs.XGameValue;

/**
 * The edit dialog's 确定: sets the selected game variable and refreshes the list. An empty or
 * non-numeric entry changes nothing.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final VarsActivity activity;

    ConfirmListener(VarsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int value;
        try {
            // Surrounding spaces are trimmed; text past int range also throws, so it is ignored
            // like an empty entry.
            value = Integer.parseInt(activity.inputField.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        DGameVariables vars = XGameValue.system.vars;
        vars.SetVar(activity.selectedIndex, value);
        // Every row is re-read from the game variables before the adapter redraws.
        for (Object o : activity.items) {
            VarItem item = (VarItem) o;
            item.value = vars.GetVar(item.index);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
