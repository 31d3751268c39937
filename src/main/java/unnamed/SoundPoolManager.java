/*
 * A lazily created singleton that loads both sounds into one SoundPool the first time it is asked
 * for, using the application context so that no activity is held. The playing flag and the ringing
 * stream id link playRinging to stopRinging, and playDisconnect stops any ringing before it plays
 * its own tone.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pritera.deryaabla.R;

/**
 * The voice fortune's call sounds: the ringing tone, played in a loop while a call rings, and the
 * short tone played when a call is hung up. One instance serves the whole app.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;

    private final SoundPool soundPool;
    private final AudioManager audioManager;
    private final int ringingSoundId;
    private final int disconnectSoundId;
    private int ringingStreamId;
    private boolean playing = false;

    private SoundPoolManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The pool allows at most one stream, so starting one sound while another plays makes the
        // pool stop one of them.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        ringingSoundId = soundPool.load(context, R.raw.caliyor, 1);
        disconnectSoundId = soundPool.load(context, R.raw.aramabitti, 1);
    }

    public static SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolManager(context.getApplicationContext());
        }
        return instance;
    }

    private float volume() {
        // This is the current voice-call volume as a fraction of its maximum; for example, 3 of 6
        // gives 0.5. Math.max keeps the divisor at least 1 even if the maximum is reported as 0.
        return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                / (float) Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
    }

    /** Starts the ringing tone unless it already plays; it loops until stopRinging. */
    public void playRinging() {
        if (!playing) {
            float v = volume();
            // A loop value of -1 repeats the sound until it is stopped. The volume is read once
            // here, so later changes to the call volume do not reach a ring that is already
            // playing.
            ringingStreamId = soundPool.play(ringingSoundId, v, v, 1, -1, 1f);
            playing = true;
        }
    }

    public void stopRinging() {
        if (playing) {
            soundPool.stop(ringingStreamId);
            playing = false;
        }
    }

    public void playDisconnect() {
        stopRinging();
        float v = volume();
        // A loop value of 0 plays the tone once.
        soundPool.play(disconnectSoundId, v, v, 1, 0, 1f);
    }
}
