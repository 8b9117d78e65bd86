// Stand-in for the app's backend servers (every host the app names, see hosts): HTTPS on 127.0.0.1:443 and HTTP on :80,
// routed by path and cmd for any host. It keeps its state in memory for the life of the process and computes each reply
// from the request, that state and the catalogue in data.xml. Each area's commands are in a file of their own beside it.
// JDK only: javac -d target/standin stubs/server/*.java && java -cp target/standin StandInServer stubs/server target
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    interface Command {
        String reply(Request request) throws Exception;
    }

    static final Map<String, Command> COMMANDS = new HashMap<>();
    static Document data;
    static Path out;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        String ip = args.length > 2 ? args[2] : "127.0.0.1";
        out = Files.createDirectories(Path.of(args[1]));
        data = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(dir.resolve("data.xml").toFile());
        QuickPay.register();
        Wallet.register();
        OnePay.register();
        Shell.register();
        MultiPay.register();

        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("standin.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : List.of(https, HttpServer.create(new InetSocketAddress(ip, 80), 0))) {
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("StandInServer ready on " + ip + ": https 443, http 80");
    }

    /** Serves requests to path (any host, case ignored) whose cmd is cmd; cmd "" serves the path's other requests. */
    static void command(String path, String cmd, Command command) {
        COMMANDS.put(key(path, cmd), command);
    }

    static String key(String path, String cmd) {
        return (path + "#" + cmd).toLowerCase(Locale.ROOT);
    }

    /** One request at a time, so commands share plain static state. */
    static synchronized void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        System.out.println(request);
        int status = 200;
        String reply;
        if (request.path.contains("/images/")) {
            request.type = "image/png";
        }
        try {
            Command command = COMMANDS.getOrDefault(key(request.path, request.get("cmd")), COMMANDS.get(key(request.path, "")));
            reply = command == null ? error("Unknown command: " + request.get("cmd")) : command.reply(request);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = error(e.toString());
        }
        byte[] body = request.type.equals("image/png") ? image(request.path) : reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request.type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /** A request's values: the query's and the body's "name=value" (or "name:value") parts split at & ; | ("data=" dropped). */
    static final class Request {
        final String method, host, path, query, body;
        final Map<String, String> values = new HashMap<>();
        String type = "text/xml; charset=utf-8";

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            host = exchange.getRequestHeaders().getFirst("Host");
            path = decode(exchange.getRequestURI().getRawPath());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            query = rawQuery == null ? "" : rawQuery;
            String rawBody = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
            body = decode(rawBody);
            for (String part : (query + "&" + rawBody).split("[&;|]")) {
                part = part.startsWith("data=") ? part.substring(5) : part;
                int equals = part.indexOf('='), colon = part.indexOf(':');
                int at = equals < 0 || (colon >= 0 && colon < equals) ? colon : equals;
                if (at > 0) {
                    values.putIfAbsent(part.substring(0, at).toLowerCase(Locale.ROOT), decode(part.substring(at + 1)));
                }
            }
        }

        String get(String name) {
            return values.getOrDefault(name.toLowerCase(Locale.ROOT), "");
        }

        /** lang: 0 (or none) English, anything else Arabic. */
        boolean arabic() {
            return !get("lang").isEmpty() && !get("lang").equals("0");
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + decode(query)) + (body.isEmpty() ? "" : "  body: " + body);
        }
    }

    /** Lenient URL decoding: %XX where it is valid, everything else as sent; the bytes are read as UTF-8. */
    static String decode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                bytes.write(c);
            } else {
                int codePoint = text.codePointAt(i);
                bytes.writeBytes(Character.toString(codePoint).getBytes(UTF_8));
                i += Character.charCount(codePoint) - 1;
            }
        }
        return bytes.toString(UTF_8);
    }

    /** The backend's pictures (company logos, banners): a solid placeholder, its colour taken from the file's name. */
    static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(path.contains("/Banner/") ? 370 : 96, path.contains("/Banner/") ? 150 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** What a real server would text to a phone (activation codes, PIN resets): one line in <output dir>/standin-sms.log. */
    static void sms(String phone, String message) throws IOException {
        Files.writeString(out.resolve("standin-sms.log"), phone + ": " + message + "\n", UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---- data.xml

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element element && element.getTagName().equals(tag)) {
                list.add(element);
            }
        }
        return list;
    }

    /** The data element <tag id="id">, or null. */
    static Element find(String tag, String id) {
        NodeList nodes = data.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (((Element) nodes.item(i)).getAttribute("id").equals(id)) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    /** A text attribute in the request's language: name_ar when Arabic and present, else name. */
    static String text(Element element, String name, boolean arabic) {
        return arabic && element.hasAttribute(name + "_ar") ? element.getAttribute(name + "_ar") : element.getAttribute(name);
    }

    static String attribute(Element element, String name, String absent) {
        return element.hasAttribute(name) ? element.getAttribute(name) : absent;
    }

    // ---- replies

    static String el(String tag, Object text) {
        return "<" + tag + ">" + String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    static String status(String code, String description) {
        return "<Status>" + el("Code", code) + el("Description", description) + "</Status>";
    }

    static String error(String description) {
        return "<Response>" + status("-1", description) + "</Response>";
    }
}
