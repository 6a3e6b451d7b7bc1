package flagserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the flags server that the online backgrounds tab reads, which can't be had here. It
 * serves one folder of images on this machine: a GET of "/" answers {"dir":[{"file":NAME},...]} for
 * the image files in it, and a GET of "/NAME" answers that file.
 * Start: java stubs/flagserver/FlagsServer.java PORT FOLDER
 */
public class FlagsServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.isEmpty()) {
                answer(exchange, 200, "application/json", list(folder).getBytes("UTF-8"));
                return;
            }
            File file = new File(folder, name);
            if (isImage(name) && !name.contains("/") && file.isFile()) {
                answer(exchange, 200, "image/" + name.substring(name.lastIndexOf('.') + 1), Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        });
        server.start();
        return server;
    }

    static String list(File folder) {
        StringBuilder json = new StringBuilder("{\"dir\":[");
        String[] names = folder.list();
        if (names != null) {
            java.util.Arrays.sort(names);
            for (String name : names) {
                if (isImage(name)) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",");
                    json.append("{\"file\":\"").append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
            }
        }
        return json.append("]}").toString();
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        start(Integer.parseInt(args[0]), folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " at http://127.0.0.1:" + args[0] + "/");
    }
}
