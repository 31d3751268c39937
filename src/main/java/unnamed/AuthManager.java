/*
 * The socket sits in a static field, so every AuthManager instance returns the same one, and
 * locking on the class stops two threads from both making it on first use. getSocket only creates
 * the socket and does not connect it. An invalid serverUrl surfaces as an unchecked
 * RuntimeException from getSocket.
 */
package unnamed;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Holds the one live chat socket of the app, made on the first getSocket call for the address in
 * AppHelper.serverUrl. Every screen that chats gets the same socket, so an event one screen emits
 * goes out over the connection the others listen on.
 */
public class AuthManager {

    public static Socket socket;

    public Socket getSocket() {
        synchronized (AuthManager.class) {
            if (socket == null) {
                try {
                    socket = IO.socket(AppHelper.serverUrl);
                } catch (URISyntaxException e) {
                    throw new RuntimeException(e);
                }
            }
            return socket;
        }
    }
}
