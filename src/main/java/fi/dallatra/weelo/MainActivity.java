/*
 * Runs the weighing workflow as a six-page pager in which the car, driver, order, order details,
 * weighing and receipt are chosen in turn, with AppData.getInstance holding every selection
 * between pages. Each PlaceholderFragment wires its layout in onCreateView and fills it from
 * AppData in setUserVisibleHint, while the static setArrowButtons lets the forward arrow pass only
 * when the current page's data is complete. A once-a-second loop built in onStart handles freshly
 * fetched data, sends queued cargobooks one at a time, retries the login, pushes periodic
 * Firestore updates and keeps a TCP connection to the scale, whose XML messages ConnectTask
 * forwards to AppData. onStop and onDestroy tear the loop, login and scale connection down again.
 * Static fields such as mViewPager, toolbarRightText, the adapters and the scale client are shared
 * between the activity, its static fragment class and the background work.
 */
package fi.dallatra.weelo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bugfender.sdk.Bugfender;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.johnnylambada.location.LocationProvider;
import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.adapters.CarRegsAdapter;
import fi.dallatra.weelo.adapters.OrdersAdapter;
import fi.dallatra.weelo.adapters.PunnitusAdapter;
import fi.dallatra.weelo.printer.USBPrinter;
import fi.dallatra.weelo.service.PrinterService;
import fi.dallatra.weelo.tamtron.TamtronTcpClient;
import fi.dallatra.weelo.util.ApeFormat;
import java.util.ArrayList;
import java.util.Date;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.weelo.adapters.ReceiptsAdapter;
import fi.dallatra.weelo.comm.IConnectionHandler;
import fi.dallatra.weelo.printer.ReceiptFormatter;
import fi.dallatra.weelo.util.ApeUtil;
import java.util.Locale;
import android.content.Context;
import android.database.Cursor;
import android.view.inputmethod.InputMethodManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import fi.dallatra.weelo.comm.IApeCommHandler;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import android.os.AsyncTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import fi.dallatra.openapiweelo.Version;
import java.util.List;
import org.w3c.dom.Document;
import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import fi.dallatra.openapiweelo.BillingType;
import fi.dallatra.openapiweelo.DeliveryType;
import fi.dallatra.openapiweelo.Driver;
import fi.dallatra.openapiweelo.Order;
import fi.dallatra.openapiweelo.OrderLine;
import fi.dallatra.openapiweelo.Product;
import fi.dallatra.openapiweelo.StartingPoint;
import fi.dallatra.weelo.adapters.CustomersAdapter;
import fi.dallatra.weelo.adapters.DeliveryTypesAdapter;
import fi.dallatra.weelo.adapters.DriversAdapter;
import fi.dallatra.weelo.adapters.KohdealueetAdapter;
import fi.dallatra.weelo.adapters.LaskutuslajitAdapter;
import fi.dallatra.weelo.adapters.ProductsAdapter;
import fi.dallatra.weelo.adapters.Punnitus;
import fi.dallatra.weelo.adapters.ReferencesAdapter;
import fi.dallatra.weelo.adapters.StartPointsAdapter;
import fi.dallatra.weelo.adapters.WorksitesAdapter;
import fi.dallatra.weelo.util.ApeAndroid;
import java.text.ParseException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * Hosts the pager, the toolbar status icons, the options menu and the background loop in one
 * window. The pages read the selections (car, order, weighing, cargobook) from AppData when they
 * become visible, and the arrow buttons check those same selections before moving on. As an
 * AppData.Listener it receives update(), which is used here only to show the first-launch
 * tutorial.
 */
public class MainActivity extends AppCompatActivity implements AppData.Listener {
    /**
     * Section numbers are 1-based while pager positions are 0-based: SectionsPagerAdapter creates
     * section position + 1, so section N sits at pager item N - 1. The arrow buttons rely on this,
     * since setCurrentItem(sectionNumber) moves one page forward and sectionNumber - 2 moves one
     * page back.
     */
    private static final int SECTION_MAIN = 1;
    private static final int SECTION_DRIVER = 2;
    private static final int SECTION_ORDER = 3;
    private static final int SECTION_ORDER_INFO = 4;
    private static final int SECTION_PUNNITUS = 5;
    private static final int SECTION_TOSITE = 6;
    /**
     * Delay in milliseconds between runs of the background runnable. The tick counters below are
     * decremented or incremented once per run, so their values count ticks of roughly one second.
     */
    private static final long BG_HANDLER_INTERVAL = 1000;

    /**
     * Looked up again with findViewById on every background tick. It stays null while the weighing
     * page's view does not exist, and in that case the tick skips the list refresh.
     */
    static ListView punnituksetList;
    /**
     * Static so that the weighing page's reload button can show it too. It is built non-cancelable
     * in onCreate, and the background tick dismisses it once AppData reports written data.
     */
    public static Dialog progressDialog;
    /**
     * Shared right-hand toolbar text. It shows the starting point name on the first page and the
     * selected licence plate on later pages. While the pager is on the first page,
     * PlaceholderFragment wires it to the starting point picker.
     */
    public static TextView toolbarRightText;

    /**
     * Section number of the fragment whose visibility hint changed most recently. The outgoing
     * page reports invisible before the incoming page reports visible, so the driver page sees the
     * section it came from and uses it to decide whether to skip ahead to the order page.
     */
    public static int prevUserVisible = 0;

    /**
     * Scale connection client. Null means the next background tick launches a ConnectTask, whose
     * background thread assigns this field. onStop and onDestroy stop the client and set the field
     * back to null, so a restart opens a new connection.
     */
    private static TamtronTcpClient tamtronTcpClient;
    /**
     * Assigned in onCreate from the activity layout; no other code in this class reads it.
     */
    private static ProgressBar progressBar;
    /**
     * Shared by the main page, the background tick and setArrowButtons, which reads its count and
     * first item to decide whether the typed text matches a listed car. Each rebuild replaces the
     * instance, so callers always read the current static value.
     */
    private static CarRegsAdapter carRegsAdapter;
    /**
     * Order list adapter in mode 1. The tick replaces it after new data, the order page replaces
     * it on each visit, and so does a pick from the all-orders dialog.
     */
    private static OrdersAdapter ordersAdapter;

    /**
     * Counts of ticks. The login retry check runs every 10 ticks. The first cargobook send attempt
     * comes after 5 ticks, the starting value of sendTimer, and later attempts every 30 ticks. The
     * Firestore update runs after 60 ticks that had a fully configured scale record.
     */
    private static final int AREP_RETRY_INTERVAL = 10;
    private static final int UPDATE_QUERY_INTERVAL = 5;
    private static final int CARGOBOOK_SEND_INTERVAL = 30;
    private static final int FIRESTORE_UPDATE_INTERVAL = 60;
    /**
     * Decremented on every tick. It is reset to CARGOBOOK_SEND_INTERVAL when a send attempt
     * starts, and forced to 0 by a pending send request.
     */
    private int sendTimer = UPDATE_QUERY_INTERVAL;
    /**
     * Counts down to the next check of AppGlobals.gotAREP, then restarts at AREP_RETRY_INTERVAL.
     */
    private int arepTimer = AREP_RETRY_INTERVAL;
    /**
     * Counts progress-dialog dismissals that follow data writes. checkAppVersion queries the
     * server only when this reaches 5 or a check is forced, and it resets the counter to 0 when it
     * does.
     */
    private int updateCheckCounter = 0;
    /**
     * Advances only on ticks where the scale record has both a starting point number and a yard
     * id. No Firestore update can happen before that data exists.
     */
    private int firestoreUpdateCounter = 0;

    /**
     * Static so that the static PlaceholderFragment and setArrowButtons can switch pages.
     * onCreateView casts it to CustomViewPager, so the layout's container view has to be of that
     * type.
     */
    protected static ViewPager mViewPager;
    /**
     * When true, the next setArrowButtons call for the main section clears every selection in
     * AppData and then clears this flag, so the reset runs once per setting.
     */
    protected static boolean reset;
    /**
     * Most recent fix from the location observer. It stays null until tracking has started and
     * delivered a location, and it is passed unchanged to updateFirestoreData.
     */
    private Location location;
    /**
     * Built in onCreate. Tracking starts in the background tick after data has been fetched
     * successfully, and stops in onDestroy.
     */
    private LocationProvider locationProvider;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The runnable reposts itself on this handler after each run, so removing its callbacks is the
     * only way to end the loop. onStop, onDestroy and the start of an APK download all do that.
     */
    private Handler handler;
    private Runnable runnable;
    private ImageButton scaleIcon;
    private TextView unsentBadge;
    int PING_INTERVAL = 5;
    private int counter = 0;

    private boolean loginInProgress = true;
    private boolean tamtronExecuted = false;
    /**
     * False on the very first onStart, so that check waits for the dismissal counter. It is set to
     * true afterwards, so every later onStart forces a version check.
     */
    private boolean forceCheckUpdateWhenResuming = false;

