/*
 * Creates, migrates and hands out the app's single local SQLite database, and keeps a last-update
 * timestamp in the one-row db_update table. A fresh install runs every schema string from V1 to V9
 * in onCreate, while an existing file runs only the steps after its stored version in onUpgrade,
 * so both end with the same columns in the same order. getDatabase caches one open handle in
 * instance and records databaseFilePath. copyDatabase and finalCloseDatabase set instance to null
 * so the next getDatabase reopens, and emptyDatabase uses the recorded path to delete the file.
 * init is the only place that loads the stored timestamp into memory.
 */
package fi.dallatra.weelo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import fi.dallatra.weelo.util.ApeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * SQLite database helper. When raising DATABASE_VERSION, also update the onUpgrade switch.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * log4j logger named by TAG, created in the constructor and used for all messages except the
     * single Log.wtf call in onUpgrade.
     */
    private Logger log;

    private static final String TAG = "SQLite";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
     * onCreate, and a lower stored version gets onUpgrade(old, 9). Raising it to 10 needs a V10
     * string executed both at the end of onCreate and in a new case 10, or new and upgraded
     * installs will differ.
     */
    private static final int DATABASE_VERSION = 9;
    // Database Name
    private static final String DATABASE_NAME = "weelo";

    /**
     * Formatter from ApeFormat, used only to turn the current time into the string stored by
     * setLastUpdateTimestamp.
     */
    private SimpleDateFormat sdf;

    /**
     * Set only by init; it stays false until init runs and is forced back to false when anything
     * in init throws.
     */
    private boolean integrityOk = false;
    /**
     * In-memory copy of the stored timestamp; it keeps this default when init never runs or when
     * db_update has no rows.
     */
    private String lastUpdateTimestamp = "1970-01-01 00:00:00";

    /**
     * Stays empty until getDatabase first opens the file; emptyDatabase checks for the empty
     * string to know it must open once to learn the path.
     */
    private String databaseFilePath = "";
    /**
     * Cached handle shared by every caller of getDatabase; null means the next call opens a new
     * one.
     */
    private SQLiteDatabase instance = null;

    /**
     * The super call only records the name and version; the file is opened, and onCreate or
     * onUpgrade run, on the first get...Database call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        log = Logger.getLogger(TAG);
        log.debug("DatabaseHandler construct");

        sdf = ApeFormat.sqlDateTimeFormat();
    }

    /**
     * Only this instance should be available outside.
     * No reason to write to same DB from different instances
     * @return the shared database instance
     */
    public SQLiteDatabase getDatabase() {
        // Lazy open. getReadableDatabase normally returns a writable handle, which
        // setLastUpdateTimestamp and importCSV depend on for their writes.
        if (instance==null) {
            instance = super.getReadableDatabase();
            // The path is kept so emptyDatabase can still find the file after the handle is closed
            // and instance is cleared.
            databaseFilePath = instance.getPath();

            log.debug("Created: "+databaseFilePath);
        }
        return instance;
    }

    /**
     * Test db integrity on startup
     */
    public void init() {
        SQLiteDatabase db=null;
        Cursor cursor = null;
        try {
            // Opens through the helper directly rather than getDatabase, so instance and
            // databaseFilePath are not set by this method.
            db = super.getReadableDatabase();

            log.info("SQLite db version: "+db.getVersion());

            // Runs SQLite's integrity check on the attached database and stores the boolean
            // result.
            integrityOk = db.isDatabaseIntegrityOk();
            log.info("Integrity check: "+integrityOk);

            // Reads every row and keeps the first column of the last one; setLastUpdateTimestamp
            // keeps the table at one row, so this is normally the single stored value. With no
            // rows, the previous field value stays.
            cursor = db.rawQuery("SELECT * FROM db_update", null);
            while (cursor.moveToNext()) {
                lastUpdateTimestamp = cursor.getString(0);
                log.debug("Last update timestamp: " + lastUpdateTimestamp);
            }
            cursor.close();
            db.close();
        } catch (Exception e2) {
            // Any exception, such as a missing db_update table on an older schema, lands here;
            // integrity is marked failed, and the timestamp keeps whatever was read before the
            // failure.
            if (cursor!=null) cursor.close();
            integrityOk = false;
            log.error("SQLITE INTEGRITY TESTS FAILED", e2);
        }

    }

    /**
     * Backup whole database from internal sd to external sd card
     */
    public void copyDatabase() {
        // Only the file path is needed. The database is closed before the file is read, and the
        // shared instance is dropped so the next getDatabase reopens it.
        SQLiteDatabase db = super.getReadableDatabase();
        String currentDBPath = db.getPath();
        db.close();
        instance = null;
        try {
            // When the external storage root is not writable, no copy is made and only an error is
            // logged.
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, "weelo.db3");

                log.info("Trying to backup: "+currentDB.toString()+" -> " + backupDB.toString());
                // Any earlier backup with the same name is removed before the new copy is written.
                if (backupDB.exists()) backupDB.delete();

                // try-with-resources closes both channels even if the transfer throws; that
                // exception is then caught below and only logged, so callers never see a failed
                // backup.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                log.info("weelo.db3 backuped successfully to: " + backupDB.toString());
            } else {
                log.error("weelo.db3 backup: "+sd.toString()+" not writable!");
            }
        } catch (Exception e) {
            log.error("copyDatabase", e);
        }
    }

    // Creating tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the V1 tables and then applies every later ALTER in order instead of using a
        // current-version definition, so columns added later sit at the end exactly as they do
        // after an upgrade.
        log.info("onCreate SQLite schema v"+DATABASE_VERSION);

        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back, leaving no partial schema, and the exception propagates to the helper.
        db.beginTransaction();
        try {
            db.execSQL(V1_AUTOT);
            db.execSQL(V1_ASIAKKAAT);
            db.execSQL(V1_KUORMAKIRJAT);
            db.execSQL(V1_KULJETTAJAT);
            db.execSQL(V1_LASKUTUSLAJIT);
            db.execSQL(V1_PUNNITUKSET);
            db.execSQL(V1_LAHTOPISTEET);
            db.execSQL(V1_TILAUKSET);
            db.execSQL(V1_TILAUSRIVIT);
            db.execSQL(V1_TOIMITUSTAVAT);
            db.execSQL(V1_TUOTTEET);
            db.execSQL(V1_VAAKA);

            db.execSQL(V2_KUORMAKIRJAT);

            db.execSQL(V3_TILAUKSET);
            db.execSQL(V3_TILAUKSET2);
            db.execSQL(V3_TILAUKSET3);
            db.execSQL(V3_TILAUKSET4);
            db.execSQL(V3_TILAUKSET5);

            db.execSQL(V4_ASIAKKAAT);
            db.execSQL(V4_ASIAKKAAT2);

            db.execSQL(V5_KUORMAKIRJAT);
            db.execSQL(V6_KUORMAKIRJAT);

            db.execSQL(V7_KUORMAKIRJAT);
            db.execSQL(V7_KUORMAKIRJAT_TAMTRON_ID);

            db.execSQL(V8_VEHICLE_PHONE);
            db.execSQL(V8_CARGOBOOK_PHONE);

            db.execSQL(V9_DB_UPDATE);

            db.setTransactionSuccessful();
            log.info("SQLite schema creation succeeded");
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.warn("onUpgrade SQLite update needed up to "+newVersion);
        // Also writes to the Android log, separately from the log4j message above.
        Log.wtf("ID: onUpgrade"," päivitetään tietokanta");
        // One transaction covers all stages, so a failure at stage 8 also rolls back stage 7. The
        // exception leaves the stored version unchanged, so the next open retries from the same
        // oldVersion.
        db.beginTransaction();
        try {
            for (int version=oldVersion+1;version<=newVersion;version++) {
                log.info("schema upgrade stage: " + version + "/" + newVersion);

                switch (version) {
                    case 2:
                        db.execSQL(V2_KUORMAKIRJAT);
                        break;
                    case 3:
                        db.execSQL(V3_TILAUKSET);
                        db.execSQL(V3_TILAUKSET2);
                        db.execSQL(V3_TILAUKSET3);
                        db.execSQL(V3_TILAUKSET4);
                        db.execSQL(V3_TILAUKSET5);
                        break;
                    case 4:
                        db.execSQL(V4_ASIAKKAAT);
                        db.execSQL(V4_ASIAKKAAT2);
                        break;
                    case 5:
                        db.execSQL(V5_KUORMAKIRJAT);
                        break;
                    case 6:
                        db.execSQL(V6_KUORMAKIRJAT);
                        break;

                    case 7:
                        db.execSQL(V7_KUORMAKIRJAT);
                        db.execSQL(V7_KUORMAKIRJAT_TAMTRON_ID);
                        break;
                    case 8:
                        db.execSQL(V8_VEHICLE_PHONE);
                        db.execSQL(V8_CARGOBOOK_PHONE);
                        break;
                    case 9:
                        db.execSQL(V9_DB_UPDATE);
                        break;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        log.info("Updates succeeded");
    }

    /**
     * Uses the shared handle and passes the reader straight to Csv2Sql. Exceptions propagate to
     * the caller, and the reader is not closed here.
     */
    public void importCSV(Reader reader) throws Exception {
        SQLiteDatabase db = getDatabase();

        Csv2Sql c2s = new Csv2Sql();
        c2s.insertCsv(reader, db);
        log.debug("Total rows processed: "+c2s.getTotalRowsInserted());
    }

    /**
     * Returns the value loaded by init or last written by setLastUpdateTimestamp;
     * resetLastUpdateTimestampForFullUpdate does not change it.
     */
    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp() {
        // The field is updated before the database write, so it already holds the new time even if
        // the write below throws.
        lastUpdateTimestamp = sdf.format(new Date());

        SQLiteDatabase db = getDatabase();
        // Deleting before inserting keeps db_update at one row, which is what init's read loop
        // expects. The value is bound as a parameter rather than concatenated into the SQL.
        db.execSQL("DELETE FROM db_update");
        db.execSQL("INSERT INTO db_update(last_update_timestamp) VALUES (?)", new Object[]{lastUpdateTimestamp});
    }

    /**
     * Replaces the stored row with a fixed literal but leaves the in-memory field alone, so
     * getLastUpdateTimestamp returns the older value until init runs again or
     * setLastUpdateTimestamp is called.
     */
    public void resetLastUpdateTimestampForFullUpdate() {
        SQLiteDatabase db = getDatabase();
        db.execSQL("DELETE FROM db_update");
        db.execSQL("INSERT INTO db_update(last_update_timestamp) VALUES ('2000-01-01 00:00:00')");
    }

    /**
     * With instance already null, nothing is closed and only the log message and reset run, so
     * repeated calls are harmless.
     */
    public void finalCloseDatabase() {
        if (instance!=null)
            instance.close();
        log.info("Database closed");
        instance = null;
    }

    public void emptyDatabase() {
        // databaseFilePath stays empty until getDatabase has run, so it is opened once for its path.
        if (databaseFilePath.isEmpty()) getDatabase();
        // The shared handle is closed and cleared before the file is deleted; the next getDatabase
        // recreates the schema through onCreate.
        finalCloseDatabase();

        log.debug("deleting database @ "+databaseFilePath);
        File db = new File(databaseFilePath);
        // The delete result is only logged and not returned, so callers cannot tell whether the
        // file was removed.
        if (db.exists())
            log.debug("Database deleted: "+db.delete());
        else
            log.warn("Doesnt exist");
    }

    /**
     * Table strings use MySQL-style backticks and sized types such as int(16) and varchar(50);
     * SQLite accepts these and assigns affinity from the type name. Here kivipiha_vaaka_row_id is
     * declared INTEGER PRIMARY KEY, which makes it the table's rowid.
     */
    static final String V1_VAAKA = "CREATE TABLE `kivipiha_vaaka` (" +
            "  `kivipiha_vaaka_row_id` INTEGER PRIMARY KEY," +
            "  `kivipiha_vaaka_piha_id` int(16) NOT NULL," +
            "  `kivipiha_vaaka_vaaka_id` varchar(50) NOT NULL," +
            "  `kivipiha_vaaka_merkki` varchar(50) NOT NULL," +
            "  `kivipiha_vaaka_vaaka_malli` varchar(50) DEFAULT NULL," +
            "  `kivipiha_vaaka_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_vaaka_lahtopiste` int(10) NOT NULL" +
            ");";

    /**
     * The primary key is the pair of piha_id and nro, so one nro may appear once per piha_id. The
     * row_id column is not part of the key and is not a rowid alias.
     */
    static final String V1_AUTOT = "CREATE TABLE `kivipiha_aa` (" +
            "  `kivipiha_aa_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_aa_piha_id` int(16) NOT NULL," +
            "  `kivipiha_aa_merkki` varchar(30)NOT NULL," +
            "  `kivipiha_aa_nro` int(10) NOT NULL," +
            "  `kivipiha_aa_reknro` varchar(7) DEFAULT NULL," +
            "  `kivipiha_aa_kuski` int(16) DEFAULT NULL," +
            "  `kivipiha_aa_vieras` int(3) NOT NULL," +
            "  `kivipiha_aa_eai_status` varchar(2)DEFAULT NULL," +
            "  `kivipiha_aa_update_time` datetime DEFAULT NULL," +
            "  `kivipiha_aa_creation_time` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_aa_piha_id`,`kivipiha_aa_nro`)" +
            ");";

    /**
     * The three-column key lets the same kivipiha_asiakas_asiakas_asnro appear with different tnro
     * values within one piha_id.
     */
    static final String V1_ASIAKKAAT = "CREATE TABLE `kivipiha_asiakas` (" +
            "  `kivipiha_asiakas_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_asiakas_piha_id` int(11) NOT NULL," +
            "  `kivipiha_asiakas_asiakas_asnro` varchar(6)NOT NULL," +
            "  `kivipiha_asiakas_nimi1` varchar(30) NOT NULL," +
            "  `kivipiha_asiakas_nimi2` varchar(30) DEFAULT NULL," +
            "  `kivipiha_asiakas_tnro` varchar(3) NOT NULL," +
            "  `kivipiha_asiakas_tyoselite` varchar(50) DEFAULT NULL," +
            "  `kivipiha_asiakas_tyoselite2` varchar(50) DEFAULT NULL," +
            "  `kivipiha_asiakas_tma_poisto_lippu` int(1) NOT NULL," +
            "  `kivipiha_asiakas_ka` int(10) NOT NULL," +
            "  `kivipiha_asiakas_ll` int(10) NOT NULL," +
            "  `kivipiha_asiakas_tt` int(10) NOT NULL," +
            "  `kivipiha_asiakas_luottokielto` int(1) NOT NULL," +
            "  `kivipiha_asiakas_passiivinen` int(1) NOT NULL," +
            "  `kivipiha_asiakas_eai_status` DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_asiakas_piha_id`,`kivipiha_asiakas_asiakas_asnro`,`kivipiha_asiakas_tnro`)" +
            ");";

    /**
     * Keyed on piha_id, nro and vaaka_id, so nro 100 may exist once for each vaaka_id within the
     * same piha_id. Columns added by V2, V5, V6, V7 and V8 follow kivipiha_kk_sent.
     */
    static final String V1_KUORMAKIRJAT = "CREATE TABLE `kivipiha_kk` (" +
            "  `kivipiha_kk_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_kk_piha_id` int(16) NOT NULL," +
            "  `kivipiha_kk_nro` int(16) NOT NULL," +
            "  `kivipiha_kk_asnro` varchar(6) NOT NULL," +
            "  `kivipiha_kk_pvm` date NOT NULL," +
            "  `kivipiha_kk_viite` varchar(50) DEFAULT NULL," +
            "  `kivipiha_kk_ll` int(10) NOT NULL," +
            "  `kivipiha_kk_tt` int(10) NOT NULL," +
            "  `kivipiha_kk_auto` int(10) DEFAULT NULL," +
            "  `kivipiha_kk_rekisterinro` varchar(20) DEFAULT NULL," +
            "  `kivipiha_kk_lp` int(10) NOT NULL," +
            "  `kivipiha_kk_ka` int(10) DEFAULT NULL," +
            "  `kivipiha_kk_np` decimal(16,3) NOT NULL," +
            "  `kivipiha_kk_tnro` varchar(3) NOT NULL," +
            "  `kivipiha_kk_lajike` varchar(5) NOT NULL," +
            "  `kivipiha_kk_aika` datetime NOT NULL," +
            "  `kivipiha_kk_tyyppi` int(1) NOT NULL," +
            "  `kivipiha_kk_vaaka_id` varchar(50) NOT NULL," +
            "  `kivipiha_kk_eai_timestamp` date NOT NULL," +
            "  `kivipiha_kk_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_kk_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_kk_creation_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_kk_sent` INTEGER," +
            "  PRIMARY KEY (`kivipiha_kk_piha_id`,`kivipiha_kk_nro`,`kivipiha_kk_vaaka_id`)" +
            ");";

    /**
     * The only table here using AUTOINCREMENT, so id values are never reused after a delete. The
     * quoted '0' default is stored as integer 0 because of INTEGER affinity.
     */
    static final String V1_PUNNITUKSET = "CREATE TABLE punnitukset ( id INTEGER PRIMARY KEY AUTOINCREMENT, date VARCHAR(50), kg_to_truck DECIMAL, kg_to_trailer DECIMAL, kuormakirja_nro INTEGER, piha_id int(16), vaaka_id varchar(50), handled INTEGER DEFAULT '0')";

    static final String V1_TILAUKSET = "CREATE TABLE `kivipiha_tilaus` (" +
            "  `kivipiha_tilaus_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_tilaus_piha_id` int(16) NOT NULL," +
            "  `kivipiha_tilaus_id` int(11) NOT NULL," +
            "  `kivipiha_tilaus_as_nro` varchar(6) NOT NULL," +
            "  `kivipiha_tilaus_tnro` varchar(3) NOT NULL," +
            "  `kivipiha_tilaus_tuote` varchar(5) DEFAULT NULL," +
            "  `kivipiha_tilaus_tila` int(3) NOT NULL," +
            "  `kivipiha_tilaus_ll` int(10) NOT NULL," +
            "  `kivipiha_tilaus_tt` int(10) NOT NULL," +
            "  `kivipiha_tilaus_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_tilaus_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_tilaus_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_tilaus_piha_id`,`kivipiha_tilaus_id`)" +
            ");";

    static final String V1_LAHTOPISTEET = "CREATE TABLE `kivipiha_lp` (" +
            "  `kivipiha_lp_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_lp_piha_id` int(16) NOT NULL," +
            "  `kivipiha_lp_nro` int(10) NOT NULL," +
            "  `kivipiha_lp_nimi` varchar(50) NOT NULL," +
            "  `kivipiha_lp_sap_kdi` varchar(20) DEFAULT NULL," +
            "  `kivipiha_lp_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_lp_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_lp_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_lp_piha_id`,`kivipiha_lp_nro`)" +
            ");";

    static final String V1_TILAUSRIVIT = "CREATE TABLE `kivipiha_tilaus_rivit` (" +
            "  `kivipiha_tilaus_rivit_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_tilaus_rivit_piha_id` int(16) NOT NULL," +
            "  `kivipiha_tilaus_rivit_rivi_id` int(11) NOT NULL," +
            "  `kivipiha_tilaus_rivit_nro` int(11) NOT NULL," +
            "  `kivipiha_tilaus_rivit_lp` int(10) NOT NULL," +
            "  `kivipiha_tilaus_rivit_auto` int(11) DEFAULT NULL," +
            "  `kivipiha_tilaus_rivit_kuski` int(16) DEFAULT NULL," +
            "  `kivipiha_tilaus_rivit_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_tilaus_rivit_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_tilaus_rivit_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_tilaus_rivit_piha_id`,`kivipiha_tilaus_rivit_rivi_id`,`kivipiha_tilaus_rivit_nro`)" +
            ");";

    static final String V1_TUOTTEET = "CREATE TABLE `kivipiha_myyntit` (" +
            "  `kivipiha_myyntit_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_myyntit_lp` int(10) NOT NULL," +
            "  `kivipiha_myyntit_lajike` varchar(5) NOT NULL," +
            "  `kivipiha_myyntit_nimi` varchar(50) NOT NULL," +
            "  `kivipiha_myyntit_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_myyntit_passiivinen` int(2) DEFAULT NULL," +
            "  `kivipiha_myyntit_piha_id` int(16) NOT NULL," +
            "  `kivipiha_myyntit_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_myyntit_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_myyntit_lp`,`kivipiha_myyntit_lajike`,`kivipiha_myyntit_piha_id`)" +
            ");";

    static final String V1_KULJETTAJAT = "CREATE TABLE `kivipiha_kuljettajat` (" +
            "  `kivipiha_kuljettajat_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_kuljettajat_piha_id` int(16) NOT NULL," +
            "  `kivipiha_kuljettajat_kulj_nro` int(16) NOT NULL," +
            "  `kivipiha_kuljettajat_kulj_nimi` varchar(50) NOT NULL," +
            "  `kivipiha_kuljettajat_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_kuljettajat_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_kuljettajat_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_kuljettajat_piha_id`,`kivipiha_kuljettajat_kulj_nro`)" +
            ");";

    static final String V1_TOIMITUSTAVAT = "CREATE TABLE `kivipiha_tt` (" +
            "  `kivipiha_tt_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_tt_piha_id` int(16) NOT NULL," +
            "  `kivipiha_tt_nro` int(10) NOT NULL," +
            "  `kivipiha_tt_selite` varchar(30) NOT NULL," +
            "  `kivipiha_tt_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_tt_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_tt_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_tt_piha_id`,`kivipiha_tt_nro`)" +
            ");";

    static final String V1_LASKUTUSLAJIT = "CREATE TABLE `kivipiha_ll` (" +
            "  `kivipiha_ll_row_id` INTEGER AUTO_INCREMENT," +
            "  `kivipiha_ll_piha_id` int(11) NOT NULL," +
            "  `kivipiha_ll_nro` int(10) NOT NULL," +
            "  `kivipiha_ll_selite` varchar(30) NOT NULL," +
            "  `kivipiha_ll_eai_status` varchar(2) DEFAULT NULL," +
            "  `kivipiha_ll_update_timestamp` datetime DEFAULT NULL," +
            "  `kivipiha_ll_creation_timestamp` datetime DEFAULT NULL," +
            "  PRIMARY KEY (`kivipiha_ll_piha_id`,`kivipiha_ll_nro`)" +
            ");";

    /**
     * ADD COLUMN appends at the end of the table, and existing rows get the DEFAULT, or NULL where
     * none is given, as here. Each ALTER may run only once, since adding the same column again
     * fails; that is why onUpgrade starts at oldVersion+1.
     */
    static final String V2_KUORMAKIRJAT = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_kulj_nro INT(16);";

    /**
     * No default, so existing rows get NULL in kivipiha_tilaus_ka.
     */
    static final String V3_TILAUKSET = "ALTER TABLE kivipiha_tilaus ADD COLUMN kivipiha_tilaus_ka INT(10);";
    /**
     * This and the next three columns default to the empty string, so existing rows read '' rather
     * than NULL.
     */
    static final String V3_TILAUKSET2 = "ALTER TABLE kivipiha_tilaus ADD COLUMN kivipiha_tilaus_viite VARCHAR(255) DEFAULT '';";
    static final String V3_TILAUKSET3 = "ALTER TABLE kivipiha_tilaus ADD COLUMN kivipiha_tilaus_soittaja VARCHAR(255) DEFAULT '';";
    static final String V3_TILAUKSET4 = "ALTER TABLE kivipiha_tilaus ADD COLUMN kivipiha_tilaus_puh VARCHAR(255) DEFAULT '';";
    static final String V3_TILAUKSET5 = "ALTER TABLE kivipiha_tilaus ADD COLUMN kivipiha_tilaus_ajo_ohje VARCHAR(255) DEFAULT '';";

    /**
     * Both V4 timestamp columns start as NULL on existing customer rows.
     */
    static final String V4_ASIAKKAAT = "ALTER TABLE kivipiha_asiakas ADD COLUMN kivipiha_asiakas_creation_timestamp DATETIME DEFAULT NULL;";
    static final String V4_ASIAKKAAT2 = "ALTER TABLE kivipiha_asiakas ADD COLUMN kivipiha_asiakas_update_timestamp DATETIME DEFAULT NULL;";

    /**
     * Existing rows become active with 1; new inserts that omit the column also get 1.
     */
    static final String V5_KUORMAKIRJAT = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_active INT(1) DEFAULT 1;";
    /**
     * Existing and newly inserted rows that omit this column get 0.
     */
    static final String V6_KUORMAKIRJAT = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_sent_openapi INTEGER DEFAULT 0";
    /**
     * Both V7 columns default to 0, so rows created before version 7 read 0 for each.
     */
    static final String V7_KUORMAKIRJAT = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_tilaus_id INTEGER DEFAULT 0";
    static final String V7_KUORMAKIRJAT_TAMTRON_ID = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_tamtron_weighing_id INTEGER DEFAULT 0";
    /**
     * The two V8 phone columns default to NULL on existing vehicle and kivipiha_kk rows.
     */
    static final String V8_VEHICLE_PHONE = "ALTER TABLE kivipiha_aa ADD COLUMN kivipiha_aa_puhelin VARCHAR(255) DEFAULT NULL";
    static final String V8_CARGOBOOK_PHONE = "ALTER TABLE kivipiha_kk ADD COLUMN kivipiha_kk_puhelin VARCHAR(255) DEFAULT NULL";
    /**
     * One row: the time of the last data update, read by init.
     */
    static final String V9_DB_UPDATE = "CREATE TABLE db_update (last_update_timestamp datetime)";
}
