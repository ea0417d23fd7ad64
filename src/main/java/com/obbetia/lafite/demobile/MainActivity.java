/*
 * Empty activity: onCreate only calls the superclass and sets no content view.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
