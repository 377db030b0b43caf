/*
 * Stand-in for the app's server (the real com.belnotec.hotel API server can't be had): reads a
 * POST body of StubServer, either application/x-www-form-urlencoded or multipart/form-data.
 */
package com.belnotec.hotel.stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fields and file parts of one request body. */
final class Form {

    /** One uploaded file part. */
    static final class FilePart {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        FilePart(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    /**
     * The app's interceptor also adds a form Content-Type to multipart requests, so every
     * Content-Type value is looked at, and a body that starts with a boundary line is read as
     * multipart whatever the header says.
     */
    static Form parse(List<String> contentTypes, byte[] body) {
        Form form = new Form();
        String boundary = null;
        if (contentTypes != null) {
            for (String ct : contentTypes) {
                Matcher m = BOUNDARY.matcher(ct);
                if (ct.toLowerCase().contains("multipart/") && m.find()) boundary = m.group(1);
            }
        }
        if (boundary == null && body.length > 2 && body[0] == '-' && body[1] == '-') {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol > 2) boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        }
        if (boundary != null) {
            form.readMultipart(body, boundary);
        } else {
            form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    void readUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(k), decode(v));
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing
            pos += 2; // CRLF after the boundary
            int hEnd = indexOf(body, headerEnd, pos);
            if (hEnd < 0) break;
            String headers = new String(body, pos, hEnd - pos, StandardCharsets.UTF_8);
            int start = hEnd + headerEnd.length;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            byte[] data = new byte[end - start];
            System.arraycopy(body, start, data, 0, data.length);
            addPart(headers, data);
            pos = end + 2; // at the next "--boundary"
        }
    }

    private void addPart(String headers, byte[] data) {
        String name = null;
        String filename = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                Matcher n = NAME.matcher(line.substring(line.indexOf(':') + 1));
                if (n.find()) name = n.group(1);
                Matcher f = FILENAME.matcher(line);
                if (f.find()) filename = f.group(1);
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.add(new FilePart(name, filename, type, data));
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    List<FilePart> files(String field) {
        List<FilePart> out = new ArrayList<>();
        for (FilePart p : files) if (p.field.equals(field)) out.add(p);
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
