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

public class MainActivity extends AppCompatActivity implements AppData.Listener {

    private static final int SECTION_MAIN = 1;
    private static final int SECTION_DRIVER = 2;
    private static final int SECTION_ORDER = 3;
    private static final int SECTION_ORDER_INFO = 4;
    private static final int SECTION_PUNNITUS = 5;
    private static final int SECTION_TOSITE = 6;
    private static final long BG_HANDLER_INTERVAL = 1000;
    /**
     * Static views and adapters are shared across activity instances and outlive a recreated
     * activity.
     */
    static ListView punnituksetList;
    public static Dialog progressDialog;
    public static TextView toolbarRightText;
    public static int prevUserVisible;
    private static TamtronTcpClient tamtronTcpClient;
    private static ProgressBar progressBar;
    private static CarRegsAdapter carRegsAdapter;
    private static OrdersAdapter ordersAdapter;
    /**
     * These intervals are counted in background ticks of 1000 ms: AREP retry every 10 s, cargobook
     * send every 30 s, Firestore update every 60 s.
     */
    private static final int AREP_RETRY_INTERVAL = 10;
    private static final int UPDATE_QUERY_INTERVAL = 5;
    private static final int CARGOBOOK_SEND_INTERVAL = 30;
    private static final int FIRESTORE_UPDATE_INTERVAL = 60;
    private int sendTimer = UPDATE_QUERY_INTERVAL;
    private int arepTimer = AREP_RETRY_INTERVAL;
    private int updateCheckCounter = 0;
    private int firestoreUpdateCounter = 0;
    protected static ViewPager mViewPager;
    protected static boolean reset;
    private Location location;
    private LocationProvider locationProvider;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private Handler handler;
    private Runnable runnable;
    private ImageButton scaleIcon;
    private TextView unsentBadge;
    int PING_INTERVAL = 5;
    private int counter = 0;
    private boolean loginInProgress = true;
    private boolean tamtronExecuted = false;
    private boolean forceCheckUpdateWhenResuming = false;

    public void updateReady() {
        Toast.makeText(this, "ready", Toast.LENGTH_SHORT).show();
    }

