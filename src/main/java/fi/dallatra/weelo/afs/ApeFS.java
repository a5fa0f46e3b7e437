package fi.dallatra.weelo.afs;

import android.content.Context;
import android.text.TextUtils;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import fi.dallatra.weelo.AppGlobals;
import fi.dallatra.weelo.comm.ApeCommMsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

///////////////////////////////////////////////////////////////////////////////////////
// Service/datafile levenkotelo / varastotelo.
//

public class ApeFS {
    // Some static file names.
    public static final String TRAVEL_FILE = "travel_";

    public static final String ORDER_FILE = "order_";

    public static final String RECEIPT_FILE = "receipt_";

    public static final String PB_FILE = "pb_";

    public static final String MISC_FILE = "misc_";

    public static final String PAYMENT_FILE = "payment_";

    // Levenkotelon lahetettaville viesteille tiedostopaate.
    public static final String EXTENSION = ".que";

    // Tallennus- ja nakymakotelon sailoville viesteille tiedostopaate.
    public static final String EXTENSION_STORAGE = ".sto";

    // Preferences files names.
    public static final String LMK_SAVED_DRIVEMETER_PREFIX = "saved_drivemeter_";

    public static final String LMK_SAVED_CARRYCARGOBOOK_PREFIX = "saved_carrycargobook_";

    public static final String LMK_SAVED_MASSCARGOBOOKS_PREFIX = "saved_cargobooks_";

    // Sovelluksen konteksti, jonka kautta tiedostoja kasitellaan.
    private Context mContext;

    // Juurihakemisto polkumuodossa.
    private String AbsoluteRoot;

    // IOXml-muunnoksissa tarvittavat; selitetty ks. DocumentBuilder.
    DocumentBuilder documentBuilder;

    Transformer transformer;

    // Missa ollaan.(LOG4j)
    private Logger log;

    // Siirtoon odottavia matkaviestitiedostoja at startup.
    private int numOfTravelFilesAtStartup = 0;

    // Siirtoon odottavia maksuintmaisteita at startup.
    private int numOfPaymentFilesAtStartup = 0;


