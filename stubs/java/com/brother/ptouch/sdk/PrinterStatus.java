package com.brother.ptouch.sdk;

/**
 * Stand-in for the Brother printer SDK's PrinterStatus: the error code of the last call.
 */
public class PrinterStatus {
    public PrinterInfo.ErrorCode errorCode;

    PrinterStatus(PrinterInfo.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