    public void updateReady() {
        Toast.makeText(this, "ready", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes every kivipiha_kk row whose kivipiha_kk_sent column is 0. The View parameter gives
     * it the signature of a layout onClick handler.
     */
    public void debugTest(View v) {
        AppGlobals.Database.getDatabase().execSQL("DELETE FROM kivipiha_kk WHERE kivipiha_kk_sent=0;");
    }

    /**
     * Builds the toolbar, icons, pager and shared wait dialog on every creation. Global state is
     * initialised only on a fresh start (savedInstanceState null), so recreation after a
     * configuration change does not repeat it. The background loop, login and version check are
     * not started here; onStart starts them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById below, because every view used in this
        // method comes from it.
        setContentView(R.layout.activity_main);

        // The listener is registered only until the first-launch tutorial has been shown. update()
        // shows the tutorial and stores the flag, so later launches skip the registration
        // entirely.
        if (!AppGlobals.appPrefs.getBoolean("firstLaunchTutorial", false)) {
            AppData.setListener(this);
        }

        // The printer helper is created only on a fresh start. A recreated activity relies on
        // whatever the earlier instance set up.
        if (savedInstanceState == null) {
            new USBPrinter(this);
        }

        // Shared wait dialog, rebuilt for each activity instance. It uses the one-line item layout
        // with a fixed message, and the user cannot cancel it; the background tick dismisses it
        // when AppData has written new data.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.item);
        progressDialog.setTitle(getString(R.string.update_data));
        TextView textView = progressDialog.findViewById(R.id.grid_item_label);
        textView.setText(getString(R.string.wait_a_moment));
        progressDialog.setCancelable(false);

        progressBar = findViewById(R.id.progress_bar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, which is where onCreateOptionsMenu later places the
        // menu.
        setSupportActionBar(toolbar);

        // Final so that the home button's listener can reset the heading when it returns to the
        // first page.
        final TextView toolbarHeading = toolbar.findViewById(R.id.toolbar_heading);
        toolbarHeading.setText(getString(R.string.label_main));

        toolbarRightText = toolbar.findViewById(R.id.toolbar_right_text);

        // The pager adapter gets the support fragment manager, which owns the six page fragments.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        scaleIcon = toolbar.findViewById(R.id.scale_icon);
        // Shows a dialog describing the scale cable connection as it is at the moment of the tap.
        // It uses the same null-and-connected test as the background tick's icon update.
        scaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tamtronTcpClient != null && tamtronTcpClient.isConnected() == true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Vaakayhteys");
                    builder.setMessage("Kaapeliyhteys vaakaan OK.");
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Vaakayhteys");
                    builder.setMessage("Ei kaapeliyhteyttä vaakaan.");
                    builder.show();
                }
            }
        });

        unsentBadge = toolbar.findViewById(R.id.unsent_icon_badge);

        ImageButton unsentIcon = toolbar.findViewById(R.id.unsent_icon);
        // Reads the unsent cargobook count afresh on each tap, so a count of 0 and a positive
        // count get different messages.
        unsentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unsentCnt = AppData.getInstance(getApplicationContext()).getUnsentCargobookCount();
                if (unsentCnt == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Lähettämättömät kuormakirjat");
                    builder.setMessage("Ei lähettämättömiä kuormakirjoja jonossa.");
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Lähettämättömät kuormakirjat");
                    builder.setMessage("Lähettämättömiä kuormakirjoja jonossa " + unsentCnt + " kpl.");
                    builder.show();
                }
            }
        });

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Shows the help sequence for whichever page is current, as chosen in showTutorial.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorial();
            }
        });

        FloatingActionButton fabHome = findViewById(R.id.fab_home);
        // Returns to the first page. When it starts from a later page, it also resets the heading
        // and restores the starting point name, and any exception in that lookup, such as a
        // missing scale record, is swallowed. If AppData is idle it then asks for a data refresh
        // 500 ms later with all three flags false. Pressed while already on the first page, it
        // only sets the action bar again.
        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean getDataAfter = false;
                if (mViewPager.getCurrentItem() > 0) {
                    toolbarHeading.setText("Auton valinta");
                    try {
                        toolbarRightText.setText(AppData.getInstance(getApplicationContext()).getLahtopiste(AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber().intValue()).getName());
                    } catch (Exception e) { }
                    getDataAfter = true;
                }
                mViewPager.setCurrentItem(0);
                setSupportActionBar(toolbar);
                // The refresh is skipped while AppData is still handling an earlier request, so
                // pressing home during an update only changes the page.
                if (getDataAfter == true && AppData.getInstance(MainActivity.this).isDataHandlingDone()) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppData.getInstance(MainActivity.this).getData(false, false, false);
                        }
                    }, 500);
                }
            }
        });

        // AppGlobals has to be initialised before AppData.init, which receives this activity. Both
        // run only on a fresh start.
        if (savedInstanceState == null) {
            AppGlobals.initialize(this);
            AppData.init(this, false);
        }

        AppGlobals.Conf.optString("carReg");
        AppGlobals.Conf.optString("carPin");
        AppGlobals.Conf.optString("userId");
        AppGlobals.Conf.optString("userPin");

        // Stores the device IMEI in the client configuration and saves it. A failure is printed
        // and startup continues without it.
        try {
            AppGlobals.Conf.put("tmcpIMEI", ProductInfo.getDeviceIMEI(getApplicationContext()));
            AppGlobals.saveClientConf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        debugStuff();
        // Registers the remote file request handler on the comm layer before onStart starts the
        // login.
        fileGetHandler();

        // Builds the location provider but does not start tracking; the background tick starts it
        // after the first successful data write. Fixes are requested every 20000 ms and are only
        // stored in location. The three denial callbacks show snackbars, and the last one offers a
        // shortcut to the app settings.
        locationProvider = new LocationProvider.Builder(this)
                .intervalMs(20000)
                .locationObserver(
                        loc -> {
                            location = loc;
                        }
                )
                .onPermissionDeniedFirstTime(
                        () -> Snackbar.make(findViewById(android.R.id.content), "Denied: This app needs location permission.", Snackbar.LENGTH_LONG)
                                .setAction("OK", view -> {}).show()
                )
                .onPermissionDeniedAgain(
                        () -> Snackbar.make(findViewById(android.R.id.content), "Rationale: This app can't show location without permission.", Snackbar.LENGTH_LONG)
                                .setAction("OK", view -> {}).show()
                )
                .onPermissionDeniedForever(
                        () -> Snackbar.make(findViewById(android.R.id.content), "Settings: This app can't show location without permission. Please update settings.", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Settings", view -> locationProvider.startAppSettings("fi.dallatra.weelo"))
                                .show()
                )
                .build();

        // Lets PrinterService read its printer mode setting through the application context.
        PrinterService.checkBrotherMode(getApplicationContext());
    }

    /**
     * Installs the once-a-second loop. The Handler is created here, in onStart on the main thread,
     * so each run happens on the UI thread and the runOnUiThread calls inside it execute at once.
     * Each run processes freshly written data, refreshes the reload labels and the weighing list,
     * sends at most one queued cargobook, retries the login, schedules Firestore updates, updates
     * the unsent badge and the scale icon, and then reposts itself.
     */
    private void createBGHandler() {
        Bugfender.d("Main", "Create background handler.");
        this.handler = new Handler();
        this.runnable = new Runnable() {
            @Override
            public void run() {
                // isDataWritten works as a one-shot signal. It is cleared after the UI work below,
                // so a data write is handled on one tick only.
                if (AppData.getInstance(getApplicationContext()).isDataWritten() == true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The starting point name is written only while the first page is
                                // shown, because later pages show the selected licence plate in
                                // the same place.
                                if (AppData.getInstance(getApplicationContext()).getVaaka() != null) {
                                    if (mViewPager.getCurrentItem() == 0) {
                                        toolbarRightText.setText(AppData.getInstance(getApplicationContext()).getLahtopiste(AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber().intValue()).getName());
                                    }
                                }
                            } catch (Exception e) { }
                            // Dismissing the wait dialog counts toward the periodic version check.
                            // For example, on the fifth such dismissal updateCheckCounter reaches
                            // 5, so checkAppVersion(false, false) queries the server and resets
                            // the counter.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                ++updateCheckCounter;
                                checkAppVersion(false, false);
                            }
                            // On a fetch error only an alert is shown. The update timestamps, the
                            // adapters and location tracking are left untouched.
                            if (AppData.getInstance(MainActivity.this).isErrorGettingData()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("VIRHE");
                                builder.setMessage("Virhe haettaessa tietoja, verkkoyhteysvirhe?");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();
                            } else {
                                // A refresh that covered orders only updates just the orders
                                // timestamp. Any other successful refresh updates both timestamps.
                                if (AppData.getInstance(getApplicationContext()).getOnlyOrdersUpdate() == false) {
                                    AppData.getInstance(getApplicationContext()).setLastDataUpdateTime(new Date());
                                }
                                AppData.getInstance(getApplicationContext()).setLastUpdateTimeOrders(new Date());
                                try {
                                    // The grid exists only while the main page view is inflated. A
                                    // fresh adapter picks up the new vehicle data and gets the
                                    // same click behaviour as the one set in onCreateView.
                                    final GridView grid = findViewById(R.id.main_car_reg_grid);
                                    if (grid != null) {
                                        carRegsAdapter = new CarRegsAdapter(getApplicationContext());
                                        grid.setAdapter(carRegsAdapter);
                                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Selecting a car copies its plate into the search
                                                // field, makes it the selected car and clears any
                                                // selected weighing. It then fills the phone field
                                                // with the car's stored number and moves the cursor
                                                // to its end, or empties the field when there is no
                                                // number.
                                                final Vehicle vehicle = (Vehicle) carRegsAdapter.getItem(position);
                                                ((EditText) findViewById(R.id.main_car_reg_edit)).setText(vehicle.getLicensePlate());
                                                AppData.getInstance(getApplicationContext()).setSelectedCar(vehicle);
                                                AppData.getInstance(getApplicationContext()).setSelectedPunnitus(null, MainActivity.this, false);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BaseAdapter baseAdapter = (BaseAdapter) grid.getAdapter();
                                                        baseAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                EditText phoneEdit = findViewById(R.id.main_car_phone_edit);
                                                if (vehicle.getPhoneNumber() == null) {
                                                    phoneEdit.setText("");
                                                } else {
                                                    phoneEdit.setText(vehicle.getPhoneNumber());
                                                    phoneEdit.setSelection(vehicle.getPhoneNumber().length());
                                                }
                                            }
                                        });
                                    }

                                    // Mode 1 is the same list mode the order page uses for its
                                    // main list. The new adapter is attached only when that page's
                                    // view exists.
                                    ordersAdapter = new OrdersAdapter(getApplicationContext(), 1);
                                    final ListView ordersList = findViewById(R.id.order_orders_list);
                                    if (ordersList != null) {
                                        ordersList.setAdapter(ordersAdapter);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseAdapter baseAdapter = (BaseAdapter) ordersList.getAdapter();
                                                baseAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    Toast.makeText(getApplicationContext(), getString(R.string.data_updated), Toast.LENGTH_SHORT).show();

                                    BaseAdapter baseAdapter = (BaseAdapter) grid.getAdapter();
                                    baseAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    // Any failure while rebuilding the lists is logged, and the
                                    // tick continues with location tracking and the rest of its
                                    // work.
                                    Bugfender.w("Main", "Error - " + e);
                                }
                                // Location tracking begins only after data has been fetched
                                // successfully. It starts only once, because the call checks
                                // whether tracking is already running.
                                if (locationProvider != null && locationProvider.isTrackingLocation() == false) {
                                    locationProvider.startTrackingLocation();
                                }
                            }
                        }
                    });
                    // Clearing the flag here, after the UI runnable has run, makes the next tick
                    // skip this block until AppData writes again.
                    AppData.getInstance(getApplicationContext()).setDataWritten(false);
                }
                // Refreshes the age shown on the main page's reload button. For example, an update
                // 45 seconds ago shows the fixed text used for anything under a minute, while one
                // 3700 seconds ago shows ApeFormat.secondsToHHMMSince(3700) in parentheses.
                if (AppData.getInstance(getApplicationContext()).getLastDataUpdateTime() != null) {
                    ConstraintLayout cl = findViewById(R.id.include_main);
                    if (cl != null) {
                        TextView reloadTxt = cl.findViewById(R.id.reload_text);
                        Date lastUpdate = AppData.getInstance(getApplicationContext()).getLastDataUpdateTime();
                        // Milliseconds between now and the last update, divided by 1000 with
                        // integer division, so 59999 ms still counts as 59 seconds.
                        long diffSeconds = ((new Date()).getTime() - lastUpdate.getTime()) / 1000;
                        if (diffSeconds < 60) {
                            reloadTxt.setText("Hae uudet\ntiedot\n" + "(" + "Hetki sitten" + ")");
                        } else {
                            reloadTxt.setText("Hae uudet\ntiedot\n" + String.format("(%s)", ApeFormat.secondsToHHMMSince(diffSeconds)));
                        }
                    }
                }
                // The same age label for the order page, based on the orders timestamp, which
                // every successful refresh sets.
                if (AppData.getInstance(getApplicationContext()).getLastDataUpdateTimeOrders() != null) {
                    ConstraintLayout cl = findViewById(R.id.include_order);
                    if (cl != null) {
                        TextView reloadTxt = cl.findViewById(R.id.reload_text);
                        Date lastUpdate = AppData.getInstance(getApplicationContext()).getLastDataUpdateTimeOrders();
                        long diffSeconds = ((new Date()).getTime() - lastUpdate.getTime()) / 1000;
                        if (diffSeconds < 60) {
                            reloadTxt.setText("Hae uudet\ntilaukset\n" + "(" + "Hetki sitten" + ")");
                        } else {
                            reloadTxt.setText("Hae uudet\ntilaukset\n" + String.format("(%s)", ApeFormat.secondsToHHMMSince(diffSeconds)));
                        }
                    }
                }

                // Counts down toward the next send attempt. It starts at 5, so the first attempt
                // comes about five ticks after onStart.
                --sendTimer;

                // The list exists only while the weighing page view is inflated. An attached
                // PunnitusAdapter reloads its rows through updateList on each tick; a list without
                // an adapter gets a new one.
                punnituksetList = findViewById(R.id.punnitus_listview);
                if (punnituksetList != null) {
                    if (punnituksetList.getAdapter() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final PunnitusAdapter punnitusAdapter = (PunnitusAdapter) punnituksetList.getAdapter();
                                punnitusAdapter.updateList(MainActivity.this);
                            }
                        });
                    } else {
                        PunnitusAdapter punnitusAdapter = new PunnitusAdapter(getApplicationContext());
                        punnituksetList.setAdapter(punnitusAdapter);
                    }
                }

                // A pending send request forces this tick's attempt by zeroing the timer. The flag
                // is cleared on every tick whether or not it was set, so each request triggers one
                // immediate attempt.
                if (AppData.getInstance(getApplicationContext()).readyToSendCargobook == true) {
                    sendTimer = 0;
                }
                AppData.getInstance(getApplicationContext()).readyToSendCargobook = false;
                // Each attempt sends only the first cargobook of the unsent list and restarts the
                // 30-tick wait. With three queued and no send requests, emptying the queue takes
                // at least three rounds, about 90 seconds.
                if (sendTimer <= 0) {
                    sendTimer = CARGOBOOK_SEND_INTERVAL;
                    ArrayList<Cargobook> cargobooks = AppData.getInstance(getApplicationContext()).getUnsentCargobooks();
                    if (cargobooks.size() > 0) {
                        Bugfender.d("Cargobook", cargobooks.size() + " unset cargobook(s) found, trying to send the oldest one.");
                        AppData.getInstance(getApplicationContext()).sendKuormakirja(cargobooks.get(0));
                    }
                }

                // Every 10 ticks, if no AREP has arrived, the comm layer is stopped and init() is
                // called 2000 ms later to start a fresh login. Once gotAREP is true this check
                // does nothing.
                --arepTimer;
                if (arepTimer <= 0) {
                    arepTimer = AREP_RETRY_INTERVAL;
                    if (AppGlobals.gotAREP == false) {
                        AppGlobals.Comm.stop(0);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        }, 2000);
                    }
                }

                // Counts only ticks with a fully configured scale record. Once 60 have
                // accumulated, the counter restarts and the current location, possibly null, is
                // sent through updateFirestoreData.
                if (AppData.getInstance(getApplicationContext()).getVaaka() != null && AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber() != null && AppData.getInstance(getApplicationContext()).getVaaka().getYardId() != null) {
                    ++firestoreUpdateCounter;
                }

                if (firestoreUpdateCounter >= FIRESTORE_UPDATE_INTERVAL) {
                    firestoreUpdateCounter = 0;
                    AppData.getInstance(getApplicationContext()).updateFirestoreData(location);
                }

                // The badge shows the current unsent count and disappears at zero, so a growing
                // number stays visible on every page.
                if (AppData.getInstance(getApplicationContext()).getUnsentCargobookCount() > 0) {
                    unsentBadge.setVisibility(View.VISIBLE);
                    unsentBadge.setText(String.valueOf(AppData.getInstance(getApplicationContext()).getUnsentCargobookCount()));
                } else {
                    unsentBadge.setVisibility(View.GONE);
                }

                // A null client means no connection is under way. ConnectTask assigns the field
                // from its background thread and runs the client there.
                if (tamtronTcpClient == null) {
                    new MainActivity.ConnectTask().execute();
                }
                // The icon reflects isConnected on every tick, so a dropped connection shows
                // within about a second.
                if (tamtronTcpClient != null && tamtronTcpClient.isConnected() == true) {
                    scaleIcon.setImageResource(R.mipmap.scale_connected);
                } else {
                    scaleIcon.setImageResource(R.mipmap.scale_disconnected);
                }

                // Re-arms the loop. onStop removes these callbacks, and onStart builds a new
                // handler and runnable.
                handler.postDelayed(this, BG_HANDLER_INTERVAL);
            }
        };
        handler.postDelayed(this.runnable, BG_HANDLER_INTERVAL);
    }

    /**
     * Supplies six pages, where page p is a PlaceholderFragment for section p + 1.
     * FragmentPagerAdapter keeps the fragments it has created, so getItem runs for a position only
     * when the fragment manager holds no fragment for it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Fixed at six, matching the six section constants; a seventh page would reach the
            // default branch of onCreateView.
            return 6;
        }
    }

    /**
     * Inflates the menu, doubles the size of every title's text and attaches click listeners
     * directly to the items. A listener that returns true consumes the click. The settings
     * listener returns false, so onOptionsItemSelected still runs for it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        MenuItem updateData, settings, info, version, receipts;
        updateData = menu.findItem(R.id.action_update_data);
        receipts = menu.findItem(R.id.action_show_receipts);
        settings = menu.findItem(R.id.action_settings);
        info = menu.findItem(R.id.action_show_info);
        version = menu.findItem(R.id.action_check_version);

        // Enlarge the titles of all menu items
        MenuItem it;
        // Wraps each title in a SpannableString with a RelativeSizeSpan of 2 over its full length.
        // For example, a 10-character title gets the span from 0 to 10.
        for (int i = 0; i < menu.size(); i++) {
            it = menu.getItem(i);
            SpannableString sb = new SpannableString(menu.getItem(i).getTitle().toString());
            int len = sb.length();
            sb.setSpan(new RelativeSizeSpan(2f), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            it.setTitle(sb);
        }

        settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Settings dialog. The first spinner has a single fixed printer entry and is not
                // saved. The mode spinner's position is stored as the integer preference, so 0
                // means Template and 1 means CPCL, and the stored value is reused as the selection
                // index when the dialog opens again.
                final Dialog d = new Dialog(MainActivity.this);
                d.setContentView(R.layout.dialog_settings);

                final Spinner printer = d.findViewById(R.id.settings_printer_spinner);
                final String[] printerArr = {"Brother RJ-4230B"};
                final Button cancel = d.findViewById(R.id.settings_cancel_button);
                final Button ok = d.findViewById(R.id.settings_ok_button);

                printer.setAdapter(new ArrayAdapter(MainActivity.this, R.layout.item, printerArr));

                Spinner printerMode = d.findViewById(R.id.settings_printer_mode_spinner);
                String[] choices = {"Template", "CPCL"};
                printerMode.setAdapter(new ArrayAdapter(MainActivity.this, R.layout.item, choices));
                // Without a stored mode the spinner starts at position 0, the Template entry.
                if (AppGlobals.appPrefs.contains(PrinterService.PREFS_BROTHER_PRINTER_MODE)) {
                    printerMode.setSelection(AppGlobals.appPrefs.getInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, PrinterService.BROTHER_PRINTER_MODE_TEMPLATE));
                } else {
                    printerMode.setSelection(0);
                }

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.cancel();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes the preference synchronously, so it is stored before the
                        // dialog closes.
                        AppGlobals.prefsEditor.putInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, printerMode.getSelectedItemPosition()).commit();
                        d.dismiss();
                    }
                });

                d.show();
                // Sized after show() to three quarters of the screen width, with wrap-content
                // height.
                d.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
                return false;
            }
        });

        updateData.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Full refresh with flags (true, true, false). While AppData is still handling an
                // earlier request it is refused with a toast.
                if (AppData.getInstance(MainActivity.this).isDataHandlingDone()) {
                    AppData.getInstance(MainActivity.this).getData(true, true, false);
                } else {
                    Toast.makeText(getApplicationContext(), "Päivitysprosessi kesken!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        info.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Information dialog showing the app version, device IMEI, scale id and yard id.
                // If the package name is not found, the version is set to "?" and then an
                // exception is thrown, so the dialog is not shown. The scale and yard lines fall
                // back to a fixed text when the value is absent, and the scale line also when it
                // is empty.
                Dialog d = new Dialog(MainActivity.this);
                d.setContentView(R.layout.dialog_show_info);

                TextView version = d.findViewById(R.id.info_version_number_value);
                TextView deviceId = d.findViewById(R.id.info_device_id_value);
                TextView scaleId = d.findViewById(R.id.info_scale_id_value);
                TextView yard = d.findViewById(R.id.info_yard_value);

                try {
                    version.setText(String.valueOf(ProductInfo.getApeVersion(getApplicationContext())));
                } catch (PackageManager.NameNotFoundException e) {
                    version.setText("?");
                    throw new RuntimeException(e);
                }

                deviceId.setText(ProductInfo.getDeviceIMEI(getApplicationContext()));
                if (AppData.getInstance(getApplicationContext()).getVaaka().getScaleId() != null &&
                        !AppData.getInstance(getApplicationContext()).getVaaka().getScaleId().isEmpty()) {
                    scaleId.setText(AppData.getInstance(getApplicationContext()).getVaaka().getScaleId());
                } else {
                    scaleId.setText("Ei kytketty");
                }
                if (AppData.getInstance(getApplicationContext()).getVaaka().getYardId() != null) {
                    yard.setText(String.valueOf(AppData.getInstance(getApplicationContext()).getVaaka().getYardId()));
                } else {
                    yard.setText("Ei kytketty");
                }

                d.show();
                // Shown at two thirds of the screen width.
                d.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.66), LinearLayout.LayoutParams.WRAP_CONTENT);

                return true;
            }
        });

        // Receipt archive. It lists stored cargobooks through ReceiptsAdapter, and tapping one
        // rebuilds that cargobook's receipt text in a second dialog that has a print button.
        receipts.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                        final Dialog d = new Dialog(MainActivity.this);
                        d.setContentView(R.layout.receipt_archive);
                        final ListView list = d.findViewById(R.id.receipt_archive_list);
                        list.setAdapter(new ReceiptsAdapter(MainActivity.this));

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dtosite = new Dialog(MainActivity.this);
                                        dtosite.setContentView(R.layout.item_receipt);

                                        // The tapped cargobook supplies the customer and worksite
                                        // lookups, so the preview shows the names as AppData holds
                                        // them now.
                                        final Cargobook kuormakirja = (Cargobook) list.getAdapter().getItem(position);
                                        final Customer worksite = AppData.getInstance(MainActivity.this).getTyomaa(kuormakirja.getCustomerNumber(), kuormakirja.getWorkiteNumber());
                                        final Customer customer = AppData.getInstance(MainActivity.this).getAsiakas(kuormakirja.getCustomerNumber());
                                        final String driverNumber;

                                        // Driver number for the receipt. It is the cargobook's own
                                        // driver when that is set, positive, and the vehicle
                                        // number is not 99. Otherwise it is the driver of the car
                                        // that getCar finds by vehicle number and plate, under the
                                        // same rules, and otherwise it is empty. For example,
                                        // cargobook driver 0, vehicle 12 and car driver 7 give
                                        // "7", while vehicle 99 always gives an empty string.
                                        if (kuormakirja.getDriverNumber() != null && kuormakirja.getVehicleNumber() != 99 && kuormakirja.getDriverNumber() > 0) {
                                            driverNumber = String.valueOf(kuormakirja.getDriverNumber());
                                        } else if (AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber() != null &&
                                                kuormakirja.getVehicleNumber() != 99 && AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber() > 0) {
                                            driverNumber = String.valueOf(AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber());
                                        } else {
                                            driverNumber = "";
                                        }

                                        // The preview closely follows the receipt page's sequence
                                        // of ReceiptFormatter calls. Here the time comes from the
                                        // cargobook's stored time, the reference from the
                                        // cargobook, and there is no phone and driving instruction
                                        // block.
                                        ReceiptFormatter af = ReceiptFormatter.getForModel("");
                                        af.printLR(getString(R.string.weight_receipt), getString(R.string.vaaka) + " " + kuormakirja.getScaleId());
                                        af.printLR(ApeFormat.clockFormat().format(kuormakirja.getTime()) + " " + ApeFormat.dateFormat().format(kuormakirja.getTime()), "knro " + kuormakirja.getCargobookNumber());
                                        af.printLR(getString(R.string.start_point), AppData.getInstance(MainActivity.this).getLahtopiste(kuormakirja.getStartingPointNumber()).getName() + " (" + kuormakirja.getStartingPointNumber() + ")");
                                        af.feed(2);
                                        af.printL(getString(R.string.customer));
                                        af.printL(customer.getCustomerNumber() + " " + customer.getName1());
                                        af.printL(worksite.getWorksiteNumber() + " " + worksite.getWorkDescription1());

                                        // The target area and delivery type lines appear only for
                                        // positive numbers; null or 0 leaves them out.
                                        if (kuormakirja.getTargetAreaNumber() != null && kuormakirja.getTargetAreaNumber() > 0) {
                                            af.printL(getString(R.string.destination_area) + " " + kuormakirja.getTargetAreaNumber());
                                        }
                                        if (kuormakirja.getDeliveryTypeNumber() != null && kuormakirja.getDeliveryTypeNumber() > 0) {
                                            af.printL(String.format(Locale.getDefault(), "%s %d", getString(R.string.delivery_type), kuormakirja.getDeliveryTypeNumber()));
                                        }
                                        af.feed(1);
                                        af.printL(getString(R.string.extra_info));
                                        af.printL(kuormakirja.getReferenceNumber());
                                        af.feed(1);
                                        af.printLR(kuormakirja.getLicensePlate() + " (" + kuormakirja.getVehicleNumber() + ")", (!driverNumber.isEmpty() ? getString(R.string.driver) + " " + driverNumber : ""));
                                        af.printL(kuormakirja.getProductNumber() + " " + AppData.getInstance(MainActivity.this).getMyynti(kuormakirja.getProductNumber()).getName());
                                        // String.format without a locale uses the default locale,
                                        // so 12.5 becomes "12.50" or "12,50" depending on the
                                        // device setting.
                                        af.printLR(getString(R.string.weight), String.format("%.2f", kuormakirja.getNetWeight()) + " tn");
                                        af.feed(3);

                                        String bottomText = AppData.getInstance(MainActivity.this).getReceiptBottomText();
                                        af.printCenter(bottomText);

                                        TextView tvA4tosite = dtosite.findViewById(R.id.tosite_text);
                                        tvA4tosite.setTypeface(Typeface.MONOSPACE);
                                        tvA4tosite.setText(af.toString());
                                        Button a4print = dtosite.findViewById(R.id.tosite_print);

                                        // The printer is initialised when the preview opens. A tap
                                        // while PrinterService reports busy is ignored, not
                                        // queued.
                                        PrinterService.initPrinter(getApplicationContext());
                                        a4print.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!PrinterService.isPrinterBusy()) {
                                                    PrinterService.print(getApplicationContext(), kuormakirja, false, customer, worksite, driverNumber);
                                                }
                                            }
                                        });

                                        dtosite.show();
                                        // The preview dialog is half the screen width, while the
                                        // archive list dialog beneath it is three quarters.
                                        dtosite.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    }
                                });
                            }
                        });

                        d.show();
                        d.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
                        return true;
            }
        });

        version.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Manual check. It forces the server query and shows a dialog for every outcome,
                // including the up-to-date and error cases.
                checkAppVersion(true, true);
                return true;
            }
        });

        return true;
    }

    /**
     * Reached only for items whose own click listener returned false, which among the items wired
     * above is settings. That click is consumed here with no further action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts the login, the background loop and the version check each time the activity becomes
     * visible. The first onStart checks only if the dismissal counter has reached 5, and the
     * counter starts at 0. Later calls always force the check.
     */
    @Override
    public void onStart() {
        super.onStart();
        init();
        createBGHandler();
        checkAppVersion(forceCheckUpdateWhenResuming, false);
        forceCheckUpdateWhenResuming = true;
    }

    /**
     * Stops the comm session, the background loop and the scale client. Nulling the client makes
     * the first tick after the next onStart open a new connection.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppGlobals.Comm.stop(0);
        if  (handler != null && runnable != null) handler.removeCallbacks(runnable);

        if (tamtronTcpClient != null) {
            tamtronTcpClient.stopClient("main onStop");
            tamtronTcpClient = null;
        }
    }

    /**
     * Repeats the shutdown done in onStop and also stops location tracking if it is running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppGlobals.Comm.stop(0);
        if  (handler != null && runnable != null) handler.removeCallbacks(runnable);

        if (tamtronTcpClient != null) {
            tamtronTcpClient.stopClient("main onDestroy");
            tamtronTcpClient = null;
        }

        if (locationProvider != null && locationProvider.isTrackingLocation()) {
            locationProvider.stopTrackingLocation();
        }
    }

    /**
     * AppData.Listener callback. It shows the first-launch tutorial and stores the flag with
     * apply, so the condition fails on every later call.
     */
    @Override
    public void update() {
        if (!AppGlobals.appPrefs.getBoolean("firstLaunchTutorial", false)) {
            showFirstTutorial();
            AppGlobals.appPrefs.edit().putBoolean("firstLaunchTutorial", true).apply();
        }
    }

    /**
     * Starts a login with the configured user, car, pins and device IMEI. The connection handler
     * clears itself on its first event, so it fires once per init. On success it zeroes
     * logOutKilometers on the UI thread. The background tick calls init again, after stopping the
     * comm layer, when no AREP has arrived.
     */
    private void init() {
        // Start communication
        AppGlobals.Comm.setConnHandler(new IConnectionHandler() {
            @Override
            public void connectionEvent(final boolean success, String msg) {
                AppGlobals.Comm.setConnHandler(null);
                // Cleared on any connection event, whether or not the login succeeded.
                loginInProgress = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            AppGlobals.Comm.getSessionInfo().logOutKilometers = 0;
                        }
                    }
                });
            }
        });

        AppGlobals.Comm.start(AppGlobals.Conf.optString("userId"), AppGlobals.Conf.optString("carReg"), AppGlobals.Conf.optString("carPin"), 0, AppGlobals.Conf.optString("userPin"), ProductInfo.getDeviceIMEI(getApplicationContext()));
    }

    /**
     * Wires the navigation buttons that every page layout shares. The right arrow checks the
     * current section's requirements and only then calls setCurrentItem(sectionNumber), which is
     * the next page because pages are 0-based. The left arrow goes to sectionNumber - 2, the
     * previous page. For example, on the order page (section 3, item 2) right goes to item 3 and
     * left goes to item 1. The method is static, so everything it touches comes from its
     * parameters or static fields.
     */
    private static void setArrowButtons(View v, final int sectionNumber, final Context c) {
        final ImageButton right = v.findViewById(R.id.arrow_right);
        final ImageButton left = v.findViewById(R.id.arrow_left);
        final ImageButton reFetchOrdersButton = v.findViewById(R.id.reload);
        final ImageButton forgetRegButton = v.findViewById(R.id.delete);
        final TextView leftTv = v.findViewById(R.id.left_arrow_text);
        final TextView rightTv = v.findViewById(R.id.right_arrow_text);
        final TextView reFetchTv = v.findViewById(R.id.reload_text);
        final TextView forgetRegTv = v.findViewById(R.id.trashcan_text);

        final EditText carReg = v.findViewById(R.id.main_car_reg_edit);
        final EditText carPhone = v.findViewById(R.id.main_car_phone_edit);

        // Main page: there is no back arrow. A short press on the reload button refreshes data
        // with (false, true, false), and a long press with (true, true, false). Both are refused
        // while AppData is busy, and both empty the plate field.
        if (sectionNumber == SECTION_MAIN) {
            left.setVisibility(View.GONE);
            leftTv.setVisibility(View.GONE);

            reFetchOrdersButton.setVisibility(View.VISIBLE);
            reFetchTv.setVisibility(View.VISIBLE);
            reFetchOrdersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppData.getInstance(c).isDataHandlingDone()) {
                        AppData.getInstance(c).getData(false, true, false);
                        carReg.setText("");
                        carRegsAdapter.notifyDataSetChanged();
                        carPhone.setText("");
                    } else {
                        Toast.makeText(c, "Päivitysprosessi kesken!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            reFetchOrdersButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (AppData.getInstance(c).isDataHandlingDone()) {
                        AppData.getInstance(c).getData(true, true, false);
                        carReg.setText("");
                    } else {
                        Toast.makeText(c, "Päivitysprosessi kesken!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
            // Consumes a pending reset. Every selection and manual entry in AppData goes back to
            // its empty value and the flag is cleared. The visible plate and phone fields are
            // emptied in a runnable posted 100 ms later.
            if (reset) {
                AppData.getInstance(c).setSelectedTilaus(null, false);
                AppData.getInstance(c).setSelectedCar(null);
                AppData.getInstance(c).setViite("");
                AppData.getInstance(c).setSelectedPunnitus(null, null, false);
                AppData.getInstance(c).setCarRegText("");
                AppData.getInstance(c).setManualCargobookNumber("");
                AppData.getInstance(c).setManualWeight("");
                AppData.getInstance(c).setManualWeighingId("");
                AppData.getInstance(c).setTargetAreaNumberMandatory(false);
                AppData.getInstance(c).setSelectedKohdealue(0);
                AppData.getInstance(c).setVehiclePhone("");
                reset = false;
                // Clear the fields after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        carReg.setText("");
                        carPhone.setText("");
                    }
                }, 100);
            }
        } else if (sectionNumber == SECTION_TOSITE) {
            // The receipt page is the last page, so it has no forward arrow.
            right.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
        } else if (sectionNumber == SECTION_PUNNITUS) {
            // The weighing page shows the delete button. The fragment sets that button's action
            // when the page becomes visible.
            forgetRegButton.setVisibility(View.VISIBLE);
            forgetRegTv.setVisibility(View.VISIBLE);
        } else if (sectionNumber == SECTION_ORDER) {
            // Order page: its reload button requests orders only, with flags (false, false, true).
            reFetchOrdersButton.setVisibility(View.VISIBLE);
            reFetchTv.setText("Hae uudet\ntilaukset");
            reFetchTv.setVisibility(View.VISIBLE);
            reFetchOrdersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppData.getInstance(c).isDataHandlingDone()) {
                        AppData.getInstance(c).getData(false, false, true);
                    } else {
                        Toast.makeText(c, "Päivitysprosessi kesken!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving forward from the main page needs a starting point number on the scale
                // record; without one the page does not change.
                if (sectionNumber == SECTION_MAIN && AppData.getInstance(c).getVaaka().getStartingPointNumber() == null) {
                    Toast.makeText(c, "Dataa ei saatu ladattua!", Toast.LENGTH_SHORT).show();
                } else if (sectionNumber == SECTION_MAIN && carRegsAdapter.getCount() == 0) {
                    if (carReg.getText().toString().trim().isEmpty()) {
                        Toast.makeText(c, c.getString(R.string.no_car_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        Vehicle vehicle = new Vehicle();
                        vehicle.setYardId(AppData.getInstance(c).getVaaka().getYardId());
                        vehicle.setGuest(0);
                        vehicle.setBrand("");
                        vehicle.setLicensePlate(carReg.getText().toString().trim());
                        vehicle.setVehicleNumber(99);
                        vehicle.setDriverNumber(0);
                        vehicle.setCreationTime(new Date());
                        vehicle.setUpdateTime(new Date());
                        AppData.getInstance(c).setSelectedCar(vehicle);
                        toolbarRightText.setText(vehicle.getLicensePlate());
                        mViewPager.setCurrentItem(sectionNumber);
                    }
                }
                else if (sectionNumber == SECTION_MAIN && AppData.getInstance(c).getSelectedCar() == null) {
                    if (carReg.getText().toString().trim().isEmpty()) {
                        Toast.makeText(c, c.getString(R.string.no_car_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        if (carRegsAdapter.getCount() == 1 && ((Vehicle) carRegsAdapter.getItem(0)).getLicensePlate().equals(carReg.getText().toString().trim())) {
                            AppData.getInstance(c).setSelectedCar((Vehicle) carRegsAdapter.getItem(0));
                        } else {
                            Vehicle vehicle = new Vehicle();
                            vehicle.setYardId(AppData.getInstance(c).getVaaka().getYardId());
                            vehicle.setGuest(0);
                            vehicle.setBrand("");
                            vehicle.setLicensePlate(carReg.getText().toString().trim());
                            vehicle.setVehicleNumber(99);
                            vehicle.setDriverNumber(0);
                            vehicle.setCreationTime(new Date());
                            vehicle.setUpdateTime(new Date());
                            AppData.getInstance(c).setSelectedCar(vehicle);
                        }
                        toolbarRightText.setText(AppData.getInstance(c).getSelectedCar().getLicensePlate());
                        mViewPager.setCurrentItem(sectionNumber);
                    }
                } else if (sectionNumber == SECTION_ORDER && AppData.getInstance(c).getSelectedTilaus() == null && !AppData.getInstance(c).isManualOrder()) {
                    Toast.makeText(c, c.getString(R.string.no_order_selected), Toast.LENGTH_SHORT).show();
                } else if (sectionNumber == SECTION_ORDER_INFO && (AppData.getInstance(c).getSelectedTilaus() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getCustomerNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getWorksiteNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getProductNumber() == null
                                        || (AppData.getInstance(c).isKohdealueMandatory() && AppData.getInstance(c).getSelectedKohdealue() == 0)
                                        || AppData.getInstance(c).getSelectedTilaus().getDeliveryTypeNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getBillingTypeNumber() == null)) {
                    Toast.makeText(c, c.getString(R.string.fill_all_info), Toast.LENGTH_SHORT).show();
                } else if (sectionNumber == SECTION_PUNNITUS && AppData.getInstance(c).getSelectedPunnitus() == null) {
                    Toast.makeText(c, c.getString(R.string.punnitus_not_selected), Toast.LENGTH_SHORT).show();
                } else if (sectionNumber == SECTION_PUNNITUS) {
                    String cargobookNumber = "";
                    if (!AppData.getInstance(c).getManualCargobookNumber().isEmpty()) {
                        cargobookNumber = AppData.getInstance(c).getManualCargobookNumber();
                    } else if (AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) > 0) {
                        cargobookNumber = String.valueOf(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0));
                    } else {
                        cargobookNumber = String.valueOf(AppData.getInstance(c).getSelectedPunnitus().getCargobookNumber());
                    }
                    // Haetaan tietue, jossa kivipiha, vaaka, ja kirjanumero
                    Cursor cursor = AppGlobals.Database.getDatabase().rawQuery(
                            "SELECT * FROM kivipiha_kk WHERE kivipiha_kk_piha_id=? AND kivipiha_kk_vaaka_id=? AND kivipiha_kk_nro=?",
                            new String[]{String.valueOf(AppData.getInstance(c).getVaaka().getYardId()), AppData.getInstance(c).getVaaka().getScaleId(), cargobookNumber});
                    if (cursor.getCount() > 0) {
                        Toast.makeText(c, c.getString(R.string.cargobook_number_already_used), Toast.LENGTH_SHORT).show();
                        Bugfender.d("Cargobook", "Cargobook number " + cargobookNumber + " for yard id " + AppData.getInstance(c).getVaaka().getYardId() + " and scale id " + AppData.getInstance(c).getVaaka().getScaleId() + " already used!");
                    } else {
                        mViewPager.setCurrentItem(sectionNumber);
                    }
                    // The cursor is closed on both outcomes.
                    cursor.close();
                } else {
                    mViewPager.setCurrentItem(sectionNumber);
                }
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on every page except the first, where the back arrow is hidden and
                // sectionNumber - 2 would be -1.
                mViewPager.setCurrentItem(sectionNumber - 2);
            }
        });
    }

    public static void hideKeyboard(Context context, View v) {
        // v-param passing to make sure it doesn't try to get windowToken from null-view
        if (v != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Answers remote FILE_GET requests. The name "ls" returns AppGlobals.AFS.listFiles(); any
     * other name is read from the app's private files, and from the log directory if it is not
     * found there. A failure at either step sends an "ERROR" response carrying the exception
     * message. Errors while sending that response, or while closing the stream, are ignored.
     */
    private void fileGetHandler() {
        AppGlobals.Comm.setFileGetHandler(new IApeCommHandler() {
            @Override
            public void handleFILE_GET(String pFile) {
                FileInputStream f = null;
                try {
                    if (pFile.equals("ls")) {
                        AppGlobals.Comm.SendSqlMessageResponse(pFile, AppGlobals.AFS.listFiles(), 0);
                        return;
                    }
                    f = openFileInput(pFile);
                    byte[] s = ApeUtil.streamReadToEndBytes(f);
                    // The whole file is read into memory before it is sent, so a large log file is
                    // held entirely as one byte array.
                    AppGlobals.Comm.SendSqlMessageResponse(pFile, s, 0);
                } catch (FileNotFoundException e) {
                    // Not in the app's private files, try the log directory
                    String logfilename = AppGlobals.LogFileRoot + File.separator + pFile;

                    try {
                        f = new FileInputStream(logfilename);
                        byte[] s = ApeUtil.streamReadToEndBytes(f);
                        AppGlobals.Comm.SendSqlMessageResponse(pFile, s, 0);
                    } catch (Exception ex) {
                        try {
                            AppGlobals.Comm.SendSqlMessageResponse("ERROR", ex.getMessage(), 0);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    try {
                        AppGlobals.Comm.SendSqlMessageResponse("ERROR", e.getMessage(), 0);
                    } catch (Exception ignored) {
                    }
                } finally {
                    try {
                        // Runs on every path; closing errors, including those on the "ls" path
                        // where no stream was opened, are caught and dropped.
                        f.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * A one-step sequence that highlights the help button with a radius of 40.
     */
    private void showFirstTutorial() {
        TapTarget target = generateTapTarget(findViewById(R.id.fab), "Ohjeet", "Tästä painamalla saat ohjeita sovelluksen eri näkymissä.", 40, false, false);

        LinkedList<TapTarget> targets = new LinkedList<>();
        targets.add(target);
        new TapTargetSequence(this)
                .targets(targets)
                .continueOnCancel(true)
                .considerOuterCircleCanceled(true)
                .start();
    }

    /**
     * Left empty, so the back key neither leaves the activity nor moves between pages. Navigation
     * goes through the arrows and the home button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a help sequence for the current pager item. The targets run in list order, not in
     * variable order; on the first page that is t1, t2, t3, t5, t4, t6, t7. Views are looked up in
     * the activity, so a lookup can fail when a page's view is not inflated. Any exception is
     * logged and no tutorial appears.
     */
    private void showTutorial() {
        if (mViewPager != null) {
            try {
                if (mViewPager.getCurrentItem() == 0) {
                    View v = findViewById(R.id.include_main).findViewById(R.id.reload);
                    TapTarget t1 = generateTapTarget(v, "Hae uudet tiedot", "Lyhyt painallus - hakee edellisen päivityksen jälkeen tulleet uudet tiedot (kuormakirjat, tilaukset ym.). Pitkä painallus - tietojen täydellinen päivitys.", 60, false, false);
                    TapTarget t2 = generateTapTarget(findViewById(R.id.unsent_icon), "Lähettämättömät\nkuormakirjat", "Tässä kuvakkeessa näkyy lähettämättömien kuormakirjojen lukumäärä, jos niitä on. Jos luku alkaa kasvamaan, syy on todennäköisesti laitteen verkkoyhteydessä tai palvelimella.", 60, true, false);
                    TapTarget t5 = generateTapTarget(findViewById(R.id.toolbar_right_text), "Lähtöpiste", "Tästä voi vaihtaa lähtöpistettä, jos kuormaaja vaihtaa paikkaa. Vaihdon jälkeen uusien tietojen täydellinen päivitys tapahtuu automaattisesti.", 100, true, false);
                    TapTarget t3 = generateTapTarget(findViewById(R.id.scale_icon), "Vaakayhteys", "Tämä ikoni näyttää laitteen ja vaa'an välisen kaapeliyhteyden tilan.", 60, true, false);
                    TapTarget t4 = generateTapTarget(findViewById(R.id.main_car_reg_edit), "Auton syöttö", "Tästä voi hakea autoa tai syöttää uuden noutoauton. Jos autoa ei valita alla olevalta listalta, valitun auton rekisterinumeroksi asetetaan tähän syötetty teksti (noutoauto).", 100, true, true);
                    TapTarget t6 = generateTapTarget(findViewById(R.id.empty_car_reg), "Autovalinnan tyhjennys", "Tästä painamalla tyhjennetään hakuteksti sekä valittu auto.", 40, false, false);
                    TapTarget t7 = generateTapTarget(findViewById(R.id.main_car_phone_edit), "Puhelinnumero", "Tähän voi tarvittaessa syöttää puhelinnumeron, johon kuormakirjatiedot lähetetään. Puhelinnumero tulee syöttää maakoodin kanssa, esim. +358XXXXXXX.", 100, true, true);

                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);
                    targetList.add(t2);
                    targetList.add(t3);
                    targetList.add(t5);
                    targetList.add(t4);
                    targetList.add(t6);
                    targetList.add(t7);

                    // continueOnCancel(true) makes a cancelled target move on to the next one
                    // instead of stopping the sequence.
                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 1) {
                    TapTarget t1 = generateTapTarget(findViewById(R.id.driver_select_button), "Kuljettajan valinta", "Tästä voi tarvittaessa vaihtaa kuorma-auton kuljettajan. Oletusarvona on valitulle autolle asetettu kuljettaja.", 100, false, false);

                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 2) {
                    // The reload view is looked up inside the order page's include because each
                    // page layout has its own view with that id.
                    View v = findViewById(R.id.include_order).findViewById(R.id.reload);
                    TapTarget t1 = generateTapTarget(v, "Hae uudet tilaukset", "Hae uudet tilaukset palvelimelta ja päivitä tilauslistat.", 60, false, false);

                    TapTarget t2 = generateTapTarget(findViewById(R.id.order_selector_orders), "Tilaukset", "Kun tämä on painettuna, näytetään valitun auton avoimet tilaukset listalla.", 120, false, false);
                    TapTarget t3 = generateTapTarget(findViewById(R.id.order_selector_punnitukset), "Punnitukset", "Kun tämä on painettuna, näytetään valitun auton edelliset punnitukset listalla, josta voi valita esitiedot seuraavaan kuormakirjaan.", 120, false, false);
                    TapTarget t4 = generateTapTarget(findViewById(R.id.order_all_orders_button), "Kaikki tilaukset", "Näytä kaikki avoimet tilaukset riippumatta siitä, mikä auto on valittuna.", 140, false, false);
                    TapTarget t5 = generateTapTarget(findViewById(R.id.order_no_ready_order_button), "Ei valmista tilausta", "Syötä kaikki kuormakirjan tiedot käsin, jos käytettävissä ei ole valmista tilausta/edellistä punnitusta.", 140, false, false);

                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);
                    targetList.add(t2);targetList.add(t3);
                    targetList.add(t4);
                    targetList.add(t5);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 3) {
                    TapTarget t1;
                    if (AppData.getInstance(getApplicationContext()).getSelectedCar().getVehicleNumber() == 99) {
                        t1 = generateTapTarget(findViewById(R.id.order_info_worksite_text_center), "Kuormakirjan perustiedot", "Kuormakirjan pakolliset perustiedot, jotka on esitäytetty valitun tilauksen/punnituksen mukaan, jos jompikumpi valittu. Painamalla valittua kenttää tietoja pystyy tarvittaessa vaihtamaan.", 120, false, true);
                    } else {
                        t1 = generateTapTarget(findViewById(R.id.order_info_worksite_text_center), "Kuormakirjan perustiedot", "Kuormakirjan pakolliset perustiedot, jotka on esitäytetty valitun tilauksen/punnituksen mukaan, jos jompikumpi valittu. Painamalla valittua kenttää tietoja pystyy tarvittaessa vaihtamaan.", 120, false, true);
                    }
                    TapTarget t2 = generateTapTarget(findViewById(R.id.order_info_references_history_button), "Aseta lisätieto/viite", "Tästä voidaan valita edellisissä punnituksissa käytettyjä lisätietoja/viitteitä.", 60, false, false);
                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);
                    targetList.add(t2);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 4) {
                    // The delete button is likewise looked up inside the weighing page's include,
                    // since other pages reuse the same id.
                    ConstraintLayout v = findViewById(R.id.include_weighing);
                    View deleteButton = v.findViewById(R.id.delete);
                    TapTarget t1 = generateTapTarget(deleteButton, "Tyhjennä lista", "Poistaa vanhat (yli tunti) punnitukset listalta.", 60, false, false);
                    TapTarget t2 = generateTapTarget(findViewById(R.id.punnitus_listview_center), "Punnituslista", "Lista punnituksista, josta voi valita valmiit punnitustiedot. Lista päivittyy automaattisesti, kun uusi punnitus tallentuu laitteelle. Jos listalla on tai siihen lisätään tuore punnitus, se valitaan automaattisesti.", 160, false, true);
                    TapTarget t3 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_weight), "Käsisyöttö", "Jos listalla ei ole oikeaa punnitustietoa, tähän voi käsin syöttää punnituksen määrän tonneina.", 80, false, false);
                    TapTarget t4 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_kknro), "Käsisyöttö", "Automaattisesti luotu kuormakirjanumero. Jos tietoa ei ole, tähän voi syöttää kuormakirjanumeron käsin. Jos automaattista numeroa täytyy jostain syystä muuttaa, se voidaan tehdä painamalla tätä pitkään.", 80, false, true);
                    TapTarget t5 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_weighing_id), "Käsisyöttö", "Jos listalla ei ole oikeaa punnitustietoa, tähän voi syöttää käsin vaa'alta saadun punnituksen tunnistenumeron.", 80, false, true);

                    List<TapTarget> targetList = new LinkedList<>();
                    // On the weighing page the list is explained first and the delete button
                    // second.
                    targetList.add(t2);
                    targetList.add(t1);
                    targetList.add(t3);
                    targetList.add(t4);
                    targetList.add(t5);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 5) {
                    TapTarget t1 = generateTapTarget(findViewById(R.id.tosite_center), "Tosite", "Tositteen esikatselu, josta voi tarkistaa kuormakirjan tiedot. " +
                            "Jos jokin tieto on väärin eikä kuormakirjaa ole vielä hyväksytty, voidaan vielä palata takaisin päin " +
                            "tekemään korjauksia.", 160, false, true);

                    TapTarget t2 = generateTapTarget(findViewById(R.id.fab_home), "Alkuun", "Palaa takaisin sovelluksen alkunäkymään (autovalinta). Samassa yhteydessä haetaan palvelimelta uudet tiedot laitteelle.", 40, false, false);
                    TapTarget t4 = generateTapTarget(findViewById(R.id.receipt_accept_button), "Hyväksy ja lähetä", "Hyväksyy kuormakirjan ja laittaa sen lähetysjonoon. Hyväksymisen jälkeen kuormakirjan tietoja ei voi enää muuttaa laitteella.", 100, false, false);
                    TapTarget t5 = generateTapTarget(findViewById(R.id.receipt_accept_and_print_button), "Hyväksy, lähetä ja tulosta", "Tästä painamalla kuormakirja hyväksytään, laitetaan lähetysjonoon ja tulostetaan.", 100, false, false);

                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);
                    targetList.add(t4);
                    targetList.add(t5);
                    targetList.add(t2);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else {
                    Toast.makeText(MainActivity.this, "Ei ohjetta saatavilla.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Bugfender.e("Tutorial", "Error showing tutorial - " + e);
            }
        }
    }

    /**
     * Applies the common style to every tutorial target: colours from the app palette, fixed text
     * sizes, a sans-serif typeface, a shadow, and cancelable behaviour. Tint, transparency and
     * radius come from each call, and the target id is the view's id.
     */
    private TapTarget generateTapTarget(View v, String title, String description, int targetRadius, boolean tintTarget, boolean transparentTarget) {
        return TapTarget.forView(v, title, description)
                .outerCircleColor(R.color.primaryColor)
                .outerCircleAlpha(0.95f)

                .targetCircleColor(R.color.primaryTextColor)

                .titleTextSize(30)
                .titleTextColor(R.color.primaryTextColor)

                .descriptionTextSize(25)
                .descriptionTextColor(R.color.primaryTextColor)
                .descriptionTextAlpha(0.9f)

                .textColor(R.color.primaryTextColor)
                .textTypeface(Typeface.SANS_SERIF)

                .dimColor(android.R.color.black)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(tintTarget)
                .transparentTarget(transparentTarget)

                .id(v.getId())

                .targetRadius(targetRadius);
    }

    /**
     * Queries the release channel for the latest version when the dismissal counter has reached 5
     * or forceCheck is set, and resets the counter. An update is offered only when the local
     * version code is positive and lower than the server's current version, and a download URL is
     * given. infoDialog makes the up-to-date and error cases show a dialog as well; otherwise they
     * are only logged.
     */
    private void checkAppVersion(boolean forceCheck, boolean infoDialog) {
        final int currentVersion = AppData.getInstance(this).getAppVersionCode();
        if (updateCheckCounter >= 5 || forceCheck) {
            if (infoDialog) {
                Bugfender.d("Version", "Manual checking of version launched.");
            }
            Bugfender.d("Version", "Checking if an app update exists. Current app version code is " + AppData.getInstance(this).getAppVersionCode());
            updateCheckCounter = 0;

            Response.Listener<Version> versionListener = new Response.Listener<Version>() {
                @Override
                public void onResponse(Version response) {
                    if (response != null) {
                        Bugfender.d("Version", "Version get response: " + response);
                        // For example, local 41 and server 43 with a URL offer an update. A local
                        // version code of 0 is treated as up to date whatever the server says.
                        if (currentVersion > 0 && currentVersion < response.getCurrentVersion() && response.getDownloadUrl() != null && !response.getDownloadUrl().isEmpty()) {
                            // Critical version 1 shows a non-cancelable dialog whose only button
                            // starts the download. Any other value shows a dialog that can be
                            // declined.
                            if (response.getCriticalVersion() == 1) {
                                Bugfender.d("Version", "Critical version available, force update.");

                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.setContentView(R.layout.dialog_force_update_app);
                                dialog.setCancelable(false);

                                Button ok = dialog.findViewById(R.id.dialog_force_update_ok);

                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        // The background loop is stopped before the APK download,
                                        // so no sends or login retries run during it; only the
                                        // next onStart creates a new loop.
                                        handler.removeCallbacks(runnable);

                                        // The thread-pool executor keeps the download from waiting
                                        // behind tasks started with execute(), such as
                                        // ConnectTask, which share the serial executor.
                                        new ApkDownloadTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getDownloadUrl());
                                    }
                                });

                                dialog.show();
                            } else {
                                Bugfender.d("Version", "Update available, show update dialog.");

                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.setContentView(R.layout.dialog_update_app);
                                // Not cancelable either, so the dialog closes only through one of
                                // its two buttons.
                                dialog.setCancelable(false);

                                Button decline = dialog.findViewById(R.id.dialog_update_app_decline);
                                Button accept = dialog.findViewById(R.id.dialog_update_app_accept);

                                decline.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bugfender.d("Version", "User declined installation of update.");
                                        // Declining only closes the dialog; the next check offers
                                        // the update again.
                                        dialog.cancel();
                                    }
                                });

                                accept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bugfender.d("Version", "User accepted installation of update.");
                                        dialog.dismiss();

                                        handler.removeCallbacks(runnable);

                                        new ApkDownloadTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getDownloadUrl());
                                    }
                                });

                                dialog.show();
                            }
                        } else {
                            // Reached both when the app is current and when the server gives no
                            // usable URL; in either case a dialog appears only on a manual check.
                            if (infoDialog) {
                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.setContentView(R.layout.dialog_update_not_available);

                                View accept = dialog.findViewById(R.id.dialog_update_app_accept);

                                accept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                            Bugfender.d("Version", "App version is up to date.");
                        }
                    } else {
                        // A null response is treated like an error: the dialog reuses the
                        // not-available layout with its message replaced, and it is shown only for
                        // a manual check.
                        if (infoDialog) {
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.setContentView(R.layout.dialog_update_not_available);

                            View accept = dialog.findViewById(R.id.dialog_update_app_accept);

                            accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            TextView tv = dialog.findViewById(R.id.update_dialog_message);
                            tv.setText("Virhe version haussa.");
                            dialog.show();
                        }
                        Bugfender.e("Version", "Version request response NULL!");
                    }
                }
            };
            // Network or server failures take this path. They are always logged, and a dialog
            // appears only for a manual check.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Bugfender.e("Version", "Error getting version from server - " + error);
                    if (infoDialog) {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.setContentView(R.layout.dialog_update_not_available);

                        View accept = dialog.findViewById(R.id.dialog_update_app_accept);

                        accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        TextView tv = dialog.findViewById(R.id.update_dialog_message);
                        tv.setText("Virhe version haussa.");
                        dialog.show();
                    }
                }
            };
            // The request goes through AppData's misc API with the "release" channel, and the
            // listeners run when Volley delivers the response.
            AppData.getInstance(this).getMiscApi().versionChannelGet("release", versionListener, errorListener);
        }
    }

    /**
     * Opens the scale connection. doInBackground stores the new client in the static field and
     * calls run() on the background thread. Each received message is passed through
     * publishProgress, so it is parsed on the UI thread in onProgressUpdate. The task returns
     * null, and nothing reads its result.
     */
    public static class ConnectTask extends AsyncTask<String, String, TamtronTcpClient> {
        @Override
        protected TamtronTcpClient doInBackground(String... message) {
            tamtronTcpClient = new TamtronTcpClient(new TamtronTcpClient.OnMessageReceived() {
                @Override
                //here the messageReceived method is implemented
                public void messageReceived(String message) {
                    //this method calls the onProgressUpdate
                    publishProgress(message);
                }
            });
            tamtronTcpClient.run();

            return null;
        }

        /**
         * Parses one message as XML. A ReceiptNumber element makes it a weighing session, sent
         * with its session id, measurement count, total weight, time, receipt number and loading
         * mode. Otherwise a LoadID element makes it a single load, sent with its weight and
         * weighing time. A message with neither element is ignored. A missing element or a bad
         * number or date is printed and the message is dropped.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            try {
                Document d = AppGlobals.AFS.readXmlDocument(values[0]);

                // A message that has both elements is handled only as a weighing session, because
                // this test comes first.
                if (d.getElementsByTagName("ReceiptNumber").getLength() > 0) {
                    AppData.sendWeighingSession(d.getElementsByTagName("SessionID").item(0).getTextContent(), Integer.parseInt(d.getElementsByTagName("MeasurementCount").item(0).getTextContent()), Double.parseDouble(d.getElementsByTagName("TotalSumWeight").item(0).getTextContent()), ApeFormat.sqlDateTimeFormat2().parse(d.getElementsByTagName("Time").item(0).getTextContent()), Integer.parseInt(d.getElementsByTagName("ReceiptNumber").item(0).getTextContent()), d.getElementsByTagName("LoadingMode").item(0).getTextContent());
                } else if (d.getElementsByTagName("LoadID").getLength() > 0) {
                    AppData.sendLoad(d.getElementsByTagName("SessionID").item(0).getTextContent(), d.getElementsByTagName("LoadID").item(0).getTextContent(), Double.parseDouble(d.getElementsByTagName("LoadWeight").item(0).getTextContent()), ApeFormat.sqlDateTimeFormat2().parse(d.getElementsByTagName("LoadWeighingTime").item(0).getTextContent()), d.getElementsByTagName("LoadingMode").item(0).getTextContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void debugStuff() {
    }

    /**
     * One page of the pager, identified by the section number stored in its arguments, which
     * survive fragment recreation. onCreateView inflates the layout and wires the parts that need
     * no selection data. setUserVisibleHint does the data-dependent setup each time the page
     * becomes visible.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Set in onViewCreated from the activity's toolbar. setUserVisibleHint uses it only after
         * confirming that the view exists.
         */
        private TextView toolbarHeading;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * FragmentPagerAdapter calls this with false for the page being left and true for the page
         * entered. Every call first rewires the toolbar text's click: the starting point picker
         * while the pager is on item 0, a no-op otherwise. Hidden pages, and pages without a view
         * yet, then only record their section in prevUserVisible.
         */
        @Override
        public void setUserVisibleHint(boolean visible) {
            super.setUserVisibleHint(visible);
            if (mViewPager.getCurrentItem() == 0) {
                toolbarRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing the starting point is refused while AppData is busy. The dialog
                        // reuses the all-orders layout with a new title and filters the list as
                        // the search text changes.
                        if (AppData.getInstance(getContext()).isDataHandlingDone()) {
                            Dialog dialog = new Dialog(getContext());
                            dialog.setContentView(R.layout.dialog_all_orders);
                            dialog.setCancelable(true);

                            TextView tv = dialog.findViewById(R.id.dialog_title);
                            tv.setText(getString(R.string.change_start_point));

                            ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                            StartPointsAdapter adapter = new StartPointsAdapter(getContext());
                            listview.setAdapter(adapter);

                            EditText editText = dialog.findViewById(R.id.dialog_search);
                            editText.addTextChangedListener(new TextWatcher() {
                                public void afterTextChanged(Editable s) {
                                }

                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    adapter.getFilter().filter(s);
                                }
                            });

                            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                    MainActivity.hideKeyboard(getContext(), editText);
                                    dialog.dismiss();
                                    StartingPoint sp = (StartingPoint) adapter.getItem(i);
                                    // Choosing the current starting point again does nothing; only
                                    // a different number calls changeStartPoint.
                                    if (!sp.getStartingPointNumber().equals(AppData.getInstance(getContext()).getVaaka().getStartingPointNumber()))
                                        AppData.getInstance(getContext()).changeStartPoint(getContext(), sp);
                                }
                            });

                            dialog.show();

                        } else {
                            Toast.makeText(getContext(), "Päivitysprosessi kesken!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                toolbarRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            // Both hiding and showing a page end by recording its section, so prevUserVisible
            // holds the outgoing section when the incoming page is processed.
            if (!visible || getView() == null) {
                prevUserVisible = getArguments().getInt(ARG_SECTION_NUMBER);
                return;
            }
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            switch (sectionNumber) {
                // Main page: refreshes the car grid and shows the scale's starting point name,
                // when a scale record exists.
                case SECTION_MAIN:
                    Bugfender.d("Main", "MAIN section");
                    hideKeyboard(getContext(), getView());
                    GridView gridview = getView().findViewById(R.id.main_car_reg_grid);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
                        }
                    });
                    if (AppData.getInstance(getContext()).getVaaka() != null) {
                        toolbarRightText.setText(AppData.getInstance(getContext()).getLahtopiste(AppData.getInstance(getContext()).getVaaka().getStartingPointNumber()).getName());
                    }
                    this.toolbarHeading.setText(getString(R.string.label_main));
                    break;
                // Driver page: needs a selected car or typed plate text, otherwise it returns to
                // the first page. Without a selected car it resolves one the same way as the main
                // page's forward arrow. The car's driver is shown as "number / name", with driver
                // 0 used when the car has none set.
                case SECTION_DRIVER:
                    hideKeyboard(getContext(), getView());
                    EditText carRegEdit = getActivity().findViewById(R.id.main_car_reg_edit);
                    if (AppData.getInstance(getContext()).getSelectedCar() == null && AppData.getInstance(getContext()).getCarRegText().trim().isEmpty()) {
                        Toast.makeText(getContext(), getString(R.string.no_car_selected), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(0);
                    } else {
                        Bugfender.d("Main", "DRIVER section");
                        if (AppData.getInstance(getContext()).getSelectedCar() == null) {
                            if (carRegsAdapter.getCount() == 1 && ((Vehicle) carRegsAdapter.getItem(0)).getLicensePlate().equals(carRegEdit.getText().toString().trim()))
                                AppData.getInstance(getContext()).setSelectedCar((Vehicle) carRegsAdapter.getItem(0));
                            else {
                                Vehicle v = new Vehicle();
                                v.setYardId(AppData.getInstance(getContext()).getVaaka().getYardId());
                                v.setGuest(0);
                                v.setBrand("");
                                v.setLicensePlate(carRegEdit.getText().toString().trim());
                                v.setVehicleNumber(99);
                                v.setDriverNumber(0);
                                v.setCreationTime(new Date());
                                v.setUpdateTime(new Date());
                                AppData.getInstance(getContext()).setSelectedCar(v);
                            }
                            toolbarRightText.setText(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate());
                        }
                        // Clears the main page search field once the car is fixed.
                        if(carRegEdit!=null) carRegEdit.setText("");
                        toolbarRightText.setText(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate());
                        this.toolbarHeading.setText(getString(R.string.driver));
                        final TextView drivingButton = getView().findViewById(R.id.driver_select_button);
                        Driver driver;
                        if (AppData.getInstance(getContext()).getSelectedCar().getDriverNumber() != null) {
                            driver = AppData.getInstance(getContext()).getKuljettaja(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                        } else {
                            driver = AppData.getInstance(getContext()).getKuljettaja(0);
                        }
                        drivingButton.setText(String.format("%d / %s", driver.getDriverNumber(), driver.getName()));
                        drivingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.drivers));

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                DriversAdapter driversAdapter = new DriversAdapter(getContext());
                                listview.setAdapter(driversAdapter);

                                final EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    public void afterTextChanged(Editable s) {
                                    }

                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {
                                    }

                                    public void onTextChanged(CharSequence s, int start,
                                                              int before, int count) {
                                        driversAdapter.getFilter().filter(s);
                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                        // The list row id is stored as the driver number, and the
                                        // label is then re-read from AppData for that number.
                                        AppData.getInstance(getContext()).getSelectedCar().setDriverNumber((int) id);
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Driver driver = AppData.getInstance(getContext()).getKuljettaja(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                                                drivingButton.setText(driver.getDriverNumber() + " / " + driver.getName());
                                                // The view's tag keeps the chosen row id.
                                                drivingButton.setTag(id);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                dialog.show();
                            }
                        });
                        // Moves on to the order page 100 ms later, unless the user has just come
                        // back from the order page. For example, going from main to driver
                        // (prevUserVisible 1) moves on, while going back from order to driver
                        // (prevUserVisible 3) stays so that the driver can be changed.
                        if (AppData.getInstance(getContext()).getSelectedCar() != null && prevUserVisible != SECTION_ORDER) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mViewPager.setCurrentItem(2);
                                }
                            }, 100);
                        }
                    }
                    break;
                // Order page: needs a selected car, otherwise it returns to the driver page.
                case SECTION_ORDER:
                    hideKeyboard(getContext(), getView());
                    if (AppData.getInstance(getContext()).getSelectedCar() == null) {
                        Toast.makeText(getContext(), getString(R.string.no_car_selected), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(1);
                    } else {
                        Bugfender.d("Main", "ORDER section");
                        // Clear the order left over from a manual order
                        if (AppData.getInstance(getContext()).isManualOrder()) {
                            AppData.getInstance(getContext()).setSelectedTilaus(null, false);
                        }
                        AppData.getInstance(getContext()).setManualOrder(false); // Reset manual order flag, checked again on order info step
                        ListView orderslist = getView().findViewById(R.id.order_orders_list);
                        final ListView punnituksetList = getView().findViewById(R.id.order_punnitukset_list);
                        // Two adapters: mode 1 lists the car's open orders, and mode 2 lists
                        // entries built from earlier cargobooks, shown as the weighings list.
                        ordersAdapter = new OrdersAdapter(getContext(), 1);
                        OrdersAdapter ordersFromCargobooksAdapter = new OrdersAdapter(getContext(), 2);
                        orderslist.setAdapter(ordersAdapter);
                        punnituksetList.setAdapter(ordersFromCargobooksAdapter);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseAdapter) orderslist.getAdapter()).notifyDataSetChanged();
                                toolbarHeading.setText(getString(R.string.order_select));
                            }
                        });
                        orderslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                // Selecting an order leaves the page where it is; the forward
                                // arrow performs the move.
                                AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersAdapter.getItem(i), false);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) orderslist.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        // Picking a previous weighing copies its reference, selects it with the
                        // second argument true, and presses the forward arrow, so the normal
                        // order-page check and move run at once. A failure while copying the
                        // reference is logged and the selection still happens.
                        punnituksetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                try {
                                    AppData.getInstance(getContext()).setViite(((Order) ordersFromCargobooksAdapter.getItem(i)).getReference());
                                } catch (Exception e) {
                                    Bugfender.e("Main", "Error setting previous reference: " + e);
                                }
                                AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersFromCargobooksAdapter.getItem(i), true);
                                requireView().findViewById(R.id.arrow_right).performClick();
                            }
                        });
                        final Button allOrdersButton = getView().findViewById(R.id.order_all_orders_button);
                        allOrdersButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The all-orders dialog uses mode 0. Picking an order clears the
                                // reference, selects the order and records it with
                                // setAdditionalTilaus. The page's mode 1 adapter is then rebuilt
                                // so the added order appears in the main list.
                                final Dialog dialog = new Dialog(getActivity());
                                dialog.setTitle(getString(R.string.all_orders));
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                final OrdersAdapter ordersAdapter = new OrdersAdapter(getContext(), 0);
                                listview.setAdapter(ordersAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    public void afterTextChanged(Editable s) {
                                    }

                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {
                                    }

                                    public void onTextChanged(CharSequence s, int start,
                                                              int before, int count) {
                                        ordersAdapter.getFilter().filter(s);
                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        AppData.getInstance(getContext()).setViite("");
                                        hideKeyboard(getContext(), view);
                                        AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersAdapter.getItem(i), false);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppData.getInstance(getContext()).setAdditionalTilaus(AppData.getInstance(getContext()).getSelectedTilaus());
                                                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                                                MainActivity.ordersAdapter = new OrdersAdapter(getContext(), 1);
                                                orderslist.setAdapter(MainActivity.ordersAdapter);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();

                            }
                        });
                        Button noReadyOrder = getView().findViewById(R.id.order_no_ready_order_button);
                        // Manual order: clears the reference and the selection, sets the manual
                        // flag and presses the forward arrow, which passes the order check because
                        // of that flag.
                        noReadyOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppData.getInstance(getContext()).setViite("");
                                AppData.getInstance(getContext()).setManualOrder(true);
                                AppData.getInstance(getContext()).setSelectedTilaus(null,false);
                                getView().findViewById(R.id.arrow_right).performClick();
                            }
                        });
                        final Button ordersSelector = getView().findViewById(R.id.order_selector_orders);
                        final Button punnituksetSelector = getView().findViewById(R.id.order_selector_punnitukset);
                        final ListView punnituksetLayout = getView().findViewById(R.id.order_punnitukset_list);
                        // The two selector buttons toggle which list is visible and swap their
                        // pressed backgrounds. The all-orders button is shown only together with
                        // the orders list.
                        punnituksetSelector.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toolbarHeading.setText(getString(R.string.punnitus_select));
                                ordersSelector.setBackground(getResources().getDrawable(R.drawable.button_meter));
                                view.setBackground(getResources().getDrawable(R.drawable.button_meter_pressed));
                                orderslist.setVisibility(View.GONE);
                                allOrdersButton.setVisibility(View.GONE);
                                punnituksetLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        ordersSelector.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toolbarHeading.setText(getString(R.string.order_select));
                                punnituksetSelector.setBackground(getResources().getDrawable(R.drawable.button_meter));
                                view.setBackground(getResources().getDrawable(R.drawable.button_meter_pressed));
                                orderslist.setVisibility(View.VISIBLE);
                                allOrdersButton.setVisibility(View.VISIBLE);
                                punnituksetLayout.setVisibility(View.GONE);
                            }
                        });
                        // For a number-99 vehicle the weighings list is shown first.
                        if (AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber() == 99)
                            punnituksetSelector.performClick();

                    }
                    break;
                // Order info page: needs a selected order or the manual order flag, otherwise it
                // returns to the order page.
                case SECTION_ORDER_INFO:
                    hideKeyboard(getContext(), getView());
                    if (AppData.getInstance(getContext()).getSelectedTilaus() == null && !AppData.getInstance(getContext()).isManualOrder()) {
                        Toast.makeText(getContext(), "Tilausta ei valittuna!", Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(2);
                    } else {

                        // This local flag follows vehicle number 99 and hides the delivery and
                        // billing type fields. It is separate from AppData's manual order flag,
                        // which decides whether the fields are filled from an order.
                        boolean manualOrder = false;
                        if (AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber() == 99) manualOrder = true;
                        Bugfender.d("Main", "ORDER INFO section");
                        LinearLayout customerLayout = getView().findViewById(R.id.order_info_customer_text);
                        final TextView customerTextView = customerLayout.findViewById(R.id.button_with_heading_text);
                        final TextView customerHeadingView = customerLayout.findViewById(R.id.button_with_heading_label);
                        customerTextView.setHint("Asiakas");
                        customerHeadingView.setText("Asiakas");
                        LinearLayout worksiteLayout = getView().findViewById(R.id.order_info_worksite_text);
                        final TextView worksiteTv = worksiteLayout.findViewById(R.id.button_with_heading_text);
                        final TextView worksiteHeadingView = worksiteLayout.findViewById(R.id.button_with_heading_label);
                        worksiteTv.setHint("Työmaa");
                        worksiteHeadingView.setText("Työmaa");
                        LinearLayout productLayout = getView().findViewById(R.id.order_info_product_text);
                        final TextView productTextView = productLayout.findViewById(R.id.button_with_heading_text);
                        final TextView productHeadingView = productLayout.findViewById(R.id.button_with_heading_label);
                        productTextView.setHint("Tuote");
                        productHeadingView.setText("Tuote");
                        LinearLayout ordertypeLayout = getView().findViewById(R.id.order_info_ordertype_text);
                        final TextView ordertypeTextView = ordertypeLayout.findViewById(R.id.button_with_heading_text);
                        final TextView ordertypeHeadingView = ordertypeLayout.findViewById(R.id.button_with_heading_label);
                        ordertypeTextView.setHint("Toimitustapa");
                        ordertypeHeadingView.setText("Toimitustapa");
                        if (manualOrder) {
                            ordertypeTextView.setEnabled(false);
                            ordertypeLayout.setVisibility(View.GONE);
                        }
                        LinearLayout laskutuslajiLayout = getView().findViewById(R.id.order_info_laskutuslaji_text);
                        final TextView laskutuslajiTextView = laskutuslajiLayout.findViewById(R.id.button_with_heading_text);
                        final TextView laskutuslajiHeadingView = laskutuslajiLayout.findViewById(R.id.button_with_heading_label);
                        laskutuslajiTextView.setHint("Laskutuslaji");
                        laskutuslajiHeadingView.setText("Laskutuslaji");
                        if (manualOrder) {
                            laskutuslajiTextView.setEnabled(false);
                            laskutuslajiLayout.setVisibility(View.GONE);
                        }
                        LinearLayout kohdealueLayout = getView().findViewById(R.id.order_info_kohdealue_text);
                        final TextView kohdealueTextView = kohdealueLayout.findViewById(R.id.button_with_heading_text);
                        final TextView kohdealueHeadingView = kohdealueLayout.findViewById(R.id.button_with_heading_label);
                        kohdealueTextView.setHint("Kohdealue");
                        kohdealueHeadingView.setText("Kohdealue");

                        final EditText extraInfoEdit = getView().findViewById(R.id.order_info_laskutuslaji_extrainfo_edit);
                        final TextView referenceLabel = getView().findViewById(R.id.order_info_reference_label);
                        // Starts from AppData's current reference; an order with its own reference
                        // overwrites it below.
                        extraInfoEdit.setText(AppData.getInstance(getContext()).getReferenceNumber());
                        if (extraInfoEdit.getText().length() > 0)
                            referenceLabel.setVisibility(View.VISIBLE);
                        this.toolbarHeading.setText(getString(R.string.order_info));
                        ImageButton historyButton = getView().findViewById(R.id.order_info_references_history_button);
                        // Order branch: the cargobook type is set to 0. Each field is filled from
                        // the order and tagged with its number, or cleared with its heading hidden
                        // when the order lacks that value.
                        if (!AppData.getInstance(getContext()).isManualOrder()) {
                            AppData.getInstance(getContext()).getKuormakirja().setType(0);
                            Order order = AppData.getInstance(getContext()).getSelectedTilaus();
                            if (order.getCustomerNumber() != null) {
                                customerTextView.setTag(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber());
                                Customer customer = AppData.getInstance(getContext()).getAsiakas(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber());
                                // A customer whose credit disabled flag is 1 is shown in red.
                                if (customer.getCreditDisabled() == 1) {
                                    customerTextView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                } else {
                                    customerTextView.setTextColor(getResources().getColor(R.color.primaryColor));
                                }
                                customerTextView.setText(String.format("%s / %s", customer.getCustomerNumber(), customer.getName1()));
                                customerHeadingView.setVisibility(View.VISIBLE);
                            } else {
                                customerTextView.setTag(null);
                                customerTextView.setText("");
                                customerHeadingView.setVisibility(View.GONE);
                            }
                            if (order.getWorksiteNumber() != null && order.getCustomerNumber() != null) {
                                Customer worksite = AppData.getInstance(getContext()).getTyomaa(order.getCustomerNumber(), order.getWorksiteNumber());
                                worksiteTv.setText(order.getWorksiteNumber() + " / " + worksite.getWorkDescription1());
                                worksiteTv.setTag(order.getWorksiteNumber());
                                worksiteHeadingView.setVisibility(View.VISIBLE);

                                // A target area is required only for two customer and worksite
                                // pairs, 5163/001 and 0217/094, because && binds tighter than ||.
                                // The value comes from the order when it is positive, and
                                // otherwise from the worksite. For example, order area null and
                                // worksite area 12 select 12. A worksite area of 0 selects 0 with
                                // an empty field, so the forward check fails until an area is
                                // picked.
                                if(worksite.getCustomerNumber().equals("5163")&&worksite.getWorksiteNumber().equals("001")||worksite.getCustomerNumber().equals("0217")&&worksite.getWorksiteNumber().equals("094")){
                                    kohdealueTextView.setVisibility(View.VISIBLE);
                                    if(order.getTargetAreaNumber()!=null&&order.getTargetAreaNumber()>0){
                                        kohdealueTextView.setText(getString(R.string.destination_area_formatted,String.valueOf(order.getTargetAreaNumber())));
                                        kohdealueHeadingView.setVisibility(View.VISIBLE);
                                        AppData.getInstance(getContext()).setSelectedKohdealue(order.getTargetAreaNumber());
                                    } else if(worksite.getTargetAreaNumber()==0){
                                        kohdealueTextView.setText("");
                                        kohdealueHeadingView.setVisibility(View.GONE);
                                        AppData.getInstance(getContext()).setSelectedKohdealue(worksite.getTargetAreaNumber());
                                    } else{
                                        kohdealueTextView.setText(getString(R.string.destination_area_formatted,String.valueOf(worksite.getTargetAreaNumber())));
                                        kohdealueHeadingView.setVisibility(View.VISIBLE);
                                        AppData.getInstance(getContext()).setSelectedKohdealue(worksite.getTargetAreaNumber());
                                    }
                                    // Set for both value cases, so the forward and weighing-page
                                    // checks require a non-zero area for these worksites.
                                    AppData.getInstance(getContext()).setTargetAreaNumberMandatory(true);
                                } else{
                                    AppData.getInstance(getContext()).setTargetAreaNumberMandatory(false);
                                    kohdealueTextView.setVisibility(View.GONE);
                                    AppData.getInstance(getContext()).setSelectedKohdealue(0);
                                }
                            } else {
                                worksiteTv.setTag(null);
                                worksiteTv.setText("");
                                worksiteHeadingView.setVisibility(View.GONE);
                                kohdealueTextView.setVisibility(View.GONE);
                                AppData.getInstance(getContext()).setTargetAreaNumberMandatory(false);
                                AppData.getInstance(getContext()).setSelectedKohdealue(0);
                            }
                            if (order.getDeliveryTypeNumber() != null) {
                                DeliveryType deliveryType = AppData.getInstance(getContext()).getToimitustapa(String.valueOf(order.getDeliveryTypeNumber()));
                                ordertypeTextView.setText(deliveryType.getDeliveryTypeNumber() + " / " + deliveryType.getName());
                                ordertypeTextView.setTag(deliveryType.getDeliveryTypeNumber());
                                ordertypeHeadingView.setVisibility(View.VISIBLE);
                            } else {
                                ordertypeTextView.setTag(null);
                                ordertypeTextView.setText("");
                                ordertypeHeadingView.setVisibility(View.GONE);
                            }
                            if (order.getProductNumber() != null) {
                                Product product = AppData.getInstance(getContext()).getMyynti(order.getProductNumber());
                                productTextView.setText(product.getProductNumber() + " / " + product.getName());
                                productTextView.setTag(product.getProductNumber());
                                productHeadingView.setVisibility(View.VISIBLE);
                            } else {
                                productTextView.setTag(null);
                                productTextView.setText("");
                                productHeadingView.setVisibility(View.GONE);
                            }
                            if (order.getBillingTypeNumber() != null) {
                                BillingType laskutusLaji = AppData.getInstance(getContext()).getLaskutuslaji(String.valueOf(order.getBillingTypeNumber()));
                                laskutuslajiTextView.setText(laskutusLaji.getBillingTypeNumber() + " / " + laskutusLaji.getName());
                                laskutuslajiTextView.setTag(order.getBillingTypeNumber());
                                laskutuslajiHeadingView.setVisibility(View.VISIBLE);
                            } else {
                                laskutuslajiTextView.setTag(null);
                                laskutuslajiTextView.setText("");
                                laskutuslajiHeadingView.setVisibility(View.GONE);
                            }
                            // A reference stored on the order replaces whatever the field was
                            // given from AppData, and AppData takes it over too.
                            if (order.getReference() != null) {
                                extraInfoEdit.setText(order.getReference());
                                if (extraInfoEdit.getText().length() > 0)
                                    referenceLabel.setVisibility(View.VISIBLE);
                                AppData.getInstance(getContext()).setViite(order.getReference());
                            }

                        } else {
                            // Manual branch: the cargobook type is set to 1. The manual flag is
                            // consumed here and replaced by a blank Order with one OrderLine built
                            // from the selected car, so later visits take the order branch with
                            // this blank order. All fields and the reference start empty.
                            Bugfender.d("Main", "Manual order selected.");
                            AppData.getInstance(getContext()).getKuormakirja().setType(1);
                            AppData.getInstance(getContext()).setManualOrder(false);
                            AppData.getInstance(getContext()).setSelectedTilaus(new Order(),false);
                            AppData.getInstance(getContext()).getSelectedTilaus().setYardId(AppData.getInstance(getContext()).getVaaka().getYardId());
                            AppData.getInstance(getContext()).getSelectedTilaus().setOrderId(0);
                            AppData.getInstance(getContext()).getSelectedTilaus().setState(0);
                            AppData.getInstance(getContext()).getSelectedTilaus().setCaller("");
                            AppData.getInstance(getContext()).getSelectedTilaus().setPhoneNumber("");
                            AppData.getInstance(getContext()).getSelectedTilaus().setDrivingInstruction("");
                            List<OrderLine> ols = new ArrayList<>();
                            OrderLine ol = new OrderLine();
                            ol.setDriverNumber(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                            ol.setVehicleNumber(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber());
                            ol.setRowId(0);
                            ol.setYardId(AppData.getInstance(getContext()).getVaaka().getYardId());
                            ol.setOrderId(0);
                            ols.add(ol);
                            AppData.getInstance(getContext()).getSelectedTilaus().setOrderLines(ols);
                            AppData.getInstance(getContext()).setSelectedKohdealue(0);
                            AppData.getInstance(getContext()).setTargetAreaNumberMandatory(false);
                            customerTextView.setTag(null);
                            customerTextView.setText("");
                            customerHeadingView.setVisibility(View.GONE);
                            worksiteTv.setTag(null);
                            worksiteTv.setText("");
                            worksiteHeadingView.setVisibility(View.GONE);
                            ordertypeTextView.setTag(null);
                            ordertypeTextView.setText("");
                            ordertypeHeadingView.setVisibility(View.GONE);
                            productTextView.setTag(null);
                            productTextView.setText("");
                            productHeadingView.setVisibility(View.GONE);
                            laskutuslajiTextView.setTag(null);
                            laskutuslajiTextView.setText("");
                            laskutuslajiHeadingView.setVisibility(View.GONE);
                            extraInfoEdit.setText("");
                            referenceLabel.setVisibility(View.GONE);

                        }

                        // Every change to the reference field is written straight to AppData and
                        // toggles the reference label.
                        extraInfoEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                AppData.getInstance(getContext()).setViite(s.toString());
                                if (s.length() > 0)
                                    referenceLabel.setVisibility(View.VISIBLE);
                                else
                                    referenceLabel.setVisibility(View.GONE);

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        // The worksite list is limited to the chosen customer. Picking a worksite
                        // sets both worksite and customer on the order and applies the same target
                        // area rule as above, using the worksite alone. It also takes the delivery
                        // and billing types from the worksite's defaults.
                        worksiteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber()==null){
                                    Toast.makeText(getContext(),getString(R.string.choose_customer_first),Toast.LENGTH_SHORT).show();
                                } else{
                                    final Dialog dialog = new Dialog(getContext());
                                    dialog.setContentView(R.layout.dialog_all_orders);
                                    dialog.setCancelable(true);

                                    TextView tv = dialog.findViewById(R.id.dialog_title);
                                    tv.setText(getString(R.string.worksites));

                                    final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                    WorksitesAdapter worksitesAdapter = new WorksitesAdapter(getContext(), AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber());
                                    listview.setAdapter(worksitesAdapter);

                                    final EditText editText = dialog.findViewById(R.id.dialog_search);
                                    editText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            worksitesAdapter.getFilter().filter(s);
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });

                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                            final Customer worksite = (Customer) worksitesAdapter.getItem(i);
                                            AppData.getInstance(getContext()).getSelectedTilaus().setWorksiteNumber(worksite.getWorksiteNumber());
                                            AppData.getInstance(getContext()).getSelectedTilaus().setCustomerNumber(worksite.getCustomerNumber());
                                            hideKeyboard(getContext(), editText);
                                            if(worksite.getCustomerNumber().equals("5163")&&worksite.getWorksiteNumber().equals("001")||worksite.getCustomerNumber().equals("0217")&&worksite.getWorksiteNumber().equals("094")){
                                                kohdealueTextView.setVisibility(View.VISIBLE);
                                                if(worksite.getTargetAreaNumber()==0){
                                                    kohdealueTextView.setText("");
                                                    kohdealueHeadingView.setVisibility(View.GONE);
                                                } else{
                                                    kohdealueTextView.setText(getString(R.string.destination_area_formatted,String.valueOf(worksite.getTargetAreaNumber())));
                                                    kohdealueHeadingView.setVisibility(View.VISIBLE);
                                                }
                                                AppData.getInstance(getContext()).setTargetAreaNumberMandatory(true);
                                                AppData.getInstance(getContext()).setSelectedKohdealue(worksite.getTargetAreaNumber());
                                            } else{
                                                kohdealueTextView.setVisibility(View.GONE);
                                                AppData.getInstance(getContext()).setSelectedKohdealue(0);
                                                AppData.getInstance(getContext()).setTargetAreaNumberMandatory(false);
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    worksiteTv.setText(worksite.getWorksiteNumber() + " / " + worksite.getWorkDescription1());
                                                    worksiteTv.setTag(worksite.getWorksiteNumber());
                                                    worksiteHeadingView.setVisibility(View.VISIBLE);
                                                    Bugfender.d("Main", "Worksite " + worksiteTv.getText().toString() + " selected.");
                                                    // The worksite's default delivery and billing types
                                                    // are looked up by their numbers as strings and
                                                    // written into the order, so picking a worksite
                                                    // overrides any earlier choice of either type.
                                                    DeliveryType deliveryType = AppData.getInstance(getContext()).getToimitustapa(String.valueOf(worksite.getDeliveryTypeNumber()));
                                                    AppData.getInstance(getContext()).getSelectedTilaus().setDeliveryTypeNumber(deliveryType.getDeliveryTypeNumber());
                                                    ordertypeTextView.setText(deliveryType.getDeliveryTypeNumber() + " / " + deliveryType.getName());
                                                    ordertypeTextView.setTag(deliveryType.getDeliveryTypeNumber());
                                                    ordertypeHeadingView.setVisibility(View.VISIBLE);
                                                    Bugfender.d("Main", "Delivery type " + ordertypeTextView.getText().toString() + " selected.");
                                                    BillingType billingType = AppData.getInstance(getContext()).getLaskutuslaji(String.valueOf(worksite.getBillingTypeNumber()));
                                                    AppData.getInstance(getContext()).getSelectedTilaus().setBillingTypeNumber(billingType.getBillingTypeNumber());
                                                    laskutuslajiTextView.setText(billingType.getBillingTypeNumber() + " / " + billingType.getName());
                                                    laskutuslajiTextView.setTag(billingType.getBillingTypeNumber());
                                                    laskutuslajiHeadingView.setVisibility(View.VISIBLE);
                                                    Bugfender.d("Main", "Billing type " + laskutuslajiTextView.getText().toString() + " selected.");
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });

                                    dialog.show();
                                }
                            }
                        });
                        // Changing the customer also clears the worksite on the order and on
                        // screen, because the worksite list depends on the customer.
                        customerTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.customers));

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                CustomersAdapter customersAdapter = new CustomersAdapter(getContext());
                                listview.setAdapter(customersAdapter);

                                final EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        customersAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        final Customer asiakas = (Customer) customersAdapter.getItem(i);
                                        AppData.getInstance(getContext()).getSelectedTilaus().setWorksiteNumber(null);
                                        AppData.getInstance(getContext()).getSelectedTilaus().setCustomerNumber(asiakas.getCustomerNumber());
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (asiakas.getCreditDisabled() == 1) {
                                                    customerTextView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                                } else {
                                                    customerTextView.setTextColor(getResources().getColor(R.color.primaryColor));
                                                }
                                                customerTextView.setText(String.format("%s / %s", asiakas.getCustomerNumber(), asiakas.getName1()));
                                                worksiteTv.setText("");
                                                worksiteTv.setTag(null);
                                                worksiteHeadingView.setVisibility(View.GONE);
                                                customerTextView.setTag(asiakas.getCustomerNumber());
                                                customerHeadingView.setVisibility(View.VISIBLE);
                                                Bugfender.d("Main", "Customer " + customerTextView.getText().toString() + " selected.");
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();
                            }
                        });
                        // A product pick writes the product number to the order and updates the
                        // field at once; only the dismiss is posted.
                        productTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.products));

                                ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                ProductsAdapter productsAdapter = new ProductsAdapter(getContext());
                                listview.setAdapter(productsAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        productsAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        final Product product = (Product) productsAdapter.getItem(i);
                                        AppData.getInstance(getContext()).getSelectedTilaus().setProductNumber(product.getProductNumber());
                                        productTextView.setText(product.getProductNumber() + " / " + product.getName());
                                        productTextView.setTag(product.getProductNumber());
                                        productHeadingView.setVisibility(View.VISIBLE);
                                        Bugfender.d("Main", "Product " + productTextView.getText().toString() + " selected.");
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();
                            }
                        });
                        // A delivery type pick reads the item through listview.getAdapter() and is
                        // otherwise handled like a product pick.
                        ordertypeTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.delivery_types));

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                DeliveryTypesAdapter deliveryTypesAdapter = new DeliveryTypesAdapter(getContext());
                                listview.setAdapter(deliveryTypesAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        deliveryTypesAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        final DeliveryType deliveryType = (DeliveryType) listview.getAdapter().getItem(i);
                                        AppData.getInstance(getContext()).getSelectedTilaus().setDeliveryTypeNumber(deliveryType.getDeliveryTypeNumber());
                                        ordertypeTextView.setText(deliveryType.getDeliveryTypeNumber() + " / " + deliveryType.getName());
                                        ordertypeTextView.setTag(deliveryType.getDeliveryTypeNumber());
                                        ordertypeHeadingView.setVisibility(View.VISIBLE);
                                        Bugfender.d("Main", "Delivery type " + ordertypeTextView.getText().toString() + " selected.");
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();

                            }
                        });
                        // A billing type pick works the same way and updates the order's billing
                        // type number.
                        laskutuslajiTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.billing_types));

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                LaskutuslajitAdapter laskutuslajitAdapter = new LaskutuslajitAdapter(getContext());
                                listview.setAdapter(laskutuslajitAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        laskutuslajitAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        final BillingType billingType = (BillingType) laskutuslajitAdapter.getItem(i);
                                        AppData.getInstance(getContext()).getSelectedTilaus().setBillingTypeNumber(billingType.getBillingTypeNumber());
                                        laskutuslajiTextView.setText(billingType.getBillingTypeNumber() + " / " + billingType.getName());
                                        laskutuslajiTextView.setTag(billingType.getBillingTypeNumber());
                                        laskutuslajiHeadingView.setVisibility(View.VISIBLE);
                                        Bugfender.d("Main", "Billing type " + laskutuslajiTextView.getText().toString() + " selected.");
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();

                            }
                        });
                        // Target area pick: the list row id is the area number, and id 0 clears
                        // the field and stores 0.
                        kohdealueTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText(getString(R.string.destination_areas));

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                KohdealueetAdapter kohdealueetAdapter = new KohdealueetAdapter(getContext());
                                listview.setAdapter(kohdealueetAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        kohdealueetAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, final long l) {
                                        if(l==0){
                                            kohdealueTextView.setText("");
                                            kohdealueHeadingView.setVisibility(View.GONE);
                                        } else{
                                            kohdealueTextView.setText(getString(R.string.destination_area_formatted,String.valueOf(l)));
                                            kohdealueHeadingView.setVisibility(View.VISIBLE);
                                        }
                                        AppData.getInstance(getContext()).setSelectedKohdealue((int)l);
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();

                            }
                        });
                        // A history pick copies the clicked row's text as the reference; the row
                        // view is cast to TextView.
                        historyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(getContext());
                                dialog.setContentView(R.layout.dialog_all_orders);
                                dialog.setCancelable(true);

                                TextView tv = dialog.findViewById(R.id.dialog_title);
                                tv.setText("Lisätiedot");

                                final ListView listview = dialog.findViewById(R.id.dialog_all_orders_listview);
                                ReferencesAdapter referencesAdapter = new ReferencesAdapter(getContext());
                                listview.setAdapter(referencesAdapter);

                                EditText editText = dialog.findViewById(R.id.dialog_search);
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        referencesAdapter.getFilter().filter(s);
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                                        final String reference = ((TextView) view).getText().toString();
                                        extraInfoEdit.setText(reference);
                                        referenceLabel.setVisibility(View.VISIBLE);
                                        AppData.getInstance(getContext()).setViite(extraInfoEdit.getText().toString());
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });

                                dialog.show();

                            }
                        });
                    }
                    break;
                // Weighing page: repeats the order info completeness check and returns to that
                // page if anything is missing.
                case SECTION_PUNNITUS:
                    Bugfender.d("Main", "WEIGHING section");
                    hideKeyboard(getContext(), getView());
                    if (AppData.getInstance(getContext()).getSelectedTilaus() == null || AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getWorksiteNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber() == null || (AppData.getInstance(getContext()).isKohdealueMandatory() && AppData.getInstance(getContext()).getSelectedKohdealue()==0) || AppData.getInstance(getContext()).getSelectedTilaus().getDeliveryTypeNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getBillingTypeNumber() == null) {
                        Toast.makeText(getContext(), getString(R.string.fill_all_info), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(3);
                    } else {
                        final ListView punnituksetList = getView().findViewById(R.id.punnitus_listview);
                        ImageButton reLoadButton = getView().findViewById(R.id.reload);
                        ImageButton deleteBtn = getView().findViewById(R.id.delete);
                        final EditText kasisyottoKKValue = getView().findViewById(R.id.punnitus_kasisyotto_edit_weight);
                        final EditText kasisyottoKKNro = getView().findViewById(R.id.punnitus_kasisyotto_edit_kknro);
                        final EditText kasisyottoKKWeighingNumber = getView().findViewById(R.id.punnitus_kasisyotto_edit_weighing_id);
                        // The hints show the selected weighing's number and weight when it has a
                        // positive number and a weight.
                        if (AppData.getInstance(getContext()).getSelectedPunnitus() != null && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() > 0 && AppData.getInstance(getContext()).getSelectedPunnitus().getWeight() != null) {
                            kasisyottoKKWeighingNumber.setHint(String.valueOf(AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber()));
                            kasisyottoKKValue.setHint(String.valueOf(AppData.getInstance(getContext()).getSelectedPunnitus().getWeight()));
                        }
                        // A positive nextAvailableCargobookNumber preference fills the number
                        // field and locks it (not focusable, no input type, hint colour). It also
                        // clears the manual number so that the preference value is used. A long
                        // press unlocks the field for numeric input. Without the preference, the
                        // stored manual number is shown.
                        if (AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) > 0) {
                            kasisyottoKKNro.setText(String.valueOf(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0)));
                            kasisyottoKKNro.setFocusable(false);
                            kasisyottoKKNro.setFocusableInTouchMode(false);
                            kasisyottoKKNro.setInputType(InputType.TYPE_NULL);
                            kasisyottoKKNro.setTextColor(kasisyottoKKNro.getCurrentHintTextColor());
                            AppData.getInstance(getContext()).setManualCargobookNumber("");
                            kasisyottoKKNro.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    kasisyottoKKNro.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    kasisyottoKKNro.setFocusable(true);
                                    kasisyottoKKNro.setFocusableInTouchMode(true);
                                    kasisyottoKKNro.setTextColor(getResources().getColor(R.color.secondaryTextColor));
                                    kasisyottoKKNro.setSelection(kasisyottoKKNro.getText().length());
                                    return true;
                                }
                            });
                        } else {
                            kasisyottoKKNro.setText(AppData.getInstance(getContext()).getManualCargobookNumber());
                        }
                        // Manual weight and weighing id come back from AppData, so values typed on
                        // an earlier visit are restored.
                        kasisyottoKKValue.setText(AppData.getInstance(getContext()).getManualWeight());
                        kasisyottoKKWeighingNumber.setText(AppData.getInstance(getContext()).getManualWeighingId());

                        this.toolbarHeading.setText(getString(R.string.punnitus_title));
                        final PunnitusAdapter punnitusAdapter = new PunnitusAdapter(getContext());
                        punnituksetList.setAdapter(punnitusAdapter);
                        if (punnituksetList.getCount() > 0) {
                            // If a weighing from the last five minutes exists, auto select it
                            Punnitus punnitus = (Punnitus) punnituksetList.getItemAtPosition(0);
                            try {
                                // Selects the top entry if its date is less than five minutes in
                                // the past. For example, a weighing at 10:00:00 viewed at 10:04:00
                                // gives -240000 ms, above -300000, so it is selected; at 10:06:00,
                                // -360000 is not. Entries dated in the future also qualify. A bad
                                // date is printed and nothing is selected.
                                if (ApeFormat.dateTimeFormat().parse(punnitus.getDate()).getTime() - new Date().getTime() > -1000 * 60 * 5) { // 5 minutes
                                    kasisyottoKKValue.setText("");
                                    kasisyottoKKWeighingNumber.setText("");
                                    kasisyottoKKValue.setHint(String.valueOf(punnitus.getWeight()));
                                    kasisyottoKKWeighingNumber.setHint(String.valueOf(punnitus.getCargobookNumber()));
                                    AppData.getInstance(getContext()).setSelectedPunnitus(punnitus,null,false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Holds the manual entries and is created with id -1. setManualInfo reads
                        // the three manual fields into it, and the list is then redrawn.
                        final Punnitus kasiPunnitus = new Punnitus();
                        kasiPunnitus.setId(-1);

                        // Weight input cleanup. A lone "." or "," is cleared. When the text has at
                        // least 3 characters, ends in a separator and already has a separator
                        // earlier, characters are deleted from the end. For example, "1.5."
                        // becomes "1.5", while "12." keeps its point.
                        final TextWatcher weightWatcher = new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                if (s.toString().equals(".") || s.toString().equals(",")) {
                                    s.clear();
                                    return;
                                } else if (s.length() >= 3 && (s.charAt(s.length() - 1) == ','||s.charAt(s.length()-1)=='.')) {
                                    for (int i = 0; i < s.length() - 1; i++) {
                                        if (s.charAt(i) == ',' || s.charAt(i) == '.') {
                                            s.delete(s.length()-1, s.length());
                                        }
                                    }
                                }
                                kasiPunnitus.setManualInfo(getContext(), kasisyottoKKValue, null, kasisyottoKKWeighingNumber);
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) punnituksetList.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                            }
                        };
                        // The cargobook number watcher passes the new text itself, while the
                        // weight and weighing id watchers pass null in that position.
                        TextWatcher kkWatcher = new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                kasiPunnitus.setManualInfo(getContext(), kasisyottoKKValue, s, kasisyottoKKWeighingNumber);
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) punnituksetList.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        TextWatcher weighingIdWatcher = new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                kasiPunnitus.setManualInfo(getContext(), kasisyottoKKValue, null, kasisyottoKKWeighingNumber);
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) punnituksetList.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }
                        };

                        // The field's tag keeps the watcher added on the last visit, so it is the one removed.
                        kasisyottoKKValue.removeTextChangedListener((TextWatcher) kasisyottoKKValue.getTag());
                        kasisyottoKKValue.addTextChangedListener(weightWatcher);
                        kasisyottoKKValue.setTag(weightWatcher);

                        kasisyottoKKNro.removeTextChangedListener((TextWatcher) kasisyottoKKNro.getTag());
                        kasisyottoKKNro.addTextChangedListener(kkWatcher);
                        kasisyottoKKNro.setTag(kkWatcher);

                        kasisyottoKKWeighingNumber.removeTextChangedListener((TextWatcher) kasisyottoKKWeighingNumber.getTag());
                        kasisyottoKKWeighingNumber.addTextChangedListener(weighingIdWatcher);
                        kasisyottoKKWeighingNumber.setTag(weighingIdWatcher);

                        // Shows the wait dialog for one second and then replaces the list adapter,
                        // which reloads the weighings.
                        reLoadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Bugfender.d("Main", "Reload weighings.");
                                                progressDialog.dismiss();
                                                punnituksetList.setAdapter(new PunnitusAdapter(getContext()));
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        });

                        // After confirmation, walks every punnitukset row and deletes those whose
                        // date is more than 3600000 ms (one hour) old; rows with unparsable dates
                        // are kept. If a deleted row's kuormakirja_nro equals the selected
                        // weighing's number, the selection and hints are cleared. A new adapter
                        // then reloads the list.
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ApeAndroid.showDialog2Input(getString(R.string.delete_weighings), getString(R.string.delete_weighings_confirmation), getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Cursor c = AppGlobals.Database.getDatabase().rawQuery("SELECT * FROM punnitukset", null);
                                        c.moveToFirst();
                                        while(!c.isAfterLast()){
                                            try {
                                                Date date = ApeFormat.nexusXmlDateTimeFormat().parse(c.getString(c.getColumnIndex("date")));
                                                if(new Date().getTime() - date.getTime() > ( 3600000)){
                                                    AppGlobals.Database.getDatabase().execSQL("DELETE FROM punnitukset WHERE id=?", new String[]{c.getString(c.getColumnIndex("id"))});
                                                    if(AppData.getInstance(getContext()).getSelectedPunnitus()!=null&&AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber()==c.getInt(c.getColumnIndex("kuormakirja_nro"))){
                                                        AppData.getInstance(getContext()).setSelectedPunnitus(null,null,false);
                                                        kasisyottoKKValue.setHint("");
                                                        kasisyottoKKWeighingNumber.setHint("");
                                                    }
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            c.moveToNext();
                                        }
                                        c.close();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                punnituksetList.setAdapter(new PunnitusAdapter(getContext()));
                                            }
                                        });
                                    }
                                });
                            }
                        });

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseAdapter) punnituksetList.getAdapter()).notifyDataSetChanged();
                            }
                        });
                        // Tapping a weighing clears the manual weight and id, selects it and shows
                        // its values as hints.
                        punnituksetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                                    long id) {
                                kasisyottoKKValue.setText("");
                                kasisyottoKKWeighingNumber.setText("");
                                AppData.getInstance(getContext()).setSelectedPunnitus((Punnitus) punnituksetList.getAdapter().getItem(position),null,false);
                                kasisyottoKKValue.setHint(String.valueOf(((Punnitus) punnituksetList.getAdapter().getItem(position)).getWeight()));
                                kasisyottoKKWeighingNumber.setHint(String.valueOf(((Punnitus) punnituksetList.getAdapter().getItem(position)).getCargobookNumber()));
                                Bugfender.d("Main", "Weighing number " + id + " selected");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) punnituksetList.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }

                        });
                    }
                    break;
                // Receipt page: needs a selected weighing, otherwise it returns to the weighing
                // page. It picks the cargobook number with the same precedence as the weighing
                // page's forward arrow, and returns there if kivipiha_kk already holds that yard,
                // scale and number.
                case SECTION_TOSITE:
                    hideKeyboard(getContext(), getView());
                    if (AppData.getInstance(getContext()).getSelectedPunnitus() == null) {
                        Toast.makeText(getContext(), getString(R.string.punnitus_not_selected), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(4);
                    } else {
                        Bugfender.d("Main", "RECEIPT section");
                        String mKKNro;
                        if (!AppData.getInstance(getContext()).getManualCargobookNumber().isEmpty()) {
                            mKKNro = AppData.getInstance(getContext()).getManualCargobookNumber();
                        } else {
                            if (AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) > 0) {
                                mKKNro = String.valueOf(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0));
                            } else {
                                mKKNro = String.valueOf(AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber());
                            }
                        }
                        Cursor c = AppGlobals.Database.getDatabase().rawQuery("SELECT * FROM kivipiha_kk WHERE kivipiha_kk_piha_id=? AND kivipiha_kk_vaaka_id=? AND kivipiha_kk_nro=?", new String[]{String.valueOf(AppData.getInstance(getContext()).getVaaka().getYardId()), AppData.getInstance(getContext()).getVaaka().getScaleId(), mKKNro});
                        if (c.getCount() > 0) {
                            Bugfender.d("Main", "Selected weighing number " + mKKNro + " is already used, have to be changed.");
                            Toast.makeText(getContext(), getContext().getString(R.string.cargobook_number_already_used), Toast.LENGTH_SHORT).show();
                            mViewPager.setCurrentItem(4);
                        } else {
                            this.toolbarHeading.setText(getString(R.string.tosite_title));
                            Order order = AppData.getInstance(getContext()).getSelectedTilaus();
                            Customer worksite = AppData.getInstance(getContext()).getTyomaa(order.getCustomerNumber(), order.getWorksiteNumber());
                            Customer customer = AppData.getInstance(getContext()).getAsiakas(order.getCustomerNumber());
                            // Fills AppData's current cargobook from the selected car, order,
                            // weighing, scale and reference. Accepting it happens later through
                            // CargobookSend.
                            final Cargobook kuormakirja = AppData.getInstance(getContext()).getKuormakirja();
                            kuormakirja.setVehicleNumber(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber());
                            kuormakirja.setTime(new Date());
                            kuormakirja.setCustomerNumber(String.valueOf(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber()));
                            kuormakirja.setCreationTime(new Date());
                            // A mandatory target area takes the picked one; otherwise the
                            // cargobook takes the worksite's own area number.
                            if(AppData.getInstance(getContext()).isKohdealueMandatory()){
                                kuormakirja.setTargetAreaNumber(AppData.getInstance(getContext()).getSelectedKohdealue());
                            } else{
                                kuormakirja.setTargetAreaNumber(AppData.getInstance(getContext()).getTyomaa(order.getCustomerNumber(), order.getWorksiteNumber()).getTargetAreaNumber());
                            }
                            // The same precedence again, now as an int: a manual number wins, then
                            // a positive preference, then the weighing's number.
                            if (AppData.getInstance(getContext()).getManualCargobookNumber().trim().isEmpty()) {
                                kuormakirja.setCargobookNumber(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) > 0 ? AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) : AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber());
                            } else {
                                kuormakirja.setCargobookNumber(Integer.parseInt(AppData.getInstance(getContext()).getManualCargobookNumber()));
                            }
                            kuormakirja.setStartingPointNumber(AppData.getInstance(getContext()).getVaaka().getStartingPointNumber());
                            kuormakirja.setProductNumber(AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber());
                            kuormakirja.setBillingTypeNumber(order.getBillingTypeNumber());
                            // The weighing's weight is stored as a float, the type the cargobook's
                            // net weight takes.
                            kuormakirja.setNetWeight(AppData.getInstance(getContext()).getSelectedPunnitus().getWeight().floatValue());
                            kuormakirja.setYardId(AppData.getInstance(getContext()).getVaaka().getYardId());
                            kuormakirja.setDate(new Date());
                            kuormakirja.setLicensePlate(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate());
                            kuormakirja.setDriverNumber(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                            kuormakirja.setDeliveryTypeNumber(order.getDeliveryTypeNumber());
                            kuormakirja.setWorkiteNumber(order.getWorksiteNumber());
                            kuormakirja.setEaiTime(new Date());
                            kuormakirja.setUpdateTime(new Date());
                            kuormakirja.setScaleId(AppData.getInstance(getContext()).getVaaka().getScaleId());

                            kuormakirja.setReferenceNumber(AppData.getInstance(getContext()).getReferenceNumber());

                            // Marked unsent; CargobookSend and the background send loop work from
                            // this state.
                            kuormakirja.setSent(0);
                            // The weighing's number is kept as the Tamtron weighing id only when
                            // it is positive and differs from the cargobook number. For example,
                            // preference 5001 and weighing 873 give cargobook 5001 with weighing
                            // id 873; without the preference both are 873 and the id is 0.
                            if (AppData.getInstance(getContext()).getSelectedPunnitus() != null && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() > 0 && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() != kuormakirja.getCargobookNumber()) {
                                kuormakirja.setTamtronWeighingId(AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber());
                            } else {
                                kuormakirja.setTamtronWeighingId(0);
                            }
                            kuormakirja.setOrderNumber(AppData.getInstance(getContext()).getSelectedTilaus().getOrderId());
                            // A driver is shown on the receipt only for a listed car (not 99) with
                            // a positive driver number.
                            String driverId = "";
                            try {
                                if (AppData.getInstance(getContext()).getSelectedCar().getDriverNumber() != null && AppData.getInstance(getContext()).getSelectedCar().getDriverNumber() > 0 && AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber() != 99)
                                    driverId = String.valueOf(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                            } catch (Exception e) {
                                Bugfender.e("Main", "Error getting driver number: " + e);
                            }
                            // Print receipt
                            ReceiptFormatter receipt = ReceiptFormatter.getForModel("");
                            receipt.printLR(getString(R.string.weight_receipt), getString(R.string.vaaka) + " " + kuormakirja.getScaleId());
                            receipt.printLR(ApeFormat.clockFormat().format(new Date()) + " " + ApeFormat.dateFormat().format(new Date()), "knro " + kuormakirja.getCargobookNumber());
                            receipt.printLR(getString(R.string.start_point), AppData.getInstance(getContext()).getLahtopiste(kuormakirja.getStartingPointNumber()).getName() + " (" + kuormakirja.getStartingPointNumber() + ")");
                            receipt.feed(2);
                            receipt.printL(getString(R.string.customer));
                            receipt.printL(customer.getCustomerNumber() + " " + customer.getName1());
                            receipt.printL(worksite.getWorksiteNumber() + " " + worksite.getWorkDescription1());
                            if(kuormakirja.getTargetAreaNumber()!=null&&kuormakirja.getTargetAreaNumber()>0) {
                                receipt.printL(getString(R.string.destination_area) + " " + kuormakirja.getTargetAreaNumber());
                            }
                            if(kuormakirja.getDeliveryTypeNumber()!=null&&kuormakirja.getDeliveryTypeNumber()>0) {
                                receipt.printL(String.format("%s %d", getString(R.string.delivery_type), kuormakirja.getDeliveryTypeNumber()));
                            }
                            receipt.feed(1);
                            receipt.printL(getString(R.string.extra_info));
                            receipt.printL(AppData.getInstance(getContext()).getReferenceNumber());
                            receipt.feed(1);
                            receipt.printLR(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate() + " (" + kuormakirja.getVehicleNumber() + ")", driverId.isEmpty() ? "" : getString(R.string.driver) + " " + driverId);
                            receipt.printL(kuormakirja.getProductNumber() + " " + AppData.getInstance(getContext()).getMyynti(AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber()).getName());
                            receipt.printLR(getString(R.string.weight), String.format("%.2f", kuormakirja.getNetWeight()) + " tn");
                            receipt.feed(1);
                            // The phone and orderer block appears only when
                            // selectedTilausHasNoAdditionalValues is false. Phone and caller are
                            // joined with " / " when both are non-blank; otherwise whichever exist
                            // are joined with a space, and nulls count as empty.
                            if (!AppData.getInstance(getContext()).selectedTilausHasNoAdditionalValues()) {
                                receipt.printL(getString(R.string.phone_and_orderer));
                                if ((order.getPhoneNumber() != null && !order.getPhoneNumber().trim().isEmpty()) && (order.getCaller() != null && !order.getCaller().trim().isEmpty())) {
                                    receipt.printL(String.format("%s / %s", order.getPhoneNumber(), order.getCaller()));
                                } else {
                                    receipt.printL(String.format("%s %s", order.getPhoneNumber() != null ? order.getPhoneNumber() : "", order.getCaller() != null ? order.getCaller() : ""));
                                }
                                receipt.feed(1);
                                receipt.printL(getString(R.string.driving_instruction));
                                receipt.printL(order.getDrivingInstruction() != null ? order.getDrivingInstruction() : "");
                            }
                            receipt.feed(3);
                            receipt.printCenter(AppData.getInstance(getContext()).getReceiptBottomText());
                            TextView tvReceipt = getView().findViewById(R.id.tosite_text);
                            tvReceipt.setTypeface(Typeface.MONOSPACE);
                            tvReceipt.setText(receipt.toString());
                            PrinterService.initPrinter(getContext());
                            final ImageButton acceptButton = getView().findViewById(R.id.receipt_accept_button);
                            final ImageButton acceptAndPrintButton = getView().findViewById(R.id.receipt_accept_and_print_button);
                            final TextView acceptButtonText = getView().findViewById(R.id.receipt_accept_text);
                            final TextView acceptAndPrintButtonText = getView().findViewById(R.id.receipt_accept_and_print_text);
                            // The accept buttons are re-enabled and shown on every visit, and the
                            // plain print button is hidden. CargobookSend receives this view along
                            // with the cargobook.
                            acceptButton.setEnabled(true);
                            acceptButton.setVisibility(View.VISIBLE);
                            acceptButtonText.setVisibility(View.VISIBLE);
                            acceptAndPrintButton.setEnabled(true);
                            acceptAndPrintButton.setVisibility(View.VISIBLE);
                            acceptAndPrintButtonText.setVisibility(View.VISIBLE);
                            final ImageButton printButton = getView().findViewById(R.id.receipt_print_button);
                            final TextView printButtonText = getView().findViewById(R.id.receipt_print_text);
                            printButton.setVisibility(View.INVISIBLE);
                            printButtonText.setVisibility(View.INVISIBLE);
                            final CargobookSend cargobookSend = new CargobookSend(getContext(), getView(), kuormakirja);
                            printButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cargobookSend.printCargobook();
                                }
                            });
                            // One confirmation dialog serves both accept buttons. Each press
                            // reassigns its yes and no listeners, so they always match the button
                            // that was pressed.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_sms_confirmation);
                            final TextView smsMessageText = dialog.findViewById(R.id.dialog_sms_message);
                            final Button smsNoButton = dialog.findViewById(R.id.dialog_sms_no_button);
                            final Button smsYesButton = dialog.findViewById(R.id.dialog_sms_yes_button);
                            acceptAndPrintButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A phone number longer than 7 characters brings up the
                                    // confirmation. Yes: for a listed car whose stored number
                                    // differs, the number is saved to the car and sent with
                                    // updateVehicle, and then the cargobook is accepted with
                                    // printing and that number. No: the cargobook's phone is
                                    // cleared and it is accepted with printing and no number. A
                                    // shorter number skips the dialog.
                                    if(AppData.getInstance(getContext()).getVehiclePhone()!=null&&AppData.getInstance(getContext()).getVehiclePhone().length()>7){
                                        smsMessageText.setText(getString(R.string.sms_confirmation_msg,AppData.getInstance(getContext()).getVehiclePhone()));
                                        smsYesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bugfender.d("Cargobook",String.format("User accepted sending of sms message to %s.",AppData.getInstance(getContext()).getVehiclePhone()));
                                                if(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber()!=99){
                                                    if(AppData.getInstance(getContext()).getSelectedCar().getPhoneNumber()==null||!AppData.getInstance(getContext()).getSelectedCar().getPhoneNumber().equals(AppData.getInstance(getContext()).getVehiclePhone())){
                                                        AppData.getInstance(getContext()).getSelectedCar().setPhoneNumber(AppData.getInstance(getContext()).getVehiclePhone());
                                                        Bugfender.d("Vehicle","Vehicle phone number changed, trying to update data in server.");
                                                        AppData.getInstance(getContext()).updateVehicle(AppData.getInstance(getContext()).getSelectedCar());
                                                    }
                                                }
                                                cargobookSend.acceptCargobook(true,AppData.getInstance(getContext()).getVehiclePhone());
                                                dialog.dismiss();
                                            }
                                        });
                                        smsNoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bugfender.d("Cargobook",String.format("User chose not to send sms message to %s.",AppData.getInstance(getContext()).getVehiclePhone()));
                                                kuormakirja.setPhoneNumber(null);
                                                cargobookSend.acceptCargobook(true,null);
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        dialog.getWindow().setLayout((int)(ApeUtil.getScreenWidth(getActivity())*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
                                    } else{
                                        cargobookSend.acceptCargobook(true,null);
                                    }
                                }
                            });
                            acceptButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The same flow without printing; here a phone number longer
                                    // than 5 characters brings up the confirmation.
                                    if(AppData.getInstance(getContext()).getVehiclePhone()!=null&&AppData.getInstance(getContext()).getVehiclePhone().length()>5){
                                        smsMessageText.setText(getString(R.string.sms_confirmation_msg,AppData.getInstance(getContext()).getVehiclePhone()));
                                        smsYesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bugfender.d("Cargobook",String.format("User accepted sending of sms message to %s.",AppData.getInstance(getContext()).getVehiclePhone()));
                                                if(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber()!=99){
                                                    if(AppData.getInstance(getContext()).getSelectedCar().getPhoneNumber()==null||!AppData.getInstance(getContext()).getSelectedCar().getPhoneNumber().equals(AppData.getInstance(getContext()).getVehiclePhone())){
                                                        AppData.getInstance(getContext()).getSelectedCar().setPhoneNumber(AppData.getInstance(getContext()).getVehiclePhone());
                                                        Bugfender.d("Vehicle","Vehicle phone number changed, trying to update data in server.");
                                                        AppData.getInstance(getContext()).updateVehicle(AppData.getInstance(getContext()).getSelectedCar());
                                                    }
                                                }
                                                cargobookSend.acceptCargobook(false,AppData.getInstance(getContext()).getVehiclePhone());
                                                dialog.dismiss();
                                            }
                                        });
                                        smsNoButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bugfender.d("Cargobook",String.format("User chose not to send sms message to %s.",AppData.getInstance(getContext()).getVehiclePhone()));
                                                kuormakirja.setPhoneNumber(null);
                                                cargobookSend.acceptCargobook(false,null);
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        dialog.getWindow().setLayout((int)(ApeUtil.getScreenWidth(getActivity())*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
                                    } else{
                                        cargobookSend.acceptCargobook(false,null);
                                    }
                                }
                            });
                        }
                        // Closes the duplicate-check cursor whichever branch ran.
                        c.close();
                    }
                    break;
                default:
                    break;
            }
            // Records this page as the last one visited; the early return above covers hidden
            // pages.
            prevUserVisible = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        /**
         * Takes the heading view from the activity's toolbar for later use in setUserVisibleHint.
         */
        @Override
        public void onViewCreated(View view, android.os.Bundle savedInstanceState){
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbarHeading = toolbar.findViewById(R.id.toolbar_heading);

            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onDestroyView(){
            super.onDestroyView();
        }

        /**
         * Inflates the layout for the section and wires the behaviour that needs only the view.
         * Every page except the receipt page hides the keyboard on touch, and the listener returns
         * false so the touch is still handled normally. An unknown section inflates the main
         * layout with no wiring.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            final int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

            View rootView;
            switch (sectionNumber){
                case SECTION_MAIN: // Set up main auto rekisteritunnus
                    ((CustomViewPager) mViewPager).setPagingEnabled(true);
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            return false;
                        }
                    });
                    final ImageButton clearBtn = rootView.findViewById(R.id.empty_car_reg);
                    final EditText carReg = rootView.findViewById(R.id.main_car_reg_edit);
                    // Clear button: drops the selected car and the typed text and empties both
                    // fields.
                    clearBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppData.getInstance(getContext()).setSelectedCar(null);
                            AppData.getInstance(getContext()).setCarRegText("");
                            carReg.setText("");
                            EditText phoneEdit = getActivity().findViewById(R.id.main_car_phone_edit);
                            phoneEdit.setText("");
                        }
                    });

                    final EditText phoneEdit = rootView.findViewById(R.id.main_car_phone_edit);
                    // Phone field: forces a leading '+'. At length 1, a digit 1–9 becomes "+d" and
                    // anything else except '+' becomes "+" with a toast. At length 2, a second
                    // character that is not 1–9 resets the field to "+". From length 3,
                    // libphonenumber parses with no default region, which needs the '+' form, and
                    // the field shows an error unless the number is valid. For example, typing "3"
                    // gives "+3", and "+0" resets to "+".
                    phoneEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if(s.length()==0)
                                phoneEdit.setError(null);
                            else if(s.length()==1) {
                                int i;
                                try {
                                    i = Integer.parseInt(s.toString());
                                }catch(Exception e){
                                    i=0;
                                }
                                if(s.charAt(0)!='+'){
                                    if(i>0) {
                                        phoneEdit.setText(String.format("+%s",s.charAt(0)));
                                        phoneEdit.setSelection(2);
                                    }
                                    else{
                                        phoneEdit.setText("+");
                                        phoneEdit.setSelection(1);
                                        Toast.makeText(getContext(), "Syötä puhelinnumero maakoodilla!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                            else if(s.length()==2){
                                int i;
                                try {
                                    i = Integer.parseInt(String.valueOf(s.charAt(1)));
                                }catch(Exception e){
                                    i=0;
                                }
                                if(i==0) {
                                    phoneEdit.setText("+");
                                    phoneEdit.setSelection(1);
                                    Toast.makeText(getContext(), "Syötä puhelinnumero maakoodilla!", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // the phonenumber format is checked only when format is at least 3 character, for example +358
                                try{
                                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                                    PhoneNumber phoneNumberProto = phoneUtil.parse(String.valueOf(s), null);

                                    Boolean result = phoneUtil.isValidNumber(phoneNumberProto);

                                    if(result){
                                        phoneEdit.setError(null);
                                    } else {
                                        phoneEdit.setError("Tarkista puhelinnumero.");
                                    }
                                } catch(NumberParseException e){
                                    phoneEdit.setError("Tarkista puhelinnumero.");
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Every edit, including the corrections above, is stored as AppData's
                            // vehicle phone, which the receipt page's accept buttons read.
                            AppData.getInstance(getContext()).setVehiclePhone(phoneEdit.getText().toString());

                        }
                    });

                    // The grid adapter is static so that the tick and the arrows share it. A tap
                    // selects that car, clears the selected weighing and loads the car's phone
                    // number.
                    final GridView grid = rootView.findViewById(R.id.main_car_reg_grid);
                    carRegsAdapter = new CarRegsAdapter(getActivity().getApplicationContext());
                    grid.setAdapter(carRegsAdapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Vehicle selectedVehicle = (Vehicle)carRegsAdapter.getItem(i);

                            carReg.setText(selectedVehicle.getLicensePlate());
                            carReg.setSelection(carReg.getText().length());
                            AppData.getInstance(getContext()).setSelectedCar(selectedVehicle);
                            AppData.getInstance(getContext()).setSelectedPunnitus(null, null, false); // Clear selected punnitus
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                                }
                            });
                            if (selectedVehicle.getPhoneNumber() == null)
                                phoneEdit.setText("");
                            else
                                phoneEdit.setText(selectedVehicle.getPhoneNumber());
                        }
                    });
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged(); // This forces get count to be called in adapter...

                    // Typed plate text goes to AppData and filters the grid; the driver page falls
                    // back to this text when no car was tapped.
                    carReg.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            AppData.getInstance(getContext()).setCarRegText(s.toString());
                            carRegsAdapter.getFilter().filter(s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    break;
                // Driver page layout; its content is filled in setUserVisibleHint.
                case SECTION_DRIVER: // Set up driver name page
                    rootView = inflater.inflate(R.layout.fragment_driver, container, false);

                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            return false;
                        }
                    });
                    break;
                case SECTION_ORDER: // Set up order selection page
                    rootView = inflater.inflate(R.layout.fragment_order, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            return false;
                        }
                    });
                    break;
                case SECTION_ORDER_INFO: // Set up order information page
                    rootView = inflater.inflate(R.layout.fragment_order_info, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            return false;
                        }
                    });


                    break;
                case SECTION_PUNNITUS: // Set up punnitus page
                    rootView = inflater.inflate(R.layout.fragment_punnitus, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            return false;
                        }
                    });
                    break;
                case SECTION_TOSITE: // Set up end page
                    // Receipt page: only the arrows are wired, with no keyboard-hiding touch
                    // listener.
                    rootView = inflater.inflate(R.layout.fragment_tosite, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    break;

                default:
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    break;
            }

            return rootView;
        }
    }
}