    /**
     * Luokan rakennin; osoitetaan PVFS-hakemisto.
     */
    public ApeFS(Context aContext, String AbsoluteRootFolder) throws IOException {
        // The context must be set before the file listing and counts below, since both read the
        // app's private files through it.
        AbsoluteRoot = AbsoluteRootFolder;
        mContext = aContext;

        log = LogManager.getLogger("AFS");

        log.info("AFS root mounted at: " + mContext.getFilesDir().getPath());

        String[] fs = mContext.fileList();

        log.info("*** LS OF AFS ROOT ***");

        for (int i = 0; i < fs.length; i++) {
            log.info("* " + fs[i]);
        }

        // These counts are taken once, here, and never refreshed. The purge below touches only
        // "receipt_" names, so it cannot change them.
        numOfTravelFilesAtStartup = this.queueListFiles(TRAVEL_FILE).length;
        numOfPaymentFilesAtStartup = this.queueListFiles(PAYMENT_FILE).length;

        log.info("Tr    : " + numOfTravelFilesAtStartup);
        log.info("Pa    : " + numOfPaymentFilesAtStartup);
        log.info("Total : " + fs.length + " files.");

        // Viikon yli rekat pois (ID.kuitit).
        Calendar calendar = Calendar.getInstance();
        // The cutoff is seven days before now. A receipt file last modified eight days ago is
        // deleted, and one modified six days ago is kept.
        calendar.add(Calendar.DATE, -7);
        // The match is on the prefix alone, so both .que and .sto files starting with "receipt_"
        // are purged.
        this.purgeOldFiles("receipt_", calendar.getTime());

        // init xml tools.
        try {
            // XMLit.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Ulkoisia entiteetteja ei ratkaista.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // Parseri ei tue ominaisuutta.
            }
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
        } catch (Exception ex) {
            // Any XML setup failure aborts construction, so an instance that exists always has a
            // document builder.
            throw new IOException("XML DocumentBuilder/Transformer init failed.", ex);
        }
    }


    public int getNumOfTravelFilesAtStartup() {
        return numOfTravelFilesAtStartup;
    }

    public int getNumOfPaymentFilesAtStartup() {
        return numOfPaymentFilesAtStartup;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // XML Document metodit.
    ////////////////////////////////////////////////////////////////////////////////////////////

    // serialisoi dokumentin tOS:ksi.
    public String stringifyXmlDocument(Document doc) throws TransformerException {
        StringWriter s = new StringWriter();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StreamResult streamResult = new StreamResult(s);
        transformer.transform(new DOMSource(doc), streamResult);

        return s.getBuffer().toString();
    }

    /**
     * Saves an XML document to output stream. The stream is not flushed or
     * closed here; close it yourself.
     *
     * @param os  - Output stream.
     * @param doc - The document.
     */
    public void writeXmlDocument(OutputStream os, Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StreamResult streamResult = new StreamResult(os);
        transformer.transform(new DOMSource(doc), streamResult);

    }

    /**
     * Reads an XML file to DOM document.
     *
     * @param istr Input stream
     * @return XML Dokumentti
     * @throws IOException   IO-Exep
     * @throws SAXException  Parsefel
     */
    public Document readXmlDocument(InputStream istr) throws IOException, SAXException {
        // All reads share the one DocumentBuilder from the constructor. The JAXP DocumentBuilder
        // is not thread-safe, so concurrent reads need outside coordination.
        return documentBuilder.parse(istr);
    }

    /**
     * Reads an XML string to DOM document.
     *
     * @param xmlMessage XML text
     * @return XML Dokumentti, or null on failure
     * @throws IOException  IO-X
     * @throws SAXException SAX-X
     */
    public Document readXmlDocument(String xmlMessage) throws IOException, SAXException {
        // StringReader luo streamin vastaanotetusta viesti stringista.
        try {
            // A null message throws NullPointerException here, which is not caught.
            InputSource is = new InputSource(new StringReader(xmlMessage));
            return documentBuilder.parse(is);
        } catch (IOException e) {
            // Parse and IO failures return null instead of throwing, so callers must check for
            // null.
            return null;
        } catch (SAXException e) {
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Levenkotelo.
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Listaa .que-paatteiset tiedostot.
     *
     * @return Tiedostonimet.
     */
    public String[] queueListAllQueuesFiles() {
        // Any .que file matches, whatever its prefix.
        ArrayList tmp = new ArrayList();
        String[] files = mContext.fileList();
        for (int i = 0; i < files.length; i++)
            if (files[i].endsWith(EXTENSION))
                tmp.add(files[i]);

        String[] out = new String[tmp.size()];
        tmp.toArray(out);
        return out;
    }

    /**
     * Lists queuing files beginning with the given prefix.
     *
     * @param idPrefix file name prefix
     * @return Array of filenames
     */
    public String[] queueListFiles(String idPrefix) {
        Vector tmp = new Vector();
        String[] files = mContext.fileList();
        for (int i = 0; i < files.length; i++) {
            // The file must match both the prefix and the .que extension. An empty prefix lists
            // every queue file.
            if (files[i].startsWith(idPrefix) && files[i].endsWith(EXTENSION))
                tmp.add(files[i]);
        }

        String[] out = new String[tmp.size()];
        tmp.toArray(out);
        return out;
    }

    /**
     * Saves a queue message to file.
     *
     * @param filePrefix Prefix of the file name
     * @param id         Message identifier
     * @param msg        Message contents
     */
    public void queueSaveFile(String filePrefix, String id, String msg) {
        try {
            // Note: Android specific.
            try (FileOutputStream fos = mContext.openFileOutput(filePrefix + id + EXTENSION,
                    Context.MODE_PRIVATE)) {
                fos.write(msg.getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // Failures are only logged, so the caller cannot tell whether the message was queued.
            log.error("saveQueueFile: " + ex.getMessage());
        }
    }

    /**
     * Saves a message as a QSEND queue file (Base64 encoded body).
     *
     * @param filePrefix Prefix of the file name
     * @param id         Message identifier
     * @param msgText    Message text
     */
    public void queueSaveFile_QSEND(String filePrefix, String id, String msgText) {
        String fullFilename = filePrefix + id + EXTENSION;
        try {
            log.debug(".que save: " + fullFilename);

            // NO_WRAP keeps the whole body on one line, so the line-based layout below holds.
            String msgB64 = Base64.encodeToString(msgText.getBytes("UTF-8"), Base64.NO_WRAP);

            // Note: Android specific.
            try (FileOutputStream fos = mContext.openFileOutput(fullFilename, Context.MODE_PRIVATE)) {
                // The file has four lines: "QSEND", the Base64 body, the retries count and the file's
                // own name. There is no trailing newline.
                StringBuilder sb = new StringBuilder(128);
                sb.append("QSEND");
                sb.append('\n');
                sb.append(msgB64);
                sb.append('\n');
                sb.append("0"); // "Retries left".
                sb.append('\n');
                sb.append(fullFilename);
                fos.write(sb.toString().getBytes("UTF-8"));
            }

        } catch (Exception ex) {
            log.error("queueSaveFile_QSEND: " + ex.getMessage());
        }
    }

    /**
     * aOrderId send as string
     *
     * @param aOrderId
     * @param aStatus
     **/
    public void sendOrderStateInfoToServer(String aOrderId, String aStatus) {
        String payload = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
                "<OrderStateInfo>";
        // The file is saved as misc_<orderId>.que, so a newer state for the same order replaces an
        // older one that has not been sent. The body is the tag line "SEND_OrderStateInfo", a
        // newline, then the XML.
        payload += "<order_id>" + aOrderId + "</order_id>";
        payload += "<status>" + aStatus + "</status>";
        payload += "</OrderStateInfo>";

        try {
            this.queueSaveFile(MISC_FILE, aOrderId, "SEND_OrderStateInfo" + "\n" + payload);
        } catch (Exception ex) {
            log.error("sendOrderStateInfoToServer: " + ex.getMessage());
        }
    }

    /**
     * Lähetä mitä sattuu palvelimelle (oletuksena sähköpostina).
     *
     * @param aMsg TMCP-viesti tekstimuodossa.
     */
    public void queueOfflineSend(ApeCommMsg aMsg) {
        // The id is unique only per millisecond. Two calls in the same millisecond share a file
        // name, and the later one replaces the earlier.
        queueSaveFile(MISC_FILE, "email" + System.currentTimeMillis(), aMsg.getTmcpMsgNoEOF());
    }

    /**
     * Lähetä RoutepointStateInfo sanoma palvelimelle.
     *
     * @param routePointsId
     * @param pointState
     * @param actualLat
     * @param actualLon
     * @param actualTime
     * @param actualStartTime
     * @param actualBrief
     */
    public void sendRoutePointStateInfoStart(String routePointsId, String pointState,
                                             String actualLat, String actualLon, String actualTime,
                                             String actualStartTime, String actualBrief) {
        String xmlPayloadMessage;
        xmlPayloadMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SendRoutepointStateInfo routepoints_id=\"" + routePointsId + "\">";

        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_time>" + actualTime + "</routepoints_actual_time>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_point_state>" + pointState + "</routepoints_point_state>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_lat>" + actualLat + "</routepoints_actual_lat>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_lon>" + actualLon + "</routepoints_actual_lon>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_brief>" + TextUtils.htmlEncode(actualBrief) + "</routepoints_actual_brief>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_starttime>" + actualStartTime + "</routepoints_actual_starttime>";

        xmlPayloadMessage = xmlPayloadMessage + "</SendRoutepointStateInfo>";

        // The body has two lines: the tag "RoutePointStateInfo2" and the Base64 of the XML. Unlike
        // QSEND, there is no retry count or file name.
        StringBuilder msg = new StringBuilder();
        msg.append("RoutePointStateInfo2");
        msg.append("\n");
        try {
            msg.append(Base64.encodeToString(xmlPayloadMessage.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Start, stop and school messages for one routepoint all go to misc_<routePointsId>.que. A
        // later one replaces an earlier one that has not been sent yet.
        this.queueSaveFile(MISC_FILE, routePointsId, msg.toString());
    }

    public void sendRoutePointStateInfoStop(String routePointsId, String pointState,
                                            String actualLat, String actualLon, String actualStopTime,
                                            String pointAmount, String actualBrief) {
        String xmlPayloadMessage;
        xmlPayloadMessage = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
                "<SendRoutepointStateInfo routepoints_id=\"" + routePointsId + "\">";

        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_point_state>" + pointState + "</routepoints_point_state>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_destination_actual_lat>" + actualLat + "</routepoints_destination_actual_lat>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_destination_actual_lon>" + actualLon + "</routepoints_destination_actual_lon>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_brief>" + TextUtils.htmlEncode(actualBrief) + "</routepoints_actual_brief>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_stoptime>" + actualStopTime + "</routepoints_actual_stoptime>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_point_amount>" + pointAmount + "</routepoints_point_amount>";
        // The amount unit is always km.
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_point_amount_unit>km</routepoints_point_amount_unit>";

        xmlPayloadMessage = xmlPayloadMessage + "</SendRoutepointStateInfo>";

        StringBuilder msg = new StringBuilder();
        msg.append("RoutePointStateInfo2");
        msg.append("\n");
        try {
            msg.append(Base64.encodeToString(xmlPayloadMessage.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.queueSaveFile(MISC_FILE, routePointsId, msg.toString());

    }

    public void sendRoutePointStateInfoSchool(String routePointsId, String pointState,
                                              String actualLat, String actualLon, String actualTime,
                                              String actualStartTime, String actualStopTime, String actualBrief) {
        String xmlPayloadMessage;
        xmlPayloadMessage = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
                "<SendRoutepointStateInfo routepoints_id=\"" + routePointsId + "\">";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_point_state>" + pointState + "</routepoints_point_state>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_lat>" + actualLat + "</routepoints_actual_lat>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_lon>" + actualLon + "</routepoints_actual_lon>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_brief>" + TextUtils.htmlEncode(actualBrief) + "</routepoints_actual_brief>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_time>" + actualTime + "</routepoints_actual_time>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_starttime>" + actualStartTime + "</routepoints_actual_starttime>";
        xmlPayloadMessage = xmlPayloadMessage + "<routepoints_actual_stoptime>" + actualStopTime + "</routepoints_actual_stoptime>";

        xmlPayloadMessage = xmlPayloadMessage + "</SendRoutepointStateInfo>";

        StringBuilder msg = new StringBuilder();
        msg.append("RoutePointStateInfo2");
        msg.append("\n");
        try {
            msg.append(Base64.encodeToString(xmlPayloadMessage.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.queueSaveFile(MISC_FILE, routePointsId, msg.toString());

    }

    /**
     * Delete a queue file specified by exact filename
     *
     * @param fileName Filename / queue file "full" name
     */
    public void queueDeleteFile(String fileName) {
        // A null name is ignored. A missing file is not an error either, because deleteFile only
        // returns false.
        if (fileName != null)
            mContext.deleteFile(fileName);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    // Nakymakotelo + tallennuskotelo kasvoileen.
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Lists storage files beginning with the given prefix.
     *
     * @param idPrefix file name prefix
     * @return Array of filenames
     */
    public String[] storageListFiles(String idPrefix) {
        Vector tmp = new Vector();
        String[] files = mContext.fileList();
        for (int i = 0; i < files.length; i++) {
            if (files[i].startsWith(idPrefix) && files[i].endsWith(EXTENSION_STORAGE))
                tmp.add(files[i]);
        }

        String[] out = new String[tmp.size()];
        tmp.toArray(out);
        return out;
    }

    /**
     * Checks whether the given storage file exists.
     *
     * @param aType Prefix of the file name
     * @param anId  Message identifier
     * @return true/false
     */
    public boolean storageFileExists(String aType, String anId) {
        String name = aType + anId + EXTENSION_STORAGE;
        // The name is resolved inside the app's private files directory, the same place
        // openFileOutput writes.
        return mContext.getFileStreamPath(name).exists();
    }

    /**
     * Saves a storage message to file.
     *
     * @param aType   Prefix of the file name
     * @param anId    Message identifier
     * @param aString Textstring
     */
    public void storageSaveFile(String aType, String anId, String aString) {
        try {
            // The name is aType + anId + ".sto". Saving again overwrites the earlier file.
            String fileName = aType + anId + EXTENSION_STORAGE;
            log.debug(".sto save: " + fileName);

            // Note: Android specific.
            try (FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                fos.write(aString.getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // Failures are only logged and the caller gets no signal.
            log.error("saveQueueFile: " + ex.getMessage());
        }
    }

    /**
     * Saves an XML document message to file.
     *
     * @param aType  Prefix of the file name
     * @param anId   Message identifier
     * @param anXDoc XML document
     * @throws Exception
     */
    public void storageSaveFile(String aType, String anId, Document anXDoc) throws Exception {
        String fileName = aType + anId + EXTENSION_STORAGE;
        log.debug(".sto save: " + fileName);

        // Note: Android specific.
        try (FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            StreamResult streamResult = new StreamResult(fos);
            transformer.transform(new DOMSource(anXDoc), streamResult);
            fos.flush();
        }
    }

    /**
     * Delete a storage file specified by prefix and identifier.
     *
     * @param aType Tiedoston nimen prefix
     * @param anId  Viestin tunniste
     */
    public void storageDeleteFile(String aType, String anId) {
        // A missing file is not an error. The log line is written either way.
        mContext.deleteFile(aType + anId + EXTENSION_STORAGE);
        final String fileName = aType + anId + EXTENSION_STORAGE;
        log.debug(".sto delete: " + fileName);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Muuta.
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Delete a file specified by exact filename
     *
     * @param fileName Filename.
     */
    public void deleteFile(String fileName) {
        mContext.deleteFile(fileName);
        log.debug("delete file: " + fileName);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Misc file input/output.
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Open, read and return the the contents of a misc.file as XML DOM document.
     *
     * @param aFilename Filename.
     * @return DOM document.
     * @throws Exception
     */
    public Document storageOpenXmlFile(String aFilename) throws Exception {
        // Null is rejected before any file access, so it is reported as a name problem.
        if (aFilename == null)
            throw new NullPointerException("storageOpenXmlFile filename is null");

        FileInputStream fis = null;
        try {
            // A missing file throws FileNotFoundException. The stream is closed in the finally
            // block even when parsing fails.
            fis = mContext.openFileInput(aFilename);
            Document xdoc = readXmlDocument(fis);
            return xdoc;
        } finally {
            if (fis != null)
                fis.close();
        }
    }

    /**
     * Saves a misc file; overwrites and truncates existing.
     *
     * @param aFilename Filename
     * @param aContents Contents
     */
    public void saveMiscFile(String aFilename, String aContents) throws Exception {
        log.debug("misc save: " + aFilename);
        // Private mode truncates any existing file with this name.
        try (FileOutputStream fos = mContext.openFileOutput(aFilename, Context.MODE_PRIVATE)) {
            fos.write(aContents.getBytes("UTF-8"));
            fos.flush();
        }
    }

    /**
     * Opens a misc file for reading.
     *
     * @param aFilename Filename
     * @return Open stream.
     * @throws Exception
     */
    public InputStream openMiscFile(String aFilename) throws Exception {
        // The caller owns the returned stream and must close it.
        return mContext.openFileInput(aFilename);

    }

    /////////////////////////////////////////////
    // Misc.

    /**
     * Listaa "irtotiedostot".
     *
     * @return Listaus.
     */
    public String listFiles() {
        // Times are in the device's local time zone, to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        File dir = new File(AbsoluteRoot);

        // AbsoluteRoot must name an existing directory, because File.listFiles returns null
        // otherwise.
        File[] filelist = dir.listFiles();

        sb.append(AbsoluteRoot);
        sb.append(":\n");
        for (int i = 0; i < filelist.length; i++) {
            sb.append(filelist[i].getName());
            sb.append(" ");
            sb.append(filelist[i].length());
            sb.append(" ");
            sb.append(sdf.format(new Date(filelist[i].lastModified())));
            sb.append("\n");
        }

        sb.append("Total ").append(filelist.length).append(" files.");
        return sb.toString();
    }

    /**
     * Purges files older than the given time (before).
     *
     * @param queuePrefix File name prefix.
     * @param before      Given date line.
     */
    public void purgeOldFiles(final String queuePrefix, Date before) {
        // Tiedostonimen etuliitesuodatin.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith(queuePrefix))
                    return true;
                else
                    return false;
            }
        };

        // The listing uses AbsoluteRoot, but deletion goes by bare name through the context. Both
        // must refer to the same directory, or matched files are left in place.
        File dir = new File(AbsoluteRoot);
        File[] filelist = dir.listFiles(filter);
        log.debug("Purging files older than: " + before);
        for (int i = 0; i < filelist.length; i++) {
            Date t1 = new Date(filelist[i].lastModified());
            // The comparison is strict, so a file modified exactly at the cutoff is kept.
            if (t1.before(before)) {
                log.debug("PURGE: " + filelist[i].getName());
                mContext.deleteFile(filelist[i].getName());
            }
        }
    }

    /**
     * Copies an internal file to external storage, if it is writable.
     * 
     * @param source
     * @param dest
     * @throws IOException ioe
     */
    public static void copyInternalToExternal(String source, String dest)
            throws IOException {
        // The source is resolved under AppGlobals.AppDataRoot, and the destination is relative to
        // the external storage root.
        File src = new File(AppGlobals.AppDataRoot, source);

        File root = Environment.getExternalStorageDirectory();
        // When external storage is not writable, nothing is copied and no error is raised.
        if (root.canWrite()) {
            File dst = new File(root, dest);
            Log.d("ApeFS", "intToExt copy: " + src.toString() + " -> " +
                    dst.toString());
            // An existing destination is removed first, so the copy never mixes with old contents.
            if (dst.exists())
                dst.delete();

            try (FileChannel src_channel = new FileInputStream(src).getChannel();
                 FileChannel dst_channel = new FileOutputStream(dst).getChannel()) {
                // The copy runs from position 0 for the full source size.
                dst_channel.transferFrom(src_channel, 0, src_channel.size());
            }
        }
    }

    /////////////////
    // KPN
    /////////////////
    public void KPNSaveTripJSON(JSONObject _JSONObject) {

    try {
        OutputStreamWriter outputStreamWriter = null;

            // The trip is written to a single fixed file, so each save replaces the previous one.
            // The writer uses the platform default charset, which is UTF-8 on Android.
            outputStreamWriter = new OutputStreamWriter(mContext.openFileOutput(KPN_TRIP_JSON, Context.MODE_PRIVATE));

        try {
            outputStreamWriter.write(_JSONObject.toString());
        } finally {
            outputStreamWriter.close();
        }
    } catch (IOException e) {
        // Failures are only logged, so the caller cannot tell whether the trip was stored.
        Log.e("Exception", "File write failed: " + e.toString());
    }
}
    public JSONObject KPNLoadTrip() throws  Exception {

        // If no trip has been saved yet, this throws FileNotFoundException.
        InputStream inputStream = mContext.openFileInput(KPN_TRIP_JSON);

        String ret = "";

        if ( inputStream != null ) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            // readLine drops line breaks, and the lines are joined without separators. This loses
            // nothing for JSON, because JSON strings cannot hold raw newlines.
            try {
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
            } finally {
                inputStream.close();
            }
            ret = stringBuilder.toString();
        }

        // An empty file gives "", which makes the JSONObject constructor throw.
        JSONObject _JSONObject = new JSONObject(ret);

        return _JSONObject;
    }

    // #### KPN static strings ####
    public static final String KPN_TRIP_FILE = "kpn_trip.dat";
    public static final String KPN_TRIP_JSON = "kpn_trip.json";
}
