package com.obbetia.lafite.demobile;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Receiving end of FileSocketUtil.SendFile, used for the TV's screenshot push: the first
 * connection carries the file name, the second the bytes, each ended by the sender closing it.
 */
public class SocketManager {
    private final static String TAG = SocketManager.class.getSimpleName();
    /**
     * Accept and read timeout. ScreenShotActivity never closes the server socket itself, so a TV
     * that does not answer must not keep its thread waiting forever.
     */
    private static final int TIMEOUT = 15 * 1000;

    private Context mContext;
    private ServerSocket mServer;

    public SocketManager(Context context, ServerSocket server) {
        mContext = context.getApplicationContext();
        mServer = server;
    }

    /**
     * Blocks for one transfer and stores it in the app's cache directory.
     *
     * @return the stored file's path; "" when the TV sent no name or no bytes; "failed:<reason>"
     * on a timeout or I/O error
     */
    public String ReceiveFile() {
        try {
            mServer.setSoTimeout(TIMEOUT);
            String fileName = new String(readAll(mServer.accept()), "UTF-8").trim();
            Log.d(TAG, "ReceiveFile name: " + fileName);
            // Only the last part of the name is used, so the file stays in the cache directory.
            fileName = new File(fileName).getName();
            // The bytes are always taken, so the two connections of one push stay paired.
            byte[] data = readAll(mServer.accept());
            Log.d(TAG, "ReceiveFile bytes: " + data.length);
            if (fileName.isEmpty() || data.length == 0) {
                return "";
            }
            File file = new File(mContext.getCacheDir(), fileName);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "failed:" + e.getMessage();
        }
    }

    private static byte[] readAll(Socket socket) throws Exception {
        try {
            socket.setSoTimeout(TIMEOUT);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            socket.close();
        }
    }
}
