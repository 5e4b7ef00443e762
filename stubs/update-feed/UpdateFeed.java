/*
 * Stand-in for the update feed, the outside server that the client's check for updates asks
 * (UpdateService.Url in ApplicationConfiguration.properties). Not the real service: it serves the
 * versions of the installer files placed in its folder, on this machine only.
 *
 * Each installer is named <app-id>-<version>[.<extension>], e.g. alrania.client.linux-1.2.3.sh.
 *   GET /versions.json   the latest installer of each app id and branch (major.minor), as
 *                        [{"app-id":..., "branches":[{"branch", "version", "download-url",
 *                        "file-size", "release-date"}]}]
 *   GET /files/<name>    the installer file itself
 *
 * Start: java stubs/update-feed/UpdateFeed.java <folder> [port]   (port 0 picks a free one;
 * default 8765). It prints "Update feed listening on port <port>" once it serves.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateFeed {

    private static final Pattern INSTALLER = Pattern.compile("(.+?)-(\\d+)\\.(\\d+)((?:\\.\\d+){0,2})(\\.[^-]*)?");

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/versions.json", exchange -> send(exchange, 200,
                versionsJson(folder, exchange.getLocalAddress().getPort()).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile() && file.getParentFile().equals(folder)) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("Update feed listening on port " + server.getAddress().getPort());
    }

    /** The latest installer per app id and branch; a later version replaces an earlier one. */
    static String versionsJson(File folder, int port) {
        Map<String, Map<String, File>> latest = new TreeMap<>();
        Map<File, long[]> versions = new TreeMap<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher m = INSTALLER.matcher(file.getName());
            if (!file.isFile() || !m.matches()) {
                continue;
            }
            long[] version = new long[4];
            String[] parts = (m.group(2) + "." + m.group(3) + m.group(4)).split("\\.");
            for (int i = 0; i < parts.length; i++) {
                version[i] = Long.parseLong(parts[i]);
            }
            versions.put(file, version);
            String branch = version[0] + "." + version[1];
            Map<String, File> branches = latest.computeIfAbsent(m.group(1).toLowerCase(), k -> new TreeMap<>());
            File current = branches.get(branch);
            if (current == null || compare(version, versions.get(current)) > 0) {
                branches.put(branch, file);
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, Map<String, File>> app : latest.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append("{\"app-id\":\"").append(app.getKey()).append("\",\"branches\":[");
            String separator = "";
            for (Map.Entry<String, File> branch : app.getValue().entrySet()) {
                File file = branch.getValue();
                long[] v = versions.get(file);
                json.append(separator).append("{\"branch\":\"").append(branch.getKey())
                    .append("\",\"version\":\"").append(v[0]).append('.').append(v[1]).append('.').append(v[2]).append('.').append(v[3])
                    .append("\",\"download-url\":\"http://localhost:").append(port).append("/files/").append(file.getName())
                    .append("\",\"file-size\":").append(file.length())
                    .append(",\"release-date\":\"").append(day.format(new Date(file.lastModified()))).append("\"}");
                separator = ",";
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    private static int compare(long[] a, long[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return Long.compare(a[i], b[i]);
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
