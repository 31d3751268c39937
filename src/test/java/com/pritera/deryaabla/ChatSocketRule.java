/*
 * JUnit rule that runs a local chat socket server for one test and points the app's socket URL at
 * it. It also clears any socket the app kept, so the app connects anew. other() opens extra client
 * sockets for other members; after() closes the app's socket and those sockets before stopping the
 * server.
 */
package com.pritera.deryaabla;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ChatSocket;
import io.socket.client.IO;
import io.socket.client.Socket;
import unnamed.AppHelper;
import unnamed.AuthManager;

/**
 * Starts the live chat server's stand-in (ChatSocket) on a free port for one test and points the
 * app's socket setting (AppHelper.serverUrl) at it; other(name) connects a second member the way
 * that member's app would.
 */
public class ChatSocketRule extends ExternalResource {
    /**
     * The running server; its url() is handed both to the app and to other().
     */
    public ChatSocket chat;
    /**
     * Sockets opened by other(), closed in after(). A concurrent list lets other() be called while
     * sockets are in use.
     */
    final List<Socket> others = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port, so parallel or repeated runs do not collide.
        chat = new ChatSocket().start(0);
        AppHelper.serverUrl = chat.url();
        // Clearing the stored socket makes the app connect to this server rather than reuse one
        // from an earlier test.
        AuthManager.socket = null;
    }

    @Override
    protected void after() {
        if (AuthManager.socket != null) {
            AuthManager.socket.close();
            AuthManager.socket = null;
        }
        for (Socket s : others) {
            s.close();
        }
        // The server stops last, after every client socket is closed.
        chat.stop();
    }

    /** Another member's app on the socket: the events it gets land in received. */
    public Socket other(String name, final List<JSONObject> received) throws Exception {
        final Socket s = IO.socket(chat.url());
        // The connect handler announces the member with "baglandi", sending the name, an empty
        // "auth" and "cihaz" "1".
        s.on("connect", args -> {
            try {
                s.emit("baglandi", new JSONObject().put("gonderen", name).put("auth", "").put("cihaz", "1"));
            } catch (Exception e) {
                // The connect callback cannot throw the checked JSONException, so it is wrapped.
                throw new RuntimeException(e);
            }
        });
        // Socket events run on the client's event thread, so the caller should pass a thread-safe
        // list.
        s.on("mesajlasma", args -> received.add((JSONObject) args[0]));
        s.connect();
        others.add(s);
        return s;
    }
}
