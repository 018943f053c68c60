/*
 * Shows a line chart of stored pressure readings for the day picked on a month calendar, and
 * manages banner and interstitial ads around the screen. Selecting a date queries the database
 * helper with the day as a yyyy-MM-dd string and keeps the returned rows in mList. getDataSet then
 * turns each row's hPa text into a chart point whose x is the row's index. Every resume re-runs
 * the ad gate, which reads saved flags to decide between loading ads, starting a consent step or
 * hiding the ad area. Leaving always goes through onBackPressed, which may show a loaded
 * interstitial first and ends in BackScreen, which finishes the activity.
 */
package com.quaranor.barometeraltimeter.vs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateLongClickListener;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.quaranor.barometeraltimeter.vs.database.DBHelper;
import com.quaranor.barometeraltimeter.vs.pojos.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * The activity is its own calendar listener for selection, long click and month change, but only
 * selection does any work.
 */
public class GraphActivity extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener, OnDateLongClickListener {

    MaterialCalendarView calendarView;
    Animation objAnimation;
    /**
     * Turns the calendar's date into the query key: a four-digit year, two-digit month and
     * two-digit day joined by hyphens, zero-padded, so it matches the text the database query
     * compares against.
     */
    private static final DateTimeFormatter FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Holds the rows of the last selected day; getDataSet reads it, so it must be filled before
     * drawLineChart runs.
     */
    public List<DataModel> mList = new ArrayList<>();
    DBHelper db;


    LineChart lineChart;
    ImageView img_back;


    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest, banner_adRequest;
    InterstitialAd ad_mob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_graph);


        // Loaded once and reused on every back-image press, so the push animation starts before
        // the screen leaves.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        db = new DBHelper(this);

        calendarView = findViewById(R.id.calendarView);
        lineChart = findViewById(R.id.lineChart);
        img_back = findViewById(R.id.img_back);


        calendarView.setOnDateChangedListener(this);
        calendarView.setOnDateLongClickListener(this);
        calendarView.setOnMonthChangedListener(this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Routes through the same ad gate as the system back button, so both ways out
                // behave alike.
                onBackPressed();
            }
        });
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        mList.clear();
        // The query result replaces the list, so points from an earlier day never mix with the new
        // ones.
        mList = db.getGraphdata(FORMATTER.format(date.getDate()));
        if(mList.size()>0){
            drawLineChart();
        }else {
            Toast.makeText(this, "Data is not available..", Toast.LENGTH_SHORT).show();
            lineChart.clear();
        }

    }

    /**
     * Long clicks change nothing shown.
     */
    @Override
    public void onDateLongClick(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {

    }

    /**
     * Month swipes change nothing shown; the chart keeps the last selected day.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }


    /**
     * Builds a single data set drawn as a red line with yellow circles on the left axis. The right
     * axis is turned off so only one pressure scale appears.
     */
    private void drawLineChart() {
        List<Entry> dataSet = getDataSet(); // get the entries
        LineDataSet lineDataSet = new LineDataSet(dataSet, getString(R.string.pressure));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setLineWidth(2);
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.YELLOW);
        lineDataSet.setCircleRadius(6);
        lineDataSet.setCircleHoleRadius(3);
        lineDataSet.setDrawHighlightIndicators(true);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setValueTextSize(12f);
        lineDataSet.setValueTextColor(Color.DKGRAY);

        LineData lineData = new LineData(lineDataSet);
        lineChart.getDescription().setText(getString(R.string.chart_time));
        lineChart.getDescription().setTextSize(12f);
        lineChart.setDrawMarkers(true);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        lineChart.animateY(1000);
        lineChart.getXAxis().setGranularityEnabled(true);
        // Granularity 1 keeps x labels on whole numbers, matching the integer x of each entry.
        lineChart.getXAxis().setGranularity(1f);


        lineChart.getAxisRight().setEnabled(false);
        // Asks for one x label per reading; for example, five readings ask for five labels.
        lineChart.getXAxis().setLabelCount(lineDataSet.getEntryCount());
        // Hands the data to the chart; the styling above is set before this point.
        lineChart.setData(lineData);

    }

    /**
     * x is the position in mList, not a time. Rows with hPa "1013.2", "" and "1012.8" give the
     * points (0, 1013.2), (1, 0) and (2, 1012.8). An empty value is plotted as zero so indexes
     * stay aligned with rows; any other value must parse as a float.
     */
    private List<Entry> getDataSet() {

        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if(!mList.get(i).hPa.equals(""))
                entries.add(new Entry(i, Float.parseFloat(mList.get(i).hPa)));
            else
                entries.add(new Entry(i, 0));
        }

        return entries;
    }


    /**
     * Checks run in order: removed ads or no connection hide the ad area. EEA users without saved
     * consent go to the consent process. All other users reach AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // No ads are loaded on this pass while consent is still unset.
                        EUGeneralClass.DoConsentProcess(GraphActivity.this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Only users flagged as store users get ads; all others have the ad area hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    /**
     * Looks the container up again because rel_ad_layout is only assigned inside these ad methods.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


//    ------------------ Ad Mob Ads Code Start----------------

    private AdSize getAdSize() {
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }


    /**
     * When the non-personalized flag is saved, the request carries the "npa" = "1" extras to the
     * AdMob adapter, which asks for non-personalized ads; otherwise a plain request is used. It
     * then shows the container and fills it with a new adaptive-size AdView.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        adView.loadAd(banner_adRequest);
        // The new banner takes the place of the one an earlier resume added.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Loading is asynchronous: the field stays null until onAdLoaded, so a back press before then
     * leaves without an ad. A failed load sets it to null.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            // Errors while building or starting the load are printed and dropped, and the field
            // keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED, meaning it is
     * in the foreground; otherwise the screen closes at once.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The callback makes sure the screen closes once the ad is dismissed. On show, the field is
     * cleared so the same ad is never shown a second time.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The screen closes without the ad.
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
            });
        }
        ad_mob_interstitial.show(this);
        // The flag stays false while the interstitial is up; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }


//    ------------------ Ad Mob Ads Code End------------------


    @Override
    public void onBackPressed() {
        // An interstitial is tried only for store users who have not removed ads; everyone else
        // closes at once.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Sets the flag, finishes the activity, then applies the exit transition to that finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the ad setup lives here
        // and is repeated on each return.
        AdMobConsent();
    }
}
