package fi.dallatra.weelo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.adapters.CarRegsAdapter;

public class MainActivity extends AppCompatActivity implements AppData.Listener {

    protected static ViewPager mViewPager;
    private static CarRegsAdapter carRegsAdapter;

    /**
     * One fragment class serves every page; the layout and wiring come from the "section_number"
     * argument, expected to be 1 to 6.
     */
    public static class PlaceholderFragment extends Fragment {
        private TextView toolbarHeading;

        @Override
        public void onViewCreated(View view, android.os.Bundle savedInstanceState){
            // Needs the hosting activity's toolbar; getActivity() is set while the view is being
            // created.
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbarHeading = toolbar.findViewById(R.id.toolbar_heading);

            super.onViewCreated(view, savedInstanceState);
        }
        @Override
        public void onDestroyView(){
            super.onDestroyView();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            // A missing key reads as 0 and falls to the default branch, but missing arguments
            // throw here.
            final int sectionNumber = getArguments().getInt("section_number");

            View rootView;
            switch (sectionNumber){
                case 1: // Set up main auto rekisteritunnus
                    ((CustomViewPager) mViewPager).setPagingEnabled(true);
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            hideKeyboard(getContext(), v);
                            // Returning false lets the touch go on to child views after the
                            // keyboard is hidden.
                            return false;
                        }
                    });
                    final ImageButton clearBtn = rootView.findViewById(R.id.empty_car_reg);
                    final EditText carReg = rootView.findViewById(R.id.main_car_reg_edit);
                    clearBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the text fields runs their watchers, so the stored car reg
                            // text, the filter and the vehicle phone are reset to empty as well.
                            AppData.getInstance(getContext()).setSelectedCar(null);
                            AppData.getInstance(getContext()).setCarRegText("");
                            carReg.setText("");
                            EditText phoneEdit = getActivity().findViewById(R.id.main_car_phone_edit);
                            phoneEdit.setText("");
                        }
                    });

                    final EditText phoneEdit = rootView.findViewById(R.id.main_car_phone_edit);
                    phoneEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each setText below runs this watcher again. A lone "+" fails
                            // parseInt but starts with '+', so that pass changes nothing.
                            if(s.length()==0)
                                phoneEdit.setError(null);
                            else if(s.length()==1) {
                                int i;
                                try {
                                    i = Integer.parseInt(s.toString());
                                }catch(Exception e){
                                    i=0;
                                }
                                // A first digit 1-9 gets "+" put before it, e.g. "3" becomes "+3"
                                // with the cursor after the 3. A '0' or any other character leaves
                                // only "+" and a hint.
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
                                    // The country code may not start with 0, so "+0" and any
                                    // non-digit after the first character go back to "+".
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
                                    // With no default region, parse only accepts numbers written
                                    // with a leading '+'. Anything else throws and is shown as an
                                    // error.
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

                            // Runs for every change, so partial or invalid numbers such as "+" are
                            // stored too.
                            AppData.getInstance(getContext()).setVehiclePhone(phoneEdit.getText().toString());

                        }
                    });

                    final GridView grid = rootView.findViewById(R.id.main_car_reg_grid);
                    // The static field is replaced every time this page's view is created. The
                    // listeners below read it when they fire, so they use the newest adapter.
                    carRegsAdapter = new CarRegsAdapter(getActivity().getApplicationContext());
                    grid.setAdapter(carRegsAdapter);
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Vehicle selectedVehicle = (Vehicle)carRegsAdapter.getItem(i);

                            carReg.setSelection(carReg.getText().length());
                            // A new vehicle drops any punnitus chosen for the previous one.
                            AppData.getInstance(getContext()).setSelectedCar(selectedVehicle);
                            AppData.getInstance(getContext()).setSelectedPunnitus(null, null, false); // Clear selected punnitus
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                                }
                            });
                            // Setting the text runs the phone watcher, which checks the vehicle's
                            // number and stores it. A vehicle without a number leaves the field
                            // empty.
                            if (selectedVehicle.getPhoneNumber() == null)
                                phoneEdit.setText("");
                            else
                                phoneEdit.setText(selectedVehicle.getPhoneNumber());
                        }
                    });
                    ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged(); // This forces get count to be called in adapter...

                    carReg.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The text is stored before filtering, so AppData holds the typed text
                            // while the grid is still being filtered.
                            AppData.getInstance(getContext()).setCarRegText(s.toString());
                            carRegsAdapter.getFilter().filter(s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });


                    break;
                case 2: // Set up driver name page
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
                case 3: // Set up order selection page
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
                case 4: // Set up order information page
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
                case 5: // Set up punnitus page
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
                case 6: // Set up end page
                    rootView = inflater.inflate(R.layout.fragment_tosite, container, false);
                    setArrowButtons(rootView, sectionNumber, getContext());
                    break;

                default:
                    // Any other section number gets the main layout with no listeners or arrow
                    // buttons.
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    break;
            }

            return rootView;
        }
    }
}
