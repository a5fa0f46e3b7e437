package fi.dallatra.weelo;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bugfender.sdk.Bugfender;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import fi.dallatra.openapiweelo.Version;
import fi.dallatra.weelo.tamtron.TamtronTcpClient;
import fi.dallatra.weelo.util.ApeFormat;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MainActivity extends AppCompatActivity implements AppData.Listener {
    private static TamtronTcpClient tamtronTcpClient;

    @Override
    public void onBackPressed() {
    }

    protected static ViewPager mViewPager;
    private int updateCheckCounter = 0;
    private Handler handler;
    private Runnable runnable;

    private void showTutorial() {
        if (mViewPager != null) {
            View reloadButtonView = findViewById(R.id.reload);
            View deleteButtonLv = findViewById(R.id.delete);
            try {
                if (mViewPager.getCurrentItem() == 0) {
                    View v = ((ConstraintLayout) findViewById(R.id.include_main)).findViewById(R.id.reload);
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

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 1) {
                    TapTarget t1 = generateTapTarget(findViewById(R.id.driver_select_button), "Kuljettajan valinta", "Tästä voi tarvittaessa vaihtaa kuorma-auton kuljettajan. Oletusarvona on valitulle autolle asetettu kuljettaja.", 100, false, false);

                    List<TapTarget> targetList = new LinkedList<>();
                    targetList.add(t1);

                    new TapTargetSequence(this).targets(targetList).continueOnCancel(true).considerOuterCircleCanceled(true).start();
                } else if (mViewPager.getCurrentItem() == 2) {
                    View v = ((ConstraintLayout) findViewById(R.id.include_order)).findViewById(R.id.reload);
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
                    ConstraintLayout v = (ConstraintLayout) findViewById(R.id.include_weighing);
                    View deleteButton = v.findViewById(R.id.delete);
                    View reloadButton = v.findViewById(R.id.reload);
                    TapTarget t1 = generateTapTarget(deleteButton, "Tyhjennä lista", "Poistaa vanhat (yli tunti) punnitukset listalta.", 60, false, false);
                    TapTarget t2 = generateTapTarget(findViewById(R.id.punnitus_listview_center), "Punnituslista", "Lista punnituksista, josta voi valita valmiit punnitustiedot. Lista päivittyy automaattisesti, kun uusi punnitus tallentuu laitteelle. Jos listalla on tai siihen lisätään tuore punnitus, se valitaan automaattisesti.", 160, false, true);
                    TapTarget t3 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_weight), "Käsisyöttö", "Jos listalla ei ole oikeaa punnitustietoa, tähän voi käsin syöttää punnituksen määrän tonneina.", 80, false, false);
                    TapTarget t4 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_kknro), "Käsisyöttö", "Automaattisesti luotu kuormakirjanumero. Jos tietoa ei ole, tähän voi syöttää kuormakirjanumeron käsin. Jos automaattista numeroa täytyy jostain syystä muuttaa, se voidaan tehdä painamalla tätä pitkään.", 80, false, true);
                    TapTarget t5 = generateTapTarget(findViewById(R.id.punnitus_kasisyotto_edit_weighing_id), "Käsisyöttö", "Jos listalla ei ole oikeaa punnitustietoa, tähän voi syöttää käsin vaa'alta saadun punnituksen tunnistenumeron.", 80, false, true);

                    List<TapTarget> targetList = new LinkedList<>();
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
                        if (currentVersion > 0 && currentVersion < response.getCurrentVersion() && response.getDownloadUrl() != null && !response.getDownloadUrl().isEmpty()) {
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

                                        handler.removeCallbacks(runnable);

                                        new ApkDownloadTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.getDownloadUrl());
                                    }
                                });

                                dialog.show();
                            } else {
                                Bugfender.d("Version", "Update available, show update dialog.");

                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.setContentView(R.layout.dialog_update_app);
                                dialog.setCancelable(false);

                                Button decline = dialog.findViewById(R.id.dialog_update_app_decline);
                                Button accept = dialog.findViewById(R.id.dialog_update_app_accept);

                                decline.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bugfender.d("Version", "User declined installation of update.");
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
            AppData.getInstance(this).getMiscApi().versionChannelGet("release", versionListener, errorListener);
        }
    }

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

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            try {
                Document d = AppGlobals.AFS.readXmlDocument(values[0]);
                Element root = d.getDocumentElement();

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
            return 6;
        }
    }

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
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
    }
}
