/*
 * Stand-in for a Twilio Voice call, which can't be had here: no audio and no server. A call that
 * is placed or accepted is reported connected to its listener on the main thread; disconnect()
 * ends it and reports it disconnected.
 */
package com.twilio.voice;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class Call {

    public enum State {
        /**
         * Twilio's State also has RINGING and RECONNECTING; a call here only goes from CONNECTING
         * to CONNECTED or DISCONNECTED.
         */
        CONNECTING, CONNECTED, DISCONNECTED
    }

    /**
     * Only onConnected and onDisconnected are ever called here; a Twilio call can also report
     * ringing, reconnecting or a failed connect.
     */
    public interface Listener {
        void onConnectFailure(Call call, CallException callException);

        void onRinging(Call call);

        void onConnected(Call call);

        void onReconnecting(Call call, CallException callException);

        void onReconnected(Call call);

        void onDisconnected(Call call, CallException callException);

        default void onCallQualityWarningsChanged(Call call, Set<?> currentWarnings, Set<?> previousWarnings) {
        }
    }

    private final String from;
    private final Listener listener;
    private volatile State state = State.CONNECTING;

    Call(String from, Listener listener) {
        this.from = from;
        this.listener = listener;
    }

    /** Placed or accepted: reported connected on the main thread unless ended first. */
    void connect() {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == State.CONNECTING) {
                    state = State.CONNECTED;
                    if (listener != null) {
                        listener.onConnected(Call.this);
                    }
                }
            }
        });
    }

    /** The caller's address of an accepted call; null for a call placed from here. */
    public String getFrom() {
        return from;
    }

    public State getState() {
        return state;
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) {
            return;
        }
        state = State.DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisconnected(Call.this, null);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
