/*
 * Writes audio to a caller-supplied stream as a RIFF/WAVE header built from the channel count,
 * sample rate and bits per sample, followed by the raw sample bytes unchanged. Multi-byte fields
 * go out little-endian through small helper writers. Each helper catches IOException and only
 * prints it, so a failing stream does not stop the later writes and the caller never sees an
 * error. The stream is neither flushed nor closed here.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import java.io.IOException;
import java.io.OutputStream;

public class WaveUtil {
    public static void constructWav(OutputStream outputStream, int channel, int samplerate, int bitpersamples, byte[] bytes) {
        addWaveHeaderChars(outputStream, "RIFF".toCharArray());

        // The RIFF size counts everything after the first 8 bytes ("RIFF" plus this field),
        // assuming a 44-byte header. For example, 16000 data bytes gives 16036.
        int fileLength = bytes.length + 44 - 8;
        addWaveHeaderInt(outputStream, fileLength);

        addWaveHeaderChars(outputStream, "WAVEfmt".toCharArray());

        int fmtHeadLength = 32;
        addWaveHeaderByte(outputStream, (byte)fmtHeadLength);

        // Format code 1 is uncompressed PCM in the WAVE format.
        short audioFormat = 0x0001;
        addWaveHeaderInt(outputStream, 16);
        addWaveHeaderShort(outputStream, audioFormat);

        short channels = (short) channel;
        addWaveHeaderShort(outputStream, channels);

        int sampleRate = samplerate;
        addWaveHeaderInt(outputStream, sampleRate);

        // Byte rate = channels × rate × bits / 8. For example, 1 × 16000 × 16 / 8 = 32000 bytes
        // per second.
        int bytePerSec = channel * sampleRate * bitpersamples / 8;
        addWaveHeaderInt(outputStream, bytePerSec);

        // Bytes per sample frame. For example, 2 channels at 16 bits gives 2 × 16 / 8 = 4.
        int blockAlign = channel * bitpersamples / 8;
        addWaveHeaderShort(outputStream, (short)blockAlign);

        int sampleBits = bitpersamples;
        addWaveHeaderShort(outputStream, (short)sampleBits);

        addWaveHeaderChars(outputStream, "data".toCharArray());

        // The data size is the raw byte count, with no padding added for odd lengths.
        int dataLength = bytes.length;
        addWaveHeaderInt(outputStream, dataLength);
        writeByteArray(outputStream, bytes);
    }

    /**
     * OutputStream.write(int) keeps only the low 8 bits of each char, so only single-byte
     * characters come out intact.
     */
    public static void addWaveHeaderChars(OutputStream outputStream, char[] bytes) {
        try {
            for (char singleByte : bytes) {
                outputStream.write(singleByte);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addWaveHeaderByte(OutputStream outputStream, byte singleByte) {
        try {
            outputStream.write(singleByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addWaveHeaderShort(OutputStream outputStream, short data) {
        // Low byte first. For example, 0x0102 is written as 0x02 then 0x01.
        byte lowByte = (byte)((data >> 0) & 0xff);
        byte highByte = (byte)((data >> 8) & 0xff);
        try {
            outputStream.write(lowByte);
            outputStream.write(highByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Least significant byte first. For example, 16036 = 0x00003EA4 is written as A4 3E 00 00.
     */
    public static void addWaveHeaderInt(OutputStream outputStream, int data) {
        byte byte0 = (byte)((data >> 0) & 0xff);
        byte byte1 = (byte)((data >> 8) & 0xff);
        byte byte2 = (byte)((data >> 16) & 0xff);
        byte byte3 = (byte)((data >> 24) & 0xff);
        try {
            outputStream.write(byte0);
            outputStream.write(byte1);
            outputStream.write(byte2);
            outputStream.write(byte3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole array in one call; an IOException is printed and otherwise ignored.
     */
    public static void writeByteArray(OutputStream outputStream, byte[] bytes) {
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
