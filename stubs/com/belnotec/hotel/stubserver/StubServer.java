/*
 * Stand-in for the app's server (the real com.belnotec.hotel API server can't be had): a small
 * HTTP server on 127.0.0.1 that answers every call the app makes (ServerAPI, the Me-screen
 * setProfile upload and the work-order publish call) from in-memory state seeded from
 * stubs/stubserver-data.json. Run on its own with:
 *   java -cp <classpath> com.belnotec.hotel.stubserver.StubServer [port] [data file]
 */
package com.belnotec.hotel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Every answer is HTTP 200 with the RootResponse envelope {"errCode":0,"message":"...","data":...};
 * a failed call has a non-zero errCode and a message (401 = missing or unknown token). Uploaded
 * and generated files are kept in memory and served by GET under /files/NAME.
 */
public class StubServer {
    public static final String DEFAULT_DATA = "stubs/stubserver-data.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static {
        // images are drawn in memory only
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer server;
    private final State state;
    private final Endpoints endpoints;

    public StubServer(int port) {
        this(port, DEFAULT_DATA);
    }

    /** Binds 127.0.0.1:port at once (0 = any free port) and loads the seed data; start() serves. */
    public StubServer(int port, String dataPath) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            state = State.load(Paths.get(dataPath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        endpoints = new Endpoints(this, state);
        endpoints.seedFiles();
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The in-memory state; lock it while reading if calls may be running. */
    public State state() {
        return state;
    }

    /** The last SMS code sent to a number (login or changeMobile), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.smsCodes.get(mobile);
        }
    }

    // ---------------------------------------------------------------- files

    /** Keeps a file in memory and returns the URL that serves it. */
    String storeFile(String name, String contentType, byte[] data) {
        state.files.put(name, new State.StoredFile(contentType, data));
        return fileUrl(name);
    }

    String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    /** A small solid-colour PNG, the colour taken from the name. */
    static byte[] placeholderPng(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x808080 | (name.hashCode() & 0x7f7f7f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        }
        return png(img);
    }

    /** A QR code PNG of the text. */
    static byte[] qrPng(String text) {
        try {
            Map<EncodeHintType, Object> hints = new LinkedHashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            return png(img);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Form form = Form.parse(ex.getRequestHeaders().get("Content-Type"), body);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) form.readUrlEncoded(query);
            Map<String, Object> envelope;
            synchronized (state) {
                envelope = endpoints.call(path.replaceFirst("^/+", ""), form,
                        ex.getRequestHeaders().getFirst("Authorization"),
                        ex.getRequestHeaders().getFirst("appVersion"));
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errCode", 500);
            error.put("message", "服务器错误: " + e);
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        State.StoredFile f;
        synchronized (state) {
            f = state.files.get(name);
        }
        if (f == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType, f.data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().put("Content-Type", Collections.singletonList(type));
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the stand-in server: args = [port (default 8080)] [data file]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        s.start();
        System.out.println("Stand-in hotel API server at " + s.baseUrl());
    }
}
