/*
 * Shows the current barometric pressure on a gauge, using a weather web service for the city the
 * device is in. Data flows from a one-shot fused location fix, through reverse geocoding to a city
 * name, to a Volley JSON request. The response sets the pressure text, swaps the gauge face and
 * rotates the needle. The unit lives in AppHelper.pressureUnit, and the two unit buttons set it
 * and then repeat the whole fetch. Ads are handled separately: each resume checks consent and
 * flags stored in FastSave, and leaving the screen may first show an interstitial.
 */
package com.quaranor.barometeraltimeter.vs

import android.Manifest
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.appizona.yehiahd.fastsave.FastSave
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.quaranor.barometeraltimeter.vs.animation.AnimationSets
import com.quaranor.barometeraltimeter.vs.math.MathSets
import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class BarometerWhetherActivity : AppCompatActivity() {

    var txt_pressure: TextView? = null
    var imageViewArrow: ImageView? = null
    var imageViewGauge: ImageView? = null
    var btn_mmHg: Button? = null
    var btn_hPa: Button? = null
    var img_back: ImageView? = null
    /**
     * Press animation from R.anim.viewpush, loaded once in onCreate and shared by both unit
     * buttons and the back image.
     */
    var objAnimation : Animation? = null
    /**
     * Created in onCreate and stopped in onDestroy; getWeather expects it to be non-null when it
     * adds a request.
     */
    var requestQueue : RequestQueue? = null

    /**
     * Looked up again each time ads are shown or hidden, not once in onCreate.
     */
    var rel_ad_layout: RelativeLayout? = null
    var banner_adRequest: AdRequest? = null
    var  interstitial_adRequest: AdRequest? = null
    /**
     * Only the load callbacks and the show callback write this field; null means no interstitial
     * is ready.
     */
    var ad_mob_interstitial: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entry transition is applied before the layout is set; the matching exit transition
        // runs in BackScreen.
        AppConstants.overridePendingTransitionEnter(this@BarometerWhetherActivity)
        setContentView(R.layout.activity_baro_meter_whether)


        objAnimation = AnimationUtils.loadAnimation(this@BarometerWhetherActivity, R.anim.viewpush)
        requestQueue = Volley.newRequestQueue(this@BarometerWhetherActivity)
        txt_pressure=findViewById<TextView>(R.id.txt_pressure)

        imageViewArrow = findViewById(R.id.imageViewArrow)
        imageViewGauge = findViewById(R.id.imageView)
        btn_mmHg=findViewById<Button>(R.id.btn_mmHg)
        btn_hPa=findViewById<Button>(R.id.btn_hPa)
        img_back=findViewById<ImageView>(R.id.img_back)
        // The first fetch starts as soon as the views are bound, using whichever unit
        // AppHelper.pressureUnit already holds.
        getCurrentLocation()


        // Each unit button repaints both buttons so only one looks selected and stores the unit.
        // It then fetches a fresh location and reading instead of converting the value already on
        // screen.
        btn_mmHg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.startAnimation(objAnimation)
                btn_mmHg!!.setBackgroundResource(R.drawable.mmhg_selected)
                btn_hPa!!.setBackgroundResource(R.drawable.hpa_notsel)
                AppHelper.pressureUnit = 1

                getCurrentLocation()
            }
        })

        btn_hPa!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.startAnimation(objAnimation)
                btn_mmHg!!.setBackgroundResource(R.drawable.mmhg_notselected)
                btn_hPa!!.setBackgroundResource(R.drawable.hpa_sel)
                AppHelper.pressureUnit = 0

                getCurrentLocation()


            }
        })

        img_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.startAnimation(objAnimation)
                onBackPressed()
            }
        })
    }

    /**
     * Asks for location updates but uses only the first result. The 10000 ms interval and 3000 ms
     * fastest interval matter only until that fix arrives, because the callback unsubscribes
     * itself. Without location permission the method returns quietly, no permission request is
     * made here, and the screen keeps its layout defaults.
     */
    private fun getCurrentLocation() {
        var locationRequest = LocationRequest.create()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 3000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        // Both checks must fail to return early, so coarse permission alone is enough to continue.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        LocationServices.getFusedLocationProviderClient(this@BarometerWhetherActivity)
            .requestLocationUpdates(locationRequest, object : LocationCallback() {
                // Results are delivered on the main looper, so this whole body, including the
                // geocoder call, runs on the main thread.
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // Only a single fix is needed, so stop listening right away
                    LocationServices.getFusedLocationProviderClient(applicationContext)
                        .removeLocationUpdates(this)
                    // An empty batch does nothing. Updates are already removed, so no further fix
                    // arrives until a unit button starts another request.
                    if (locationResult.locations.size > 0) {
                        // The last entry is the newest fix. For example, with three locations in
                        // the batch, index is 2.
                        var index = locationResult.locations.size - 1
                        var latitude = locationResult.locations.get(index).latitude
                        var longitude = locationResult.locations.get(index).longitude

                        var address: String? = null
                        var city: String? = null
                        var state: String? = null
                        var country: String? = null
                        var postalCode: String? = null
                        var knownName: String? = null

                        var geocoder = Geocoder(this@BarometerWhetherActivity, Locale.getDefault())
                        try {
                            // Only the first match is used. If geocoding throws or finds nothing,
                            // city stays null and no weather is asked for.
                            var listAddress = geocoder.getFromLocation(latitude, longitude, 1)
                            if (!listAddress.isNullOrEmpty()) {
                                address = listAddress.get(0).getAddressLine(0)
                                city = listAddress.get(0).locality
                                state = listAddress.get(0).adminArea
                                country = listAddress.get(0).countryName
                                postalCode = listAddress.get(0).postalCode
                                knownName = listAddress.get(0).featureName
                            }

                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        // The city is the address's locality. An address without a locality means
                        // no weather request is made.
                        if (city != null) getWeather(city)
                    }
                }
            }, Looper.getMainLooper())
    }

    /**
     * Builds an OpenWeatherMap current-weather query by city name. The name is URL-encoded so
     * spaces and non-ASCII letters survive; for example, "New York" becomes "New+York".
     * units=imperial affects temperature and wind, while the code treats main.pressure as hPa.
     */
    fun getWeather(city: String?) {
        val url =
            "https://api.openweathermap.org/data/2.5/weather?q=" + URLEncoder.encode(city.toString(), "UTF-8") + "&units=imperial&appid=YOUR_OPENWEATHERMAP_API_KEY"

        val jsonRequest = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    // Any missing key throws JSONException, which is caught below, so a partial
                    // response leaves the previous display as it was.
                    val jsonObjectMain = response.getJSONObject("main")
                    val humidity = jsonObjectMain.getString("humidity")
                    val pressure = jsonObjectMain.getString("pressure")
                    val temperature = jsonObjectMain.getDouble("temp").toString()
                    val jsonArrayWeather = response.getJSONArray("weather")

                    // Only the first weather condition in the array is read.
                    var jsonObjectWeather = jsonArrayWeather.getJSONObject(0)
                    val weatherDescription = jsonObjectWeather.getString("description")

                    val jsonObjectWind: JSONObject = response.getJSONObject("wind")
                    val windSpeed = jsonObjectWind.getString("speed")

                    val jsonObjectSys: JSONObject = response.getJSONObject("sys")



                    val country: String? = jsonObjectSys.getString("country")

                    val sunriseSeconds: Long = jsonObjectSys.getLong("sunrise")
                    val sunsetSeconds: Long = jsonObjectSys.getLong("sunset")

                    // The service gives Unix seconds, and multiplying by 1000 gives the
                    // milliseconds Date expects. Formatting uses the device's default time zone.
                    val sunrise: String? =
                        SimpleDateFormat("h:mm a").format(Date(sunriseSeconds * 1000))

                    val sunSet: String? =
                        SimpleDateFormat("hh:mm a").format(Date(sunsetSeconds * 1000))
                    val cityName: String =
                        response.getString("name")

                    // The text is set in hPa first. The mmHg branch below overwrites it, so the
                    // hPa label stays only when unit 0 is selected.
                    txt_pressure!!.text = pressure + " hPa"
                    // AppHelper.hPa keeps the reading as received in hPa, whichever unit is
                    // selected.
                    AppHelper.hPa = pressure
                    // The float form of the reading feeds both the needle angle and the mmHg
                    // conversion.
                    val p = pressure.toFloat()


                    // AppHelper.pressureUnit 0 selects hPa and 1 selects mmHg. The buttons set it
                    // before refetching, so the unit is applied only here, when the response
                    // arrives.
                    if (AppHelper.pressureUnit == 0) {
                        // Button backgrounds are repainted here as well, so the shown selection
                        // matches the stored unit even on the first fetch after onCreate.
                        btn_mmHg!!.setBackgroundResource(R.drawable.mmhg_notselected)
                        btn_hPa!!.setBackgroundResource(R.drawable.hpa_sel)
                        imageViewGauge!!.setImageDrawable(getDrawable(R.drawable.barometer_hpa))
                        imageViewArrow!!.startAnimation(AnimationSets().animationRotate(MathSets.getGradus(p)))
                    }
                    else {
                        // The mmHg value drives the needle through the mmHg gauge face. The text
                        // below converts again from the same p.
                        val pressureMmHg = MathSets.convertToMmHg(p)
                        imageViewGauge!!.setImageDrawable(getDrawable(R.drawable.barometer_mmhg))
                        imageViewArrow!!.startAnimation(AnimationSets().animationRotate(MathSets.getGradus(pressureMmHg)))
                        txt_pressure!!.text =
                            MathSets.convertToMmHg(p).toString() + " mmHg"
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            },
            Response.ErrorListener { }
        )

        // Every fetch goes through the screen's one queue, built in onCreate.
        requestQueue!!.add(jsonRequest)
    }

    /**
     * Stops the queue's dispatchers so no further requests are processed once the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
    }




    /**
     * An interstitial is attempted only when the store-only flag is true and REMOVE_ADS is false;
     * every other path closes the screen at once. ShowAdMobInterstitialAd falls back to BackScreen
     * when no ad is ready.
     */
    override fun onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd()
            } else {
                BackScreen()
            }
        } else {
            BackScreen()
        }
    }



    /**
     * Ad setup repeats on every resume, so a consent change or ad removal takes effect when the
     * user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        AdMobConsent()
    }

    /**
     * Removed ads or no network hides the ad area. An EEA user without stored consent goes to the
     * consent flow instead of loading ads. Everyone else goes on to AdsProcess.
     */
    private fun AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this@BarometerWhetherActivity)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess()
                    } else {
                        EUGeneralClass.DoConsentProcess(this@BarometerWhetherActivity, this@BarometerWhetherActivity)
                    }
                } else {
                    AdsProcess()
                }
            } else {
                HideViews()
            }
        } else {
            HideViews()
        }
    }

    /**
     * Ads load only when the store-only flag is set, the same condition onBackPressed uses before
     * trying an interstitial.
     */
    private fun AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd()
            LoadAdMobInterstitialAd()
        } else {
            HideViews()
        }
    }

    private fun HideViews() {
        rel_ad_layout = findViewById<RelativeLayout>(R.id.ad_layout)
        rel_ad_layout!!.visibility = RelativeLayout.GONE
    }

    /**
     * Sets is_show_open_ad back to true before finishing. DisplayInterstitialAd sets it to false,
     * and each exit from the interstitial comes back here.
     */
    private fun BackScreen() {
        EUGeneralHelper.is_show_open_ad = true
        finish()
        AppConstants.overridePendingTransitionExit(this@BarometerWhetherActivity)
    }

    private fun LoadAdMobBannerAd() {
        val networkExtras = Bundle()
        // Putting "npa" = "1" in the AdMob adapter extras requests non-personalized ads. The
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
        networkExtras.putString("npa", "1")
        banner_adRequest = if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
                .build()
        } else {
            AdRequest.Builder().build()
        }

        rel_ad_layout = findViewById<RelativeLayout>(R.id.ad_layout)
        rel_ad_layout!!.visibility = RelativeLayout.VISIBLE
        val mAdView = AdView(this@BarometerWhetherActivity)
        mAdView.setAdSize(getAdSize()!!)
        mAdView.adUnitId = EUGeneralHelper.ad_mob_banner_ad_id!!
        mAdView.loadAd(banner_adRequest!!)
        // The new banner takes the place of the one an earlier resume added.
        rel_ad_layout!!.removeAllViews()
        rel_ad_layout!!.addView(mAdView)

    }

    private fun getAdSize(): AdSize? {
        // The adaptive banner width is the current screen width in dp, for example 411 on a phone
        // 411 dp wide in its present orientation.
        val adWidth = resources.configuration.screenWidthDp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this@BarometerWhetherActivity, adWidth)
    }

    /**
     * Starts an asynchronous load, and the callback fills ad_mob_interstitial later. A back press
     * before loading finishes closes the screen without an ad.
     */
    private fun LoadAdMobInterstitialAd() {
        try {
            val networkExtras = Bundle()
            networkExtras.putString("npa", "1")
            interstitial_adRequest = if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
                    .build()
            } else {
                AdRequest.Builder().build()
            }

            InterstitialAd.load(
                this@BarometerWhetherActivity,
                EUGeneralHelper.ad_mob_interstitial_ad_id!!,
                interstitial_adRequest!!,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        ad_mob_interstitial = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        ad_mob_interstitial = interstitialAd
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED, so it is not
            // launched while the app is in the background.
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(
                    Lifecycle.State.STARTED
                )
            ) {
                DisplayInterstitialAd()
            } else {
                BackScreen()
            }
        } else {
            BackScreen()
        }
    }

    private fun DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is set before show, so closing the ad or failing to show it still
            // finishes the screen through BackScreen.
            ad_mob_interstitial!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        BackScreen()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // The screen closes without the ad.
                        BackScreen()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown, so one loaded ad is displayed at most once.
                        ad_mob_interstitial = null
                    }
                }
        }
        ad_mob_interstitial!!.show(this@BarometerWhetherActivity)
        EUGeneralHelper.is_show_open_ad = false
    }
}
