/*
 * Copies a yard's data from a REST API into SQLite tables, answers lookups from those tables, and
 * keeps the choices of the cargobook in progress. A load runs getData, then a scale request by
 * device id, then fetchYardData firing one request per resource at once, then writeData storing
 * every body in one transaction after the last reply; loadFailed ends the load early on the first
 * error. The dataHandlingDone flag keeps loads from overlapping, while dataWritten and
 * errorGettingData report the outcome to an outside poller, and the static Listener hears of
 * finished writes. Rows are written and read through column names built as table, underscore,
 * short column.
 */
package fi.dallatra.weelo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.bugfender.sdk.Bugfender;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import fi.dallatra.openapiweelo.BillingType;
import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.openapiweelo.DeliveryType;
import fi.dallatra.openapiweelo.Driver;
import fi.dallatra.openapiweelo.JsonUtil;
import fi.dallatra.openapiweelo.MiscApi;
import fi.dallatra.openapiweelo.Order;
import fi.dallatra.openapiweelo.OrderLine;
import fi.dallatra.openapiweelo.Product;
import fi.dallatra.openapiweelo.Scale;
import fi.dallatra.openapiweelo.StartingPoint;
import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.adapters.Punnitus;
import fi.dallatra.weelo.comm.FirestoreData;
import fi.dallatra.weelo.dbmodel.ScaleDB;
import fi.dallatra.weelo.util.ApeFormat;

import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's data: loads the yard's data from the REST API into the database's tables, answers the
 * lookups from there, and holds the choices of the cargobook being written.
 */
public class AppData {

    /**
     * Single callback, fired after writeData finishes whether the write succeeded or threw; a
     * failed request reaches loadFailed instead, which does not call it.
     */
    public interface Listener {
        void update();
    }

    /**
     * Process-wide singleton: getInstance creates it lazily on first call, while init replaces it
     * unconditionally.
     */
    private static AppData instance;
    /**
     * Static, so the listener survives init replacing the instance.
     */
    private static Listener listener;

    private final Context context;
    private RequestQueue queue;
    private MiscApi miscApi;

    public boolean readyToSendCargobook = false;
    /**
     * Starts true so the first getData may run; it stays false for the whole span of a load and is
     * set back by writeData or by the first loadFailed.
     */
    private boolean dataHandlingDone = true;
    /**
     * Set true when a load ends either way; only setDataWritten clears it again.
     */
    private boolean dataWritten = false;
    private boolean errorGettingData = false;
    /**
     * Kept across the asynchronous requests so writeData knows not to advance the stored update
     * timestamp after an orders-only load.
     */
    private boolean onlyOrdersUpdate = false;
    private Date lastDataUpdateTime;
    private Date lastDataUpdateTimeOrders;

    /**
     * The scale as last read from the database or received from the server; getVaaka substitutes
     * an empty Scale while it is null.
     */
    private Scale vaaka;
    private Vehicle selectedCar;
    private Order selectedTilaus;
    /**
     * Orders added by hand for the selected car; getTilaukset appends them to the vehicle's own
     * orders, and setSelectedCar empties the list.
     */
    private final List<Order> additionalTilaukset = new ArrayList<>();
    private Punnitus selectedPunnitus;
    private Cargobook kuormakirja;
    private boolean manualOrder = false;
    private boolean kohdealueMandatory = false;
    private int selectedKohdealue = 0;
    private String carRegText = "";
    private String viite = "";
    private String vehiclePhone = "";
    private String manualCargobookNumber = "";
    private String manualWeight = "";
    private String manualWeighingId = "";

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold an activity.
     */
    private AppData(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the existing instance and ignore the context they pass.
     */
    public static synchronized AppData getInstance(Context context) {
        if (instance == null) {
            instance = new AppData(context);
        }
        return instance;
    }

    /**
     * Reads the stored scale and starts a full load from the server.
     */
    public static void init(Context context, boolean showProgress) {
        // A fresh instance each time, so the previous instance's selections, flags, request queue
        // and MiscApi are left behind.
        instance = new AppData(context);
        // The stored scale is loaded first, so lookups have a yard and starting point before the
        // server replies.
        instance.vaaka = instance.readVaaka();
        // full is true, so the stored update timestamp is reset and every resource is fetched from
        // the start.
        instance.getData(true, showProgress, false);
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            // Built on first use with a disk cache under the app's cache directory and an
            // HttpURLConnection stack; start() launches Volley's dispatcher threads.
            queue = new RequestQueue(new DiskBasedCache(new java.io.File(context.getCacheDir(), "volley")), new BasicNetwork((BaseHttpStack) new HurlStack()));
            queue.start();
        }
        return queue;
    }

    private String apiUrl() {
        // Read on every call, so a changed apiUrl in AppGlobals.Conf applies to the next request;
        // a missing key gives the empty string from optString.
        return AppGlobals.Conf.optString("apiUrl");
    }

    public MiscApi getMiscApi() {
        if (miscApi == null) {
            // Created once, with the URL current at that moment and this instance's queue.
            miscApi = new MiscApi(apiUrl(), getQueue());
        }
        return miscApi;
    }

