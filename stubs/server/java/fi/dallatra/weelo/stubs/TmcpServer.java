package fi.dallatra.weelo.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Plain stand-in for the TMCP central server, on loopback: TLS with stubs/tmcp/server.p12 (issued by
 * the CA in res/raw/rootca.pem), messages closed by "<EOF>". It answers AUTH with AREP (unless silent),
 * SEND with SREP OK and a queued APECOMM file with APECOMMACK, keeps every message it receives, and
 * sends its own requests (FILE_GET, CHCONF_SET, ...) with send(). Each logged-in client gets a PING every
 * PING_MILLIS, as the app takes 120 s without data as a lost link.
 */
public class TmcpServer {
    private final SSLServerSocket server;
    private volatile OutputStream client;
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile boolean silent = false;
    public volatile int connections = 0;
    public static final long PING_MILLIS = 30_000;
    private final List<OutputStream> loggedIn = new CopyOnWriteArrayList<>();
    private final Timer pinger = new Timer("TmcpPing", true);

    public TmcpServer(Path keyStoreFile) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            ks.load(in, "weelo".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "weelo".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "TmcpServer");
        t.setDaemon(true);
        t.start();
        pinger.schedule(new TimerTask() {
            @Override
            public void run() {
                for (OutputStream out : loggedIn) {
                    try {
                        write(out, "PING");
                    } catch (Exception e) {
                        loggedIn.remove(out);
                    }
                }
            }
        }, PING_MILLIS, PING_MILLIS);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        pinger.cancel();
        try {
            server.close();
        } catch (Exception ignored) {
        }
    }

    /** Sends a message to the client connected last. */
    public void send(String command, String... params) throws Exception {
        send(client, command, params);
    }

    private void send(OutputStream out, String command, String... params) throws Exception {
        StringBuilder sb = new StringBuilder(command);
        for (String p : params) sb.append('\n').append(p);
        write(out, sb.toString());
    }

    private synchronized void write(OutputStream out, String message) throws Exception {
        out.write((message + "<EOF>").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                connections++;
                Thread t = new Thread(() -> serve(s), "TmcpClient");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[4096];
        OutputStream out = null;
        try (Socket socket = s) {
            out = socket.getOutputStream();
            client = out;
            InputStream in = socket.getInputStream();
            int r;
            while ((r = in.read(buf)) > 0) {
                sb.append(new String(buf, 0, r, StandardCharsets.UTF_8));
                int p;
                while ((p = sb.indexOf("<EOF>")) >= 0) {
                    String msg = sb.substring(0, p);
                    sb.delete(0, p + 5);
                    received.add(msg);
                    answer(msg.split("\n"), out);
                }
            }
        } catch (Exception ignored) {
        }
        loggedIn.remove(out);
    }

    private void answer(String[] m, OutputStream out) throws Exception {
        if (m[0].equals("AUTH") && !silent) {
            loggedIn.add(out);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // timestamp, -, short user id, full name, weights and car data, privileges, ..., car id, car reg, yard id
            send(out, "AREP", now, "", "1", "User " + m[2], "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                    "1", m[2], "1", "0");
        } else if (m[0].equals("SEND") && m.length > 2) {
            send(out, "SREP", "OK", m[2]);
        } else if (m[0].equals("APECOMM") && m.length > 2) {
            send(out, "APECOMMACK", m[2]);
        }
    }
}
