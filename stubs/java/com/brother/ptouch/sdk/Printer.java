package com.brother.ptouch.sdk;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brother printer SDK's Printer (a device SDK, not served here). It finds the printer
 * through UsbManager (the first device with a printer-class interface) and records what it is asked to
 * print: the transferred template files and, per print, the template key and its replaced texts.
 */
public class Printer {

    /** Each flushed print: the template key followed by the texts in the order they were given. */
    public static final List<List<String>> printed = new ArrayList<>();
    /** Paths of the template files transferred to the printer. */
    public static final List<String> transferred = new ArrayList<>();

    private PrinterInfo info;
    private UsbDevice device;
    private List<String> current;

    public void setPrinterInfo(PrinterInfo info) {
        this.info = info;
    }

    public PrinterInfo getPrinterInfo() {
        return info;
    }

    public UsbDevice getUsbDevice(UsbManager manager) {
        for (UsbDevice d : manager.getDeviceList().values()) {
            for (int i = 0; i < d.getInterfaceCount(); i++) {
                if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    device = d;
                    return d;
                }
            }
        }
        device = null;
        return null;
    }

    public boolean startCommunication() {
        return device != null;
    }

    public boolean endCommunication() {
        return true;
    }

    public boolean startPTTPrint(int templateKey, String encoding) {
        current = new ArrayList<>();
        current.add(String.valueOf(templateKey));
        return true;
    }

    public boolean replaceText(String text) {
        if (current == null) return false;
        current.add(text);
        return true;
    }

    public PrinterStatus flushPTTPrint() {
        if (current == null || device == null) return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
        printed.add(current);
        current = null;
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    public PrinterStatus transfer(String path) {
        if (!new File(path).isFile()) return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_FILE_NOT_FOUND);
        transferred.add(path);
        return new PrinterStatus(PrinterInfo.ErrorCode.ERROR_NONE);
    }

    public PrinterStatus getPrinterStatus() {
        return new PrinterStatus(device != null ? PrinterInfo.ErrorCode.ERROR_NONE : PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR);
    }
}
