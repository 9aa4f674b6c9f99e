/*
 * create first tries a direct WAV read and falls back to decoding, then rejects any result without
 * samples, channels or a sample rate. All samples sit in one array in frame order, so channel c of
 * frame f is at index f * channels + c. writeWav copies a frame range out of that array behind a
 * 44-byte header.
 */
package com.fenmevik.songcutter.musiceditor.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A song as 16-bit PCM samples, interleaved by channel. A 16-bit PCM WAV file is read directly;
 * any other file is decoded by the device's decoders.
 */
public class SoundFile {
    private int sampleRate;
    private int channels;
    private short[] samples;

    public static SoundFile create(File file) throws IOException {
        SoundFile sound = new SoundFile();
        if (!sound.readWav(file)) sound.decode(file);
        // This check runs after either path, so getNumFrames never divides by zero channels on a
        // returned object.
        if (sound.samples == null || sound.channels <= 0 || sound.sampleRate <= 0) {
            throw new IOException("No audio in " + file);
        }
        return sound;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getNumFrames() {
        // For example, 88200 stereo samples make 44100 frames.
        return samples.length / channels;
    }

    private static String tag(ByteBuffer data, int at) {
        // Reads the four-byte chunk id at the given offset of the backing array.
        return new String(data.array(), at, 4, StandardCharsets.US_ASCII);
    }

    // False when the file is not a 16-bit PCM WAV file.
    private boolean readWav(File file) throws IOException {
        // The header alone tells, so that other formats are not read whole here as well.
        byte[] header = new byte[12];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Files shorter than the 12-byte RIFF header go to the decoder instead.
            if (in.length() < header.length) return false;
            in.readFully(header);
        }
        String riff = new String(header, StandardCharsets.US_ASCII);
        // Bytes 0–3 must read RIFF and bytes 8–11 WAVE; the size field between them is not used.
        if (!riff.startsWith("RIFF") || !riff.endsWith("WAVE")) return false;
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        boolean pcm16 = false;
        // Chunks start at byte 12, each with a 4-byte id, a 4-byte size and a body padded to even
        // length, so a 5-byte chunk advances 8 + 5 + 1 = 14 bytes.
        for (int at = 12, size; at + 8 <= data.limit(); at += 8 + size + (size & 1)) {
            // The stated size is clamped to the bytes left and to at least 0, e.g. size 1000 with
            // 600 bytes left gives 600.
            size = Math.max(0, Math.min(data.getInt(at + 4), data.limit() - at - 8));
            if (tag(data, at).equals("fmt ")) {
                // In the fmt body, format tag 1 at offset 0 means PCM and bits per sample sit at
                // offset 14.
                pcm16 = data.getShort(at + 8) == 1 && data.getShort(at + 22) == 16;
                channels = data.getShort(at + 10);
                sampleRate = data.getInt(at + 12);
            } else if (tag(data, at).equals("data") && pcm16) {
                // Two bytes make one sample, so an odd trailing byte is dropped.
                samples = new short[size / 2];
                ((ByteBuffer) data.position(at + 8)).asShortBuffer().get(samples);
                return true;
            }
        }
        return false;
    }

    // Decodes the first audio track to 16-bit PCM with MediaExtractor and MediaCodec.
    private void decode(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        // Stops at the first track whose MIME type starts with audio/; only that track is
        // selected.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
            }
        }
        if (format == null) throw new IOException("No audio track in " + file);
        // These values come from the container; an output format change below replaces them.
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (true) {
            // Input buffers are requested until the end-of-stream buffer is queued, waiting up to
            // 10000 µs each time.
            int in = inputDone ? -1 : codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                // A negative size marks the end, and an empty buffer flagged as end of stream is
                // queued then.
                inputDone = size < 0;
                codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                        inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                extractor.advance();
            }
            // Output is drained on every pass, so input and output alternate until the decoder
            // flags the end of stream.
            int out = codec.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
            } else if (out >= 0) {
                // The valid range is copied out before the buffer goes back to the codec.
                byte[] chunk = new byte[info.size];
                ByteBuffer buffer = codec.getOutputBuffer(out);
                buffer.position(info.offset);
                buffer.get(chunk);
                pcm.write(chunk);
                codec.releaseOutputBuffer(out, false);
                // The loop stops after the flagged buffer, whose bytes have already been kept.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        // Decoder output is read as little-endian 16-bit samples.
        samples = new short[pcm.size() / 2];
        ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
    }

    /** Writes the frames from startFrame up to endFrame as a 16-bit PCM WAV file. */
    public void writeWav(File file, int startFrame, int endFrame) throws IOException {
        // The PCM byte count is frames × channels × 2; for example, 44100 stereo frames make
        // 176400 bytes.
        int length = (endFrame - startFrame) * channels * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields: RIFF size 36 + length, fmt size 16, format 1, channels, rate, byte rate
        // rate × channels × 2, block align channels × 2, 16 bits, and the data size.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
        // The short view starts at byte 44, after the header, and copies from sample index
        // startFrame × channels.
        wav.asShortBuffer().put(samples, startFrame * channels, length / 2);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
    }
}
