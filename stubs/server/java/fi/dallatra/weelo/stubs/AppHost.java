package fi.dallatra.weelo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric as the app's host: starts the server stand-ins on loopback (REST API, TMCP central
 * server, Tamtron scale) and writes the client conf (files/client.conf) that points the app at them.
 */
public class AppHost implements AutoCloseable {
    public final RestApiServer rest;
    public final TmcpServer tmcp;
    public final TamtronScale scale;

    public AppHost() throws Exception {
        rest = new RestApiServer(Paths.get("stubs", "server", "rest-data.json"));
        tmcp = new TmcpServer(Paths.get("stubs", "tmcp", "server.p12"));
        scale = new TamtronScale();
        Context app = RuntimeEnvironment.getApplication();
        JSONObject conf = new JSONObject().put("apiUrl", rest.baseUrl()).put("tmcpAddress", "127.0.0.1")
                .put("tmcpPort", tmcp.port()).put("tamtronAddress", "127.0.0.1")
                .put("userId", "scale1").put("carReg", "V1").put("carPin", "0").put("userPin", "0");
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "client.conf"))) {
            out.write(conf.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper while real time passes, so that server answers are delivered and ticks run. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Override
    public void close() throws Exception {
        rest.stop();
        tmcp.stop();
        scale.stop();
    }
}
