package com.evrovan.speech.listener.file;

import android.media.AudioFormat;
import android.os.Environment;

import com.evrovan.speech.utils.WavUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WavFileWriterTest {

    /** Recorded packets end up as one 16 kHz mono WAV file with little-endian samples. */
    @Test
    public void writesRecordedPacketsAsWav() throws Exception {
        WavFileWriter writer = new WavFileWriter("utt.wav", 16000, AudioFormat.CHANNEL_IN_MONO);
        writer.onAudioBegin();
        Field handler = WavFileWriter.class.getDeclaredField("handler");
        handler.setAccessible(true);
        for (int i = 0; i < 200 && handler.get(null) == null; i++) {
            Thread.sleep(10);
        }
        writer.onAudioDataReceived(1, new short[]{1, -2});
        writer.onAudioDataReceived(-2, new short[]{0x1234});
        writer.onAudioEnd();

        File file = new File(Environment.getExternalStorageDirectory(), "speech/utt.wav");
        for (int i = 0; i < 200 && file.length() < 50; i++) {
            Thread.sleep(10);
        }
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(50, wav.capacity());
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        assertEquals(6, wav.getInt(40));
        assertEquals(1, wav.getShort(44));
        assertEquals(-2, wav.getShort(46));
        assertEquals(0x1234, wav.getShort(48));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WavUtil.constructWav(out, ByteOrder.BIG_ENDIAN, new byte[]{0x12, 0x34}, 8000, 2);
        ByteBuffer be = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(2, be.getShort(22));
        assertEquals(8000, be.getInt(24));
        assertEquals(0x1234, be.getShort(44));
    }
}
