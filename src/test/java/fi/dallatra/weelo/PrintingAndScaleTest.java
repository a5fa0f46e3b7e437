/*
 * Exercises the scale link, receipt printing in template and CPCL modes, and the receipt archive.
 * The test host's scale side sends WeighingSession and Load XML lines. The test then checks the
 * stored punnitukset row, the scale icon and its dialog, and the SEND frames forwarded over TMCP.
 * Template prints are read from Printer.printed and Printer.transferred; CPCL prints are read from
 * RecordingUsbConnection, which records USB bulk bytes. The mode preference is set first, and
 * plugInPrinter runs before a print whenever the app must find a printer.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.util.Base64;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brother.ptouch.sdk.Printer;

import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.weelo.printer.CPCLPrinter;
import fi.dallatra.weelo.printer.USBPrinter;
import fi.dallatra.weelo.service.PrinterService;
import fi.dallatra.weelo.stubs.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 10, 15 and 16: the scale link, printing in both modes and the receipt archive. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintingAndScaleTest.RecordingUsbConnection.class)
public class PrintingAndScaleTest extends AppTestBase {

    /** Keeps what the app sends over USB bulk transfers. */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingUsbConnection extends ShadowUsbDeviceConnection {
        /**
         * Static, so one buffer serves every connection and every test; tests reset it before the
         * print they check, and writes are synchronized because transfers may come from another
         * thread.
         */
        static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            synchronized (sent) {
                sent.write(buffer, 0, length);
            }
            return length;
        }
    }

    private void plugInPrinter() {
        // Address 0x81 has the USB direction bit set (device to host) and 0x02 does not (host to
        // device); both are bulk endpoints with 64-byte packets inside an interface of the USB
        // printer class.
        UsbEndpoint in = ReflectionHelpers.callConstructor(UsbEndpoint.class, ClassParameter.from(int.class, 0x81),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK), ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 0));
        UsbEndpoint out = ReflectionHelpers.callConstructor(UsbEndpoint.class, ClassParameter.from(int.class, 0x02),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK), ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 0));
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration config = new UsbConfiguration(1, "default", 0, 0);
        config.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class, ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, 0x04f9), ClassParameter.from(int.class, 0x20b9), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "Brother"),
                ClassParameter.from(String.class, "RJ-4230B"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{config}),
                ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                }),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        // The true argument grants USB permission for the device, so the app can open it without a
        // permission request.
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    private void setMode(int mode) {
        AppGlobals.prefsEditor.putInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, mode).commit();
    }

    private void acceptAndPrint() throws Exception {
        // The scale reports receipt 4711 before the weighing page is opened; the SMS question
        // raised by accepting is answered yes, and 1.5 s gives the print time to run.
        host.scale.sendLine(weighingXml(4711));
        AppHost.runFor(1000);
        toWeighingPage();
        next(R.id.include_weighing);
        activity.findViewById(R.id.receipt_accept_and_print_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sms_yes_button).performClick();
        AppHost.runFor(1500);
    }

    private static String weighingXml(int receipt) {
        // Uses the current local time, without a zone, in the format the Time element takes in
        // these messages.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date());
        return "<WeighingSession><SessionID>S" + receipt + "</SessionID><MeasurementCount>3</MeasurementCount><TotalSumWeight>21.5</TotalSumWeight>"
                + "<Time>" + now + "</Time><ReceiptNumber>" + receipt + "</ReceiptNumber><LoadingMode>1</LoadingMode></WeighingSession>";
    }

    private int scaleIconResource() {
        ImageButton icon = activity.findViewById(R.id.scale_icon);
        // Returns the resource id the icon's drawable was built from, which the tests compare with
        // the connected and disconnected mipmaps.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private String openArchiveReceipt() throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_show_receipts, 0);
        ListView archive = ShadowDialog.getLatestDialog().findViewById(R.id.receipt_archive_list);
        // Exactly one archived receipt is expected; it is opened, its text is read, and then it is
        // printed again.
        assertEquals(1, archive.getAdapter().getCount());
        archive.performItemClick(null, 0, 0);
        AppHost.runFor(300);
        Dialog receipt = ShadowDialog.getLatestDialog();
        String text = ((TextView) receipt.findViewById(R.id.tosite_text)).getText().toString();
        receipt.findViewById(R.id.tosite_print).performClick();
        AppHost.runFor(1000);
        return text;
    }

    @Test
    public void scaleWeighingIsStoredListedAndForwarded() throws Exception {
        AppHost.runFor(1000);
        // One scale client connects after start; a session and a Load for receipt 4800 follow.
        assertEquals(1, host.scale.clientCount());
        host.scale.sendLine(weighingXml(4800));
        host.scale.sendLine("<Load><SessionID>S4800</SessionID><LoadID>L1</LoadID><LoadWeight>10.5</LoadWeight>"
                + "<LoadWeighingTime>2026-12-17T10:00:00</LoadWeighingTime><LoadingMode>1</LoadingMode></Load>");
        AppHost.runFor(1500);
        assertEquals(R.mipmap.scale_connected, scaleIconResource());
        activity.findViewById(R.id.scale_icon).performClick();
        assertEquals("Kaapeliyhteys vaakaan OK.", dialogMessage());
        // The weighing must be stored with yard 1 and scale V1 and appear as the single entry on
        // the weighing page.
        assertEquals(1, count("SELECT COUNT(*) FROM punnitukset WHERE kuormakirja_nro=4800 AND piha_id=1 AND vaaka_id='V1'"));
        toWeighingPage();
        assertEquals(1, ((ListView) activity.findViewById(R.id.punnitus_listview)).getAdapter().getCount());

        // After 11 s, every SEND frame to the server is decoded and joined; the result must carry
        // the load id, the scale id and receipt 4800, and the tmcp folder must be left empty.
        AppHost.runFor(11000);
        StringBuilder forwarded = new StringBuilder();
        for (String m : host.tmcp.received) {
            String[] parts = m.split("\n");
            if (parts[0].equals("SEND")) forwarded.append(new String(Base64.decode(parts[1], Base64.NO_WRAP), StandardCharsets.UTF_8));
        }
        assertTrue(forwarded.toString(), forwarded.toString().contains("<load_id>L1</load_id>"));
        assertTrue(forwarded.toString(), forwarded.toString().contains("<scale_id>V1</scale_id>"));
        assertTrue(forwarded.toString().contains("4800"));
        assertEquals(0, new File(activity.getFilesDir(), "tmcp").list().length);

        // Stopping the activity must close the scale connection within 4.5 s, and starting it
        // again must reopen the connection.
        controller.pause().stop();
        AppHost.runFor(4500);
        assertEquals(0, host.scale.clientCount());
        controller.start().resume();
        AppHost.runFor(2000);
        assertEquals(1, host.scale.clientCount());

        // Once the scale side stops, the icon and its dialog must switch to disconnected.
        host.scale.stop();
        AppHost.runFor(2000);
        assertEquals(R.mipmap.scale_disconnected, scaleIconResource());
        activity.findViewById(R.id.scale_icon).performClick();
        assertEquals("Ei kaapeliyhteyttä vaakaan.", dialogMessage());
    }

    @Test
    public void templateModePrintsTheFullReceiptAndTheArchiveTheSimpleOne() throws Exception {
        setMode(PrinterService.BROTHER_PRINTER_MODE_TEMPLATE);
        plugInPrinter();
        // Cleared so that the count of 1 below covers only this print.
        Printer.printed.clear();
        acceptAndPrint();
        File templates = new File(activity.getApplicationInfo().dataDir, "weelo");
        // Template mode must have copied RJ4030_102mm.bin under dataDir/weelo before printing.
        assertTrue(new File(templates, "RJ4030_102mm.bin").isFile());
        assertTrue(Printer.transferred.size() >= 1);
        assertEquals(1, Printer.printed.size());
        List<String> full = Printer.printed.get(0);
        // The full receipt's lines must include cargobook number 5001 along with the phone, name
        // and gate lines.
        assertTrue(full.toString(), full.contains("knro 5001") && full.contains("0401112222 / Pekka") && full.contains("Portti 3"));

        String text = openArchiveReceipt();
        assertTrue(text, text.contains("knro 5001"));
        assertEquals(2, Printer.printed.size());
        // The archive reprint is the second print, and its first line must differ from the full
        // receipt's.
        assertTrue(!Printer.printed.get(1).get(0).equals(full.get(0)));
    }

    @Test
    public void withoutAPrinterNothingIsPrinted() throws Exception {
        setMode(PrinterService.BROTHER_PRINTER_MODE_TEMPLATE);
        Printer.printed.clear();
        acceptAndPrint();
        // With no USB printer, the app shows printer_not_found and prints nothing, yet the
        // cargobook row is still stored.
        assertEquals(activity.getString(R.string.printer_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Printer.printed.size());
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_kk"));

        // isFound must follow the devices plugged in, on the same instance.
        assertFalse(USBPrinter.getInstance(activity).isFound());
        plugInPrinter();
        assertTrue(USBPrinter.getInstance(activity).isFound());
    }

    @Test
    public void cpclModeSendsTheLabelOverUsb() throws Exception {
        setMode(PrinterService.BROTHER_PRINTER_MODE_CPCL);
        plugInPrinter();
        RecordingUsbConnection.sent.reset();
        acceptAndPrint();
        // All recorded bulk bytes are read as UTF-8 text, so the label's plain-text fields can be
        // searched.
        String label = new String(RecordingUsbConnection.sent.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(label, label.contains("Vaaka V1") && label.contains("5001") && label.contains("ABC-123"));
        assertTrue(label.contains("Kiitos"));

        RecordingUsbConnection.sent.reset();
        openArchiveReceipt();
        assertTrue(new String(RecordingUsbConnection.sent.toByteArray(), StandardCharsets.UTF_8).contains("5001"));

        // A cargobook whose customer 999 is not in the loaded data must still finish printing,
        // with the printer no longer busy after 1 s.
        CPCLPrinter printer = new CPCLPrinter(activity, CPCLPrinter.PrinterType.BROTHER_RJ_4230B);
        Cargobook unknownCustomer = new Cargobook();
        unknownCustomer.setCustomerNumber("999");
        unknownCustomer.setTime(new java.util.Date());
        printer.print(activity, unknownCustomer, false);
        AppHost.runFor(1000);
        assertFalse(printer.isPrinterBusy());
    }
}
