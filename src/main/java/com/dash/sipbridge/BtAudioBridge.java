/*
 * Owns one playback AudioTrack, started as soon as the bridge is built. It can also own one
 * capture AudioRecord, whose 20 ms chunks a daemon thread forwards through BridgeContext.sendRaw.
 * The record field serves both as the handle for stop() and as the loop's stop signal, because the
 * thread keeps reading only while the field still points at its own recorder.
 */
package com.dash.sipbridge;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import app.core.BridgeContext;

/**
 * Plays the audio frames that arrive from the Bluetooth peer: 8 kHz mono 16-bit PCM. On the SIM
 * side it also sends what the phone hears of the cell call to the peer.
 */
public final class BtAudioBridge {
    public final AudioTrack track;
    private volatile AudioRecord record;

    /** Plays into a new voice-call stream track. */
    public BtAudioBridge() {
        this(new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(8000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT))
                .build());
    }

    /** Plays into the given track. */
    public BtAudioBridge(AudioTrack track) {
        this.track = track;
        track.play();
    }

    /** Sends the microphone's audio to the peer as op-16 frames of 20 ms until stop(). */
    public void sendMicTo(BridgeContext bridge) {
        // 3200 bytes of buffer hold 200 ms of audio at 8000 samples per second, 2 bytes each.
        AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 3200);
        record = rec;
        Thread t = new Thread(() -> {
            // 320 bytes are 160 samples, which is 20 ms at 8 kHz, 16-bit mono.
            byte[] buf = new byte[320];
            rec.startRecording();
            int n;
            while (record == rec && (n = rec.read(buf, 0, buf.length)) > 0) bridge.sendRaw(buf, n);
        }, "bt-audio-mic");
        // As a daemon thread it does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        track.stop();
        track.release();
        AudioRecord rec = record;
        // The field is cleared before the recorder is stopped, so the reader thread leaves at its
        // next check.
        record = null;
        if (rec != null) {
            rec.stop();
            rec.release();
        }
    }
}
