package fi.dallatra.weelo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.bugfender.sdk.Bugfender;

import fi.dallatra.openapiweelo.BillingType;
import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.openapiweelo.DeliveryType;
import fi.dallatra.openapiweelo.Driver;
import fi.dallatra.openapiweelo.Order;
import fi.dallatra.openapiweelo.OrderLine;
import fi.dallatra.openapiweelo.Product;
import fi.dallatra.openapiweelo.StartingPoint;
import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.adapters.CarRegsAdapter;
import fi.dallatra.weelo.adapters.CustomersAdapter;
import fi.dallatra.weelo.adapters.DeliveryTypesAdapter;
import fi.dallatra.weelo.adapters.DriversAdapter;
import fi.dallatra.weelo.adapters.KohdealueetAdapter;
import fi.dallatra.weelo.adapters.LaskutuslajitAdapter;
import fi.dallatra.weelo.adapters.OrdersAdapter;
import fi.dallatra.weelo.adapters.ProductsAdapter;
import fi.dallatra.weelo.adapters.Punnitus;
import fi.dallatra.weelo.adapters.PunnitusAdapter;
import fi.dallatra.weelo.adapters.ReferencesAdapter;
import fi.dallatra.weelo.adapters.StartPointsAdapter;
import fi.dallatra.weelo.adapters.WorksitesAdapter;
import fi.dallatra.weelo.printer.ReceiptFormatter;
import fi.dallatra.weelo.service.PrinterService;
import fi.dallatra.weelo.util.ApeAndroid;
import fi.dallatra.weelo.util.ApeFormat;
import fi.dallatra.weelo.util.ApeUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosts the page flow main → driver → order → order info → weighing → receipt. The pager index of
 * each page is one less than its section number.
 */
public class MainActivity extends AppCompatActivity implements AppData.Listener {

    /**
     * These are static so every PlaceholderFragment page reaches the same pager, toolbar text,
     * adapters and progress dialog.
     */
    protected static ViewPager mViewPager;
    public static TextView toolbarRightText;
    /**
     * The section number of the last page that lost visibility. It starts at 0, before any page
     * has been shown.
     */
    public static int prevUserVisible = 0;
    static ListView punnituksetList;
    private static CarRegsAdapter carRegsAdapter;
    public static Dialog progressDialog;
    private static OrdersAdapter ordersAdapter;

    /**
     * A single fragment class serves all six pages. setUserVisibleHint branches on the
     * "section_number" argument, 1 to 6, and rebuilds that page's views and listeners each time
     * the page becomes visible.
     */
    public static class PlaceholderFragment extends Fragment {

        private TextView toolbarHeading;

