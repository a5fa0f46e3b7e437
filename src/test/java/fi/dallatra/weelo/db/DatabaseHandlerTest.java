/*
 * Tests DatabaseHandler on Robolectric's SQLite: the version 9 schema on a fresh install, and
 * upgrades from every older version that keep existing rows. It also checks the file backup, the
 * timestamp kept in db_update, and the CSV import that fills tables by name.
 */
package fi.dallatra.weelo.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equals(c.getString(1))) return true;
            }
        }
        return false;
    }

    /**
     * Returns column 0 of the first row. The query must return at least one row, because reading
     * an empty cursor fails.
     */
    private static String single(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void freshInstallHasTheWholeSchema() {
        SQLiteDatabase db = new DatabaseHandler(context).getDatabase();
        assertEquals(9, db.getVersion());
        assertTrue(hasColumn(db, "kivipiha_kk", "kivipiha_kk_puhelin"));
        assertTrue(hasColumn(db, "kivipiha_aa", "kivipiha_aa_puhelin"));
        assertTrue(hasColumn(db, "kivipiha_tilaus", "kivipiha_tilaus_ajo_ohje"));
        assertTrue(hasColumn(db, "db_update", "last_update_timestamp"));
    }

    @Test
    public void upgradeFromEachOlderVersionKeepsRowsAndAddsTheLaterStages() {
        // Builds every older version from 1 to 8 in turn and upgrades each one to 9.
        for (int version = 1; version < 9; version++) {
            // Deleting first makes each pass start from an empty file.
            context.deleteDatabase("weelo");
            // The file is opened directly instead of through DatabaseHandler, so the handler's
            // create step does not build the current schema over the old one.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("weelo"), null);
            for (String sql : new String[]{DatabaseHandler.V1_AUTOT, DatabaseHandler.V1_ASIAKKAAT, DatabaseHandler.V1_KUORMAKIRJAT,
                    DatabaseHandler.V1_KULJETTAJAT, DatabaseHandler.V1_LASKUTUSLAJIT, DatabaseHandler.V1_PUNNITUKSET,
                    DatabaseHandler.V1_LAHTOPISTEET, DatabaseHandler.V1_TILAUKSET, DatabaseHandler.V1_TILAUSRIVIT,
                    DatabaseHandler.V1_TOIMITUSTAVAT, DatabaseHandler.V1_TUOTTEET, DatabaseHandler.V1_VAAKA}) {
                old.execSQL(sql);
            }
            // One row is written using only version 1 columns. Later it must survive the upgrade,
            // and its added columns must take defaults: active 1 and tamtron weighing id 0.
            old.execSQL("INSERT INTO kivipiha_kk (kivipiha_kk_piha_id,kivipiha_kk_nro,kivipiha_kk_asnro,kivipiha_kk_pvm,kivipiha_kk_ll,kivipiha_kk_tt,"
                    + "kivipiha_kk_lp,kivipiha_kk_np,kivipiha_kk_tnro,kivipiha_kk_lajike,kivipiha_kk_aika,kivipiha_kk_tyyppi,kivipiha_kk_vaaka_id,"
                    + "kivipiha_kk_eai_timestamp,kivipiha_kk_sent) VALUES (1,100,'5163','2020-01-01',1,1,1,12.5,'001','KM16','2020-01-01 10:00:00',0,'V1','2020-01-01',0)");
            // the schema as that version left it: version 1 and the stages up to it
            new DatabaseHandler(context).onUpgrade(old, 1, version);
            // Stamping the version makes the next open upgrade only from this version to 9. For
            // version 1 the from and to versions are equal.
            old.setVersion(version);
            // Closed so the handler below reopens the same file.
            old.close();

            DatabaseHandler handler = new DatabaseHandler(context);
            SQLiteDatabase db = handler.getDatabase();
            // Opening through the handler brings the version to 9, and the asserts then check the
            // original row and the columns added at later stages.
            assertEquals(9, db.getVersion());
            assertEquals("100", single(db, "SELECT kivipiha_kk_nro FROM kivipiha_kk"));
            assertEquals("1", single(db, "SELECT kivipiha_kk_active FROM kivipiha_kk"));
            assertEquals("0", single(db, "SELECT kivipiha_kk_tamtron_weighing_id FROM kivipiha_kk"));
            assertTrue(hasColumn(db, "kivipiha_asiakas", "kivipiha_asiakas_update_timestamp"));
            assertTrue(hasColumn(db, "kivipiha_kk", "kivipiha_kk_puhelin"));
            assertTrue(hasColumn(db, "db_update", "last_update_timestamp"));
            // Released here because the next pass deletes the database file.
            handler.finalCloseDatabase();
        }
    }

    @Test
    public void backupCopiesTheDatabaseFile() throws Exception {
        DatabaseHandler handler = new DatabaseHandler(context);
        handler.setLastUpdateTimestamp();
        String path = handler.getDatabase().getPath();
        // The copy goes to weelo.db3 in the external storage directory and must match the live
        // file byte for byte.
        handler.copyDatabase();
        File backup = new File(Environment.getExternalStorageDirectory(), "weelo.db3");
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(backup.toPath()));
        handler.setLastUpdateTimestamp();
        handler.finalCloseDatabase();
    }

    @Test
    public void updateTimestampIsKeptInDbUpdate() {
        DatabaseHandler handler = new DatabaseHandler(context);
        handler.setLastUpdateTimestamp();
        String written = handler.getLastUpdateTimestamp();
        handler.finalCloseDatabase();

        DatabaseHandler reopened = new DatabaseHandler(context);
        // Before init a new handler reports "1970-01-01 00:00:00", so the stored timestamp is
        // loaded from db_update only by init.
        assertEquals("1970-01-01 00:00:00", reopened.getLastUpdateTimestamp());
        reopened.init();
        assertEquals(written, reopened.getLastUpdateTimestamp());

        // Resetting sets "2000-01-01 00:00:00". The count check shows db_update still holds a
        // single row, so it is not added to.
        reopened.resetLastUpdateTimestampForFullUpdate();
        reopened.finalCloseDatabase();
        reopened.init();
        assertEquals("2000-01-01 00:00:00", reopened.getLastUpdateTimestamp());
        assertEquals("1", single(reopened.getDatabase(), "SELECT COUNT(*) FROM db_update"));
    }

    @Test
    public void csvImportFillsTheNamedTable() throws Exception {
        DatabaseHandler handler = new DatabaseHandler(context);
        // Each block is a table name line, then a header line of column names, then data rows, and
        // a blank line ends the block. Quoted fields keep their commas, and a doubled quote
        // becomes one: "Ville ""Vilkas"" Laine" is stored as Ville "Vilkas" Laine.
        handler.importCSV(new StringReader("kivipiha_kuljettajat\n"
                + "kivipiha_kuljettajat_piha_id,kivipiha_kuljettajat_kulj_nro,kivipiha_kuljettajat_kulj_nimi\n"
                + "1,7,\"Virtanen, Matti\"\n"
                + "1,8,\"Ville \"\"Vilkas\"\" Laine\"\n"
                + "\n"
                + "kivipiha_tt\n"
                + "kivipiha_tt_piha_id,kivipiha_tt_nro,kivipiha_tt_selite\n"
                + "1,3,Nouto\n"));
        SQLiteDatabase db = handler.getDatabase();
        assertEquals("Virtanen, Matti", single(db, "SELECT kivipiha_kuljettajat_kulj_nimi FROM kivipiha_kuljettajat WHERE kivipiha_kuljettajat_kulj_nro=7"));
        assertEquals("Ville \"Vilkas\" Laine", single(db, "SELECT kivipiha_kuljettajat_kulj_nimi FROM kivipiha_kuljettajat WHERE kivipiha_kuljettajat_kulj_nro=8"));
        assertEquals("Nouto", single(db, "SELECT kivipiha_tt_selite FROM kivipiha_tt"));
    }
}
