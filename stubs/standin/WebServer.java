/*
 * Stand-in for the maker's web server (wifiecosysv3), a server that commands panels and can't be
 * had here: a plain HTTP server (the JDK's own) on the host, port and path of the server setting
 * (network.Endpoints.serverUrl()). It takes the JSON bodies that network.HttpPostTask posts:
 * - addcontrolpanel: keeps the panel under its customer id ("idcustomer") and answers
 *   "Served at: /wifiecosysv3\n", the answer Userinformation takes as accepted;
 * - searchcontrolpanels: the customer's panels, {"allusercontrolpanels":[{"paneladdress":..,
 *   "serialnumberpanel":..},..]} (none: an empty list), as Searchpanel reads it;
 * - mobiletocontrolpanel: connects to the stand-in panel (Endpoints.panelHost(), port 80), asks its
 *   WiFi module for its serial number and, when that is "serialnumberpanel", passes "forsend" on
 *   and answers the panel's reply in a frame: 8 characters in front ("answer: "), "\r\n" after;
 *   the voice screens cut the reply out by these positions. No such panel or no reply: "".
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.Endpoints;

public class WebServer {

    /** The registered panels (every field the app posted) by customer id. */
    public final Map<String, List<Map<String, String>>> panels = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        new WebServer().start();
        System.out.println("Stand-in web server at " + Endpoints.serverUrl());
    }

    public WebServer start() throws IOException {
        URI url = URI.create(Endpoints.serverUrl());
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        String path = url.getPath().endsWith("/") ? url.getPath() : url.getPath() + "/";
        server.createContext(path, exchange -> handle(exchange, path));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange, String path) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(path.length());
        @SuppressWarnings("unchecked")
        Map<String, String> json = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8), Map.class);
        if (json == null) json = Map.of();
        String reply = null;
        if (name.equals("addcontrolpanel") && json.get("idcustomer") != null) {
            panels.computeIfAbsent(json.get("idcustomer"), id -> new ArrayList<>()).add(json);
            reply = "Served at: " + path.substring(0, path.length() - 1) + "\n";
        } else if (name.equals("searchcontrolpanels")) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> panel : panels.getOrDefault(String.valueOf(json.get("idcustomer")), List.of())) {
                found.add(Map.of("paneladdress", panel.get("paneladdress"),
                        "serialnumberpanel", panel.get("serialnumberpanel")));
            }
            reply = gson.toJson(Map.of("allusercontrolpanels", found));
        } else if (name.equals("mobiletocontrolpanel")) {
            reply = relay(json.get("serialnumberpanel"), json.get("forsend"));
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Passes a command to the stand-in panel if it is the one of that serial number; its framed reply or "". */
    private String relay(String serial, String command) {
        try (Socket panel = new Socket(Endpoints.panelHost(), 80)) {
            String id = ask(panel, WifiModule.SERIAL_QUERY, "\r\n");
            if (command == null || serial == null || !id.endsWith("*SN" + serial + "\r\n")) return "";
            String reply = ask(panel, command, null);
            return reply.isEmpty() ? "" : "answer: " + reply + "\r\n";
        } catch (IOException e) {
            return "";
        }
    }

    /** Sends text and reads the reply: up to the given end, or else until the panel is quiet. */
    private static String ask(Socket panel, String text, String end) throws IOException {
        panel.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
        panel.getOutputStream().flush();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        InputStream in = panel.getInputStream();
        byte[] buffer = new byte[1024];
        panel.setSoTimeout(2000);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
                if (end != null && reply.toString(StandardCharsets.ISO_8859_1).endsWith(end)) break;
                panel.setSoTimeout(300);
            }
        } catch (SocketTimeoutException quiet) {
            // the panel said all it had
        }
        return reply.toString(StandardCharsets.ISO_8859_1);
    }
}