        @Override
        public void setUserVisibleHint(boolean visible) {
            super.setUserVisibleHint(visible);
            // This branch runs for every page on every hint change, visible or not. It checks the
            // pager's current item, not this page's section. On the main page the toolbar text
            // opens the start-point picker. On every other page it is given an empty listener,
            // which replaces the picker.
            if (mViewPager.getCurrentItem() == 0) {
                toolbarRightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The start point can be changed only after AppData has finished its data
                        // handling. Until then a short toast is shown instead.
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
                            // Each keystroke in the search field filters the dialog's list.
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
                                    // Hide the keyboard before closing the dialog, using its
                                    // search field as the anchor.
                                    MainActivity.hideKeyboard(getContext(), editText);
                                    dialog.dismiss();
                                    StartingPoint sp = (StartingPoint) adapter.getItem(i);
                                    // The start point is changed only when the picked one differs
                                    // from the scale's current starting point.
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
            // Pages that are hidden, or whose view is not built yet, only record their section
            // number and stop here. When the pager moves from the order section back to the driver
            // section, the order page runs this first and leaves prevUserVisible at 3.
            if (!visible || getView() == null) {
                prevUserVisible = getArguments().getInt("section_number");
                return;
            }
            // Each case that finds its required state missing shows a toast and sends the pager
            // back one page, to index section - 2.
            int sectionNumber = getArguments().getInt("section_number");
            switch (sectionNumber) {
                case 1:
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
                        // The toolbar shows the name of the scale's starting point, once a scale
                        // is known.
                        toolbarRightText.setText(AppData.getInstance(getContext()).getLahtopiste(AppData.getInstance(getContext()).getVaaka().getStartingPointNumber()).getName());
                    }
                    this.toolbarHeading.setText(getString(R.string.label_main));
                    break;
                case 2:
                    hideKeyboard(getContext(), getView());
                    EditText carRegEdit = getActivity().findViewById(R.id.main_car_reg_edit);
                    // Going to the driver page needs either a car picked from the grid or
                    // non-blank plate text. Otherwise the pager returns to the main page.
                    if (AppData.getInstance(getContext()).getSelectedCar() == null && AppData.getInstance(getContext()).getCarRegText().trim().isEmpty()) {
                        Toast.makeText(getContext(), getString(R.string.no_car_selected), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(0);
                    } else {
                        Bugfender.d("Main", "DRIVER section");
                        // No car was picked from the grid, but plate text was typed. A listed
                        // vehicle is reused only when the adapter holds exactly one vehicle and
                        // its plate equals the trimmed text. Otherwise a new vehicle is built from
                        // the text with vehicle number 99, driver 0, guest 0 and the scale's yard.
                        if (AppData.getInstance(getContext()).getSelectedCar() == null) {
                            if (carRegsAdapter.getCount() == 1 && ((Vehicle) carRegsAdapter.getItem(0)).getLicensePlate().equals(carRegEdit.getText().toString().trim()))
                                AppData.getInstance(getContext()).setSelectedCar((Vehicle) carRegsAdapter.getItem(0));
                            else {
                                // Vehicle number 99 marks a vehicle built here from typed plate
                                // text. Other sections test for 99: to open the weighings list
                                // first, to hide the delivery and billing type fields, to leave
                                // the driver off the receipt, and to skip saving its phone number
                                // to the server.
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
                        // Clear the typed plate so the main page starts empty when the user
                        // returns to it. The car stays selected in AppData.
                        if(carRegEdit!=null) carRegEdit.setText("");
                        toolbarRightText.setText(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate());
                        this.toolbarHeading.setText(getString(R.string.driver));
                        final TextView drivingButton = getView().findViewById(R.id.driver_select_button);
                        Driver driver;
                        // A car without a driver number falls back to driver 0.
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
                                        // The list item id is stored as the selected car's driver
                                        // number. The button text is then rebuilt from
                                        // getKuljettaja using that number.
                                        AppData.getInstance(getContext()).getSelectedCar().setDriverNumber((int) id);
                                        hideKeyboard(getContext(), editText);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Driver driver = AppData.getInstance(getContext()).getKuljettaja(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                                                drivingButton.setText(driver.getDriverNumber() + " / " + driver.getName());
                                                drivingButton.setTag(id);
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                dialog.show();
                            }
                        });
                        // Jump straight on to the order section (pager index 2) 100 ms after the
                        // driver page settles. The jump is skipped when the previous section was
                        // 3, so stepping back from the order page lands on the driver page and
                        // stays there.
                        if (AppData.getInstance(getContext()).getSelectedCar() != null && prevUserVisible != 3) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mViewPager.setCurrentItem(2);
                                }
                            }, 100);
                        }
                    }
                    break;
                case 3:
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
                        String flt = String.valueOf(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber());
                        final ListView punnituksetList = getView().findViewById(R.id.order_punnitukset_list);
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
                                // This reads the static MainActivity.ordersAdapter, not a local.
                                // It therefore follows the adapter that the all-orders dialog puts
                                // in its place, and the clicked position indexes into the list
                                // currently shown.
                                AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersAdapter.getItem(i), false);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseAdapter) orderslist.getAdapter()).notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        punnituksetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                try {
                                    // A failure reading the previous reference is only logged. The
                                    // order is still selected, and the page still advances.
                                    AppData.getInstance(getContext()).setViite(((Order) ordersFromCargobooksAdapter.getItem(i)).getReference());
                                } catch (Exception e) {
                                    Bugfender.e("Main", "Error setting previous reference: " + e);
                                }
                                AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersFromCargobooksAdapter.getItem(i), true);
                                // Selecting from the cargobook list advances at once by clicking
                                // the page's right arrow. Selecting from the normal list only
                                // highlights the row.
                                requireView().findViewById(R.id.arrow_right).performClick();
                            }
                        });
                        final Button allOrdersButton = getView().findViewById(R.id.order_all_orders_button);
                        allOrdersButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                                        // An order picked from the full list starts with an empty
                                        // reference. An order picked from the cargobook list takes
                                        // the reference of its cargobook instead.
                                        AppData.getInstance(getContext()).setViite("");
                                        hideKeyboard(getContext(), view);
                                        AppData.getInstance(getContext()).setSelectedTilaus((Order) ordersAdapter.getItem(i), false);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The picked order is also registered as an
                                                // additional order. A fresh mode-1 adapter is then
                                                // set on the main order list so that list shows it.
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
                        noReadyOrder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppData.getInstance(getContext()).setViite("");
                                // The manual flag with a null order is what lets the order-info
                                // section past its guard. That section then builds a blank Order
                                // in place of the null.
                                AppData.getInstance(getContext()).setManualOrder(true);
                                AppData.getInstance(getContext()).setSelectedTilaus(null,false);
                                getView().findViewById(R.id.arrow_right).performClick();
                            }
                        });
                        final Button ordersSelector = getView().findViewById(R.id.order_selector_orders);
                        final Button punnituksetSelector = getView().findViewById(R.id.order_selector_punnitukset);
                        final ListView punnituksetLayout = getView().findViewById(R.id.order_punnitukset_list);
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
                        // Vehicle 99 opens on the weighings list rather than on the orders list.
                        if (AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber() == 99)
                            punnituksetSelector.performClick();

                    }
                    break;
                case 4:
                    hideKeyboard(getContext(), getView());
                    // Order info opens only when an order is selected or a manual order was
                    // requested. Otherwise the pager goes back to order selection (index 2).
                    if (AppData.getInstance(getContext()).getSelectedTilaus() == null && !AppData.getInstance(getContext()).isManualOrder()) {
                        Toast.makeText(getContext(), "Tilausta ei valittuna!", Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(2);
                    } else {

                        // This local flag means only that the vehicle is 99. It hides the delivery
                        // and billing type fields and is separate from AppData's manual-order
                        // flag.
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
                        // The reference is first filled from AppData. A non-null reference on the
                        // selected order replaces it below.
                        extraInfoEdit.setText(AppData.getInstance(getContext()).getReferenceNumber());
                        if (extraInfoEdit.getText().length() > 0)
                            referenceLabel.setVisibility(View.VISIBLE);
                        this.toolbarHeading.setText(getString(R.string.order_info));
                        ImageButton historyButton = getView().findViewById(R.id.order_info_references_history_button);
                        if (!AppData.getInstance(getContext()).isManualOrder()) {
                            // Cargobook type 0 marks a cargobook made from a ready order. Type 1
                            // below marks a manual one.
                            AppData.getInstance(getContext()).getKuormakirja().setType(0);
                            Order order = AppData.getInstance(getContext()).getSelectedTilaus();
                            if (order.getCustomerNumber() != null) {
                                customerTextView.setTag(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber());
                                Customer customer = AppData.getInstance(getContext()).getAsiakas(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber());
                                // A customer with credit disabled is shown in red, both here and
                                // when picked from the customer list.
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

                                // A target area is asked for only for these two customer/worksite
                                // pairs, and for them it is marked mandatory. The order's own
                                // target area is used when it is positive. Otherwise the
                                // worksite's area is used. An area of 0 leaves the field empty but
                                // still mandatory, so the weighing section blocks until one is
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
                            if (order.getReference() != null) {
                                extraInfoEdit.setText(order.getReference());
                                if (extraInfoEdit.getText().length() > 0)
                                    referenceLabel.setVisibility(View.VISIBLE);
                                AppData.getInstance(getContext()).setViite(order.getReference());
                            }

                        } else {
                            Bugfender.d("Main", "Manual order selected.");
                            AppData.getInstance(getContext()).getKuormakirja().setType(1);
                            // The manual flag is cleared once the blank order exists. On re-entry
                            // the blank order is the selected order, so the other branch shows its
                            // fields instead of building a new one.
                            AppData.getInstance(getContext()).setManualOrder(false);
                            // The blank order gets order id 0 and one order line carrying the
                            // selected car's driver and vehicle numbers and the scale's yard.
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

                        // Every edit of the reference field is written to AppData, and the label
                        // is shown only while the field is non-empty.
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
                        worksiteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Worksites can only be listed once a customer is set on the
                                // order, because the list is built from the customer number.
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
                                            // The customer number is taken from the worksite as
                                            // well, so the order's customer always matches the
                                            // chosen worksite.
                                            AppData.getInstance(getContext()).getSelectedTilaus().setWorksiteNumber(worksite.getWorksiteNumber());
                                            AppData.getInstance(getContext()).getSelectedTilaus().setCustomerNumber(worksite.getCustomerNumber());
                                            hideKeyboard(getContext(), editText);
                                            // This repeats the target-area rule from when the
                                            // order was loaded, but with no order value to prefer.
                                            // A new worksite always takes the worksite's own area.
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
                                                    // Choosing a worksite overwrites the order's
                                                    // delivery type and billing type with the worksite's
                                                    // defaults. Any earlier manual choice of either is
                                                    // replaced.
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
                                        // Picking a customer clears the worksite, because
                                        // worksites are listed per customer (see the
                                        // WorksitesAdapter call). The target-area state set by an
                                        // earlier worksite is left as it was.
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
                                        // An item id of 0 means no target area. The field is
                                        // cleared, and 0 is stored, which fails the
                                        // weighing-section check while the area is mandatory.
                                        if(l==0){
                                            kohdealueTextView.setText("");
                                            kohdealueHeadingView.setVisibility(View.GONE);
                                        } else{
                                            kohdealueTextView.setText(getString(R.string.destination_area_formatted,String.valueOf(l)));
                                            kohdealueHeadingView.setVisibility(View.VISIBLE);
                                        }
                                        // The list item id is stored as the target-area number
                                        // itself.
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
                                        // The reference is read from the clicked row's text, so
                                        // each row of ReferencesAdapter must be a TextView.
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
                case 5:
                    Bugfender.d("Main", "WEIGHING section");
                    hideKeyboard(getContext(), getView());
                    // The weighing section needs every one of these: an order with customer,
                    // worksite and product; a non-zero target area when the area is mandatory; a
                    // delivery type; and a billing type. If any is missing, the pager goes back to
                    // order info (index 3). For vehicle 99 the delivery and billing fields are
                    // hidden, but picking a worksite fills both from the worksite's defaults, so
                    // this check can still pass.
                    if (AppData.getInstance(getContext()).getSelectedTilaus() == null || AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getWorksiteNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber() == null || (AppData.getInstance(getContext()).isKohdealueMandatory() && AppData.getInstance(getContext()).getSelectedKohdealue()==0) || AppData.getInstance(getContext()).getSelectedTilaus().getDeliveryTypeNumber() == null || AppData.getInstance(getContext()).getSelectedTilaus().getBillingTypeNumber() == null) {
                        Toast.makeText(getContext(), getString(R.string.fill_all_info), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(3);
                    } else {
                        final ListView punnituksetList = getView().findViewById(R.id.punnitus_listview);
                        List<Punnitus> punnitukset = new ArrayList<>();
                        ImageButton reLoadButton = getView().findViewById(R.id.reload);
                        ImageButton deleteBtn = getView().findViewById(R.id.delete);
                        final EditText kasisyottoKKValue = getView().findViewById(R.id.punnitus_kasisyotto_edit_weight);
                        final EditText kasisyottoKKNro = getView().findViewById(R.id.punnitus_kasisyotto_edit_kknro);
                        final EditText kasisyottoKKWeighingNumber = getView().findViewById(R.id.punnitus_kasisyotto_edit_weighing_id);
                        // Show the weight and number of an already selected weighing as hints, but
                        // only when that weighing has a positive number and a weight.
                        if (AppData.getInstance(getContext()).getSelectedPunnitus() != null && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() > 0 && AppData.getInstance(getContext()).getSelectedPunnitus().getWeight() != null) {
                            kasisyottoKKWeighingNumber.setHint(String.valueOf(AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber()));
                            kasisyottoKKValue.setHint(String.valueOf(AppData.getInstance(getContext()).getSelectedPunnitus().getWeight()));
                        }
                        // When a positive next-available number is stored in preferences, the
                        // cargobook number field shows it read-only in the hint colour, and any
                        // stored manual number is cleared. A long press makes the field editable
                        // again as a numeric field.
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
                            // With no next-available number, the user's earlier manual cargobook
                            // number is put back.
                            kasisyottoKKNro.setText(AppData.getInstance(getContext()).getManualCargobookNumber());
                        }
                        // Typed weight and weighing id survive leaving and returning to this page
                        // through AppData.
                        kasisyottoKKValue.setText(AppData.getInstance(getContext()).getManualWeight());
                        kasisyottoKKWeighingNumber.setText(AppData.getInstance(getContext()).getManualWeighingId());

                        this.toolbarHeading.setText(getString(R.string.punnitus_title));
                        final PunnitusAdapter punnitusAdapter = new PunnitusAdapter(getContext());
                        punnituksetList.setAdapter(punnitusAdapter);
                        if (punnituksetList.getCount() > 0) {
                            // If a weighing from the last five minutes exists, auto select it
                            Punnitus punnitus = (Punnitus) punnituksetList.getItemAtPosition(0);
                            try {
                                // The date is parsed and compared with now in milliseconds. The
                                // limit is -1000 * 60 * 5 = -300000 ms. Example: a weighing at
                                // 12:03:00 seen at 12:06:00 gives -180000, which is over the
                                // limit, so it is selected. At 12:09:00 it gives -360000, which is
                                // not. A weighing dated later than now also qualifies. Only the
                                // first row of the list is checked.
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
                        // Id -1 marks the hand-entered weighing. The three watchers below feed the
                        // typed values into it.
                        final Punnitus kasiPunnitus = new Punnitus();
                        kasiPunnitus.setId(-1);

                        final TextWatcher weightWatcher = new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                // A lone "." or "," is cleared rather than kept as a weight.
                                if (s.toString().equals(".") || s.toString().equals(",")) {
                                    s.clear();
                                    return;
                                } else if (s.length() >= 3 && (s.charAt(s.length() - 1) == ','||s.charAt(s.length()-1)=='.')) {
                                    for (int i = 0; i < s.length() - 1; i++) {
                                        if (s.charAt(i) == ',' || s.charAt(i) == '.') {
                                            s.delete(s.length()-2, s.length() - 1);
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
                        TextWatcher kkWatcher = new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                // Only the cargobook-number watcher passes its own text as the
                                // number. The other two pass null for it.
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

                        kasisyottoKKValue.removeTextChangedListener(weightWatcher);
                        kasisyottoKKValue.addTextChangedListener(weightWatcher);

                        kasisyottoKKNro.removeTextChangedListener(kkWatcher);
                        kasisyottoKKNro.addTextChangedListener(kkWatcher);

                        kasisyottoKKWeighingNumber.removeTextChangedListener(weighingIdWatcher);
                        kasisyottoKKWeighingNumber.addTextChangedListener(weighingIdWatcher);

                        reLoadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The progress dialog is shown for one second, after which
                                        // the list is rebuilt from a new PunnitusAdapter.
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

                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ApeAndroid.showDialog2Input(getString(R.string.delete_weighings), getString(R.string.delete_weighings_confirmation), getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Confirming deletes only weighings dated more than
                                        // 3600000 ms (one hour) before now. Newer rows stay. A row
                                        // whose date fails to parse is skipped and kept.
                                        Cursor c = AppGlobals.Database.getDatabase().rawQuery("SELECT * FROM punnitukset", null);
                                        c.moveToFirst();
                                        while(!c.isAfterLast()){
                                            try {
                                                Date date = ApeFormat.nexusXmlDateTimeFormat().parse(c.getString(c.getColumnIndex("date")));
                                                if(new Date().getTime() - date.getTime() > ( 3600000)){
                                                    AppGlobals.Database.getDatabase().execSQL("DELETE FROM punnitukset WHERE id=?", new String[]{c.getString(c.getColumnIndex("id"))});
                                                    // If the deleted row holds the selected weighing's
                                                    // cargobook number, the selection and the hints
                                                    // showing it are cleared too.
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
                        punnituksetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                                    long id) {
                                // Picking a row clears any typed values, so the picked weighing's
                                // weight and number appear as hints.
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
                case 6:
                    hideKeyboard(getContext(), getView());
                    // The receipt section needs a selected weighing. Without one the pager goes
                    // back to the weighing page (index 4).
                    if (AppData.getInstance(getContext()).getSelectedPunnitus() == null) {
                        Toast.makeText(getContext(), getString(R.string.punnitus_not_selected), Toast.LENGTH_SHORT).show();
                        mViewPager.setCurrentItem(4);
                    } else {
                        Bugfender.d("Main", "RECEIPT section");
                        // The cargobook number comes from the first source that is set: a
                        // non-empty manual number, then a positive "nextAvailableCargobookNumber"
                        // preference, then the selected weighing's own number. Example: manual ""
                        // and preference 0 with weighing number 4711 gives "4711".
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
                        // A cargobook number may be used only once per yard and scale. Any row in
                        // kivipiha_kk with the same yard, scale and number sends the user back to
                        // the weighing page (index 4) to change it. The cursor is closed after the
                        // if/else, so it is closed on both paths.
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
                            Cargobook vaakaKuolakirja = AppData.getInstance(getContext()).getKuormakirja();
                            vaakaKuolakirja.setVehicleNumber(AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber());
                            vaakaKuolakirja.setTime(new Date());
                            vaakaKuolakirja.setCustomerNumber(String.valueOf(AppData.getInstance(getContext()).getSelectedTilaus().getCustomerNumber()));
                            vaakaKuolakirja.setCreationTime(new Date());
                            // A mandatory target area comes from the user's selection. Otherwise
                            // the worksite's own area is used.
                            if(AppData.getInstance(getContext()).isKohdealueMandatory()){
                                vaakaKuolakirja.setTargetAreaNumber(AppData.getInstance(getContext()).getSelectedKohdealue());
                            } else{
                                vaakaKuolakirja.setTargetAreaNumber(AppData.getInstance(getContext()).getTyomaa(order.getCustomerNumber(), order.getWorksiteNumber()).getTargetAreaNumber());
                            }
                            if (AppData.getInstance(getContext()).getManualCargobookNumber().trim().isEmpty()) {
                                // The same precedence as mKKNro above, applied to the stored
                                // cargobook: a positive next-available preference is used first,
                                // then the weighing's number. The test here trims the manual
                                // number; the test above does not.
                                vaakaKuolakirja.setCargobookNumber(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) > 0 ? AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) : AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber());
                            } else {
                                vaakaKuolakirja.setCargobookNumber(Integer.parseInt(AppData.getInstance(getContext()).getManualCargobookNumber()));
                            }
                            vaakaKuolakirja.setStartingPointNumber(AppData.getInstance(getContext()).getVaaka().getStartingPointNumber());
                            vaakaKuolakirja.setProductNumber(AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber());
                            vaakaKuolakirja.setBillingTypeNumber(order.getBillingTypeNumber());
                            // The weighing's weight is stored as a float. On the receipt it is
                            // printed with two decimals, for example 12.5 gives "12.50 tn".
                            vaakaKuolakirja.setNetWeight(AppData.getInstance(getContext()).getSelectedPunnitus().getWeight().floatValue());
                            vaakaKuolakirja.setYardId(AppData.getInstance(getContext()).getVaaka().getYardId());
                            vaakaKuolakirja.setDate(new Date());
                            vaakaKuolakirja.setLicensePlate(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate());
                            vaakaKuolakirja.setDriverNumber(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                            vaakaKuolakirja.setDeliveryTypeNumber(order.getDeliveryTypeNumber());
                            vaakaKuolakirja.setWorkiteNumber(order.getWorksiteNumber());
                            vaakaKuolakirja.setEaiTime(new Date());
                            vaakaKuolakirja.setUpdateTime(new Date());
                            vaakaKuolakirja.setScaleId(AppData.getInstance(getContext()).getVaaka().getScaleId());

                            vaakaKuolakirja.setReferenceNumber(AppData.getInstance(getContext()).getReferenceNumber());

                            vaakaKuolakirja.setSent(0);
                            // The weighing's own number is kept as the Tamtron weighing id only
                            // when it is positive and differs from the cargobook number used.
                            // Otherwise 0 is stored. Example: weighing number 1234 with
                            // next-available number 5000 gives cargobook 5000 and Tamtron id 1234.
                            // With neither a manual nor a next-available number, both are 1234 and
                            // the id is 0.
                            if (AppData.getInstance(getContext()).getSelectedPunnitus() != null && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() > 0 && AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber() != vaakaKuolakirja.getCargobookNumber()) {
                                vaakaKuolakirja.setTamtronWeighingId(AppData.getInstance(getContext()).getSelectedPunnitus().getCargobookNumber());
                            } else {
                                vaakaKuolakirja.setTamtronWeighingId(0);
                            }
                            vaakaKuolakirja.setOrderNumber(AppData.getInstance(getContext()).getSelectedTilaus().getOrderId());
                            String driverId = "";
                            try {
                                // The driver is printed only when the car has a positive driver
                                // number and is not vehicle 99. Any error reading the number is
                                // logged, and the receipt shows no driver.
                                if (AppData.getInstance(getContext()).getSelectedCar().getDriverNumber() != null && AppData.getInstance(getContext()).getSelectedCar().getDriverNumber() > 0 && AppData.getInstance(getContext()).getSelectedCar().getVehicleNumber() != 99)
                                    driverId = String.valueOf(AppData.getInstance(getContext()).getSelectedCar().getDriverNumber());
                            } catch (Exception e) {
                                Bugfender.e("Main", "Error getting driver number: " + e);
                            }
                            // Print receipt
                            ReceiptFormatter receipt = ReceiptFormatter.getForModel("");
                            AppData.getInstance(getContext());
                            receipt.printLR(getString(R.string.weight_receipt), getString(R.string.vaaka) + " " + vaakaKuolakirja.getScaleId());
                            receipt.printLR(ApeFormat.clockFormat().format(new Date()) + " " + ApeFormat.dateFormat().format(new Date()), "knro " + vaakaKuolakirja.getCargobookNumber());
                            receipt.printLR(getString(R.string.start_point), AppData.getInstance(getContext()).getLahtopiste(vaakaKuolakirja.getStartingPointNumber()).getName() + " (" + vaakaKuolakirja.getStartingPointNumber() + ")");
                            receipt.feed(2);
                            receipt.printL(getString(R.string.customer));
                            receipt.printL(customer.getCustomerNumber() + " " + customer.getName1());
                            receipt.printL(worksite.getWorksiteNumber() + " " + worksite.getWorkDescription1());
                            // The target area and delivery type are printed only when set and
                            // positive.
                            if(vaakaKuolakirja.getTargetAreaNumber()!=null&&vaakaKuolakirja.getTargetAreaNumber()>0) {
                                receipt.printL(getString(R.string.destination_area) + " " + vaakaKuolakirja.getTargetAreaNumber());
                            }
                            if(vaakaKuolakirja.getDeliveryTypeNumber()!=null&&vaakaKuolakirja.getDeliveryTypeNumber()>0) {
                                receipt.printL(String.format("%s %d", getString(R.string.delivery_type), vaakaKuolakirja.getDeliveryTypeNumber()));
                            }
                            receipt.feed(1);
                            receipt.printL(getString(R.string.extra_info));
                            receipt.printL(AppData.getInstance(getContext()).getReferenceNumber());
                            receipt.feed(1);
                            receipt.printLR(AppData.getInstance(getContext()).getSelectedCar().getLicensePlate() + " (" + vaakaKuolakirja.getVehicleNumber() + ")", driverId.isEmpty() ? "" : getString(R.string.driver) + " " + driverId);
                            receipt.printL(vaakaKuolakirja.getProductNumber() + " " + AppData.getInstance(getContext()).getMyynti(AppData.getInstance(getContext()).getSelectedTilaus().getProductNumber()).getName());
                            receipt.printLR(getString(R.string.weight), String.format("%.2f", vaakaKuolakirja.getNetWeight()) + " tn");
                            receipt.feed(1);
                            // The phone and orderer block and the driving instruction are printed
                            // only when the order has additional values.
                            if (!AppData.getInstance(getContext()).selectedTilausHasNoAdditionalValues()) {
                                receipt.printL(getString(R.string.phone_and_orderer));
                                // With both phone and caller set, the line reads "phone / caller".
                                // Otherwise the two are joined by a space, with a missing one
                                // printed as empty, which leaves a leading or trailing space.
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
                            // A monospace font keeps the receipt's left/right columns lined up on
                            // screen as they are formatted.
                            tvReceipt.setTypeface(Typeface.MONOSPACE);
                            tvReceipt.setText(receipt.toString());
                            // The printer is set up as soon as the receipt is built, before any
                            // accept or print button is pressed.
                            PrinterService.initPrinter(getContext());
                            final ImageButton acceptButton = getView().findViewById(R.id.receipt_accept_button);
                            final ImageButton acceptAndPrintButton = getView().findViewById(R.id.receipt_accept_and_print_button);
                            final TextView acceptButtonText = getView().findViewById(R.id.receipt_accept_text);
                            final TextView acceptAndPrintButtonText = getView().findViewById(R.id.receipt_accept_and_print_text);
                            acceptButton.setEnabled(true);
                            acceptButton.setVisibility(View.VISIBLE);
                            acceptButtonText.setVisibility(View.VISIBLE);
                            acceptAndPrintButton.setEnabled(true);
                            acceptAndPrintButton.setVisibility(View.VISIBLE);
                            acceptAndPrintButtonText.setVisibility(View.VISIBLE);
                            final ImageButton printButton = getView().findViewById(R.id.receipt_print_button);
                            final TextView printButtonText = getView().findViewById(R.id.receipt_print_text);
                            // The separate print button starts hidden here. Only the accept
                            // buttons are offered at first.
                            printButton.setVisibility(View.INVISIBLE);
                            printButtonText.setVisibility(View.INVISIBLE);
                            // CargobookSend holds this same cargobook object, so clearing its
                            // phone number below changes what is accepted.
                            final Cargobook kuormakirja = vaakaKuolakirja;
                            final CargobookSend cargobookSend = new CargobookSend(getContext(), getView(), kuormakirja);
                            printButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cargobookSend.printCargobook();
                                }
                            });
                            // One SMS dialog is shared by both accept buttons. Its yes and no
                            // listeners are set again on every click, so they always carry the
                            // right print flag: true for accept and print, false for accept only.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog_sms_confirmation);
                            final TextView smsMessageText = dialog.findViewById(R.id.dialog_sms_message);
                            final Button smsNoButton = dialog.findViewById(R.id.dialog_sms_no_button);
                            final Button smsYesButton = dialog.findViewById(R.id.dialog_sms_yes_button);
                            acceptAndPrintButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The SMS question is asked only when a vehicle phone longer
                                    // than seven characters is known. Otherwise the cargobook is
                                    // accepted and printed with no phone.
                                    if(AppData.getInstance(getContext()).getVehiclePhone()!=null&&AppData.getInstance(getContext()).getVehiclePhone().length()>7){
                                        smsMessageText.setText(getString(R.string.sms_confirmation_msg,AppData.getInstance(getContext()).getVehiclePhone()));
                                        smsYesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bugfender.d("Cargobook",String.format("User accepted sending of sms message to %s.",AppData.getInstance(getContext()).getVehiclePhone()));
                                                // A changed phone number is saved on the car and
                                                // pushed to the server, except for vehicle 99.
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
                                                // Declining the SMS also removes the phone number
                                                // from the cargobook before it is accepted.
                                                kuormakirja.setPhoneNumber(null);
                                                cargobookSend.acceptCargobook(true,null);
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                        // The dialog's width is set to half the screen after
                                        // show(), because window layout settings made before the
                                        // dialog is shown are not kept.
                                        dialog.getWindow().setLayout((int)(ApeUtil.getScreenWidth(getActivity())*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
                                    } else{
                                        cargobookSend.acceptCargobook(true,null);
                                    }
                                }
                            });
                            acceptButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here the SMS question needs a vehicle phone longer than five
                                    // characters. Otherwise the cargobook is accepted with no
                                    // phone.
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
                        c.close();
                    }
                    break;
                default:
                    break;
            }
            // Record this section as the last one shown, so the next page that becomes visible can
            // tell where the user came from. Case 2 relies on this to avoid pushing the user
            // forward again after they step back from the order section.
            prevUserVisible = getArguments().getInt("section_number");
        }

    }
}
