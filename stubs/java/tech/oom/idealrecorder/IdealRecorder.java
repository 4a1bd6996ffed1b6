// Stand-in for IdealRecorder (tech.oom.idealrecorder): records a WAV file. The microphone is a device, so the
// recording is silence: from start() until stop() or the maximum time, a worker thread appends silent PCM
// frames in real time through an open RandomAccessFile, then writes the WAV header sizes and closes the file.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IdealRecorder {

    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private static final int CHUNK_MS = 100;

    private Context context;
    private String recordFilePath;
    private RecordConfig config = new RecordConfig();
    private long maxRecordTime = 6000L;
    private volatile Thread worker;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.recordFilePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long maxRecordTimeMillis) {
        this.maxRecordTime = maxRecordTimeMillis;
        return this;
    }

    /** Starts recording to the set path; false if a recording is running or no path is set. */
    public synchronized boolean start() {
        if (context == null) {
            throw new IllegalStateException("IdealRecorder.init(Context) was not called");
        }
        if (worker != null || recordFilePath == null) {
            return false;
        }
        final File file = new File(recordFilePath);
        final RecordConfig cfg = config;
        final long maxTime = maxRecordTime;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file, cfg, maxTime);
            }
        }, "IdealRecorder");
        worker = t;
        t.start();
        return true;
    }

    /** Stops the running recording and waits until its file is complete. */
    public void stop() {
        Thread t;
        synchronized (this) {
            t = worker;
            worker = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(File file, RecordConfig cfg, long maxTime) {
        // Any channel setting other than stereo counts as one channel here and any encoding other
        // than 8-bit PCM as 16-bit, while the library hands these values to AudioRecord, which
        // rejects ones it does not support.
        int channels = cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bytesPerSample = cfg.audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int byteRate = cfg.sampleRate * channels * bytesPerSample;
        byte[] silence = new byte[byteRate * CHUNK_MS / 1000];
        if (bytesPerSample == 1) {
            java.util.Arrays.fill(silence, (byte) 0x80); // 8-bit PCM is unsigned; 128 is silence
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            writeHeader(out, cfg.sampleRate, channels, bytesPerSample, 0);
            long dataLength = 0;
            long begin = System.currentTimeMillis();
            while (Thread.currentThread() == worker && System.currentTimeMillis() - begin < maxTime) {
                out.write(silence);
                dataLength += silence.length;
                try {
                    Thread.sleep(CHUNK_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            out.seek(0);
            writeHeader(out, cfg.sampleRate, channels, bytesPerSample, dataLength);
        } catch (IOException ignored) {
            // As the library does, a failed write just ends the recording.
        }
        synchronized (this) {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
        }
    }

    private static void writeHeader(RandomAccessFile out, int sampleRate, int channels, int bytesPerSample,
                                    long dataLength) throws IOException {
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(sampleRate));
        out.writeInt(Integer.reverseBytes(sampleRate * channels * bytesPerSample));
        out.writeShort(Short.reverseBytes((short) (channels * bytesPerSample)));
        out.writeShort(Short.reverseBytes((short) (8 * bytesPerSample)));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }

    /** Audio settings; values are android.media.AudioFormat constants as the library takes them. */
    public static class RecordConfig {
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }
}
