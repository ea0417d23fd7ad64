/*
 * Sends a local file to a TCP server over two connections, one after the other, to the same host
 * and port. The first carries only the file name as text and the second the raw file bytes.
 * Failures are printed and swallowed, not thrown. The boolean result reflects only the second
 * connection, so a name that never arrived still returns true if the content went through.
 */
package com.obbetia.srtnj.voicestandardsdk.file;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class FileSocketUtil {
    public static final int PORT = 9094;

    /**
     * Runs the name step first, and a failure there does not stop the data step; true means every
     * byte read from path was written without an exception.
     */
    public static boolean SendFile(String fileName , String path, String host,int port  ) {
        Socket nameSocket = null;
        OutputStream nameOutputStream = null;
        OutputStreamWriter nameOutputStreamWriter = null;
        BufferedWriter nameBufferedWriter = null;
        Socket dataSocket = null;
        OutputStream dataOutputStream = null;
        FileInputStream fileInputStream = null;
        boolean Result = false;

        // First connection sends the file name
        try {
            nameSocket = new Socket(host, port);
            nameSocket.setSoTimeout(10 * 1000);
            nameOutputStream = nameSocket.getOutputStream();
            nameOutputStreamWriter = new OutputStreamWriter(nameOutputStream);
            nameBufferedWriter = new BufferedWriter(nameOutputStreamWriter);
            // The name is encoded with the platform default charset and waits in the
            // BufferedWriter's buffer until that writer is closed below.
            nameBufferedWriter.write(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (nameBufferedWriter != null) {
                    // Closing the buffered writer first flushes the name onto the socket; closing
                    // the raw stream or the socket before it would drop the buffered text.
                    nameBufferedWriter.close();
                }
                if (nameOutputStreamWriter != null) {
                    nameOutputStreamWriter.close();
                }
                if (nameOutputStream != null) {
                    nameOutputStream.close();
                }
                if (nameSocket != null) {
                    nameSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Second connection sends the file content
        try {
            dataSocket = new Socket();
            dataSocket.setSoTimeout(10 * 1000);
            InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
            // Unlike the first connection, this one bounds the connect itself to ten seconds.
            dataSocket.connect(remoteAddr, 10 * 1000);
            dataOutputStream = dataSocket.getOutputStream();
            fileInputStream = new FileInputStream(path);
            byte[] buf = new byte[1024];
            int ch = -1;

            // read returns at most 1024 bytes, or -1 at end of file, and only ch bytes are
            // written, so the last partial chunk stays exact: a 2500-byte file goes out as 1024,
            // 1024 and 452.
            while( (ch = fileInputStream.read(buf,0,buf.length)) != -1) {
                dataOutputStream.write(buf,0,ch);
            }
            Result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (dataSocket != null) {
                    dataSocket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Result;
    }
}
