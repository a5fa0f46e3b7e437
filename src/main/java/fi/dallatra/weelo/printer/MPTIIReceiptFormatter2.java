/*
 * Builds a receipt as plain text, laid out in 40-column rows through fixed format strings. It then
 * sends the text over a BluetoothService, after printer setup commands, encoded as cp865. The text
 * sits in one StringBuilder that the print methods append to. load replaces it, and toString and
 * the send methods read it.
 */
package fi.dallatra.weelo.printer;

import android.util.Log;

import fi.dallatra.weelo.bt.BluetoothService;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model specific formatter that fits all receipts to 40 chars
 */
public class MPTIIReceiptFormatter2 extends ReceiptFormatter {
    private static final String TAG = "MPT-II";
    /**
     * The left text is padded to 20 columns and the right text is right-aligned in 20, giving 40
     * columns. Longer strings are not cut, so the row grows wider.
     */
    final String FORMAT_LR = "%-20s%20s%n";
    final String FORMAT_L = "%-40s%n";
    final String FORMAT_CENTER = "%s%n";
    final String UNDERLINE = "________________________________";

    private StringBuilder sb = new StringBuilder();
    private Charset charset;

    public MPTIIReceiptFormatter2() {
        try {
            this.charset = Charset.forName("UTF-8");
            Log.d(TAG, "charset 1: " + charset.displayName() + " " + charset.name());
        } catch (UnsupportedCharsetException e) {
            Log.e(TAG, "JAVA DOES NOT SUPPORT UTF8???");
            charset = Charset.defaultCharset();
        }
    }

    @Override
    public void printLRLongText(String l, String r) {
        List<String> splittedList = new ArrayList<String>();
        if(r.length() == 0)
            splittedList.add(0, "");
        else
            for(int i = 0; i < r.length(); i += getMaxRightStringLength())
                splittedList.add(r.substring(i, Math.min(getMaxRightStringLength() + i, r.length())));

        printLR(l, splittedList.get(0));
        for(int i = 1; i < splittedList.size(); i++)
            printLR("", splittedList.get(i));
    }

    @Override
    public void printL(String l) {
        sb.append(String.format(FORMAT_L, l));
    }

    @Override
    public void printLR(String l, String r) {
        sb.append(String.format(FORMAT_LR, l, r));
    }

    @Override
    public void printCenter(String text) {
        sb.append(String.format(FORMAT_CENTER, text));
    }

    @Override
    public void printUnderline() {
        // A fixed 32-character line that ends with '\n' rather than %n.
        sb.append(UNDERLINE);
        sb.append('\n');
    }

    @Override
    public void feed(int lines) {
        // Each fed line is a full 40-space row.
        for(int i = 0; i < lines; i++)
            sb.append(String.format(FORMAT_L, " "));
    }

    @Override
    public int getMaxRightStringLength() {
        return 16;
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    @Override
    public void enableBigFont(boolean big) {

    }

    @Override
    public void load(String receipt) {
        sb = new StringBuilder(receipt);
    }

    @Override
    public void sendToPrinter(BluetoothService bts) throws IOException {
        // A null service sends nothing and raises no error. A disconnected one throws before any
        // byte is sent. The commands go in the order shown, and then the text.
        if(bts != null) {
            if(bts.isEndPointConnected() == false)
                throw new IOException("BT endpoint is not connected");

            bts.send(INIT_PRINTER);
            bts.send(CANCEL_CHINESE_MODE);
            bts.send(CHARACTER_SET_SWEDISH);
            bts.send(CHARACTER_CODE_TABLE_NORDIC);

            // The text is encoded as cp865, not with the charset field. An unknown encoding name
            // throws UnsupportedEncodingException, which is an IOException.
            bts.send(sb.toString().getBytes("cp865"));
        }
    }

    @Override
    public void sendToPrinterNoInit(BluetoothService bts) throws IOException {
        // The same as sendToPrinter without INIT_PRINTER, so settings the printer already holds
        // are not reset.
        if(bts != null) {
            if(bts.isEndPointConnected() == false)
                throw new IOException("BT endpoint is not connected");

            bts.send(CANCEL_CHINESE_MODE);
            bts.send(CHARACTER_SET_SWEDISH);
            bts.send(CHARACTER_CODE_TABLE_NORDIC);

            bts.send(sb.toString().getBytes("cp865"));
        }
    }

    @Override
    public boolean isConnectedPrintable() {
        return true;
    }
}
