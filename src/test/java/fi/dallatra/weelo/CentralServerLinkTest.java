/*
 * Checks the app's TMCP link to the central server: the login frame, QUIT on stop, the server's
 * FILE_GET and CHCONF requests and their answers, reconnecting when the server stays silent, and
 * two public calls on the activity. Each message is a frame of newline-separated lines whose first
 * line is the command. Payloads travel base64-encoded without line wraps. ask() sends a request,
 * advances AppHost time and decodes the first later frame that carries the expected answer
 * command.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import fi.dallatra.weelo.stubs.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20 and 22: the TMCP link to the central server, its requests, and the activity's public calls. */
@RunWith(RobolectricTestRunner.class)
public class CentralServerLinkTest extends AppTestBase {

    /**
     * NO_WRAP keeps the encoded text free of newlines, which would otherwise be cut apart by the
     * newline split of frames in ask().
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String unb64(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Sends a request to the app and returns the decoded text of its next answer with that command. */
    private String ask(String answerCommand, String command, String... params) throws Exception {
        // Only frames that arrive after this index are searched, so an older answer with the same
        // command cannot be returned; if no matching frame comes within the 800 ms run, the result
        // is null.
        int seen = host.tmcp.received.size();
        host.tmcp.send(command, params);
        AppHost.runFor(800);
        for (String m : host.tmcp.received.subList(seen, host.tmcp.received.size())) {
            String[] parts = m.split("\n");
            if (parts[0].equals(answerCommand)) return unb64(parts[1]);
        }
        return null;
    }

    @Test
    public void loginAuthenticatesAndStopSendsQuit() throws Exception {
        // The first frame received is the login sent at start: it must begin with AUTH, 0 and
        // scale1 and end with the device IMEI, and the AREP answer must leave the link
        // authenticated with car 1.
        String auth = host.tmcp.received.get(0);
        assertTrue(auth, auth.startsWith("AUTH\n0\nscale1\n") && auth.endsWith("\n" + ProductInfo.getDeviceIMEI(activity)));
        assertTrue(AppGlobals.gotAREP);
        assertTrue(AppGlobals.Comm.isAuthed());
        assertEquals(1, AppGlobals.Comm.getSessionInfo().CarId);
        assertEquals("User scale1", AppGlobals.Comm.getSessionInfo().UserFullname);

        // Stopping the activity must send QUIT with parameter 0 and drop the connection.
        controller.pause().stop();
        AppHost.runFor(1000);
        assertTrue(host.tmcp.received.contains("QUIT\n0"));
        assertFalse(AppGlobals.Comm.isConnected());
        controller.destroy();
    }

    @Test
    public void serverRequestsAreAnswered() throws Exception {
        File log = new File(AppGlobals.LogFileRoot, "weelo.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("log line".getBytes(StandardCharsets.UTF_8));
        }
        // Base64 of a text's first 3n bytes does not depend on what follows, so 20 encoded
        // characters (15 bytes) of the configuration, or 8 (6 bytes) of the listing header, can be
        // found inside the longer encoded answer.
        String conf = ask("APECOMM", "FILE_GET", "client.conf");
        assertTrue(conf, conf.contains("<result>client.conf</result>") && conf.contains(b64(AppGlobals.Conf.toString()).substring(0, 20)));
        String logFile = ask("APECOMM", "FILE_GET", "weelo.log");
        assertTrue(logFile, logFile.contains("<result>weelo.log</result>") && logFile.contains(b64("log line")));
        String ls = ask("APECOMM", "FILE_GET", "ls");
        assertTrue(ls, ls.contains("<result>ls</result>"));
        assertTrue(ls, ls.contains(b64(AppGlobals.AppDataRoot + ":\n").substring(0, 8)));
        String missing = ask("APECOMM", "FILE_GET", "nothing.txt");
        assertTrue(missing, missing.contains("<result>ERROR</result>"));

        // The setting goes out base64-encoded as key=value and comes back as plain text; the
        // change must also reach the JSON conf file on disk and the reply to CHCONF_GET.
        assertEquals("OK carReg = V2", ask("CHCONF_RESULT", "CHCONF_SET", b64("carReg=V2")));
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(activity.getFilesDir(), AppGlobals.CONF_FILE).toPath()), StandardCharsets.UTF_8));
        assertEquals("V2", saved.getString("carReg"));
        assertEquals("V2", new JSONObject(ask("CHCONF_RESULT", "CHCONF_GET")).getString("carReg"));
        // A value in double quotes gets no CHCONF_RESULT at all and leaves carReg at V2.
        assertEquals(null, ask("CHCONF_RESULT", "CHCONF_SET", b64("carReg=\"x\"")));
        assertEquals("V2", AppGlobals.Conf.getString("carReg"));
    }

    @Test
    public void silentServerMakesTheTickRestartTheLink() throws Exception {
        // The server stays silent, so no AREP comes after the restart, and within 13 s of run time
        // the app must open at least one new connection.
        host.tmcp.silent = true;
        controller.pause().stop();
        AppGlobals.gotAREP = false;
        controller.start().resume();
        int before = host.tmcp.connections;
        AppHost.runFor(13000);
        assertFalse(AppGlobals.gotAREP);
        assertTrue(host.tmcp.connections > before);
    }

    @Test
    public void debugTestDeletesOnlyUnsentCargobooksAndUpdateReadyToasts() throws Exception {
        storeEarlierCargobook("unsent");
        // The UPDATE has no WHERE, so every row stored so far, here the first cargobook, gets
        // number 4001 and is marked unsent before the second one is stored.
        AppGlobals.Database.getDatabase().execSQL("UPDATE kivipiha_kk SET kivipiha_kk_nro=4001, kivipiha_kk_sent=0");
        storeEarlierCargobook("sent");
        // debugTest must delete the unsent row and keep only the row whose sent flag is 1.
        activity.debugTest((View) null);
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_kk"));
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_kk WHERE kivipiha_kk_sent=1"));
        activity.updateReady();
        assertEquals("ready", ShadowToast.getTextOfLatestToast());
    }
}
