package fi.dallatra.weelo;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.bugfender.sdk.Bugfender;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.adapters.CarRegsAdapter;
import fi.dallatra.weelo.comm.IApeCommHandler;
import fi.dallatra.weelo.util.ApeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.LinkedList;

public class MainActivity extends AppCompatActivity implements AppData.Listener {

    public static TextView toolbarRightText;
    private static CarRegsAdapter carRegsAdapter;
    protected static ViewPager mViewPager;
    protected static boolean reset;

    private static void setArrowButtons(View v, final int pos, final Context c) {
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

        if (pos == 1) {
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
        } else if (pos == 6) {
            right.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
        } else if (pos == 5) {
            forgetRegButton.setVisibility(View.VISIBLE);
            forgetRegTv.setVisibility(View.VISIBLE);
        } else if (pos == 3) {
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
                if (pos == 1 && AppData.getInstance(c).getVaaka().getStartingPointNumber() == null) {
                    Toast.makeText(c, "Dataa ei saatu ladattua!", Toast.LENGTH_SHORT).show();
                } else if (pos == 1 && carRegsAdapter.getCount() == 0) {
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
                        mViewPager.setCurrentItem(pos);
                    }
                }
                else if (pos == 1 && AppData.getInstance(c).getSelectedCar() == null) {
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
                        mViewPager.setCurrentItem(pos);
                    }
                } else if (pos == 3 && AppData.getInstance(c).getSelectedTilaus() == null && !AppData.getInstance(c).isManualOrder()) {
                    Toast.makeText(c, c.getString(R.string.no_order_selected), Toast.LENGTH_SHORT).show();
                } else if (pos == 4 && (AppData.getInstance(c).getSelectedTilaus() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getCustomerNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getWorksiteNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getProductNumber() == null
                                        || (AppData.getInstance(c).isKohdealueMandatory() && AppData.getInstance(c).getSelectedKohdealue() == 0)
                                        || AppData.getInstance(c).getSelectedTilaus().getDeliveryTypeNumber() == null
                                        || AppData.getInstance(c).getSelectedTilaus().getBillingTypeNumber() == null)) {
                    Toast.makeText(c, c.getString(R.string.fill_all_info), Toast.LENGTH_SHORT).show();
                } else if (pos == 5 && AppData.getInstance(c).getSelectedPunnitus() == null) {
                    Toast.makeText(c, c.getString(R.string.punnitus_not_selected), Toast.LENGTH_SHORT).show();
                } else if (pos == 5) {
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
                        mViewPager.setCurrentItem(pos);
                    }
                    cursor.close();
                } else {
                    mViewPager.setCurrentItem(pos);
                }
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(pos - 2);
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
                        f.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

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

}
