package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The product guide opened from About: a short how-to on one scrolling page. Back closes it.
 */
public class SettingsProductActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_product);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
