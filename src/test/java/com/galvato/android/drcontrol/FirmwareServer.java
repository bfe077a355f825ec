/*
 * Serves byte arrays by name over HTTP on loopback port 8000, for the firmware download. The test
 * puts images by name. The handler runs on the server's own thread and answers a path with the
 * array stored under that path minus its leading slash, or with 404.
 */
package com.galvato.android.drcontrol;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The firmware URL's server on this machine (127.0.0.1:8000), serving images put into it. */
public final class FirmwareServer implements AutoCloseable {
    private final HttpServer mServer;
    /**
     * A concurrent map, because the test thread writes it while the server thread reads it.
     */
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    /** Bytes announced but not sent, so that a transfer is cut short. */
    public volatile int missing;

    public FirmwareServer() throws Exception {
        // Backlog 0 takes the system default. Binding the same port again throws until this server
        // is closed.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8000), 0);
        mServer.createContext("/", exchange -> {
            // The path "/a.bin" looks up the name "a.bin".
            byte[] body = mFiles.get(exchange.getRequestURI().getPath().substring(1));
            if (body == null) {
                // Length -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Announces body.length + missing: with missing 10, a 3000-byte image is announced
                // as 3010, so the client sees the stream end early.
                exchange.sendResponseHeaders(200, body.length + missing);
                exchange.getResponseBody().write(body);
            }
            // Closing completes the exchange.
            exchange.close();
        });
        mServer.start();
    }

    public void put(String name, byte[] body) {
        mFiles.put(name, body);
    }

    public byte[] get(String name) {
        return mFiles.get(name);
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        mServer.stop(0);
    }
}
