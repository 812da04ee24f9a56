// Replacement for VK's long poll server (the address messages.getLongPollServer hands out), for
// VkontakteManager's long poll connection: an HTTP server on loopback, on a free port, answering
// GET /?act=a_check&key=KEY&ts=TS&wait=SECONDS with {"ts":LAST,"updates":[...]}: the events a run
// or test queued after event number TS, and the number of the last one. With none after TS it holds
// the request until one is queued or WAIT seconds pass, then answers with no updates. A wrong or
// expired key gets {"failed":2}, as VK answers, also a request waiting when the key expires
// (expireKey()); messages.getLongPollServer then hands out the new key. A malformed request gets
// 403 and an empty body. VkServerStub starts it when messages.getLongPollServer is asked and
// hands out its address, key and last event number; VkServerStub.reset() stops it and drops the
// events. Events only tell the app whom to refresh: the messages and online state it then reads
// are the ones put into VkServerStub. Events queued before the app asked for the server are not
// sent to it; isPolled() tells when the app's request with the current key is open.
//
//   VkServerStub.addMessage(m); LongPollServerStub.queueMessage(m.user_id);  // [4, number, 0, 11]
//   friend.online = true;       LongPollServerStub.queueOnline(friend.id);    // [8, -11, 0]
//   friend.online = false;      LongPollServerStub.queueOffline(friend.id);   // [9, -11, 0]
//   LongPollServerStub.expireKey();                                           // {"failed":2}
package stubs.vk;

import com.vk.sdk.api.model.VKApiLongPollServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LongPollServerStub {

    private static final List<String> events = new ArrayList<>();
    private static final List<Socket> clients = new ArrayList<>();
    private static final List<String> waitingKeys = new ArrayList<>();
    private static ServerSocket serverSocket;
    private static String key;

    private LongPollServerStub() {
    }

    /** A message from the user with this VK id. */
    public static synchronized void queueMessage(int fromId) {
        queue("[4," + (events.size() + 1) + ",0," + fromId + "]");
    }

    /** The friend with this VK id went online. */
    public static synchronized void queueOnline(int id) {
        queue("[8," + (-id) + ",0]");
    }

    /** The friend with this VK id went offline. */
    public static synchronized void queueOffline(int id) {
        queue("[9," + (-id) + ",0]");
    }

    /** True while a request with the current key waits: what is queued now reaches the app. */
    public static synchronized boolean isPolled() {
        return key != null && waitingKeys.contains(key);
    }

    /** The key expires, as VK's keys do after some hours: requests with it get {"failed":2}. */
    public static synchronized void expireKey() {
        key = UUID.randomUUID().toString();
        LongPollServerStub.class.notifyAll();
    }

    private static void queue(String event) {
        events.add(event);
        LongPollServerStub.class.notifyAll();
    }

    /** Starts on a free loopback port unless running; gives its address, key and last event number. */
    static synchronized VKApiLongPollServer start() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            key = UUID.randomUUID().toString();
            final ServerSocket socket = serverSocket;
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            serve(socket.accept());
                        } catch (IOException e) {
                            // Closed by stop().
                        }
                    }
                }
            }, "LongPollServerStub");
            accept.setDaemon(true);
            accept.start();
        }
        VKApiLongPollServer server = new VKApiLongPollServer();
        server.server = "127.0.0.1:" + serverSocket.getLocalPort() + "/";
        server.key = key;
        server.ts = events.size();
        return server;
    }

    /** Closes the server and its open requests, and drops the events. */
    static synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException e) {
            // Stopping anyway.
        }
        serverSocket = null;
        clients.clear();
        events.clear();
        LongPollServerStub.class.notifyAll();
    }

    /** Each request on its own thread, as one may wait for events while another comes in. */
    private static synchronized void serve(final Socket client) {
        clients.add(client);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer(client);
                } catch (IOException | InterruptedException e) {
                    // The client went away or the server stopped.
                } finally {
                    try {
                        client.close();
                    } catch (IOException e) {
                        // Closed.
                    }
                    synchronized (LongPollServerStub.class) {
                        clients.remove(client);
                    }
                }
            }
        }, "LongPollServerStub request");
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer(Socket client) throws IOException, InterruptedException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String requestLine = in.readLine();
        // Headers are read up to the blank line and ignored; GET has no body.
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
        }
        String target = requestLine != null && requestLine.split(" ").length > 1 ? requestLine.split(" ")[1] : "";
        String body;
        synchronized (LongPollServerStub.class) {
            String ts = param(target, "ts");
            String wait = param(target, "wait");
            String requestKey = param(target, "key");
            if (!"a_check".equals(param(target, "act")) || key == null || requestKey == null
                    || ts == null || !ts.matches("\\d+") || wait == null || !wait.matches("\\d+")) {
                body = null;
            } else {
                if (key.equals(requestKey) && events.size() <= Integer.parseInt(ts) && serverSocket != null) {
                    waitingKeys.add(requestKey);
                    try {
                        LongPollServerStub.class.wait(Integer.parseInt(wait) * 1000L);
                    } finally {
                        waitingKeys.remove(requestKey);
                    }
                }
                StringBuilder updates = new StringBuilder();
                for (int i = Integer.parseInt(ts); i < events.size(); i++) {
                    updates.append(updates.length() > 0 ? "," : "").append(events.get(i));
                }
                body = !requestKey.equals(key) ? "{\"failed\":2}"
                        : "{\"ts\":" + events.size() + ",\"updates\":[" + updates + "]}";
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        String head = (body == null ? "HTTP/1.1 403 Forbidden" : "HTTP/1.1 200 OK") + "\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    /** The value of name in "/?a=1&b=2", or null. */
    private static String param(String target, String name) {
        int query = target.indexOf('?');
        if (query >= 0) {
            for (String pair : target.substring(query + 1).split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
