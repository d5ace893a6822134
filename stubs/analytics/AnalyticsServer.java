// Stand-in for the analytics server, which can't be had here: on loopback at the given port it
// records each event it receives (keeps and prints it) and answers each with the settings JSON
// of the given file.
package analytics;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServer {

    public final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AnalyticsServer(int port, String settingsFile) throws IOException {
        final byte[] settings = Files.readAllBytes(Paths.get(settingsFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            events.add(event);
            System.out.println("analytics server received: " + event);
            exchange.sendResponseHeaders(200, settings.length);
            exchange.getResponseBody().write(settings);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
