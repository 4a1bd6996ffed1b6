package com.gj.basemodule.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import tv.guojiang.core.util.ContextProvider;

/**
 * Whether the microphone can really be used: the permission is granted and a short recording
 * starts and delivers sound data (some systems grant the permission yet hand out no audio).
 */
public final class AudioPermissionChecker {

    private AudioPermissionChecker() {
    }

    public static boolean hasAudioPermission() {
        if (ContextCompat.checkSelfPermission(ContextProvider.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        int rate = 16000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) return false;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) return false;
            return record.read(new byte[size], 0, size) > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    try {
                        record.stop();
                    } catch (IllegalStateException ignored) {
                    }
                }
                record.release();
            }
        }
    }
}
