package com.orange.fantasy;

import android.view.View;

/**
 * A row's button: opens the edit dialog for that row.
 */
class ItemClickListener implements View.OnClickListener {
    private final VarsAdapter adapter;
    private final int position;

    /**
     * One listener per row, carrying that row's list position to the edit dialog.
     */
    ItemClickListener(VarsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showEditDialog(position);
    }
}
