// Stand-in for Qiniu's upload server (see README), which can't be had here: its form upload, on loopback.
// A multipart POST with token, an optional key and the file. The token is ak:sign:policy, the policy
// base64url JSON with a scope and an unexpired deadline (there are no account keys to check the sign).
// The file is stored under its key, the hash (Qiniu's etag of the bytes) when no key is given.
package qiniu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    private static final Pattern FIELD_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern SCOPE = Pattern.compile("\"scope\"\\s*:\\s*\"[^\"]+\"");
    private static final Pattern DEADLINE = Pattern.compile("\"deadline\"\\s*:\\s*(\\d+)");

    private final HttpServer mServer;
    private final File mDirectory;

    public UploadServer(int port, File directory) throws IOException {
        mDirectory = directory;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Arguments: the port and the folder for the files. */
    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Qiniu upload stand-in on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestBody().readAllBytes());
        String error = checkToken(form.getOrDefault("token", ""));
        if (error != null) {
            answer(exchange, 401, "{\"error\":\"" + error + "\"}");
        } else {
            byte[] data = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
            String hash = etag(data);
            String key = form.containsKey("key") ? form.get("key") : hash;
            File file = new File(mDirectory, key);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            answer(exchange, 200, "{\"key\":\"" + key + "\",\"hash\":\"" + hash + "\"}");
        }
    }

    /** Null for a good token, else what is wrong with it. */
    private static String checkToken(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return "bad token";
        }
        String policy;
        try {
            policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "bad token";
        }
        Matcher deadline = DEADLINE.matcher(policy);
        if (!SCOPE.matcher(policy).find() || !deadline.find()) {
            return "invalid put policy";
        }
        return Long.parseLong(deadline.group(1)) < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    /**
     * Each field of a multipart/form-data body by name, one char a byte (ISO-8859-1), so that a file's
     * bytes come back unchanged.
     */
    private static Map<String, String> parseForm(String contentType, byte[] body) {
        Map<String, String> form = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = FIELD_NAME.matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
                form.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return form;
    }

    /** Qiniu's etag of a form upload (at most one 4 MiB block): 0x16, then the SHA-1 of the bytes. */
    private static String etag(byte[] data) {
        try {
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(data), 0, etag, 1, 20);
            return Base64.getUrlEncoder().encodeToString(etag);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
