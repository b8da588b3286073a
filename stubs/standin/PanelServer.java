/*
 * Stand-in for the elevator control panel and its WiFi module, a device that can't be had here:
 * a plain TCP server on the panel host setting (network.Endpoints.panelHost()), port 80. Each
 * chunk the app sends goes to the plus panel, the voice panel and the WiFi module in turn; what
 * they answer goes back on the same connection. A new connection first gets what the module
 * tells a newcomer.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import network.Endpoints;

public class PanelServer {

    public final PlusPanel plus = new PlusPanel();
    public final VoicePanel voice = new VoicePanel();
    public final WifiModule module = new WifiModule();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private Thread acceptor;

    public static void main(String[] args) throws IOException {
        new PanelServer().start();
        System.out.println("Stand-in panel listening on " + Endpoints.panelHost() + ":80");
    }

    public PanelServer start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(Endpoints.panelHost(), 80));
        acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    synchronized (connections) {
                        // accepted just as stop() ran: closed too, so no reading task waits on it
                        if (server.isClosed()) socket.close();
                        connections.add(socket);
                    }
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        acceptor.start();
        return this;
    }

    /**
     * Closes the listening socket and every connection, so the screens' reading tasks end. The
     * port is free once the accepting thread has left accept, so that is awaited too.
     */
    public void stop() throws IOException {
        synchronized (connections) {
            server.close();
            for (Socket socket : connections) socket.close();
            connections.clear();
        }
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            socket.getOutputStream().write(module.connected());
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                byte[] reply = answer(new String(buffer, 0, read, StandardCharsets.ISO_8859_1));
                if (reply.length > 0) {
                    socket.getOutputStream().write(reply);
                    socket.getOutputStream().flush();
                }
                // The voice car's own reports go apart: the modes screen reads one frame at a time.
                for (byte[] report; (report = voice.nextReport()) != null; socket.getOutputStream().flush()) {
                    try { Thread.sleep(300); } catch (InterruptedException stopped) { return; }
                    socket.getOutputStream().write(report);
                }
            }
        } catch (IOException closed) {
            // connection ended
        } finally {
            connections.remove(socket);
        }
    }

    /** What the panel answers to one chunk of text from the app. */
    public synchronized byte[] answer(String text) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.writeBytes(plus.answer(text));
        reply.writeBytes(voice.answer(text));
        reply.writeBytes(module.answer(text));
        return reply.toByteArray();
    }
}