    public int getAppVersionCode() {
        // Any exception while reading the version yields 0.
        try {
            return ProductInfo.getApeVersion(context);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- Loading from the server ----

    /**
     * full: everything (the update timestamp is reset first); otherwise what changed since the last
     * update. onlyOrders: the orders alone. The background tick finishes the job once dataWritten is set.
     */
    public void getData(boolean full, boolean showProgress, boolean onlyOrders) {
        // A call that arrives while a load is running is dropped, not queued.
        if (!dataHandlingDone) {
            return;
        }
        // Cleared before any request goes out, so the guard above holds for the whole asynchronous
        // load.
        dataHandlingDone = false;
        errorGettingData = false;
        onlyOrdersUpdate = onlyOrders;
        // progressDialog is a static on MainActivity; when it is null the load runs without one.
        if (showProgress && MainActivity.progressDialog != null) {
            MainActivity.progressDialog.show();
        }
        if (full) {
            AppGlobals.Database.resetLastUpdateTimestampForFullUpdate();
        }
        // Example: a full load sends updatedSince=2000-01-01 00:00:00, which encode turns into
        // 2000-01-01+00%3A00%3A00; an incremental load sends the timestamp stored by the previous
        // write.
        final String since = full ? "2000-01-01 00:00:00" : AppGlobals.Database.getLastUpdateTimestamp();
        String deviceId = ProductInfo.getDeviceIMEI(context);
        // The scale reply is saved and becomes vaaka before the yard requests are built from it,
        // so those requests carry the server's current yard, starting point and scale id.
        getQueue().add(new StringRequest(Request.Method.GET, apiUrl() + "/scales/" + encode(deviceId), response -> {
            Scale scale = JsonUtil.deserializeToObject(response, Scale.class);
            ScaleDB.saveToDB(scale);
            vaaka = scale;
            fetchYardData(scale, since, onlyOrders);
        }, error -> loadFailed("scale", error)));
    }

    /**
     * Path names under /yards/{yardId}/; writeResource handles receiptlines, availablenumber and
     * cargobooks specially and maps the rest column by column.
     */
    private static final String[] RESOURCES = {"vehicles", "drivers", "customers", "deliverytypes", "billingtypes",
            "products", "startingpoints", "orders", "cargobooks", "receiptlines", "availablenumber"};

    private void fetchYardData(Scale scale, String since, boolean onlyOrders) {
        // Example: yard 5 and starting point 2 give the base .../yards/5/ and a query ending
        // &startingPoint=2&scaleId= followed by the encoded scale id.
        final String base = apiUrl() + "/yards/" + scale.getYardId() + "/";
        final String query = "?updatedSince=" + encode(since) + "&startingPoint=" + scale.getStartingPointNumber()
                + "&scaleId=" + encode(scale.getScaleId());
        final String[] resources = onlyOrders ? new String[]{"orders"} : RESOURCES;
        // bodies is indexed like resources, so each reply lands in its own slot whatever order the
        // replies arrive in.
        final String[] bodies = new String[resources.length];
        // A one-element array so the lambdas can decrement a shared counter; Volley's default
        // delivery runs callbacks on the main thread, so decrements do not overlap.
        final int[] pending = {resources.length};
        for (int i = 0; i < resources.length; i++) {
            // A final copy of the loop index, because the lambdas cannot capture i itself.
            final int index = i;
            getQueue().add(new StringRequest(Request.Method.GET, base + resources[i] + query, response -> {
                bodies[index] = response;
                // Writes only when the last reply is in and none failed; with all 11 resources,
                // the 11th success calls writeData. After a failure, later successes still
                // decrement but never write.
                if (--pending[0] == 0 && !errorGettingData) {
                    writeData(resources, bodies);
                }
            }, error -> loadFailed(resources[index], error)));
        }
    }

    /**
     * Logs every failure but acts only on the first: it marks the load done and written with the
     * error flag set, so the poller sees the outcome and a new getData may start.
     */
    private void loadFailed(String what, Exception error) {
        Bugfender.e("AppData", "Error getting " + what + " - " + error);
        if (!errorGettingData) {
            errorGettingData = true;
            dataWritten = true;
            dataHandlingDone = true;
        }
    }

    private void writeData(String[] resources, String[] bodies) {
        // All resources go into one transaction, so if any writeResource throws, endTransaction
        // without setTransactionSuccessful rolls back every table. The receipt text and available
        // number are preference commits outside SQLite and are not undone.
        SQLiteDatabase db = AppGlobals.Database.getDatabase();
        try {
            db.beginTransaction();
            try {
                for (int i = 0; i < resources.length; i++) {
                    writeResource(db, resources[i], bodies[i]);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The stored timestamp advances only after a committed, non-orders-only write; after
            // an exception the next incremental load starts from the old point again.
            if (!onlyOrdersUpdate) {
                AppGlobals.Database.setLastUpdateTimestamp();
            }
        } catch (Exception e) {
            Bugfender.e("AppData", "Error writing data - " + e);
            errorGettingData = true;
        }
        // Set after success and failure alike; errorGettingData tells them apart.
        dataWritten = true;
        dataHandlingDone = true;
        if (listener != null) {
            listener.update();
        }
    }

    /**
     * List resources arrive as an object holding an items array, while receiptlines is a bare
     * array handled separately.
     */
    private static JSONArray items(String body) throws Exception {
        return new JSONObject(body).getJSONArray("items");
    }

    private void writeResource(SQLiteDatabase db, String resource, String body) throws Exception {
        switch (resource) {
            case "receiptlines": {
                // The body is a bare array of strings joined with newlines, e.g. the lines A and B
                // are stored as A, newline, B; getReceiptBottomTextArray splits them again.
                JSONArray lines = new JSONArray(body);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lines.length(); i++) {
                    sb.append(i > 0 ? "\n" : "").append(lines.getString(i));
                }
                AppGlobals.prefsEditor.putString("receiptBottomText", sb.toString()).commit();
                return;
            }
            case "availablenumber":
                // A missing number key stores 0.
                AppGlobals.prefsEditor.putInt("nextAvailableCargobookNumber", new JSONObject(body).optInt("number", 0)).commit();
                return;
            case "cargobooks":
                // Server cargobooks are stored marked sent, so getUnsentCargobooks does not return
                // them; CONFLICT_REPLACE overwrites a row that conflicts with one on the table's
                // unique keys.
                for (Object o : JsonUtil.<List<Cargobook>>deserializeToList(items(body).toString(), Cargobook.class)) {
                    Cargobook cb = (Cargobook) o;
                    cb.setSent(1);
                    db.insertWithOnConflict("kivipiha_kk", null, cargobookValues(cb), SQLiteDatabase.CONFLICT_REPLACE);
                }
                return;
        }
        // Every other resource is an items array written one object to one row.
        JSONArray array = items(body);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ContentValues v = new ContentValues();
            String table;
            switch (resource) {
                case "vehicles":
                    table = "kivipiha_aa";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "merkki", o, "brand"); put(v, table, "nro", o, "vehicleNumber");
                    put(v, table, "reknro", o, "licensePlate"); put(v, table, "kuski", o, "driverNumber"); put(v, table, "vieras", o, "guest");
                    put(v, table, "puhelin", o, "phoneNumber");
                    break;
                case "drivers":
                    table = "kivipiha_kuljettajat";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "kulj_nro", o, "driverNumber"); put(v, table, "kulj_nimi", o, "name");
                    break;
                case "customers":
                    table = "kivipiha_asiakas";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "asiakas_asnro", o, "customerNumber"); put(v, table, "nimi1", o, "name1");
                    put(v, table, "nimi2", o, "name2"); put(v, table, "tnro", o, "worksiteNumber"); put(v, table, "tyoselite", o, "workDescription1");
                    put(v, table, "tyoselite2", o, "workDescription2"); put(v, table, "tma_poisto_lippu", o, "worksiteDisabled");
                    put(v, table, "ka", o, "targetAreaNumber"); put(v, table, "ll", o, "billingTypeNumber"); put(v, table, "tt", o, "deliveryTypeNumber");
                    put(v, table, "luottokielto", o, "creditDisabled"); put(v, table, "passiivinen", o, "passive");
                    break;
                case "deliverytypes":
                    table = "kivipiha_tt";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "nro", o, "deliveryTypeNumber"); put(v, table, "selite", o, "name");
                    break;
                case "billingtypes":
                    table = "kivipiha_ll";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "nro", o, "billingTypeNumber"); put(v, table, "selite", o, "name");
                    break;
                case "products":
                    table = "kivipiha_myyntit";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "lp", o, "startingPointNumber"); put(v, table, "lajike", o, "productNumber");
                    put(v, table, "nimi", o, "name"); put(v, table, "passiivinen", o, "passive");
                    break;
                case "startingpoints":
                    table = "kivipiha_lp";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "nro", o, "startingPointNumber"); put(v, table, "nimi", o, "name");
                    break;
                default: // orders
                    table = "kivipiha_tilaus";
                    put(v, table, "piha_id", o, "yardId"); put(v, table, "id", o, "orderId"); put(v, table, "as_nro", o, "customerNumber");
                    put(v, table, "tnro", o, "worksiteNumber"); put(v, table, "tuote", o, "productNumber"); put(v, table, "tila", o, "state");
                    put(v, table, "ll", o, "billingTypeNumber"); put(v, table, "tt", o, "deliveryTypeNumber"); put(v, table, "ka", o, "targetAreaNumber");
                    put(v, table, "viite", o, "reference"); put(v, table, "soittaja", o, "caller"); put(v, table, "puh", o, "phoneNumber");
                    put(v, table, "ajo_ohje", o, "drivingInstruction");
                    // The order's stored lines are deleted first, so lines dropped on the server
                    // disappear locally and an order without orderLines ends with none.
                    JSONArray lines = o.optJSONArray("orderLines");
                    db.delete("kivipiha_tilaus_rivit", "kivipiha_tilaus_rivit_piha_id=? AND kivipiha_tilaus_rivit_rivi_id=?",
                            new String[]{o.optString("yardId"), o.optString("orderId")});
                    for (int l = 0; lines != null && l < lines.length(); l++) {
                        JSONObject line = lines.getJSONObject(l);
                        ContentValues lv = new ContentValues();
                        String lt = "kivipiha_tilaus_rivit";
                        // Lines are tied to their order by the parent object's yardId and orderId,
                        // the same pair readOrder queries by.
                        put(lv, lt, "piha_id", o, "yardId"); put(lv, lt, "rivi_id", o, "orderId"); put(lv, lt, "nro", line, "rowId");
                        put(lv, lt, "lp", line, "startingPointNumber"); put(lv, lt, "auto", line, "vehicleNumber"); put(lv, lt, "kuski", line, "driverNumber");
                        db.insertWithOnConflict(lt, null, lv, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    break;
            }
            // Added for every table; unlike other keys, a missing or null EAIStatus leaves the
            // column out of the values instead of writing NULL.
            put(v, table, "eai_status", o, "EAIStatus");
            db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Column names are the table name, an underscore and the short name, e.g. kivipiha_lp with nro
     * gives kivipiha_lp_nro. Present values go in as text through optString, and missing or
     * JSON-null keys become explicit NULLs except for EAIStatus.
     */
    private static void put(ContentValues v, String table, String column, JSONObject o, String key) {
        if (o.has(key) && !o.isNull(key)) {
            v.put(table + "_" + column, o.optString(key));
        } else if (!key.equals("EAIStatus")) {
            v.putNull(table + "_" + column);
        }
    }

    private static String encode(String s) {
        try {
            // A null input encodes as the empty string, and any encoding exception also gives the
            // empty string.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ---- Lookups from the database ----

    private static Integer intOrNull(Cursor c, String column) {
        // A column missing from the cursor (index -1) or holding NULL gives null rather than 0, so
        // callers can tell absent numbers from zero.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getInt(i);
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // A column missing from the cursor gives null instead of an exception.
        return i < 0 ? null : c.getString(i);
    }

    private static Cursor query(String sql, String... args) {
        // Each ? in the SQL is bound to the next string argument; callers close the cursor, which
        // every lookup here does with try-with-resources.
        return AppGlobals.Database.getDatabase().rawQuery(sql, args);
    }

    private Scale readVaaka() {
        // The stored scale is the row with row id 1; without it the result is null and getVaaka
        // supplies an empty Scale instead.
        try (Cursor c = query("SELECT * FROM kivipiha_vaaka WHERE kivipiha_vaaka_row_id=1")) {
            if (!c.moveToFirst()) return null;
            Scale s = new Scale();
            s.setYardId(intOrNull(c, "kivipiha_vaaka_piha_id"));
            s.setScaleId(str(c, "kivipiha_vaaka_vaaka_id"));
            s.setBrand(str(c, "kivipiha_vaaka_merkki"));
            s.setModel(str(c, "kivipiha_vaaka_vaaka_malli"));
            s.setStartingPointNumber(intOrNull(c, "kivipiha_vaaka_lahtopiste"));
            return s;
        }
    }

    public Scale getVaaka() {
        return vaaka != null ? vaaka : new Scale();
    }

    /**
     * Public and static so other classes can map a kivipiha_aa row; fields are read by column
     * name, so any SELECT * over that table works and missing columns give null.
     */
    public static Vehicle readVehicle(Cursor c) {
        Vehicle v = new Vehicle();
        v.setYardId(intOrNull(c, "kivipiha_aa_piha_id"));
        v.setBrand(str(c, "kivipiha_aa_merkki"));
        v.setVehicleNumber(intOrNull(c, "kivipiha_aa_nro"));
        v.setLicensePlate(str(c, "kivipiha_aa_reknro"));
        v.setDriverNumber(intOrNull(c, "kivipiha_aa_kuski"));
        v.setGuest(intOrNull(c, "kivipiha_aa_vieras"));
        v.setPhoneNumber(str(c, "kivipiha_aa_puhelin"));
        return v;
    }

    public List<Vehicle> getCars() {
        List<Vehicle> list = new ArrayList<>();
        // Only the current scale's yard, sorted by license plate.
        try (Cursor c = query("SELECT * FROM kivipiha_aa WHERE kivipiha_aa_piha_id=? ORDER BY kivipiha_aa_reknro", String.valueOf(getVaaka().getYardId()))) {
            while (c.moveToNext()) list.add(readVehicle(c));
        }
        return list;
    }

    /**
     * The car by number, or by plate when the number is unknown; a plain vehicle with that plate and
     * number when neither is found.
     */
    public Vehicle getCar(String vehicleNumber, String licensePlate, boolean byPlate) {
        // Matches by number, or by plate as well when byPlate is set: the second ? is bound as the
        // text 1 or 0, which SQLite converts to true or false in the AND. The first matching row
        // wins.
        try (Cursor c = query("SELECT * FROM kivipiha_aa WHERE kivipiha_aa_nro=? OR (? AND kivipiha_aa_reknro=?)",
                vehicleNumber, byPlate ? "1" : "0", licensePlate == null ? "" : licensePlate)) {
            if (c.moveToFirst()) return readVehicle(c);
        }
        // With no row, a bare Vehicle carries the given plate and the number when it parses, e.g.
        // "12" sets 12 while "" or "abc" leaves it unset.
        Vehicle v = new Vehicle();
        v.setLicensePlate(licensePlate);
        try {
            v.setVehicleNumber(Integer.parseInt(vehicleNumber));
        } catch (NumberFormatException ignored) {
        }
        return v;
    }

    public Driver getKuljettaja(int driverNumber) {
        // Always returns a driver carrying the asked number; the name stays empty when no row
        // matches.
        Driver d = new Driver();
        d.setDriverNumber(driverNumber);
        d.setName("");
        try (Cursor c = query("SELECT * FROM kivipiha_kuljettajat WHERE kivipiha_kuljettajat_kulj_nro=?", String.valueOf(driverNumber))) {
            if (c.moveToFirst()) d.setName(str(c, "kivipiha_kuljettajat_kulj_nimi"));
        }
        return d;
    }

    public List<Driver> getKuljettajat() {
        List<Driver> list = new ArrayList<>();
        // Every driver in the table, sorted by name.
        try (Cursor c = query("SELECT * FROM kivipiha_kuljettajat ORDER BY kivipiha_kuljettajat_kulj_nimi")) {
            while (c.moveToNext()) {
                Driver d = new Driver();
                d.setDriverNumber(intOrNull(c, "kivipiha_kuljettajat_kulj_nro"));
                d.setName(str(c, "kivipiha_kuljettajat_kulj_nimi"));
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Public and static like readVehicle; each kivipiha_asiakas row is one customer worksite, so
     * the same customer number can appear on several rows.
     */
    public static Customer readCustomer(Cursor c) {
        Customer a = new Customer();
        a.setYardId(intOrNull(c, "kivipiha_asiakas_piha_id"));
        a.setCustomerNumber(str(c, "kivipiha_asiakas_asiakas_asnro"));
        a.setName1(str(c, "kivipiha_asiakas_nimi1"));
        a.setName2(str(c, "kivipiha_asiakas_nimi2"));
        a.setWorksiteNumber(str(c, "kivipiha_asiakas_tnro"));
        a.setWorkDescription1(str(c, "kivipiha_asiakas_tyoselite"));
        a.setWorkDescription2(str(c, "kivipiha_asiakas_tyoselite2"));
        a.setWorksiteDisabled(intOrNull(c, "kivipiha_asiakas_tma_poisto_lippu"));
        a.setTargetAreaNumber(intOrNull(c, "kivipiha_asiakas_ka"));
        a.setBillingTypeNumber(intOrNull(c, "kivipiha_asiakas_ll"));
        a.setDeliveryTypeNumber(intOrNull(c, "kivipiha_asiakas_tt"));
        a.setCreditDisabled(intOrNull(c, "kivipiha_asiakas_luottokielto"));
        a.setPassive(intOrNull(c, "kivipiha_asiakas_passiivinen"));
        return a;
    }

    /**
     * Customers, one row each (their first worksite's row), or the worksites of one customer.
     */
    public List<Customer> getAsiakkaat(String customerNumber) {
        List<Customer> list = new ArrayList<>();
        // Without a customer number, GROUP BY collapses each active customer to one row, with
        // SQLite choosing the row, sorted by nimi1. With one, its worksites not flagged removed,
        // sorted by worksite number. A NULL flag fails the =0 test in both queries.
        try (Cursor c = customerNumber == null
                ? query("SELECT * FROM kivipiha_asiakas WHERE kivipiha_asiakas_passiivinen=0 GROUP BY kivipiha_asiakas_asiakas_asnro ORDER BY kivipiha_asiakas_nimi1")
                : query("SELECT * FROM kivipiha_asiakas WHERE kivipiha_asiakas_asiakas_asnro=? AND kivipiha_asiakas_tma_poisto_lippu=0 ORDER BY kivipiha_asiakas_tnro", customerNumber)) {
            while (c.moveToNext()) list.add(readCustomer(c));
        }
        return list;
    }

    public Customer getAsiakas(String customerNumber) {
        // The first row found for the customer, whichever worksite it is; with none, a stub with
        // the number and creditDisabled 0.
        try (Cursor c = query("SELECT * FROM kivipiha_asiakas WHERE kivipiha_asiakas_asiakas_asnro=?", String.valueOf(customerNumber))) {
            if (c.moveToFirst()) return readCustomer(c);
        }
        Customer a = new Customer();
        a.setCustomerNumber(customerNumber);
        a.setCreditDisabled(0);
        return a;
    }

    /**
     * A stub with target area 0 when that customer and worksite pair is not stored.
     */
    public Customer getTyomaa(String customerNumber, String worksiteNumber) {
        try (Cursor c = query("SELECT * FROM kivipiha_asiakas WHERE kivipiha_asiakas_asiakas_asnro=? AND kivipiha_asiakas_tnro=?",
                String.valueOf(customerNumber), String.valueOf(worksiteNumber))) {
            if (c.moveToFirst()) return readCustomer(c);
        }
        Customer a = new Customer();
        a.setCustomerNumber(customerNumber);
        a.setWorksiteNumber(worksiteNumber);
        a.setTargetAreaNumber(0);
        return a;
    }

    /**
     * Shared by the delivery type, billing type and starting point lists; the table and column
     * names are concatenated into the SQL rather than bound, and rows come back as {Integer,
     * String} pairs sorted by number.
     */
    private List<Object[]> numberedNames(String table, String numberColumn, String nameColumn) {
        List<Object[]> list = new ArrayList<>();
        try (Cursor c = query("SELECT " + numberColumn + "," + nameColumn + " FROM " + table + " ORDER BY " + numberColumn)) {
            while (c.moveToNext()) list.add(new Object[]{c.getInt(0), c.getString(1)});
        }
        return list;
    }

    public List<DeliveryType> getToimitustavat() {
        List<DeliveryType> list = new ArrayList<>();
        for (Object[] row : numberedNames("kivipiha_tt", "kivipiha_tt_nro", "kivipiha_tt_selite")) {
            DeliveryType t = new DeliveryType();
            t.setDeliveryTypeNumber((Integer) row[0]);
            t.setName((String) row[1]);
            list.add(t);
        }
        return list;
    }

    public DeliveryType getToimitustapa(String number) {
        // Compares as text, e.g. number "3" matches type 3; each call reloads the whole table. No
        // match gives a type with an empty name and no number set.
        for (DeliveryType t : getToimitustavat()) {
            if (String.valueOf(t.getDeliveryTypeNumber()).equals(number)) return t;
        }
        DeliveryType t = new DeliveryType();
        t.setName("");
        return t;
    }

    public List<BillingType> getLaskutuslajit() {
        List<BillingType> list = new ArrayList<>();
        for (Object[] row : numberedNames("kivipiha_ll", "kivipiha_ll_nro", "kivipiha_ll_selite")) {
            BillingType t = new BillingType();
            t.setBillingTypeNumber((Integer) row[0]);
            t.setName((String) row[1]);
            list.add(t);
        }
        return list;
    }

    public BillingType getLaskutuslaji(String number) {
        // Same text comparison and empty-name fallback as getToimitustapa.
        for (BillingType t : getLaskutuslajit()) {
            if (String.valueOf(t.getBillingTypeNumber()).equals(number)) return t;
        }
        BillingType t = new BillingType();
        t.setName("");
        return t;
    }

    public List<StartingPoint> getLahtopisteet() {
        List<StartingPoint> list = new ArrayList<>();
        for (Object[] row : numberedNames("kivipiha_lp", "kivipiha_lp_nro", "kivipiha_lp_nimi")) {
            StartingPoint p = new StartingPoint();
            p.setStartingPointNumber((Integer) row[0]);
            p.setName((String) row[1]);
            list.add(p);
        }
        return list;
    }

    public StartingPoint getLahtopiste(int number) {
        // The fallback keeps the asked number with an empty name, so callers always get a name to
        // show.
        for (StartingPoint p : getLahtopisteet()) {
            if (p.getStartingPointNumber() == number) return p;
        }
        StartingPoint p = new StartingPoint();
        p.setStartingPointNumber(number);
        p.setName("");
        return p;
    }

    public List<Product> getMyynnit() {
        List<Product> list = new ArrayList<>();
        // Products for the scale's starting point; IFNULL counts a NULL passive flag as active,
        // unlike the customer query.
        try (Cursor c = query("SELECT * FROM kivipiha_myyntit WHERE kivipiha_myyntit_lp=? AND IFNULL(kivipiha_myyntit_passiivinen,0)=0 ORDER BY kivipiha_myyntit_lajike",
                String.valueOf(getVaaka().getStartingPointNumber()))) {
            while (c.moveToNext()) {
                Product p = new Product();
                p.setProductNumber(str(c, "kivipiha_myyntit_lajike"));
                p.setName(str(c, "kivipiha_myyntit_nimi"));
                p.setStartingPointNumber(intOrNull(c, "kivipiha_myyntit_lp"));
                list.add(p);
            }
        }
        return list;
    }

    public Product getMyynti(String productNumber) {
        // Always a Product carrying the asked number, named from the first match or empty; the
        // match is on number alone, across starting points.
        try (Cursor c = query("SELECT * FROM kivipiha_myyntit WHERE kivipiha_myyntit_lajike=?", String.valueOf(productNumber))) {
            Product p = new Product();
            p.setProductNumber(productNumber);
            p.setName(c.moveToFirst() ? str(c, "kivipiha_myyntit_nimi") : "");
            return p;
        }
    }

    /**
     * Runs one more query per order for its lines, keyed by yard and order id as writeResource
     * stored them, and gives every line the order's id.
     */
    private Order readOrder(Cursor c) {
        Order o = new Order();
        o.setYardId(intOrNull(c, "kivipiha_tilaus_piha_id"));
        o.setOrderId(intOrNull(c, "kivipiha_tilaus_id"));
        o.setCustomerNumber(str(c, "kivipiha_tilaus_as_nro"));
        o.setWorksiteNumber(str(c, "kivipiha_tilaus_tnro"));
        o.setProductNumber(str(c, "kivipiha_tilaus_tuote"));
        o.setState(intOrNull(c, "kivipiha_tilaus_tila"));
        o.setBillingTypeNumber(intOrNull(c, "kivipiha_tilaus_ll"));
        o.setDeliveryTypeNumber(intOrNull(c, "kivipiha_tilaus_tt"));
        o.setTargetAreaNumber(intOrNull(c, "kivipiha_tilaus_ka"));
        o.setReference(str(c, "kivipiha_tilaus_viite"));
        o.setCaller(str(c, "kivipiha_tilaus_soittaja"));
        o.setPhoneNumber(str(c, "kivipiha_tilaus_puh"));
        o.setDrivingInstruction(str(c, "kivipiha_tilaus_ajo_ohje"));
        List<OrderLine> lines = new ArrayList<>();
        try (Cursor l = query("SELECT * FROM kivipiha_tilaus_rivit WHERE kivipiha_tilaus_rivit_piha_id=? AND kivipiha_tilaus_rivit_rivi_id=?",
                String.valueOf(o.getYardId()), String.valueOf(o.getOrderId()))) {
            while (l.moveToNext()) {
                OrderLine line = new OrderLine();
                line.setOrderId(o.getOrderId());
                line.setRowId(intOrNull(l, "kivipiha_tilaus_rivit_nro"));
                line.setStartingPointNumber(intOrNull(l, "kivipiha_tilaus_rivit_lp"));
                line.setVehicleNumber(intOrNull(l, "kivipiha_tilaus_rivit_auto"));
                line.setDriverNumber(intOrNull(l, "kivipiha_tilaus_rivit_kuski"));
                lines.add(line);
            }
        }
        o.setOrderLines(lines);
        return o;
    }

    /**
     * Open orders of the yard; with a vehicle number, those with a line for that vehicle, followed by
     * the orders added from the all-orders list.
     */
    public List<Order> getTilaukset(Integer vehicleNumber) {
        List<Order> list = new ArrayList<>();
        // Open orders are those with state 0; with a vehicle number, only orders having a line for
        // that vehicle.
        try (Cursor c = vehicleNumber == null
                ? query("SELECT * FROM kivipiha_tilaus WHERE kivipiha_tilaus_tila=0 ORDER BY kivipiha_tilaus_id")
                : query("SELECT * FROM kivipiha_tilaus WHERE kivipiha_tilaus_tila=0 AND kivipiha_tilaus_id IN (SELECT kivipiha_tilaus_rivit_rivi_id FROM kivipiha_tilaus_rivit WHERE kivipiha_tilaus_rivit_auto=?) ORDER BY kivipiha_tilaus_id",
                String.valueOf(vehicleNumber))) {
            while (c.moveToNext()) list.add(readOrder(c));
        }
        if (vehicleNumber != null) {
            // Extras follow the query results unless an order with the same id is already there,
            // e.g. query ids 4 and 7 with extras 7 and 9 give 4, 7, 9.
            for (Order extra : additionalTilaukset) {
                boolean listed = false;
                for (Order o : list) listed |= o.getOrderId() != null && o.getOrderId().equals(extra.getOrderId());
                if (!listed) list.add(extra);
            }
        }
        return list;
    }

    /**
     * The vehicle's earlier cargobooks as orders, newest first, one per customer, worksite, product and
     * reference.
     */
    public List<Order> getTilauksetFromKuormakirjat() {
        List<Order> list = new ArrayList<>();
        Vehicle car = getSelectedCar();
        // No selected car gives an empty list.
        if (car == null) return list;
        // For vehicle number 99 the license plate must also match; other numbers match on number
        // alone. Each customer, worksite, product and reference group is sorted by its latest
        // aika, newest first.
        try (Cursor c = query("SELECT * FROM kivipiha_kk WHERE kivipiha_kk_auto=? AND (kivipiha_kk_auto<>99 OR kivipiha_kk_rekisterinro=?) "
                        + "GROUP BY kivipiha_kk_asnro,kivipiha_kk_tnro,kivipiha_kk_lajike,kivipiha_kk_viite ORDER BY MAX(kivipiha_kk_aika) DESC",
                String.valueOf(car.getVehicleNumber()), String.valueOf(car.getLicensePlate()))) {
            while (c.moveToNext()) {
                Cargobook cb = readCargobook(c);
                Order o = new Order();
                o.setYardId(cb.getYardId());
                o.setOrderId(cb.getOrderNumber());
                o.setCustomerNumber(cb.getCustomerNumber());
                o.setWorksiteNumber(cb.getWorkiteNumber());
                o.setProductNumber(cb.getProductNumber());
                o.setBillingTypeNumber(cb.getBillingTypeNumber());
                o.setDeliveryTypeNumber(cb.getDeliveryTypeNumber());
                o.setTargetAreaNumber(cb.getTargetAreaNumber());
                o.setReference(cb.getReferenceNumber());
                list.add(o);
            }
        }
        return list;
    }

    public List<String> getViitteet() {
        List<String> list = new ArrayList<>();
        try (Cursor c = query("SELECT kivipiha_kk_viite FROM kivipiha_kk WHERE IFNULL(kivipiha_kk_viite,'')<>'' GROUP BY kivipiha_kk_viite ORDER BY MAX(kivipiha_kk_aika) DESC")) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    /**
     * 0 (no area) and the target areas of the yard's worksites.
     */
    public List<Integer> getKohdealueet() {
        List<Integer> list = new ArrayList<>();
        // 0 always comes first, followed by each positive area once, in ascending order.
        list.add(0);
        try (Cursor c = query("SELECT DISTINCT kivipiha_asiakas_ka FROM kivipiha_asiakas WHERE kivipiha_asiakas_ka>0 ORDER BY kivipiha_asiakas_ka")) {
            while (c.moveToNext()) list.add(c.getInt(0));
        }
        return list;
    }

    /**
     * Weighings from the scale, newest first.
     */
    public List<Punnitus> getPunnitukset() {
        List<Punnitus> list = new ArrayList<>();
        // Only weighings not yet handled; id orders those with the same date.
        try (Cursor c = query("SELECT * FROM punnitukset WHERE handled = 0 ORDER BY date DESC, id DESC")) {
            while (c.moveToNext()) {
                Punnitus p = new Punnitus();
                p.setId(c.getInt(c.getColumnIndex("id")));
                p.setDate(str(c, "date"));
                p.setWeight(c.getDouble(c.getColumnIndex("kg_to_truck")));
                p.setCargobookNumber(c.getInt(c.getColumnIndex("kuormakirja_nro")));
                list.add(p);
            }
        }
        return list;
    }

    public String getReceiptBottomText() {
        return AppGlobals.appPrefs.getString("receiptBottomText", "");
    }

    public ArrayList<String> getReceiptBottomTextArray() {
        ArrayList<String> lines = new ArrayList<>();
        // Empty lines are dropped, so an empty stored text gives an empty list.
        for (String line : getReceiptBottomText().split("\n")) {
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    // ---- Cargobooks ----

    private static java.util.Date date(Cursor c, String column) {
        // Null and unparsable text both give null, so a bad timestamp does not stop a cargobook
        // from loading.
        String s = str(c, column);
        try {
            return s == null ? null : ApeFormat.sqlDateTimeFormat().parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Cargobook readCargobook(Cursor c) {
        Cargobook b = new Cargobook();
        b.setYardId(intOrNull(c, "kivipiha_kk_piha_id"));
        b.setCargobookNumber(intOrNull(c, "kivipiha_kk_nro"));
        b.setCustomerNumber(str(c, "kivipiha_kk_asnro"));
        b.setDate(date(c, "kivipiha_kk_pvm"));
        b.setReferenceNumber(str(c, "kivipiha_kk_viite"));
        b.setBillingTypeNumber(intOrNull(c, "kivipiha_kk_ll"));
        b.setDeliveryTypeNumber(intOrNull(c, "kivipiha_kk_tt"));
        b.setVehicleNumber(intOrNull(c, "kivipiha_kk_auto"));
        b.setLicensePlate(str(c, "kivipiha_kk_rekisterinro"));
        b.setStartingPointNumber(intOrNull(c, "kivipiha_kk_lp"));
        b.setTargetAreaNumber(intOrNull(c, "kivipiha_kk_ka"));
        // Read straight from the cursor, without the column and null checks used for the other
        // numbers.
        b.setNetWeight(c.getFloat(c.getColumnIndex("kivipiha_kk_np")));
        b.setWorkiteNumber(str(c, "kivipiha_kk_tnro"));
        b.setProductNumber(str(c, "kivipiha_kk_lajike"));
        b.setTime(date(c, "kivipiha_kk_aika"));
        b.setType(intOrNull(c, "kivipiha_kk_tyyppi"));
        b.setScaleId(str(c, "kivipiha_kk_vaaka_id"));
        b.setSent(intOrNull(c, "kivipiha_kk_sent"));
        b.setEaiTime(date(c, "kivipiha_kk_eai_timestamp"));
        b.setCreationTime(date(c, "kivipiha_kk_creation_timestamp"));
        b.setUpdateTime(date(c, "kivipiha_kk_update_timestamp"));
        b.setDriverNumber(intOrNull(c, "kivipiha_kk_kulj_nro"));
        b.setOrderNumber(intOrNull(c, "kivipiha_kk_tilaus_id"));
        b.setTamtronWeighingId(intOrNull(c, "kivipiha_kk_tamtron_weighing_id"));
        b.setPhoneNumber(str(c, "kivipiha_kk_puhelin"));
        return b;
    }

    private static String sqlDate(java.util.Date d) {
        // A null date is written as the current time, so every timestamp column of a stored
        // cargobook gets a value.
        return ApeFormat.sqlDateTimeFormat().format(d != null ? d : new Date());
    }

    /**
     * Mirrors readCargobook over the same columns; billing type, delivery type, type and sent fall
     * back to 0 when null, while other nulls are stored as NULL.
     */
    public static ContentValues cargobookValues(Cargobook b) {
        ContentValues v = new ContentValues();
        v.put("kivipiha_kk_piha_id", b.getYardId());
        v.put("kivipiha_kk_nro", b.getCargobookNumber());
        v.put("kivipiha_kk_asnro", b.getCustomerNumber());
        v.put("kivipiha_kk_pvm", sqlDate(b.getDate()));
        v.put("kivipiha_kk_viite", b.getReferenceNumber());
        v.put("kivipiha_kk_ll", b.getBillingTypeNumber() != null ? b.getBillingTypeNumber() : 0);
        v.put("kivipiha_kk_tt", b.getDeliveryTypeNumber() != null ? b.getDeliveryTypeNumber() : 0);
        v.put("kivipiha_kk_auto", b.getVehicleNumber());
        v.put("kivipiha_kk_rekisterinro", b.getLicensePlate());
        v.put("kivipiha_kk_lp", b.getStartingPointNumber());
        v.put("kivipiha_kk_ka", b.getTargetAreaNumber());
        v.put("kivipiha_kk_np", b.getNetWeight());
        v.put("kivipiha_kk_tnro", b.getWorkiteNumber());
        v.put("kivipiha_kk_lajike", b.getProductNumber());
        v.put("kivipiha_kk_aika", sqlDate(b.getTime()));
        v.put("kivipiha_kk_tyyppi", b.getType() != null ? b.getType() : 0);
        v.put("kivipiha_kk_vaaka_id", b.getScaleId());
        v.put("kivipiha_kk_eai_timestamp", sqlDate(b.getEaiTime()));
        v.put("kivipiha_kk_update_timestamp", sqlDate(b.getUpdateTime()));
        v.put("kivipiha_kk_creation_timestamp", sqlDate(b.getCreationTime()));
        // The 0 fallback counts a new cargobook as unsent until sendKuormakirja succeeds.
        v.put("kivipiha_kk_sent", b.getSent() != null ? b.getSent() : 0);
        v.put("kivipiha_kk_kulj_nro", b.getDriverNumber());
        v.put("kivipiha_kk_tilaus_id", b.getOrderNumber());
        v.put("kivipiha_kk_tamtron_weighing_id", b.getTamtronWeighingId());
        v.put("kivipiha_kk_puhelin", b.getPhoneNumber());
        return v;
    }

    public List<Cargobook> getKuormakirjat() {
        List<Cargobook> list = new ArrayList<>();
        try (Cursor c = query("SELECT * FROM kivipiha_kk ORDER BY kivipiha_kk_aika DESC")) {
            while (c.moveToNext()) list.add(readCargobook(c));
        }
        return list;
    }

    public ArrayList<Cargobook> getUnsentCargobooks() {
        ArrayList<Cargobook> list = new ArrayList<>();
        // Oldest created first, with the cargobook number ordering those created at the same time.
        try (Cursor c = query("SELECT * FROM kivipiha_kk WHERE kivipiha_kk_sent=0 ORDER BY kivipiha_kk_creation_timestamp, kivipiha_kk_nro")) {
            while (c.moveToNext()) list.add(readCargobook(c));
        }
        return list;
    }

    public int getUnsentCargobookCount() {
        try (Cursor c = query("SELECT COUNT(*) FROM kivipiha_kk WHERE kivipiha_kk_sent=0")) {
            // COUNT(*) returns exactly one row, so moveToFirst always has a row to move to.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Posts the cargobook to the server; on success it is marked sent.
     */
    public void sendKuormakirja(final Cargobook cargobook) {
        try {
            // The body is the Gson serialization re-parsed into a JSONObject for Volley. Success
            // marks the row with the same yard, number and scale as sent; a failure is only
            // logged, so the row stays in getUnsentCargobooks.
            JSONObject body = new JSONObject(JsonUtil.serialize(cargobook));
            getQueue().add(new JsonObjectRequest(Request.Method.POST, apiUrl() + "/cargobooks", body, response -> {
                AppGlobals.Database.getDatabase().execSQL("UPDATE kivipiha_kk SET kivipiha_kk_sent=1 WHERE kivipiha_kk_piha_id=? AND kivipiha_kk_nro=? AND kivipiha_kk_vaaka_id=?",
                        new Object[]{cargobook.getYardId(), cargobook.getCargobookNumber(), cargobook.getScaleId()});
                Bugfender.d("Cargobook", "Cargobook " + cargobook.getCargobookNumber() + " sent.");
            }, error -> Bugfender.w("Cargobook", "Sending cargobook " + cargobook.getCargobookNumber() + " failed - " + error)));
        } catch (Exception e) {
            Bugfender.e("Cargobook", "Error sending cargobook - " + e);
        }
    }

    public void updateVehicle(final Vehicle vehicle) {
        // The phone number is saved locally before the PUT, so it stays changed even if the
        // request fails.
        AppGlobals.Database.getDatabase().execSQL("UPDATE kivipiha_aa SET kivipiha_aa_puhelin=? WHERE kivipiha_aa_nro=?",
                new Object[]{vehicle.getPhoneNumber(), vehicle.getVehicleNumber()});
        try {
            getQueue().add(new JsonObjectRequest(Request.Method.PUT, apiUrl() + "/vehicles", new JSONObject(JsonUtil.serialize(vehicle)),
                    response -> Bugfender.d("Vehicle", "Vehicle updated."), error -> Bugfender.w("Vehicle", "Updating vehicle failed - " + error)));
        } catch (Exception e) {
            Bugfender.e("Vehicle", "Error updating vehicle - " + e);
        }
    }

    /**
     * Moves the scale to another starting point, locally and on the server, then reloads everything.
     */
    public void changeStartPoint(Context context, StartingPoint startingPoint) {
        Scale scale = getVaaka();
        scale.setStartingPointNumber(startingPoint.getStartingPointNumber());
        ScaleDB.saveToDB(scale);
        MainActivity.toolbarRightText.setText(startingPoint.getName());
        try {
            // Only after the server accepts does a full reload with progress start; a failure is
            // recorded through loadFailed like a failed load.
            getQueue().add(new JsonObjectRequest(Request.Method.PUT, apiUrl() + "/scales/" + encode(ProductInfo.getDeviceIMEI(context)),
                    new JSONObject(JsonUtil.serialize(scale)), response -> getData(true, true, false), error -> loadFailed("start point", error)));
        } catch (Exception e) {
            Bugfender.e("AppData", "Error changing start point - " + e);
        }
    }

    public void updateFirestoreData(Location location) {
        Scale scale = getVaaka();
        Cargobook last = null;
        List<Cargobook> books = getKuormakirjat();
        // getKuormakirjat is sorted newest first, so index 0 is the latest cargobook.
        if (!books.isEmpty()) last = books.get(0);
        // Without a location the stored point is null.
        GeoPoint point = location != null ? new GeoPoint(location.getLatitude(), location.getLongitude()) : null;
        FirestoreData data = new FirestoreData(android.os.Build.MODEL, scale.getScaleId(), scale.getYardId(),
                getLahtopiste(scale.getStartingPointNumber()).getName(), point, last != null ? last.getTime() : null,
                last != null ? last.getCargobookNumber() : 0, getUnsentCargobookCount(), ProductInfo.getDeviceIMEI(context));
        // The document in devices is keyed by the device id, and set replaces it whole on each
        // call.
        FirebaseFirestore.getInstance().collection("devices").document(ProductInfo.getDeviceIMEI(context)).set(data);
    }

    // ---- Weighings from the scale ----

    /**
     * Stores a finished weighing session (its receipt number is the weighing's number) and sends it
     * on to the central server.
     */
    public static void sendWeighingSession(String sessionId, int measurementCount, double totalSumWeight, Date time, int receiptNumber, String loadingMode) {
        // Uses the static instance, so init or getInstance must already have run. The weighing is
        // stored first, with trailer weight 0 and the receipt number in kuormakirja_nro, then
        // forwarded with the scale's yard, starting point and id.
        Scale scale = instance.getVaaka();
        AppGlobals.Database.getDatabase().execSQL("INSERT INTO punnitukset (date, kg_to_truck, kg_to_trailer, kuormakirja_nro, piha_id, vaaka_id) VALUES (?,?,?,?,?,?)",
                new Object[]{ApeFormat.nexusXmlDateTimeFormat().format(time), totalSumWeight, 0, receiptNumber, scale.getYardId(), scale.getScaleId()});
        AppGlobals.Comm.sendWeighingSession(sessionId, receiptNumber, measurementCount, time, scale.getYardId(), scale.getStartingPointNumber(), scale.getScaleId(), totalSumWeight, loadingMode);
    }

    public static void sendLoad(String sessionId, String loadId, double loadWeight, Date time, String loadingMode) {
        // Nothing is stored locally for a single load; it is only forwarded with the current
        // scale's identifiers.
        Scale scale = instance.getVaaka();
        AppGlobals.Comm.sendLoad(sessionId, loadId, loadWeight, time, scale.getYardId(), scale.getStartingPointNumber(), scale.getScaleId(), loadingMode);
    }

    // ---- State of the cargobook being written ----

    public boolean isDataHandlingDone() { return dataHandlingDone; }
    public boolean isDataWritten() { return dataWritten; }
    public void setDataWritten(boolean dataWritten) { this.dataWritten = dataWritten; }
    public boolean isErrorGettingData() { return errorGettingData; }
    public boolean getOnlyOrdersUpdate() { return onlyOrdersUpdate; }
    /**
     * Kept in memory and set from outside; getData reads the timestamp stored in the database
     * instead.
     */
    public Date getLastDataUpdateTime() { return lastDataUpdateTime; }
    public void setLastDataUpdateTime(Date time) { lastDataUpdateTime = time; }
    public Date getLastDataUpdateTimeOrders() { return lastDataUpdateTimeOrders; }
    public void setLastUpdateTimeOrders(Date time) { lastDataUpdateTimeOrders = time; }

    public Vehicle getSelectedCar() { return selectedCar; }

    /**
     * Choosing a car starts a new cargobook.
     */
    public void setSelectedCar(Vehicle car) {
        // Also drops the cargobook and the hand-added orders, while the selected order, weighing
        // and text fields keep their values.
        selectedCar = car;
        kuormakirja = new Cargobook();
        additionalTilaukset.clear();
    }

    public Cargobook getKuormakirja() {
        // Created on demand, so callers get a cargobook even before any car is chosen.
        if (kuormakirja == null) kuormakirja = new Cargobook();
        return kuormakirja;
    }

    public Order getSelectedTilaus() { return selectedTilaus; }
    public void setSelectedTilaus(Order order, boolean fromCargobook) { selectedTilaus = order; }
    public void setAdditionalTilaus(Order order) { additionalTilaukset.add(order); }

    /**
     * True when the order has no caller, phone number nor driving instruction.
     */
    public boolean selectedTilausHasNoAdditionalValues() {
        Order o = selectedTilaus;
        // No selected order also counts, and values of only whitespace count as blank.
        return o == null || (isBlank(o.getCaller()) && isBlank(o.getPhoneNumber()) && isBlank(o.getDrivingInstruction()));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public Punnitus getSelectedPunnitus() { return selectedPunnitus; }
    public void setSelectedPunnitus(Punnitus punnitus, Context context, boolean manual) { selectedPunnitus = punnitus; }
    public boolean isManualOrder() { return manualOrder; }
    public void setManualOrder(boolean manualOrder) { this.manualOrder = manualOrder; }
    public boolean isKohdealueMandatory() { return kohdealueMandatory; }
    public void setTargetAreaNumberMandatory(boolean mandatory) { kohdealueMandatory = mandatory; }
    public int getSelectedKohdealue() { return selectedKohdealue; }
    public void setSelectedKohdealue(int kohdealue) { selectedKohdealue = kohdealue; }
    public String getCarRegText() { return carRegText; }
    public void setCarRegText(String text) { carRegText = text; }
    public String getReferenceNumber() { return viite; }
    /**
     * Null is stored as the empty string, so getReferenceNumber never returns null.
     */
    public void setViite(String viite) { this.viite = viite != null ? viite : ""; }
    public String getVehiclePhone() { return vehiclePhone; }
    public void setVehiclePhone(String phone) { vehiclePhone = phone; }
    public String getManualCargobookNumber() { return manualCargobookNumber; }
    public void setManualCargobookNumber(String number) { manualCargobookNumber = number; }
    public String getManualWeight() { return manualWeight; }
    public void setManualWeight(String weight) { manualWeight = weight; }
    public String getManualWeighingId() { return manualWeighingId; }
    public void setManualWeighingId(String id) { manualWeighingId = id; }
}
