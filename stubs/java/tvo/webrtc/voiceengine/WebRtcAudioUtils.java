/*
 * Stand-in for the WebRTC audio settings inside the Twilio Voice SDK, which can't be had here:
 * there is no audio engine, so the settings change nothing.
 */
package tvo.webrtc.voiceengine;

public final class WebRtcAudioUtils {

    private WebRtcAudioUtils() {}

    /**
     * In WebRTC each of these setters stores a flag that the audio engine reads when it sets up
     * recording.
     */
    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
    }
}
