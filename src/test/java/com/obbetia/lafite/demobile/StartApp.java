package com.obbetia.lafite.demobile;

import android.app.Activity;

import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Starts the app as Android would (README: scripts/start.sh): the launcher HomeActivity runs its splash, then the
 * screen that follows is shown. Prints the activity in front and its visible texts and writes target/start.png.
 * Not part of the plain test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidHost.provideService();
        System.out.println("Launched: " + AndroidHost.launch().get().getClass().getName());
        Activity front = AndroidHost.front(DemobileActivity.class, 10000).get();
        AndroidHost.run(2000);
        List<String> texts = AndroidHost.texts(front.getWindow().getDecorView());
        System.out.println("In front: " + front.getClass().getName());
        System.out.println("Fragment: " + ((DemobileActivity) front).getSupportFragmentManager().getFragments());
        System.out.println("Visible texts: " + texts);
        AndroidHost.writePng(front, new File("target/start.png"));
        System.out.println("Screen: target/start.png");
    }
}
