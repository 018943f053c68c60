/*
 * Shows current weather for the device's location on a screen that also carries a banner ad and an
 * exit interstitial ad. onCreate binds the views and asks the fused location provider for one fix.
 * That fix is turned by Geocoder into an address line and a locality, and the locality is sent to
 * OpenWeatherMap, whose JSON reply fills the text views on the main thread. On each onResume a
 * consent check, driven by FastSave flags, either loads a banner and an interstitial or hides the
 * ad container. Leaving goes through onBackPressed, which may show the loaded interstitial first
 * and always ends in BackScreen, either at once or after the ad closes.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.volley.Request
import com.android.volley.RequestQueue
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

import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * The view fields are set in onCreate and used afterwards with !!, so the weather and location
 * callbacks rely on onCreate having run first.
 */
class DataActivity : AppCompatActivity() {
    var txt_temp: TextView? = null
    var txt_wind: TextView? = null
    var txt_speed: TextView? = null
    var txt_address: TextView? = null
    var txt_sunrise: TextView? = null
    var txt_sunset: TextView? = null
    var img_back: ImageView? = null
    var txt_humidity: TextView? = null
    /**
     * objAnimation is loaded once in onCreate and replayed on the back image at each tap.
     */
    var objAnimation: Animation? = null
    var rel_ad_layout: RelativeLayout? = null
    var banner_adRequest: AdRequest? = null
    var interstitial_adRequest: AdRequest? = null
    /**
     * ad_mob_interstitial holds the loaded ad between loading and showing; it is null until the
     * load callback succeeds, and null again after a failed load or once the ad has been shown.
     */
    var ad_mob_interstitial: InterstitialAd? = null
    /**
     * Runs from onResume, so every return to this screen repeats the checks. Ads load only when
     * REMOVE_ADS is unset and the device is online. EEA users additionally need ADS_CONSENT_SET,
     * or else they are passed to the consent flow instead. Any other outcome hides the ad
     * container.
     */
    private fun AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess()
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this)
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
     * GOOGLE_PLAY_STORE_USER_ONLY is a second gate after consent: without it no ad request is made
     * at all and the container is hidden.
     */
    private fun AdsProcess() {
        if (FastSave.getInstance()
                .getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)
        ) {
            LoadAdMobBannerAd()
            LoadAdMobInterstitialAd()
        } else {
            HideViews()
        }
    }

    /**
     * The container is looked up again here because HideViews can run before any banner has been
     * loaded.
     */
    private fun HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout)
        rel_ad_layout!!.visibility = View.GONE
    }

    private fun LoadAdMobBannerAd() {
        val extras = Bundle()
        extras.putString("npa", "1")
        // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise a
        // plain request is built, and the bundle is built but left unused.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
        ) {
            banner_adRequest = AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } else {
            banner_adRequest = AdRequest.Builder().build()
        }
        rel_ad_layout = findViewById(R.id.ad_layout)
        rel_ad_layout!!.visibility = View.VISIBLE
        // Each call creates a new AdView and puts it in ad_layout in place of the one before.
        val mAdView = AdView(this)
        mAdView.setAdSize(adSize)
        mAdView.adUnitId = EUGeneralHelper.ad_mob_banner_ad_id!!
        mAdView.loadAd(banner_adRequest!!)
        rel_ad_layout!!.removeAllViews()
        rel_ad_layout!!.addView(mAdView)
    }

    /**
     * Recomputed on each read, so a banner loaded after a rotation is sized for the current screen
     * width in dp.
     */
    private val adSize: AdSize
        get() {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                resources.configuration.screenWidthDp
            )
        }

    /**
     * The load is asynchronous, so ad_mob_interstitial stays null until onAdLoaded fires; a back
     * press before that simply leaves without an ad.
     */
    private fun LoadAdMobInterstitialAd() {
        try {
            val extras = Bundle()
            extras.putString("npa", "1")
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
            ) {
                interstitial_adRequest = AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
            } else {
                interstitial_adRequest = AdRequest.Builder().build()
            }
            InterstitialAd.load(
                this,
                EUGeneralHelper.ad_mob_interstitial_ad_id!!,
                interstitial_adRequest!!,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        ad_mob_interstitial = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        ad_mob_interstitial = interstitialAd
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The interstitial is shown only while the whole app process is at least STARTED, checked
     * through ProcessLifecycleOwner; in any other case, and when no ad has loaded, the screen
     * closes directly.
     */
    private fun ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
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
            // The callback is registered before show() so that both dismissal and show failure
            // route to BackScreen and the activity still finishes.
            ad_mob_interstitial!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    BackScreen()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // The screen closes without the ad.
                    BackScreen()
                }
                override fun onAdShowedFullScreenContent() {
                    // Clearing the reference once the ad is on screen stops the same ad object
                    // from being shown a second time.
                    ad_mob_interstitial = null
                }
            })
        }
        ad_mob_interstitial!!.show(this)
        // is_show_open_ad is turned off while this interstitial is up and turned back on in
        // BackScreen, so the two flags bracket the ad's display.
        EUGeneralHelper.is_show_open_ad = false
    }

    /**
     * Every exit path ends here; the shared flag is set back to true before finish() and the exit
     * transition.
     */
    private fun BackScreen() {
        EUGeneralHelper.is_show_open_ad = true
        finish()
        AppConstants.overridePendingTransitionExit(this)
    }

    /**
     * Ads are considered only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is false;
     * every other combination closes the screen at once.
     */
    override fun onBackPressed() {
        if (FastSave.getInstance()
                .getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)
        ) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd()
            } else {
                BackScreen()
            }
        } else {
            BackScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition is applied before the layout is set, matching the exit transition
        // applied in BackScreen.
        AppConstants.overridePendingTransitionEnter(this)
        setContentView(R.layout.activity_data)
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush)
        img_back = findViewById(R.id.img_back)
        txt_humidity = findViewById(R.id.txt_humidity)
        txt_temp = findViewById(R.id.txt_temp)
        txt_wind = findViewById(R.id.txt_wind)
        txt_speed = findViewById(R.id.txt_speed)
        txt_address = findViewById(R.id.txt_address)
        txt_sunrise = findViewById(R.id.txt_sunrise)
        txt_sunset = findViewById(R.id.txt_sunset)
        // The back image plays the push animation and then goes through onBackPressed, so it
        // passes the same ad gate as the system back key.
        img_back!!.setOnClickListener { v ->
            v.startAnimation(objAnimation)
            onBackPressed()
        }
        // The location request starts from onCreate only, so the weather is fetched once per
        // activity creation and not on each resume.
        getCurrentLocation()
    }

    private fun getCurrentLocation() {
        val locationRequest = LocationRequest.create()
        // Updates are requested every 10000 ms and accepted as often as every 3000 ms, but the
        // callback removes itself on the first result, so in practice only one batch arrives.
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 3000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // When neither fine nor coarse permission is granted the method returns silently; this
        // code asks for no permission, and the weather views keep their layout defaults.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        LocationServices.getFusedLocationProviderClient(this)
            .requestLocationUpdates(locationRequest, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // Only a single location fix is needed
                    LocationServices.getFusedLocationProviderClient(applicationContext)
                        .removeLocationUpdates(this)
                    if (locationResult.locations.size > 0) {
                        // The last entry is the newest fix in the batch; for a batch of 3
                        // locations the index is 2.
                        val latestLocationIndex = locationResult.locations.size - 1
                        val latitude =
                            locationResult.locations[latestLocationIndex].latitude
                        val longitude =
                            locationResult.locations[latestLocationIndex].longitude
                        // city stays null if geocoding finds nothing or throws IOException, and
                        // then no weather is asked for.
                        var city: String? = null
                        val geocoder = Geocoder(this@DataActivity, Locale.getDefault())
                        try {
                            // At most one address is asked for. The full first address line goes
                            // to txt_address, and only the locality is used as the query for the
                            // weather request.
                            val addresses =
                                geocoder.getFromLocation(latitude, longitude, 1)
                            if (!addresses.isNullOrEmpty()) {
                                val address =
                                    addresses[0].getAddressLine(0)
                                city = addresses[0].locality
                                txt_address!!.text = address
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        if (city != null) getWeather(city)
                    }
                }
            }, Looper.getMainLooper())
    }

    fun getWeather(city: String?) {
        // The city is URL-encoded so that names with spaces or accents form a valid query.
        // units=imperial makes the service report temperature in Fahrenheit and wind speed in
        // miles per hour, which matches the "f" and "mph" suffixes used below.
        val url = "https://api.openweathermap.org/data/2.5/weather?q=" +
                URLEncoder.encode(city.toString(), "UTF-8") +
                "&units=imperial&appid=" +
                AppConstants.weather_app_id
        // A new request queue is created on each call, and stops once its request is done.
        val queue: RequestQueue = Volley.newRequestQueue(applicationContext)
        // The listener is typed for JSONObject and stops the queue after the single request
        // finishes, whether it succeeded or failed.
        queue.addRequestFinishedListener<JSONObject> { queue.stop() }
        val jsonObjectRequest =
            JsonObjectRequest(
                Request.Method.GET, url, null,
                { response ->
                    try {
                        // All fields are read before any view is updated, so a missing key throws
                        // JSONException and leaves every view unchanged instead of half filled.
                        val weatherData = response.getJSONObject("main")
                        // The pressure is read but never displayed.
                        val humidity = weatherData.getString("humidity")
                        val pressure = weatherData.getString("pressure")
                        // getDouble keeps the decimal form, so a reported temperature of 72.5 is
                        // shown as "72.5 f".
                        val temperature = java.lang.Double.toString(weatherData.getDouble("temp"))
                        val weatherArray = response.getJSONArray("weather")
                        val condition = weatherArray.getJSONObject(0).getString("description")
                        val windData = response.getJSONObject("wind")
                        val windSpeed = windData.getString("speed")
                        val windDegree = windData.getString("deg")
                        val sysData = response.getJSONObject("sys")
                        val country = sysData.getString("country")
                        val sunrise = sysData.getLong("sunrise")
                        var unixSeconds = sunrise
                        // The service gives epoch seconds and Date expects milliseconds, so the
                        // value is multiplied by 1000. SimpleDateFormat formats it in the device's
                        // default time zone, not the city's.
                        var date = Date(unixSeconds * 1000L)
                        var sdf = SimpleDateFormat("h:mm a")
                        val sunriseTime = sdf.format(date)
                        val sunset = sysData.getLong("sunset")
                        unixSeconds = sunset
                        date = Date(unixSeconds * 1000L)
                        // This pattern pads the hour to two digits while the sunrise pattern does
                        // not, so 7:05 PM is shown as "07:05 PM" and 6:05 AM as "6:05 AM".
                        sdf = SimpleDateFormat("hh:mm a")
                        val sunsetTime = sdf.format(date)
                        val name = response.getString("name")
                        txt_humidity!!.text = humidity
                        txt_temp!!.text = "$temperature f"
                        txt_wind!!.text = "$windSpeed mph"
                        // txt_speed receives the wind direction in degrees from the "deg" field,
                        // while the speed itself goes to txt_wind.
                        txt_speed!!.text = windDegree
                        txt_sunrise!!.text = sunriseTime
                        txt_sunset!!.text = sunsetTime
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            ) { }
        queue.add(jsonObjectRequest)
    }

    override fun onResume() {
        super.onResume()
        // Ad setup runs on every resume, so each return to the screen replaces the banner and
        // loads a new interstitial.
        AdMobConsent()
    }
}
