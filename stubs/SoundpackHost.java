// Stand-in for the soundpack host, a static file server that is not reachable here. It serves
// stubs/soundpacks/<name>/<name>.zip as /soundpacks/<name>/<name>.zip on 127.0.0.1, and a 404 for
// anything else. Run from the project's root: java stubs/SoundpackHost.java <port>
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SoundpackHost {

    public static void main(String[] args) throws Exception {
        Path root = Paths.get("stubs").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/soundpacks/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root.resolve("soundpacks")) && Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Soundpack host on http://127.0.0.1:" + args[0] + "/soundpacks/");
    }
}
