/*
 * Checks WaveUtil.constructWav by writing 1000 bytes of PCM and reading the result back twice:
 * field by field from the 44-byte RIFF header, and through javax.sound's AudioSystem, which must
 * see signed 16-bit mono at 16 kHz.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;

public class WaveUtilTest {

    /** 16 kHz mono PCM16, as the recorder delivers it, comes out as a WAV a standard reader takes. */
    @Test
    public void writesAPlayableWavHeader() throws Exception {
        byte[] pcm = new byte[1000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The arguments after the stream are channels, sample rate and bits per sample, matching
        // the format asserted below, then the samples.
        WaveUtil.constructWav(out, 1, 16000, 16, pcm);
        byte[] wav = out.toByteArray();

        assertEquals(44 + pcm.length, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its own 8 bytes: 44 + 1000 - 8 = 1036.
        assertEquals(1036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // The byte rate at offset 28 is rate × channels × bytes per sample: 16000 × 1 × 2 = 32000.
        assertEquals(32000, header.getInt(28));
        // The data chunk size at offset 40 equals the PCM length, 1000.
        assertEquals(pcm.length, header.getInt(40));

        AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
        AudioFormat format = in.getFormat();
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
        assertEquals(16000f, format.getSampleRate(), 0);
        assertEquals(1, format.getChannels());
        assertEquals(16, format.getSampleSizeInBits());
        // 1000 bytes at 2 bytes per mono 16-bit frame give 500 frames.
        assertEquals(500, in.getFrameLength());
    }
}
