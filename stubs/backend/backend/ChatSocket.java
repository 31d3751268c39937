package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's live chat server (socket.io at AppHelper.serverUrl, the "deryaabla.socket"
 * setting), which can't be had here: a socket.io server (netty-socketio, which speaks the protocol
 * of the app's socket.io client 2.x) on 127.0.0.1. A connection names its member with "baglandi"
 * {gonderen, auth, cihaz[, paylasim: "1", id: the post it shows]}; each "mesajlasma" event
 * {gonderen, alan, kimlik: yenimesaj | okundu | yaziyor | engel, ...} goes on to the connections of
 * the member named in alan, and each "forumyeni" event to the other connections on the same post.
 * It stores nothing but the log of what it passed on.
 * While a client moves from polling to the websocket, its open poll is answered every 100 ms (as
 * socket.io's own server does): netty-socketio answers it once only, and a client that has begun
 * its next poll by then would wait for it and be dropped at the upgrade timeout.
 */
public class ChatSocket {

    /** One event as it was passed on: its name, the member or post it went to, and its data. */
    public static class Event {
        public final String name, to;
        public final Map<String, Object> data;

        Event(String name, String to, Map<String, Object> data) {
            this.name = name;
            this.to = to;
            this.data = data;
        }
    }

    public final List<Event> relayed = Collections.synchronizedList(new ArrayList<Event>());
    SocketIOServer server;
    ScheduledExecutorService timer;
    int port;

    @SuppressWarnings("unchecked")
    public ChatSocket start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket()) {
                probe.bind(new InetSocketAddress("127.0.0.1", 0));
                port = probe.getLocalPort();
            }
        }
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("baglandi", Map.class, (client, data, ack) -> {
            client.joinRoom(member(data.get("gonderen")));
            if ("1".equals(String.valueOf(data.get("paylasim")))) {
                client.joinRoom("paylasim/" + data.get("id"));
            }
        });
        server.addEventListener("mesajlasma", Map.class, (client, data, ack) -> {
            String to = member(data.get("alan"));
            relayed.add(new Event("mesajlasma", to, data));
            server.getRoomOperations(to).sendEvent("mesajlasma", client, data);
        });
        server.addEventListener("forumyeni", Map.class, (client, data, ack) -> {
            String post = "paylasim/" + data.get("id");
            relayed.add(new Event("forumyeni", post, data));
            server.getRoomOperations(post).sendEvent("forumyeni", client, data);
        });
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "chat-socket-upgrades");
            t.setDaemon(true);
            return t;
        });
        // a client sends a ping only to probe the websocket
        server.addPingListener(client -> releasePoll(((NamespaceClient) client).getBaseClient(),
                System.currentTimeMillis() + config.getUpgradeTimeout()));
        server.start();
        return this;
    }

    void releasePoll(ClientHead client, long until) {
        timer.schedule(() -> {
            if (client.isConnected() && client.getCurrentTransport() == Transport.POLLING
                    && System.currentTimeMillis() < until) {
                client.send(new Packet(PacketType.NOOP, client.getEngineIOVersion()), Transport.POLLING);
                releasePoll(client, until);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    static String member(Object name) {
        return "uye/" + String.valueOf(name).trim().toLowerCase(java.util.Locale.ROOT);
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
            timer.shutdownNow();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** The events passed on to one member (by name), oldest first. */
    public List<Event> to(String member) {
        List<Event> list = new ArrayList<>();
        synchronized (relayed) {
            for (Event e : relayed) {
                if (e.to.equals(member(member))) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /** Whether a connection of this member (by name) has said "baglandi". */
    public boolean connected(String member) {
        return server != null && !server.getRoomOperations(member(member)).getClients().isEmpty();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ChatSocket().start(args.length > 0 ? Integer.parseInt(args[0]) : 60000).url());
    }
}
