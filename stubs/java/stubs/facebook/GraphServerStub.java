// Replacement for Facebook's Graph API server (https://graph.facebook.com/), for FacebookManager's
// friend lookup: an HTTP server on loopback answering GET /{nickname or id} from the users a run or
// test adds, as {"id":"...","name":"..."}, and an unknown one with a Graph-style 404 error body
// {"error":{...}} (no "id", which FacebookManager treats as "User not found"). Point the app at it
// with the system property facebook.graph.url set to http://127.0.0.1:PORT/ and start it on PORT.
package stubs.facebook;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GraphServerStub {

    private static class GraphUser {
        final String id;
        final String nickname;
        final String name;

        GraphUser(String id, String nickname, String name) {
            this.id = id;
            this.nickname = nickname;
            this.name = name;
        }
    }

    private final List<GraphUser> users = new ArrayList<>();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    /**
     * Adds a user found by its id or, if nickname is not null, by its nickname (case-insensitive).
     */
    public synchronized void addUser(String id, String nickname, String name) {
        users.add(new GraphUser(id, nickname, name));
    }

    /**
     * Starts on the given loopback port.
     */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket socket = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        try {
                            handle(client);
                        } finally {
                            client.close();
                        }
                    } catch (IOException e) {
                        // Closed by stop(), or a client that went away.
                    }
                }
            }
        }, "GraphServerStub");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (acceptThread != null) {
                acceptThread.join(2000);
            }
        } catch (IOException | InterruptedException e) {
            // Stopping anyway.
        }
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // Headers are read up to the blank line and ignored; GET has no body.
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
        }

        String[] parts = requestLine.split(" ");
        int status;
        JsonObject body;
        if (parts.length < 2 || !"GET".equals(parts[0])) {
            status = 405;
            body = error("Unsupported method", 100);
        } else {
            String nicknameOrId = decode(pathOf(parts[1]));
            GraphUser user = find(nicknameOrId);
            if (user != null) {
                status = 200;
                body = new JsonObject();
                body.addProperty("id", user.id);
                body.addProperty("name", user.name);
            } else {
                status = 404;
                body = error("(#803) Some of the aliases you requested do not exist: " + nicknameOrId, 803);
            }
        }

        byte[] bytes = body.toString().getBytes("UTF-8");
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Method Not Allowed") + "\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    private synchronized GraphUser find(String nicknameOrId) {
        for (GraphUser user : users) {
            if (user.id.equals(nicknameOrId)) {
                return user;
            }
        }
        for (GraphUser user : users) {
            if (user.nickname != null && user.nickname.equalsIgnoreCase(nicknameOrId)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    /** "/name?access_token=..." gives "name". */
    private static String pathOf(String target) {
        int query = target.indexOf('?');
        String path = query >= 0 ? target.substring(0, query) : target;
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String decode(String path) throws UnsupportedEncodingException {
        // URLDecoder turns '+' into a space, which a URL path does not.
        return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    }
}
