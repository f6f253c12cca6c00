// Local stand-in for the app's server and its OSS storage, for the tests and the local start.
// /api/...: POST form or GET query -> JSON (Api). GET /data/...: data files. Other paths: OSS
// objects, PUT stores, GET/HEAD return. OSS SDK 2.9.5 leaves the bucket out of the URL for a
// non-OSS host ("//<key>"), so GET /<bucket>/<key> also finds <key>. Plain sockets, since
// com.sun.net.httpserver rewrites "ETag" to "Etag", which the SDK does not find.
package server;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Api api;
    /** key -> {bytes, content type, etag} */
    private final Map<String, Object[]> objects = new ConcurrentHashMap<>();
    private final AtomicLong requestIds = new AtomicLong();

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String dir = System.getProperty("petdiary.data");
        dataDir = new File(dir != null ? dir : "stubs/server/data");
        api = new Api(new File(dataDir, "lists.json"), baseUrl());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start on port " + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.baseUrl());
    }

    /** One request per connection, answered with Connection: close. */
    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> h = new LinkedHashMap<>();
            for (String l; !(l = readLine(in)).isEmpty(); ) {
                int i = l.indexOf(':');
                if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, h);
            String method = line[0].toUpperCase();
            Map<String, String> rh = new LinkedHashMap<>();
            Object[] r;
            try {
                r = handle(method, line[1], h, body, rh);
            } catch (Exception e) {
                r = new Object[]{500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
            }
            byte[] b = (byte[]) r[2];
            StringBuilder sb = new StringBuilder("HTTP/1.1 " + r[0] + " " + (((int) r[0]) < 300 ? "OK" : "Error") + "\r\n");
            if (r[1] != null) rh.put("Content-Type", (String) r[1]);
            rh.put("Content-Length", String.valueOf(b.length));
            rh.put("Connection", "close");
            for (Map.Entry<String, String> e : rh.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!method.equals("HEAD")) out.write(b);
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    /** Returns {status, content type, body}; response headers go into rh. */
    private Object[] handle(String method, String target, Map<String, String> h, byte[] body, Map<String, String> rh) throws Exception {
        String raw = target.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = raw.indexOf('?');
        String query = q < 0 ? null : raw.substring(q + 1);
        if (q >= 0) raw = raw.substring(0, q);
        String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/").replaceFirst("^/", "");
        if (path.toLowerCase().startsWith("api/")) {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String type = h.get("content-type");
            if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            return new Object[]{200, "application/json; charset=utf-8", api.answer(path.substring(4), params).getBytes(StandardCharsets.UTF_8)};
        }
        if (path.startsWith("data/") && (method.equals("GET") || method.equals("HEAD"))) {
            File f = new File(dataDir, path.substring(5));
            if (f.isFile() && f.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                return new Object[]{200, contentType(f.getName(), null), Files.readAllBytes(f.toPath())};
            }
            return ossError(404, "NoSuchKey");
        }
        rh.put("x-oss-request-id", "standin-" + requestIds.incrementAndGet());
        // A key ending in / is refused here, while OSS accepts such a key and uses it as a folder
        // marker.
        if (path.isEmpty() || path.endsWith("/")) return ossError(400, "InvalidObjectName");
        switch (method) {
            case "PUT": {
                String etag = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
                objects.put(path, new Object[]{body, h.get("content-type"), etag});
                rh.put("ETag", "\"" + etag + "\"");
                rh.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                return new Object[]{200, null, new byte[0]};
            }
            case "GET":
            case "HEAD": {
                Object[] o = objects.get(path);
                if (o == null && path.indexOf('/') > 0) o = objects.get(path.substring(path.indexOf('/') + 1));
                if (o == null) return ossError(404, "NoSuchKey");
                rh.put("ETag", "\"" + o[2] + "\"");
                rh.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64((byte[]) o[0])));
                return new Object[]{200, contentType(path, (String) o[1]), o[0]};
            }
            default:
                // DELETE and POST get 405 here, while OSS uses DELETE to remove objects and POST
                // for appends and multipart uploads.
                return ossError(405, "MethodNotAllowed");
        }
    }

    private static Object[] ossError(int code, String name) {
        // The error body holds only Code; the XML that OSS sends also carries Message, RequestId
        // and HostId.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + name + "</Code></Error>";
        return new Object[]{code, "application/xml", xml.getBytes(StandardCharsets.UTF_8)};
    }

    private static String contentType(String name, String given) {
        if (given != null && !given.isEmpty() && !given.contains("octet-stream") && !given.contains("form")) return given;
        String n = name.toLowerCase();
        String[][] types = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".gif", "image/gif"},
                {".webp", "image/webp"}, {".wav", "audio/wav"}, {".mp3", "audio/mpeg"}, {".json", "application/json; charset=utf-8"}};
        for (String[] t : types) if (n.endsWith(t[0])) return t[1];
        return "application/octet-stream";
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Content-Length or chunked. */
    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, out, n);
            while (!readLine(in).isEmpty()) ;
        } else if (h.containsKey("content-length")) {
            copy(in, out, Long.parseLong(h.get("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) out.write(buf, 0, r);
    }

    /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma (reflected, init and xorout all ones). */
    static long crc64(byte[] b) {
        long crc = -1L;
        for (byte x : b) {
            crc ^= x & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