    public void debugTest(View v) {
        // Deletes every kivipiha_kk row not yet marked sent. Rows already sent stay.
        AppGlobals.Database.getDatabase().execSQL("DELETE FROM kivipiha_kk WHERE kivipiha_kk_sent=0;");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The listener is registered only when firstLaunchTutorial is false, which is also the
        // value when the preference is absent.
        if (!AppGlobals.appPrefs.getBoolean("firstLaunchTutorial", false)) {
            AppData.setListener(this);
        }

        // savedInstanceState is null only on a fresh start, so the printer is created once and not
        // again when the activity is recreated.
        if (savedInstanceState == null) {
            new USBPrinter(this);
        }

        // The dialog cannot be cancelled by the user. It is dismissed by the background tick once
        // data has been written.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.item);
        progressDialog.setTitle(getString(R.string.update_data));
        TextView textView = (TextView) progressDialog.findViewById(R.id.grid_item_label);
        textView.setText(getString(R.string.wait_a_moment));
        progressDialog.setCancelable(false);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final TextView toolbarHeading = (TextView) toolbar.findViewById(R.id.toolbar_heading);
        toolbarHeading.setText(getString(R.string.label_main));

        toolbarRightText = (TextView) toolbar.findViewById(R.id.toolbar_right_text);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        scaleIcon = (ImageButton) toolbar.findViewById(R.id.scale_icon);
        scaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tamtronTcpClient != null && tamtronTcpClient.isConnected() == true) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Vaakayhteys");
                    builder.setMessage("Kaapeliyhteys vaakaan OK.");
                    AlertDialog ad = builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Vaakayhteys");
                    builder.setMessage("Ei kaapeliyhteyttä vaakaan.");
                    AlertDialog ad = builder.show();
                }
            }
        });

        unsentBadge = (TextView) toolbar.findViewById(R.id.unsent_icon_badge);

        ImageButton unsentIcon = (ImageButton) toolbar.findViewById(R.id.unsent_icon);
        unsentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read when the icon is tapped, so it can differ from the badge,
                // which is refreshed once per tick.
                int unsentCnt = AppData.getInstance(getApplicationContext()).getUnsentCargobookCount();
                if (unsentCnt == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Lähettämättömät kuormakirjat");
                    builder.setMessage("Ei lähettämättömiä kuormakirjoja jonossa.");
                    AlertDialog ad = builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Lähettämättömät kuormakirjat");
                    builder.setMessage("Lähettämättömiä kuormakirjoja jonossa " + unsentCnt + " kpl.");
                    AlertDialog ad = builder.show();
                }
            }
        });

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorial();
            }
        });

        FloatingActionButton fabHome = (FloatingActionButton) findViewById(R.id.fab_home);
        fabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean getDataAfter = false;
                // Leaving any page other than the first resets the heading and shows the starting
                // point name. A refetch is scheduled only in that case.
                if (mViewPager.getCurrentItem() > 0) {
                    toolbarHeading.setText("Auton valinta");
                    toolbarRightText.setText(AppData.getInstance(getApplicationContext()).getLahtopiste(AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber().intValue()).getName());
                    getDataAfter = true;
                }
                mViewPager.setCurrentItem(0);
                setSupportActionBar(toolbar);
                // The refetch runs 500 ms after returning to the first page, and only if AppData
                // reports that its data handling is done.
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

        // AppGlobals and AppData are initialised only on a fresh start. A recreated activity
        // reuses the existing state.
        if (savedInstanceState == null) {
            AppGlobals.initialize(this);
            AppData.init(this, false);
        }

        AppGlobals.Conf.optString("carReg");
        AppGlobals.Conf.optString("carPin");
        AppGlobals.Conf.optString("userId");
        AppGlobals.Conf.optString("userPin");

        // A failure to read or save the IMEI is logged and startup continues.
        try {
            AppGlobals.Conf.put("tmcpIMEI", ProductInfo.getDeviceIMEI(getApplicationContext()));
            AppGlobals.saveClientConf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        debugStuff();
        fileGetHandler();

        // Location is requested every 20000 ms (20 s). The observer only stores the latest fix for
        // the Firestore update.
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

        PrinterService.checkBrotherMode(getApplicationContext());
    }

    /**
     * Runs one tick every BG_HANDLER_INTERVAL (1000 ms) and reposts itself at the end, so the tick
     * counters below count roughly in seconds. All work happens on the looper the Handler was
     * created on.
     */
    private void createBGHandler() {
        Bugfender.d("Main", "Create background handler.");
        this.handler = new Handler();
        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (AppData.getInstance(getApplicationContext()).isDataWritten() == true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (AppData.getInstance(getApplicationContext()).getVaaka() != null) {
                                    if (mViewPager.getCurrentItem() == 0) {
                                        toolbarRightText.setText(AppData.getInstance(getApplicationContext()).getLahtopiste(AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber().intValue()).getName());
                                    }
                                }
                            } catch (Exception e) { }
                            // The progress dialog showing means a fetch was being waited on. Each
                            // dismissal counts one update check and triggers a version check.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                ++updateCheckCounter;
                                checkAppVersion(false, false);
                            }
                            if (AppData.getInstance(MainActivity.this).isErrorGettingData()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setTitle("VIRHE");
                                builder.setMessage("Virhe haettaessa tietoja, verkkoyhteysvirhe?");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                AlertDialog ad = builder.show();
                            } else {
                                // The general update time moves only on a full update. The orders
                                // time moves on every successful write.
                                if (AppData.getInstance(getApplicationContext()).getOnlyOrdersUpdate() == false) {
                                    AppData.getInstance(getApplicationContext()).setLastDataUpdateTime(new Date());
                                }
                                AppData.getInstance(getApplicationContext()).setLastUpdateTimeOrders(new Date());
                                try {
                                    final GridView grid = (GridView) findViewById(R.id.main_car_reg_grid);
                                    if (grid != null) {
                                        // A new adapter and click listener are installed each time
                                        // data is written, so the grid reflects the freshly loaded
                                        // vehicles.
                                        carRegsAdapter = new CarRegsAdapter(getApplicationContext());
                                        grid.setAdapter(carRegsAdapter);
                                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                final Vehicle vehicle = (Vehicle) carRegsAdapter.getItem(position);
                                                AppData.getInstance(getApplicationContext()).setSelectedCar(vehicle);
                                                // Choosing a car clears any previously selected
                                                // weighing.
                                                AppData.getInstance(getApplicationContext()).setSelectedPunnitus(null, MainActivity.this, false);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        BaseAdapter baseAdapter = (BaseAdapter) grid.getAdapter();
                                                        baseAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                EditText phoneEdit = (EditText) findViewById(R.id.main_car_phone_edit);
                                                // A vehicle without a phone number empties the
                                                // field. Otherwise the cursor is placed after the
                                                // last digit.
                                                if (vehicle.getPhoneNumber() == null) {
                                                    phoneEdit.setText("");
                                                } else {
                                                    phoneEdit.setText(vehicle.getPhoneNumber());
                                                    phoneEdit.setSelection(vehicle.getPhoneNumber().length());
                                                }
                                            }
                                        });
                                    }

                                    ordersAdapter = new OrdersAdapter(getApplicationContext(), 1);
                                    final ListView ordersList = (ListView) findViewById(R.id.order_orders_list);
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
                                    Bugfender.w("Main", "Error - " + e);
                                }
                                // Location tracking starts only after the first successful data
                                // load, and is not restarted while it is already tracking.
                                if (locationProvider != null && locationProvider.isTrackingLocation() == false) {
                                    locationProvider.startTrackingLocation();
                                }
                            }
                        }
                    });
                    // Clearing the flag makes the refresh block above run once per data write, not
                    // on every tick.
                    AppData.getInstance(getApplicationContext()).setDataWritten(false);
                }
                if (AppData.getInstance(getApplicationContext()).getLastDataUpdateTime() != null) {
                    ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.include_main);
                    if (cl != null) {
                        TextView reloadTxt = (TextView) cl.findViewById(R.id.reload_text);
                        Date lastUpdate = AppData.getInstance(getApplicationContext()).getLastDataUpdateTime();
                        // The age is shown in whole seconds. Under 60 s it reads "Hetki sitten";
                        // for example, 125 s is passed to ApeFormat.secondsToHHMMSince instead.
                        long diffSeconds = ((new Date()).getTime() - lastUpdate.getTime()) / 1000;
                        if (diffSeconds < 60) {
                            reloadTxt.setText("Hae uudet\ntiedot\n" + "(" + "Hetki sitten" + ")");
                        } else {
                            reloadTxt.setText("Hae uudet\ntiedot\n" + String.format("(%s)", ApeFormat.secondsToHHMMSince(diffSeconds)));
                        }
                    }
                }
                if (AppData.getInstance(getApplicationContext()).getLastDataUpdateTimeOrders() != null) {
                    ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.include_order);
                    if (cl != null) {
                        TextView reloadTxt = (TextView) cl.findViewById(R.id.reload_text);
                        Date lastUpdate = AppData.getInstance(getApplicationContext()).getLastDataUpdateTimeOrders();
                        long diffSeconds = ((new Date()).getTime() - lastUpdate.getTime()) / 1000;
                        if (diffSeconds < 60) {
                            reloadTxt.setText("Hae uudet\ntilaukset\n" + "(" + "Hetki sitten" + ")");
                        } else {
                            reloadTxt.setText("Hae uudet\ntilaukset\n" + String.format("(%s)", ApeFormat.secondsToHHMMSince(diffSeconds)));
                        }
                    }
                }

                // sendTimer starts at UPDATE_QUERY_INTERVAL (5), so the first send attempt comes
                // about 5 ticks in and then every CARGOBOOK_SEND_INTERVAL (30) ticks.
                --sendTimer;

                // The list is looked up again on every tick because findViewById returns null
                // while the weighing page's view is not attached. The adapter is created once, and
                // after that only updateList runs.
                punnituksetList = (ListView) findViewById(R.id.punnitus_listview);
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

                // A pending readyToSendCargobook forces a send on this tick. The flag is cleared
                // on every tick whether or not it was set.
                if (AppData.getInstance(getApplicationContext()).readyToSendCargobook == true) {
                    sendTimer = 0;
                }
                AppData.getInstance(getApplicationContext()).readyToSendCargobook = false;
                if (sendTimer <= 0) {
                    sendTimer = CARGOBOOK_SEND_INTERVAL;
                    ArrayList<Cargobook> cargobooks = AppData.getInstance(getApplicationContext()).getUnsentCargobooks();
                    if (cargobooks.size() > 0) {
                        Bugfender.d("Cargobook", cargobooks.size() + " unset cargobook(s) found, trying to send the oldest one.");
                        // Only the oldest unsent cargobook (index 0) is sent per attempt. With 3
                        // queued and no forced sends, draining takes about 3 × 30 s.
                        AppData.getInstance(getApplicationContext()).sendKuormakirja(cargobooks.get(0));
                    }
                }

                // Every AREP_RETRY_INTERVAL (10) ticks without an AREP, communication is stopped
                // and init() is called 2000 ms later.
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

                // The counter only advances while the vaaka has both a starting point and a yard
                // id. When either is missing it pauses instead of resetting.
                if (AppData.getInstance(getApplicationContext()).getVaaka() != null && AppData.getInstance(getApplicationContext()).getVaaka().getStartingPointNumber() != null && AppData.getInstance(getApplicationContext()).getVaaka().getYardId() != null) {
                    ++firestoreUpdateCounter;
                }

                // After 60 qualifying ticks the latest location goes to Firestore. location stays
                // null until the provider reports its first fix.
                if (firestoreUpdateCounter >= FIRESTORE_UPDATE_INTERVAL) {
                    firestoreUpdateCounter = 0;
                    AppData.getInstance(getApplicationContext()).updateFirestoreData(location);
                }

                // The badge is shown only while unsent cargobooks exist and displays their count.
                if (AppData.getInstance(getApplicationContext()).getUnsentCargobookCount() > 0) {
                    unsentBadge.setVisibility(View.VISIBLE);
                    unsentBadge.setText(String.valueOf(AppData.getInstance(getApplicationContext()).getUnsentCargobookCount()));
                } else {
                    unsentBadge.setVisibility(View.GONE);
                }

                // A new ConnectTask is started on every tick for as long as tamtronTcpClient is
                // null.
                if (tamtronTcpClient == null) {
                    new MainActivity.ConnectTask().execute();
                }
                // The icon reflects the connection state as of this tick.
                if (tamtronTcpClient != null && tamtronTcpClient.isConnected() == true) {
                    scaleIcon.setImageResource(R.mipmap.scale_connected);
                } else {
                    scaleIcon.setImageResource(R.mipmap.scale_disconnected);
                }

                // Rescheduling is the last step, so the loop continues only if the tick above
                // finished without throwing.
                handler.postDelayed(this, BG_HANDLER_INTERVAL);
            }
        };
        handler.postDelayed(this.runnable, BG_HANDLER_INTERVAL);
    }

    /**
     * Supplies one PlaceholderFragment per section. FragmentPagerAdapter keeps fragments it has
     * created in the fragment manager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0–5 map to section numbers 1–6, matching SECTION_MAIN through SECTION_TOSITE.
         */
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
            // The count must stay equal to the number of SECTION_ constants, or pages become
            // unreachable or get numbers with no section.
            return 6;
        }
    }
}
