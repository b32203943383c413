/*
 * Stand-in for the remote servers the app calls by name, which can't be had here: the ServiceData
 * API, the spreadsheet feed, the SMS gateway and the business images. stubs/hosts points their
 * names at this machine; HTTP is served on port 80 and HTTPS on 443. Every answer is made from
 * the rows of one data file (stubs/businesses.tsv); each SMS asked for is recorded in a log file.
 *
 * Usage: java StubServer <businesses.tsv> <keystore.jks> <sms log>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    /** Rows in one page of the ServiceData listing; roll is the page index. */
    static final int PAGE_SIZE = 8;
    /** The feed's columns, in the order SplashScreen reads them; these two are numbers. */
    static final int CITY_ID = 2, SERVICE_ID = 4;

    private final String[] columns;
    private final List<String[]> rows = new ArrayList<>();
    private final Path smsLog;

    StubServer(Path businesses, Path smsLog) throws IOException {
        List<String> lines = Files.readAllLines(businesses, StandardCharsets.UTF_8);
        columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split("\t"));
        }
        this.smsLog = smsLog;
    }

    public static void main(String[] args) throws Exception {
        StubServer handler = new StubServer(Paths.get(args[0]), Paths.get(args[2]));
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(new FileInputStream(args[1]), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.start();
        }
        System.out.println("StubServer: listening on 127.0.0.1:80 and :443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/ServiceData")) {
                send(exchange, 200, "application/json", serviceData(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/tq")) {
                send(exchange, 200, "text/plain", feed().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/API/sms.php")) {
                send(exchange, 200, "application/json", sms(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                // octet-stream, so that URL.getContent() gives the app an InputStream
                send(exchange, 200, "application/octet-stream", image(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One business by business_id, or a page (roll) of a city's businesses for one service. */
    String serviceData(Map<String, String> query) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (query.containsKey("business_id") ? row[6].equals(query.get("business_id"))
                    : row[CITY_ID].equals(query.get("city_id")) && row[SERVICE_ID].equals(query.get("service_id"))) {
                found.add(row);
            }
        }
        if (!query.containsKey("business_id")) {
            int from = Math.min(found.size(), Integer.parseInt(query.get("roll")) * PAGE_SIZE);
            found = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
        }
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (String[] row : found) {
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (int i = 0; i < columns.length; i++) {
                json.append(i == 0 ? "" : ",").append(quote(columns[i])).append(':').append(quote(row[i]));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /** Every row in the spreadsheet feed's shape: a callback around {"table":{"rows":[{"c":[{"v":..}]}]}}. */
    String feed() {
        StringBuilder json = new StringBuilder("google.visualization.Query.setResponse({\"status\":\"ok\",\"table\":{\"rows\":[");
        for (int r = 0; r < rows.size(); r++) {
            json.append(r == 0 ? "{\"c\":[" : ",{\"c\":[");
            for (int i = 0; i < columns.length; i++) {
                String cell = rows.get(r)[i];
                json.append(i == 0 ? "" : ",").append("{\"v\":")
                        .append(i == CITY_ID || i == SERVICE_ID ? cell : quote(cell)).append('}');
            }
            json.append("]}");
        }
        return json.append("]}});").toString();
    }

    /** Records the message once for each number in "to" (comma separated), as a line of "to msg", each URL-encoded. */
    String sms(Map<String, String> query) throws IOException {
        String msg = query.get("msg");
        int sent = 0;
        for (String to : query.get("to").split(",")) {
            String record = URLEncoder.encode(to.trim(), "UTF-8") + " " + URLEncoder.encode(msg, "UTF-8") + "\n";
            Files.write(smsLog, record.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            sent++;
        }
        return "{\"status\":\"OK\",\"sent\":" + sent + "}";
    }

    /** A plain square in a colour made from the business id. */
    byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = path.hashCode() & 0xffffff;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
