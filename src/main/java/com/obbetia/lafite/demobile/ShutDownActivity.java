package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obbetia.deservice.api.def.ObbetiaKeyMap;
import com.obbetia.lafite.connect.DeviceConnectionManager;

/**
 * Asks to confirm, then sends the power key to the connected TV through the shared
 * DeviceConnectionManager, as MainFragment's shutdown dialog does. Cancel or back only closes.
 */
public class ShutDownActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutdown);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                DeviceConnectionManager.getInstance(getApplicationContext())
                        .sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
