// Stand-in for the wallpaper server behind config_wallpaper_manifest_url_xxhdpi: serves this
// folder (the manifest wallpapers.json and its images) over HTTP on this machine, on the port of
// that setting, with the JDK's own server.
package wallpapers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class WallpaperServer {
    public static final int PORT = 8742;

    /** Starts serving stubs/wallpapers (relative to the project's root) and returns the server. */
    public static HttpServer start() throws IOException {
        final Path root = Paths.get("stubs", "wallpapers").toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    file.toString().endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
