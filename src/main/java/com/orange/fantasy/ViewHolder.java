/*
 * Keeps one list row's name label and button, together with the adapter that built the row.
 */
package com.orange.fantasy;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
    final VarsAdapter adapter;
    TextView name;
    Button button;

    ViewHolder(VarsAdapter adapter) {
        this.adapter = adapter;
    }
}
