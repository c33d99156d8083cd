/*
 * Stand-in for the publisher's server, which can't be had here: a small working server (JDK only)
 * that serves a data folder (stubs/data is the sample). Run alone:
 *   java -cp target/classes stubserver.PublisherServer 8642 stubs/data
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves from its folder: the reciter and surah lists (qaris.json, surahs.json), the form endpoint
 * book.php (action=sc_new: the key and the page address; action=check_bytes: the page list), the
 * page files under pages/, and under audio/FOLDER/NNN.zip a zip of the verse files of surah NNN
 * (audio/NNN/ in the folder) for each reciter folder named in qaris.json. Pages and verses are
 * AES-encrypted with the 16-byte key in key.txt as they are served.
 */
public class PublisherServer {
    private final File folder;

    private PublisherServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + args[0] + "/");
    }

    public static HttpServer start(int port, File folder) throws IOException {
        final PublisherServer server = new PublisherServer(folder);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
        return http;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        if (parts.length == 1 && path.endsWith(".json") && new File(folder, parts[0]).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(folder, parts[0]).toPath()));
        } else if (path.equals("/book.php")) {
            send(exchange, 200, form(exchange).getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 2 && parts[0].equals("pages") && new File(folder, path).isFile()) {
            send(exchange, 200, encrypt(Files.readAllBytes(new File(folder, path).toPath())));
        } else if (parts.length == 3 && parts[0].equals("audio") && isReciter(parts[1])
                && new File(folder, "audio/" + parts[2].replace(".zip", "")).isDirectory()) {
            send(exchange, 200, zip(new File(folder, "audio/" + parts[2].replace(".zip", ""))));
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String form(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        if ("sc_new".equals(params.get("action"))) {
            String pages = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pages/";
            return "[{\"enkey\":\"" + new String(key(), StandardCharsets.UTF_8) + "\",\"bpf\":\"" + pages + "\"}]";
        }
        if ("check_bytes".equals(params.get("action"))) {
            File[] pages = new File(folder, "pages").listFiles();
            Arrays.sort(pages);
            StringBuilder list = new StringBuilder("[");
            for (int i = 0; i < pages.length; i++) {
                list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"fileName\":\"")
                        .append(pages[i].getName()).append("\",\"fileSize\":\"")
                        .append(encrypt(Files.readAllBytes(pages[i].toPath())).length).append("\"}");
            }
            return list.append("]").toString();
        }
        return "!Error! unknown action";
    }

    private boolean isReciter(String link) throws IOException {
        String qaris = new String(Files.readAllBytes(new File(folder, "qaris.json").toPath()), StandardCharsets.UTF_8);
        return qaris.matches("(?s).*\"qari_link\"\\s*:\\s*\"" + java.util.regex.Pattern.quote(link) + "\".*");
    }

    /** One flat entry a verse file, each encrypted. */
    private byte[] zip(File surahFolder) throws Exception {
        File[] verses = surahFolder.listFiles();
        Arrays.sort(verses);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File verse : verses) {
                zip.putNextEntry(new ZipEntry(verse.getName()));
                zip.write(encrypt(Files.readAllBytes(verse.toPath())));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private byte[] key() throws IOException {
        return new String(Files.readAllBytes(new File(folder, "key.txt").toPath()), StandardCharsets.UTF_8).trim()
                .getBytes(StandardCharsets.UTF_8);
    }

    private byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"));
        return cipher.doFinal(plain);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
