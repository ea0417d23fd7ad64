/*
 * Runs a real loopback transfer. A thread plays the TV and calls FileSocketUtil.SendFile to a
 * ServerSocket bound to any free port. The test thread calls SocketManager.ReceiveFile on that
 * same socket. join() runs before the asserts, so the sender's result and the written file are
 * complete when they are read.
 */
package com.obbetia.lafite.demobile;

import com.obbetia.srtnj.voicestandardsdk.file.FileSocketUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screenshot transfer: the TV's FileSocketUtil.SendFile into the phone's ReceiveFile. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    @Test
    public void receivesWhatSendFilePushes() throws Exception {
        // 300 KiB of bytes from a fixed seed 7, so every run sends the same content.
        final byte[] image = new byte[300 * 1024];
        new Random(7).nextBytes(image);
        final File source = File.createTempFile("tvshot", ".jpg");
        FileOutputStream out = new FileOutputStream(source);
        out.write(image);
        out.close();
        final ServerSocket server = new ServerSocket(0);
        // A one-element array lets the anonymous Runnable report its result, since it cannot
        // assign a local variable.
        final boolean[] sent = new boolean[1];
        Thread tv = new Thread(new Runnable() {
            @Override
            public void run() {
                sent[0] = FileSocketUtil.SendFile("screen.jpg", source.getPath(), "127.0.0.1", server.getLocalPort());
            }
        });
        tv.start();

        String path = new SocketManager(RuntimeEnvironment.getApplication(), server).ReceiveFile();
        tv.join();
        server.close();

        assertTrue(sent[0]);
        // The received file keeps the name the sender passed, not the temp source's name.
        assertEquals("screen.jpg", new File(path).getName());
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void reportsFailureWhenTheSocketIsGone() throws Exception {
        // The socket is closed before use, so receiving fails. ReceiveFile must report this as a
        // string starting with "failed:" rather than throw; the result is passed as the assert
        // message.
        ServerSocket server = new ServerSocket(0);
        server.close();
        String result = new SocketManager(RuntimeEnvironment.getApplication(), server).ReceiveFile();
        assertTrue(result, result.startsWith("failed:"));
    }
}
