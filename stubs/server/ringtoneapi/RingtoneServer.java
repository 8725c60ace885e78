// Stand-in for the ringtone web API, which cannot be reached from here: a small working
// replacement on 127.0.0.1 (JDK's com.sun.net.httpserver). It serves the catalogue in
// stubs/server/catalogue.tsv and the audio files under stubs/server/audio/.
//   POST /api_2019.php, form fields category, thread, q, id:
//     thread=N       page N (20 a page) as {"totalcount","avilable","ringtone":[...]}
//     thread=top20   the 20 most downloaded so far
//     thread=search  those whose title, album or artist contains q, ignoring case, 20 a page:
//                    page N (1 when not given)
//     thread=download with id: counts one download of that ringtone
//     anything else: HTTP 400
//   GET /audio/<file>: the file's bytes with its Content-Length
// Run: java ringtoneapi.RingtoneServer [port] (0 or none: a free port); it prints its API URL.
package ringtoneapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RingtoneServer {
    static final int PAGE = 20;

    private final File dir;
    private final HttpServer server;
    private final List<String[]> catalogue = new ArrayList<>(); // ringid, title, album, artist, file
    private final Map<String, Integer> downloads = new HashMap<>();

    public RingtoneServer(File dir, int port) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api_2019.php", this::api);
        server.createContext("/audio/", this::audio);
        server.start();
    }

    /** Starts on a free port with the data beside the pom (the working directory of Maven). */
    public static RingtoneServer start() throws IOException {
        return new RingtoneServer(new File("stubs/server"), 0);
    }

    public String url() {
        return base() + "/api_2019.php";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String thread = form.getOrDefault("thread", "");
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 400, "bad request");
        } else if (thread.equals("top20")) {
            List<String[]> top;
            synchronized (downloads) {
                top = new ArrayList<>(catalogue);
                top.sort(Comparator.comparingInt((String[] r) -> -downloads.getOrDefault(r[0], 0)));
            }
            send(ex, 200, page(top.subList(0, Math.min(PAGE, top.size()))));
        } else if (thread.equals("search") && form.containsKey("q")) {
            String q = form.get("q").toLowerCase(Locale.ROOT);
            List<String[]> found = new ArrayList<>();
            for (String[] r : catalogue) {
                if ((r[1] + "\n" + r[2] + "\n" + r[3]).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(r);
                }
            }
            send(ex, 200, page(slice(found, form.getOrDefault("page", "1"))));
        } else if (thread.equals("download") && catalogue.stream().anyMatch(r -> r[0].equals(form.get("id")))) {
            synchronized (downloads) {
                downloads.merge(form.get("id"), 1, Integer::sum);
            }
            send(ex, 200, "{\"success\":1,\"id\":\"" + form.get("id") + "\"}");
        } else if (thread.matches("[1-9][0-9]{0,5}")) {
            send(ex, 200, page(slice(catalogue, thread)));
        } else {
            send(ex, 400, "bad request");
        }
    }

    // page n (from 1; anything else is page 1) of the rows
    private static List<String[]> slice(List<String[]> rows, String n) {
        int from = Math.min((n.matches("[1-9][0-9]{0,5}") ? Integer.parseInt(n) - 1 : 0) * PAGE, rows.size());
        return rows.subList(from, Math.min(from + PAGE, rows.size()));
    }

    private String page(List<String[]> rows) {
        StringBuilder sb = new StringBuilder("{\"totalcount\":" + catalogue.size() + ",\"avilable\":" + rows.size() + ",\"ringtone\":[");
        for (String[] r : rows) {
            File f = new File(dir, "audio/" + r[4]);
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                    .append("{\"ringid\":\"").append(r[0])
                    .append("\",\"titlesong\":\"").append(json(r[1]))
                    .append("\",\"mp3ringname\":\"").append(base()).append("/audio/").append(json(r[4]))
                    .append("\",\"albumname\":\"").append(json(r[2]))
                    .append("\",\"artistname\":\"").append(json(r[3]))
                    .append("\",\"filesize\":\"").append(String.format(Locale.ROOT, "%.1f", f.length() / 1024.0))
                    .append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void audio(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/audio/".length());
        File f = new File(dir, "audio/" + name);
        if (name.contains("/") || !f.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RingtoneServer s = new RingtoneServer(new File("stubs/server"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
