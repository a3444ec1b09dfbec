package com.talnevia.backend;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * A minimal, lenient HTTP/1.1 reader and writer: a header name may hold any character but ':'.
 * Bodies by Content-Length (what the app sends).
 */
final class Http {
    private static final int MAX_LINE = 16 * 1024;
    private static final int MAX_BODY = 4 * 1024 * 1024;

    static final class Request {
        String method, target, path, query;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name);
        }
    }

    private Http() {}

    /** Reads one request; null when the client closed the connection before sending one. */
    static Request read(InputStream in, OutputStream out) throws IOException {
        String line = line(in);
        // A blank first line ends the exchange here with null, whereas HTTP/1.1 has a server skip
        // empty lines sent before the request line.
        if (line == null || line.isEmpty()) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + line);
        Request req = new Request();
        req.method = parts[0].toUpperCase();
        req.target = parts[1];
        int q = req.target.indexOf('?');
        req.path = q < 0 ? req.target : req.target.substring(0, q);
        req.query = q < 0 ? null : req.target.substring(q + 1);
        for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            // Header names are not checked against HTTP's token characters: any text before the
            // first colon is taken, trimmed.
            if (colon > 0) req.headers.merge(h.substring(0, colon).trim(), h.substring(colon + 1).trim(), (a, b) -> a + ", " + b);
        }
        if ("100-continue".equalsIgnoreCase(req.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if (req.header("Content-Length") != null) req.body = exactly(in, Integer.parseInt(req.header("Content-Length").trim()));
        else if (req.header("Transfer-Encoding") != null) throw new IOException("only Content-Length bodies are read");
        return req;
    }

    static void write(OutputStream out, int status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        return switch (status) {
            case 200 -> "OK";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            case 404 -> "Not Found";
            case 405 -> "Method Not Allowed";
            case 409 -> "Conflict";
            default -> "Internal Server Error";
        };
    }

    /** A line without its CR LF (or bare LF); null at end of stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
            if (buf.size() > MAX_LINE) throw new IOException("line too long");
            buf.write(c);
        }
        String s = buf.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] exactly(InputStream in, int length) throws IOException {
        if (length < 0 || length > MAX_BODY) throw new IOException("body too large");
        byte[] body = in.readNBytes(length);
        if (body.length < length) throw new IOException("body cut short");
        return body;
    }
}
