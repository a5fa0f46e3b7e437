/*
 * Tests the default receipt layout, chosen with an empty model name: 40-column text rows, with the
 * left text padded to 20 columns and the right text right-aligned in the other 20.
 */
package fi.dallatra.weelo.printer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiptFormatterTest {

    private static String[] rows(ReceiptFormatter f) {
        // Rows are split on the platform line separator, so the formatter is expected to end its
        // rows with that separator.
        return f.toString().split(System.lineSeparator());
    }

    @Test
    public void rowsAreFortyColumnsWithTheRightColumnAligned() {
        ReceiptFormatter f = ReceiptFormatter.getForModel("");
        f.printLR("PUNNITUSTOSITE", "Vaaka V1");
        f.printL("Asiakas");
        // feed(1) adds one blank row that is still 40 characters wide, as the length check on
        // rows[2] shows.
        f.feed(1);
        String[] rows = rows(f);
        assertEquals(3, rows.length);
        assertEquals(String.format("%-20s%20s", "PUNNITUSTOSITE", "Vaaka V1"), rows[0]);
        assertEquals(40, rows[1].length());
        assertEquals(40, rows[2].length());
    }

    @Test
    public void longRightTextWrapsInSixteenCharacterChunks() {
        ReceiptFormatter f = ReceiptFormatter.getForModel("");
        // The 40-character right text is cut into 16-character pieces, 16 + 16 + 8, and each piece
        // after the first goes on a row whose left half is blank.
        f.printLRLongText("Viite", "0123456789ABCDEF0123456789abcdefXYZWVUTS");
        String[] rows = rows(f);
        assertEquals(3, rows.length);
        assertEquals(String.format("%-20s%20s", "Viite", "0123456789ABCDEF"), rows[0]);
        assertEquals(String.format("%-20s%20s", "", "0123456789abcdef"), rows[1]);
        assertEquals(String.format("%-20s%20s", "", "XYZWVUTS"), rows[2]);

        ReceiptFormatter empty = ReceiptFormatter.getForModel("");
        // Empty right text still prints the label row, so the result is one row and not zero.
        empty.printLRLongText("Viite", "");
        assertEquals(1, rows(empty).length);
    }
}
