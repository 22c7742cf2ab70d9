/*
 * Activity that only shows the shop layout.
 */
package com.orange.fantasy;

import android.app.Activity;
import android.os.Bundle;

import com.fantasy.shiyingshuangsha.R;

public class ShopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
    }
}
