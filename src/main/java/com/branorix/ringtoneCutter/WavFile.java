/*
 * Parses a PCM WAV file into its format fields and one byte array of interleaved frames. Callers
 * use it for frame counts, conversions between frames and milliseconds, per-frame sample values,
 * and writing a range of frames as a new WAV file with a 44-byte header.
 */
package com.branorix.ringtoneCutter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A PCM WAV file read whole: its format and sample bytes; parts of it are written as new WAV files. */
public class WavFile {

    public final int channels;
    public final int sampleRate;
    public final int bitsPerSample;
    /**
     * The sample bytes of the data chunk, frames back to back and channels interleaved within each
     * frame.
     */
    public final byte[] data;

    public WavFile(int channels, int sampleRate, int bitsPerSample, byte[] data) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.data = data;
    }

    /**
     * Checks fixed tags at offsets 0 and 8 of the 12-byte header, then walks the chunks. Each
     * chunk is an 8-byte id and size, then the body, plus one pad byte when the size is odd. Other
     * chunks are skipped, and reading stops at the first data chunk.
     */
    public static WavFile read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] head = new byte[12];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            if (h.getInt(0) != 0x46464952 || h.getInt(8) != 0x45564157) {
                throw new IOException("not a WAV file: " + file);
            }
            int channels = 0, rate = 0, bits = 0;
            byte[] chunkHead = new byte[8];
            // A file that ends before a data chunk makes readFully throw EOFException, an
            // IOException.
            while (true) {
                in.readFully(chunkHead);
                ByteBuffer c = ByteBuffer.wrap(chunkHead).order(ByteOrder.LITTLE_ENDIAN);
                int id = c.getInt(0);
                int size = c.getInt(4);
                byte[] body = new byte[size];
                in.readFully(body);
                if ((size & 1) == 1) {
                    in.skipBytes(1);
                }
                ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                if (id == 0x20746d66) { // "fmt "
                    // Only format code 1 is accepted, and any other code is rejected as not PCM.
                    if (b.getShort(0) != 1) {
                        throw new IOException("not PCM: " + file);
                    }
                    // Channel count at offset 2, sample rate at 4, bits per sample at 14.
                    channels = b.getShort(2);
                    rate = b.getInt(4);
                    bits = b.getShort(14);
                } else if (id == 0x61746164) { // "data"
                    // A channel count of 0 means no fmt chunk has been read yet.
                    if (channels == 0) {
                        throw new IOException("data before fmt: " + file);
                    }
                    return new WavFile(channels, rate, bits, body);
                }
            }
        }
    }

    public int getFrameSize() {
        // Example: 2 channels at 16 bits give 4 bytes per frame.
        return channels * bitsPerSample / 8;
    }

    public int getFrameCount() {
        // Integer division drops a trailing partial frame.
        return data.length / getFrameSize();
    }

    /** Milliseconds of sound before the given frame. */
    public int frameToMillis(int frame) {
        // The long math keeps large frame numbers from overflowing. Example: frame 44100 at 44100
        // Hz gives 1000.
        return (int) (frame * 1000L / sampleRate);
    }

    public int millisToFrame(int millis) {
        // Clamped to the frame count. Example: 2000 ms at 8000 Hz gives frame 16000.
        return (int) Math.min(getFrameCount(), (long) millis * sampleRate / 1000);
    }

    /** The first channel's sample of a frame, scaled to -1..1. */
    public float sample(int frame) {
        int at = frame * getFrameSize();
        if (bitsPerSample == 8) {
            // 8-bit samples are unsigned around 128: 0 gives -1 and 255 gives about 0.99.
            return ((data[at] & 0xff) - 128) / 128f;
        }
        // 16, 24 or 32 bits little endian: the top two bytes carry the value
        int top = at + bitsPerSample / 8 - 2;
        // Example: for 16 bits top is at, and for 24 bits top is at + 1.
        return (short) ((data[top] & 0xff) | (data[top + 1] << 8)) / 32768f;
    }

    /** Writes frames [from, to) as a new WAV file of the same format. */
    public void write(File file, int from, int to) throws IOException {
        int frameSize = getFrameSize();
        // Byte length of the range. Example: 1000 frames of 4 bytes give 4000.
        int length = (to - from) * frameSize;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The second field counts every byte after the first 8: the 36 remaining header bytes plus
        // the data.
        h.putInt(0x46464952).putInt(36 + length).putInt(0x45564157);
        h.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * frameSize).putShort((short) frameSize)
                .putShort((short) bitsPerSample);
        h.putInt(0x61746164).putInt(length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            // Copies the selected bytes straight from `data`, starting at the first byte of frame
            // `from`.
            out.write(data, from * frameSize, length);
        }
    }
}
