// Replacement for the event-report (data-collection) server, which can't be had here. It takes
// each POSTed packet, checks the header's size against the body's length and the header's CRC32
// against the bytes after the 13-byte header, answers "[common]\r\nresult=1|0\r\ntime=<seconds>\r\n"
// and prints one line a packet: the first record's table index, the size and accepted or not.
// Start: java stubs/infocserver/ReportServer.java [port], on loopback (port 8520 by default).
package infocserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

public final class ReportServer {
    private static final int HEADER_SIZE = 13;

    /** The packets accepted, in the order they came. */
    public final BlockingQueue<byte[]> accepted = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean ok = "POST".equals(exchange.getRequestMethod()) && check(body);
            if (ok) {
                accepted.add(body);
            }
            int table = body.length >= HEADER_SIZE + 2
                    ? ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getShort(HEADER_SIZE) : -1;
            System.out.println("table " + table + ", " + body.length + " bytes, " + (ok ? "accepted" : "refused"));
            byte[] answer = ("[common]\r\nresult=" + (ok ? 1 : 0) + "\r\ntime="
                    + System.currentTimeMillis() / 1000 + "\r\n").getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    static boolean check(byte[] body) {
        if (body.length < HEADER_SIZE) {
            return false;
        }
        ByteBuffer header = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int size = header.getShort(0) & 0xffff;
        int crc = header.getInt(9);
        CRC32 crc32 = new CRC32();
        crc32.update(body, HEADER_SIZE, body.length - HEADER_SIZE);
        return size == body.length && (int) crc32.getValue() == crc;
    }

    public ReportServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8520).start();
        System.out.println("report server on 127.0.0.1:" + server.port());
    }
}
