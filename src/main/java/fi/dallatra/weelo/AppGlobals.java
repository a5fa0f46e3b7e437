/*
 * Builds the app-wide objects on each initialize call and keeps them in static fields that other
 * code reads directly. initialize first sets the preferences and paths, then loads the conf and
 * fills in any missing server keys. It then opens the database, the file store and the server
 * link, and the last two read those paths and conf values. saveClientConf needs initialize to have
 * run first.
 */
package fi.dallatra.weelo;

import android.content.Context;
import android.content.SharedPreferences;

import fi.dallatra.weelo.afs.ApeFS;
import fi.dallatra.weelo.comm.ApeComm;
import fi.dallatra.weelo.comm.ApeCommCertificates;
import fi.dallatra.weelo.db.DatabaseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import fi.dallatra.weelo.util.ApeUtil;

/**
 * Process-wide state: the client conf, preferences, database, file store and central-server link.
 * The conf is a JSON object kept in the app's files as client.conf; the server settings in it are
 * tmcpAddress / tmcpPort (central server), apiUrl (REST API) and tamtronAddress (the scale).
 */
public class AppGlobals {
    public static final String CONF_FILE = "client.conf";

    public static JSONObject Conf = new JSONObject();
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor prefsEditor;
    public static DatabaseHandler Database;
    public static ApeFS AFS;
    public static ApeComm Comm;
    public static String AppDataRoot;
    public static String LogFileRoot;
    public static boolean gotAREP = false;

    private static Context appContext;

    public static void initialize(Context context) {
        // Keeps the application context, not the caller's, so the static field can outlive any
        // activity.
        appContext = context.getApplicationContext();
        appPrefs = appContext.getSharedPreferences("weelo", Context.MODE_PRIVATE);
        prefsEditor = appPrefs.edit();
        AppDataRoot = appContext.getFilesDir().getAbsolutePath();
        File logs = new File(appContext.getFilesDir(), "logs");
        logs.mkdirs();
        LogFileRoot = logs.getAbsolutePath();
        // Every call resets this flag and replaces all the objects below.
        gotAREP = false;

        Conf = new JSONObject();
        File confFile = new File(appContext.getFilesDir(), CONF_FILE);
        try {
            if (confFile.exists()) {
                try (FileInputStream in = new FileInputStream(confFile)) {
                    // If the file doesn't parse, the catch runs with Conf still empty, so the
                    // defaults are skipped and the link gets an empty address and port 0.
                    Conf = new JSONObject(ApeUtil.streamReadToEnd(in));
                }
            }
            // Defaults fill only absent keys and stay in memory until saveClientConf writes them.
            if (!Conf.has("tmcpAddress")) Conf.put("tmcpAddress", "127.0.0.1");
            if (!Conf.has("tmcpPort")) Conf.put("tmcpPort", 8443);
            if (!Conf.has("apiUrl")) Conf.put("apiUrl", "http://127.0.0.1:8080/api");
        } catch (Exception e) {
            Logger.getLogger("AppGlobals").error("Reading client conf failed", e);
        }

        Database = new DatabaseHandler(appContext);
        Database.init();
        try {
            AFS = new ApeFS(appContext, AppDataRoot);
            Comm = new ApeComm(Conf.optString("tmcpAddress"), Conf.optInt("tmcpPort"), new ApeCommCertificates(appContext),
                    ProductInfo.getApeVersion(appContext), appContext, "tmcp");
        } catch (Exception e) {
            // Any failure here, including an unknown package in getApeVersion, aborts startup
            // after Database is already set.
            throw new IllegalStateException("Starting the file store and server link failed", e);
        }
    }

    public static void saveClientConf() {
        // Overwrites the whole file with the current conf as UTF-8; errors are logged, not thrown.
        try (FileOutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), CONF_FILE))) {
            out.write(Conf.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.getLogger("AppGlobals").error("Saving client conf failed", e);
        }
    }
}
