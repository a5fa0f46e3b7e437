package com.brother.ptouch.sdk;

/**
 * Stand-in for the Brother printer SDK's PrinterInfo (a device SDK, not served here): the settings the
 * app sets.
 */
public class PrinterInfo {
    public enum Model { RJ_4230B }
    public enum Port { USB }
    public enum PaperSize { CUSTOM }
    public enum PrintQuality { HIGH_RESOLUTION }
    public enum ErrorCode { ERROR_NONE, ERROR_COMMUNICATION_ERROR, ERROR_WRONG_TEMPLATE_KEY, ERROR_FILE_NOT_FOUND }

    public Model printerModel;
    public Port port;
    public PaperSize paperSize;
    public PrintQuality printQuality;
    public boolean isLabelEndCut;
    public String customPaper;
}
