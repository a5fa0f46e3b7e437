package fi.dallatra.weelo;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.johnnylambada.location.LocationProvider;
import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.weelo.adapters.ReceiptsAdapter;
import fi.dallatra.weelo.comm.IConnectionHandler;
import fi.dallatra.weelo.printer.ReceiptFormatter;
import fi.dallatra.weelo.service.PrinterService;
import fi.dallatra.weelo.tamtron.TamtronTcpClient;
import fi.dallatra.weelo.util.ApeFormat;
import fi.dallatra.weelo.util.ApeUtil;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements AppData.Listener{

    /**
     * This field is static, so the client outlives a single activity instance. It is stopped and
     * cleared in both onStop and onDestroy.
     */
    private static TamtronTcpClient tamtronTcpClient;
    /**
     * This starts as true and becomes false on the first connection event, whether it succeeded or
     * failed.
     */
    private boolean loginInProgress = true;
    private Handler handler;
    private Runnable runnable;

    private boolean forceCheckUpdateWhenResuming = false;
    private LocationProvider locationProvider;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // The variable named settings holds the data-update item and update holds the settings
        // item; the listeners below are attached through these names, so renaming or swapping them
        // moves each behaviour to the other item.
        MenuItem settings, update, info, version, receipts;
        settings = menu.findItem(R.id.action_update_data);
        receipts = menu.findItem(R.id.action_show_receipts);
        update = menu.findItem(R.id.action_settings);
        info = menu.findItem(R.id.action_show_info);
        version = menu.findItem(R.id.action_check_version);

        // Enlarge the titles of all menu items
        MenuItem it;
        for (int i = 0; i < menu.size(); i++) {
            it = menu.getItem(i);
            // toString drops any existing spans from the title before the size span is applied.
            SpannableString sb = new SpannableString(menu.getItem(i).getTitle().toString());
            int len = sb.length();
            // A relative size of 2f doubles the text, so a 16sp title renders at about 32sp.
            sb.setSpan(new RelativeSizeSpan(2f), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            it.setTitle(sb);
        }

        update.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final Dialog d = new Dialog(MainActivity.this);
                d.setContentView(R.layout.dialog_settings);

                final Spinner printer = d.findViewById(R.id.settings_printer_spinner);
                final String[] printerArr = {"Brother RJ-4230B"};
                final Button cancel = d.findViewById(R.id.settings_cancel_button);
                final Button ok = d.findViewById(R.id.settings_ok_button);

                printer.setAdapter(new ArrayAdapter(MainActivity.this, R.layout.item, printerArr));

                Spinner printerMode = (Spinner) d.findViewById(R.id.settings_printer_mode_spinner);
                String[] choices = {"Template", "CPCL"};
                printerMode.setAdapter(new ArrayAdapter(MainActivity.this, R.layout.item, choices));
                // When nothing has been saved yet, position 0 (Template) is selected.
                if (AppGlobals.appPrefs.contains("brotherPrinterMode")) {
                    printerMode.setSelection(AppGlobals.appPrefs.getInt("brotherPrinterMode", 0));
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
                        // The stored value is the spinner position, so the order of choices
                        // defines its meaning: 0 is Template and 1 is CPCL. Reordering that array
                        // changes what saved values select.
                        AppGlobals.prefsEditor.putInt("brotherPrinterMode", printerMode.getSelectedItemPosition()).commit();
                        d.dismiss();
                    }
                });

                d.show();
                // Setting the window size after show applies the size to the displayed window. For
                // example, on a 1080 px wide screen the dialog becomes 810 px wide.
                d.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
                // Returning false leaves the click unconsumed, so onOptionsItemSelected still runs
                // and its action_settings case returns true.
                return false;
            }
        });

        settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A new fetch starts only after the previous data handling has finished; otherwise
                // a toast is shown and nothing is fetched.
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
                // A scale id that is null or empty counts as not connected, while the yard id
                // falls back only when it is null.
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
                d.getWindow().setLayout((int) (ApeUtil.getScreenWidth(MainActivity.this) * 0.66), LinearLayout.LayoutParams.WRAP_CONTENT);

                return true;
            }
        });

        receipts.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                        final Dialog d = new Dialog(MainActivity.this);
                        d.setContentView(R.layout.receipt_archive);
                        final ListView list = (ListView) d.findViewById(R.id.receipt_archive_list);
                        list.setAdapter(new ReceiptsAdapter(MainActivity.this));

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Dialog dtosite = new Dialog(MainActivity.this);
                                        dtosite.setContentView(R.layout.item_receipt);

                                        // Adapter items are cast to Cargobook, so the adapter must
                                        // supply only Cargobook items.
                                        final Cargobook kuormakirja = (Cargobook) list.getAdapter().getItem(position);
                                        final Customer worksite = AppData.getInstance(MainActivity.this).getTyomaa(kuormakirja.getCustomerNumber(), kuormakirja.getWorkiteNumber());
                                        final Customer customer = AppData.getInstance(MainActivity.this).getAsiakas(kuormakirja.getCustomerNumber());
                                        final String driverNumber;

                                        // A driver number comes first from the cargobook, then
                                        // from the car lookup. Either source counts only if it is
                                        // non-null and positive and the vehicle number is not 99.
                                        // Otherwise the receipt shows no driver.
                                        if (kuormakirja.getDriverNumber() != null && kuormakirja.getVehicleNumber() != 99 && kuormakirja.getDriverNumber() > 0) {
                                            driverNumber = String.valueOf(kuormakirja.getDriverNumber());
                                        } else if (AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber() != null &&
                                                kuormakirja.getVehicleNumber() != 99 && AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber() > 0) {
                                            driverNumber = String.valueOf(AppData.getInstance(getApplicationContext()).getCar(String.valueOf(kuormakirja.getVehicleNumber()), kuormakirja.getLicensePlate(), false).getDriverNumber());
                                        } else {
                                            driverNumber = "";
                                        }

                                        ReceiptFormatter af = ReceiptFormatter.getForModel("");
                                        af.printLR(getString(R.string.weight_receipt), getString(R.string.vaaka) + " " + kuormakirja.getScaleId());
                                        af.printLR(ApeFormat.clockFormat().format(kuormakirja.getTime()) + " " + ApeFormat.dateFormat().format(kuormakirja.getTime()), "knro " + kuormakirja.getCargobookNumber());
                                        af.printLR(getString(R.string.start_point), AppData.getInstance(MainActivity.this).getLahtopiste(kuormakirja.getStartingPointNumber()).getName() + " (" + kuormakirja.getStartingPointNumber() + ")");
                                        af.feed(2);
                                        af.printL(getString(R.string.customer));
                                        af.printL(customer.getCustomerNumber() + " " + customer.getName1());
                                        af.printL(worksite.getWorksiteNumber() + " " + worksite.getWorkDescription1());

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
                                        // An empty driver number leaves the right-hand column
                                        // blank instead of printing a bare label.
                                        af.printLR(kuormakirja.getLicensePlate() + " (" + kuormakirja.getVehicleNumber() + ")", (!driverNumber.isEmpty() ? getString(R.string.driver) + " " + driverNumber : ""));
                                        af.printL(kuormakirja.getProductNumber() + " " + AppData.getInstance(MainActivity.this).getMyynti(kuormakirja.getProductNumber()).getName());
                                        // String.format without a Locale uses the default locale,
                                        // so a net weight of 12.5 may show as "12.50" or "12,50".
                                        af.printLR(getString(R.string.weight), String.format("%.2f", kuormakirja.getNetWeight()) + " tn");
                                        af.feed(3);

                                        String bottomText;
                                        bottomText = AppData.getInstance(MainActivity.this).getReceiptBottomText();
                                        af.printCenter(bottomText);

                                        TextView tvA4tosite = dtosite.findViewById(R.id.tosite_text);
                                        tvA4tosite.setTypeface(Typeface.MONOSPACE);
                                        tvA4tosite.setText(af.toString());
                                        Button a4print = dtosite.findViewById(R.id.tosite_print);

                                        // The printer is initialised each time a receipt dialog
                                        // opens, before the print button can be pressed.
                                        PrinterService.initPrinter(getApplicationContext());
                                        a4print.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A click while the printer is busy is ignored
                                                // without any feedback.
                                                if (!PrinterService.isPrinterBusy()) {
                                                    PrinterService.print(getApplicationContext(), kuormakirja, false, customer, worksite, driverNumber);
                                                }
                                            }
                                        });

                                        dtosite.show();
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
                checkAppVersion(true, true);
                return true;
            }
        });

        return true;
    }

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

    @Override
    public void onStart() {
        super.onStart();
        init();
        createBGHandler();
        // The first onStart of this instance does not force the version check. Every later
        // onStart, after returning from the background, does force it.
        checkAppVersion(forceCheckUpdateWhenResuming, false);
        forceCheckUpdateWhenResuming = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop and onDestroy both perform this cleanup. Nulling the static client makes the
        // second pass skip it, and the removeCallbacks call is guarded because either field may be
        // null.
        AppGlobals.Comm.stop(0);
        if  (handler != null && runnable != null) handler.removeCallbacks(runnable);

        if (tamtronTcpClient != null) {
            tamtronTcpClient.stopClient("main onStop");
            tamtronTcpClient = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppGlobals.Comm.stop(0);
        if  (handler != null && runnable != null) handler.removeCallbacks(runnable);

        if (tamtronTcpClient != null) {
            tamtronTcpClient.stopClient("main onDestroy");
            tamtronTcpClient = null;
        }

        // Location tracking is stopped only when the activity is destroyed, not when it is merely
        // stopped.
        if (locationProvider != null && locationProvider.isTrackingLocation()) {
            locationProvider.stopTrackingLocation();
        }
    }

    @Override
    public void update() {
        // The tutorial is shown once; the flag is written asynchronously with apply after showing
        // it.
        if (!AppGlobals.appPrefs.getBoolean("firstLaunchTutorial", false)) {
            showFirstTutorial();
            AppGlobals.appPrefs.edit().putBoolean("firstLaunchTutorial", true).apply();
        }
    }

    private void init() {
        // Start communication
        AppGlobals.Comm.setConnHandler(new IConnectionHandler() {
            @Override
            public void connectionEvent(final boolean success, String msg) {
                // The handler clears itself on the first event, so only one event is handled per
                // start. Login counts as finished even when the connection failed.
                AppGlobals.Comm.setConnHandler(null);
                loginInProgress = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The session kilometres are reset only after a successful connection,
                            // and this runs on the UI thread.
                            AppGlobals.Comm.getSessionInfo().logOutKilometers = 0;
                        }
                    }
                });
            }
        });

        // init runs on every onStart, so the connection is restarted each time the activity
        // becomes visible. This pairs with the stop in onStop.
        AppGlobals.Comm.start(AppGlobals.Conf.optString("userId"), AppGlobals.Conf.optString("carReg"), AppGlobals.Conf.optString("carPin"), 0, AppGlobals.Conf.optString("userPin"), ProductInfo.getDeviceIMEI(getApplicationContext()));
    }

}
