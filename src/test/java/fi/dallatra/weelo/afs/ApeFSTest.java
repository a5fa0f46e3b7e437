/*
 * Tests ApeFS under Robolectric against the app's real files directory, so files the test creates
 * by hand are the same ones ApeFS sees. Mounting purges old receipt storage files and counts the
 * travel queue files already present. Saving by type and id gives a `type_id.que` queue file or a
 * `type_id.sto` storage file, and the two kinds are listed separately. XML passes through parsing,
 * storage, reading back and text output, and a queued route point message carries its XML Base64
 * encoded on one of its lines.
 */
package fi.dallatra.weelo.afs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ApeFSTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ApeFS mount() throws Exception {
        return new ApeFS(context, context.getFilesDir().getAbsolutePath());
    }

    @Test
    public void queueAndStorageFilesAreKeptApartAndOldReceiptsPurged() throws Exception {
        File week = new File(context.getFilesDir(), "receipt_1.sto");
        File fresh = new File(context.getFilesDir(), "receipt_2.sto");
        File oldTravel = new File(context.getFilesDir(), "travel_1.que");
        for (File f : new File[]{week, fresh, oldTravel}) {
            assertTrue(f.createNewFile());
        }
        // One day in milliseconds, 86,400,000; the L suffix on 3600_000L makes the multiplication
        // long.
        long day = 24 * 3600_000L;
        // The receipt at eight days old is expected to be purged and the one at six days kept, so
        // the cutoff lies between the two. The travel queue file is also eight days old but must
        // survive, so the age purge touches receipt storage files only.
        week.setLastModified(System.currentTimeMillis() - 8 * day);
        fresh.setLastModified(System.currentTimeMillis() - 6 * day);
        oldTravel.setLastModified(System.currentTimeMillis() - 8 * day);

        // The mount must come after the timestamps are set, because the asserts right after it
        // show the purge and the travel count happen while ApeFS is constructed.
        ApeFS afs = mount();
        assertFalse(week.exists());
        assertTrue(fresh.exists() && oldTravel.exists());
        assertEquals(1, afs.getNumOfTravelFilesAtStartup());

        // The same type and the same content go to the queue and to storage, and only the
        // extension differs: order_7.que and order_8.sto.
        afs.queueSaveFile(ApeFS.ORDER_FILE, "7", "<order/>");
        afs.storageSaveFile(ApeFS.ORDER_FILE, "8", "<order/>");
        assertArrayEquals(new String[]{"order_7.que"}, afs.queueListFiles(ApeFS.ORDER_FILE));
        assertArrayEquals(new String[]{"order_8.sto"}, afs.storageListFiles(ApeFS.ORDER_FILE));
        // Lists queue files of every type but not storage files, so receipt_2.sto is left out. It
        // is sorted first because File.list gives no fixed order.
        String[] all = afs.queueListAllQueuesFiles();
        Arrays.sort(all);
        assertArrayEquals(new String[]{"order_7.que", "travel_1.que"}, all);
        assertTrue(afs.storageFileExists(ApeFS.ORDER_FILE, "8"));
        afs.storageDeleteFile(ApeFS.ORDER_FILE, "8");
        assertFalse(afs.storageFileExists(ApeFS.ORDER_FILE, "8"));
        // The listing starts with the directory path, a colon and a newline, and then has one line
        // per file. For "order_7.que 8 ", the 8 is the size in bytes of "<order/>".
        String ls = afs.listFiles();
        assertTrue(ls, ls.startsWith(context.getFilesDir().getAbsolutePath() + ":\n") && ls.contains("order_7.que 8 "));
    }

    @Test
    public void xmlIsWrittenAndReadBack() throws Exception {
        ApeFS afs = mount();
        // A well-formed string parses to a Document. The truncated string below gives null rather
        // than an exception.
        Document doc = afs.readXmlDocument("<loads><load_id>L1</load_id><weight>10.5</weight></loads>");
        // A MISC_FILE with id "load" is stored as misc_load.sto, which storageOpenXmlFile then
        // opens by that file name.
        afs.storageSaveFile(ApeFS.MISC_FILE, "load", doc);
        Document back = afs.storageOpenXmlFile("misc_load.sto");
        assertEquals("L1", back.getElementsByTagName("load_id").item(0).getTextContent());
        assertTrue(afs.stringifyXmlDocument(back).contains("<weight>10.5</weight>"));
        assertNull(afs.readXmlDocument("<loads><load_id>"));

        // Queues misc_9.que, named from the first argument. The last argument holds &, < and >, so
        // reading it back unchanged shows that the text was escaped in the XML.
        afs.sendRoutePointStateInfoStart("9", "1", "60.1", "24.9", "t", "s", "A & B <1>");
        // The queued file is newline-separated lines, and its second line is the XML in Base64
        // without line wraps.
        String[] queued = new String(Files.readAllBytes(new File(context.getFilesDir(), "misc_9.que").toPath()), StandardCharsets.UTF_8).split("\n");
        Document point = afs.readXmlDocument(new String(Base64.decode(queued[1], Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("A & B <1>", point.getElementsByTagName("routepoints_actual_brief").item(0).getTextContent());
    }
}
