/*
 * Defines the operations a receipt formatter provides: building rows, buffering the text and
 * sending it over Bluetooth. It also holds the printer command byte sequences that subclasses send
 * before the text. getForModel returns the formatter to use.
 */
package fi.dallatra.weelo.printer;

import fi.dallatra.weelo.bt.BluetoothService;

import java.io.IOException;

/**
 * Generic receipt
 */
public abstract class ReceiptFormatter {
    /**
     * Each array is written to the printer as it is. The name of each constant tells what its
     * bytes are used for.
     */
    public static final byte[] INIT_PRINTER = new byte[] { 0x1b, 0x40 };
    public static final byte[] UNDERLINE_ON = new byte[] { 0x1B, 0x2D, 0x01 };
    public static final byte[] UNDERLINE_OFF = new byte[] { 0x1B, 0x2D, 0x00 };
    public static final byte[] CANCEL_CHINESE_MODE = new byte[] {0x1C, 0x2E};
    public static final byte[] CHINESE_MODE = new byte[] {0x1C, 0x26};
    public static final byte[] CHARACTER_SET_SWEDISH = new byte[] {0x1B, 0x52, 0x05};
    public static final byte[] CHARACTER_CODE_TABLE_NORDIC = new byte[] {0x1B, 0x74, 0x05};
    public static final byte[] CHARACTER_WESTERN_12x24 = new byte[] {0x1B, 0x21, 0x00};
    public static final byte[] CHARACTER_WESTERN_8x16 = new byte[] {0x1B, 0x21, 0x01};
    public static final byte[] CHARACTER_WESTERN_9x24 = new byte[] {0x1B, 0x21, 0x11};
    public static final byte[] DOUBLE_HEIGHT_ON = new byte[] {0x1D, 0x21, 0x01};
    public static final byte[] DOUBLE_HEIGHT_OFF = new byte[] {0x1D, 0x21, 0x00};
    public static final byte[] DOUBLE_WIDTH_ON = new byte[] {0x1D, 0x21, 0x10};
    public static final byte[] DOUBLE_WIDTH_OFF = new byte[] {0x1D, 0x21, 0x00};
    public static final byte[] DOUBLE_EMPHASIZED_ON = new byte[] {0x1B, 0x45, 0x01};
    public static final byte[] DOUBLE_EMPHASIZED_OFF = new byte[] {0x1B, 0x45, 0x00};
    public static final byte[] DOUBLE_DOUBLESTRIKE_ON = new byte[] {0x1B, 0x47, 0x01};
    public static final byte[] DOUBLE_DOUBLESTRIKE_OFF = new byte[] {0x1B, 0x47, 0x00};


    /**
     * printLRLongText uses this as the chunk size when it wraps long right-hand text.
     */
    public abstract int getMaxRightStringLength();
    public abstract void printLRLongText(String l, String r);
    public abstract void printL(String l);
    public abstract void printLR(String l, String r);
    public abstract void printCenter(String text);
    public abstract void printUnderline();
    public abstract void feed(int lines);

    /**
     * Implementations send setup commands and then the buffered text, and throw IOException when
     * the endpoint is not connected.
     */
    public abstract void sendToPrinter(BluetoothService bts) throws IOException;
    public abstract void sendToPrinterNoInit(BluetoothService bts) throws IOException;
    public abstract void enableBigFont(boolean big);

    /**
     * Replaces whatever text is buffered with the given receipt.
     */
    public abstract void load(String receipt);
    public abstract boolean isConnectedPrintable();

    /**
     * For every model string, this returns a new MPTIIReceiptFormatter2.
     */
    public static ReceiptFormatter getForModel(String model) {
        return new MPTIIReceiptFormatter2();
    }
}
