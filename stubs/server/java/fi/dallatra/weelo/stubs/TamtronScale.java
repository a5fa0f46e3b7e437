package fi.dallatra.weelo.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the Tamtron scale: a TCP server on loopback, port 48042 (the port the app's
 * TamtronTcpClient uses), that sends each connected client the XML lines it is given and keeps the
 * lines the client sends back (acknowledgements).
 */
public class TamtronScale {
    public static final int PORT = 48042;
    private final ServerSocket server;
    private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    public final List<String> received = new CopyOnWriteArrayList<>();

    public TamtronScale() throws Exception {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread t = new Thread(this::acceptLoop, "TamtronScale");
        t.setDaemon(true);
        t.start();
    }

    public int clientCount() {
        return clients.size();
    }

    /** Sends one line to every connected client. */
    public void sendLine(String xml) {
        for (PrintWriter w : clients) {
            w.println(xml);
            w.flush();
        }
    }

    public void stop() throws Exception {
        server.close();
        for (PrintWriter w : clients) w.close();
        clients.clear();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                PrintWriter w = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
                clients.add(w);
                Thread t = new Thread(() -> read(s, w), "TamtronClient");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void read(Socket s, PrintWriter w) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) received.add(line);
        } catch (Exception ignored) {
        } finally {
            clients.remove(w);
        }
    }
}
