/*
 * Shows the start screen with four tiles: barometer, altimeter and data first ask for internet and
 * location permissions, while graph opens its screen directly. Creation also starts in-app
 * billing, reads the isService flag from preferences and asks for one location fix. That fix is
 * reverse-geocoded to a city, and the city's current weather is fetched so that its pressure can
 * be kept in AppHelper.hPa before LockScreenService may be started. Billing callbacks set the
 * FastSave flag "REMOVE_ADS" and hide the ad views; onResume reads the same flag, with online, EEA
 * and consent flags, to decide whether a native ad is loaded, and the back button chooses its exit
 * path from them too.
 */
package com.quaranor.barometeraltimeter.vs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.appizona.yehiahd.fastsave.FastSave
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.gun0912.tedpermission.normal.TedPermission
import com.quaranor.barometeraltimeter.vs.alarm.LockScreenService

import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import rb.exit.nativelibrary.MyExitView

/**
 * Implements PurchasesUpdatedListener so that the billing client built in InAppBillingSetup
 * reports the outcome of every launched purchase flow back to onPurchasesUpdated.
 */
class StartActivity : AppCompatActivity(),PurchasesUpdatedListener {

    /**
     * Holds the native ad last shown, set in PopulateAdMobNativeAdView; onPause and onDestroy
     * destroy it whenever it is non-null.
     */
    public var ad_mob_native_ad: NativeAd? = null

    lateinit var push_animation: Animation

    lateinit var ll_barometer: LinearLayout
    lateinit var ll_altimeter: LinearLayout
    lateinit var ll_data: LinearLayout
    lateinit var ll_graph: LinearLayout

    /**
     * Set to this activity in onCreate and handed to EUGeneralClass calls next to the context
     * argument.
     */
    lateinit var start_activity: Activity
    /**
     * Assigned in InAppBillingSetup, which onCreate runs before any click listener is set, so the
     * purchase paths always find it initialized.
     */
    private lateinit var mBillingClient: BillingClient

    /**
     * Assigned only inside HideViews, which looks the container up each time it runs.
     */
    lateinit var rel_native_ad: RelativeLayout
    /**
     * Rebuilt on every LoadAdMobNativeAd call, with or without the non-personalized extras.
     */
    lateinit var native_ad_request: AdRequest
    lateinit var img_info: ImageView
    lateinit var img_ad_free: ImageView

    var prefs: SharedPreferences? = null

    /**
     * Animation played on the four tiles; the info and ad-free icons use push_animation, loaded
     * from a different resource.
     */
    lateinit var objAnimation: Animation
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start)


        start_activity = this@StartActivity
        // Reset to false on every onCreate, before any other setup of this screen.
        EUGeneralHelper.is_show_open_ad = false
        //exit
        MyExitView.init(this@StartActivity)
        //click animation..
        push_animation = AnimationUtils.loadAnimation(this@StartActivity, R.anim.view_push)

        img_info = findViewById(R.id.img_info)
        img_ad_free = findViewById(R.id.img_ad_free)


        //just call this function to initialize in-app billing process..
        InAppBillingSetup()




        objAnimation = AnimationUtils.loadAnimation(this@StartActivity, R.anim.viewpush)
        prefs = PreferenceManager.getDefaultSharedPreferences(this@StartActivity)
        // prefs was assigned on the line before, so the !! cannot throw; a missing key reads as
        // false, and getWeather starts LockScreenService only while this value is false.
        AppHelper.isService = prefs!!.getBoolean("isService", false)
        ll_barometer = findViewById(R.id.ll_barometer)
        ll_altimeter = findViewById(R.id.ll_altimeter)
        ll_data = findViewById(R.id.ll_data)
        ll_graph = findViewById(R.id.ll_graph)
        // Each permission tile plays the click animation and asks TedPermission for internet, fine
        // and coarse location; what opens next is left to the listener, which is given this
        // activity.
        ll_barometer.setOnClickListener {
            it.startAnimation(objAnimation)
            TedPermission.create()
                .setPermissions(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .setPermissionListener(BarometerPermissionListener(this))
                .check()
        }

        ll_altimeter.setOnClickListener {
            it.startAnimation(objAnimation)
            TedPermission.create()
                .setPermissions(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .setPermissionListener(AltimeterPermissionListener(this))
                .check()
        }

        ll_data.setOnClickListener {
            it.startAnimation(objAnimation)
            TedPermission.create()
                .setPermissions(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .setPermissionListener(DataPermissionListener(this))
                .check()
        }

        // Unlike the other tiles, the graph needs no permission check and opens GraphActivity at
        // once.
        ll_graph.setOnClickListener {
            it.startAnimation(objAnimation)
            startActivity(Intent(this@StartActivity, GraphActivity::class.java))
        }

        img_info.setOnClickListener {
            it.startAnimation(push_animation)
            val intent = Intent(this@StartActivity, InfoActivity::class.java)
            startActivity(intent)
        }


        // The purchase is not started here: the dialog's Purchase button has to be pressed first.
        img_ad_free.setOnClickListener {
            it.startAnimation(push_animation)
            ConformPurchaseDialog()

        }

        // Runs once per creation; if location permission is missing the call returns early and no
        // weather is fetched during this creation.
        getCurrentLocation()

    }

    /**
     * Asks for high-accuracy updates every 10 s (fastest 3 s), but the callback removes itself on
     * its first result, so at most one fix is used per call.
     */
    private fun getCurrentLocation() {
        val locationRequest = LocationRequest.create()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 3000
        locationRequest.priority = Priority.PRIORITY_HIGH_ACCURACY

        // Returns only when both fine and coarse location are denied; either permission alone lets
        // the request go ahead.
        if ((this@StartActivity.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } != PackageManager.PERMISSION_GRANTED) &&
            (this@StartActivity.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            } != PackageManager.PERMISSION_GRANTED)
        ) {
            return
        }

        LocationServices.getFusedLocationProviderClient(this@StartActivity)
            .requestLocationUpdates(locationRequest, object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)

                    // A new client from applicationContext is used, but passing the same callback
                    // object identifies the request to remove, so no further results arrive.
                    LocationServices.getFusedLocationProviderClient(applicationContext)
                        .removeLocationUpdates(this)

                    if (locationResult.locations.size > 0) {
                        // The last entry is the newest fix; with three locations in the result the
                        // index is 3 - 1 = 2.
                        val latestLocationIndex = locationResult.locations.size - 1
                        val latitude =
                            locationResult.locations[latestLocationIndex].latitude

                        val longitude =
                            locationResult.locations[latestLocationIndex].longitude
                        var city: String? = null
                        // getFromLocation with a limit of 1 is the blocking form of the call, and
                        // this callback runs on the main looper.
                        val geocoder = Geocoder(this@StartActivity, Locale.getDefault())
                        try {
                            val addresses =
                                geocoder.getFromLocation(latitude, longitude, 1)
                            if (!addresses.isNullOrEmpty()) {
                                val address = addresses[0].getAddressLine(0)
                                // Only the locality is used later; an address without a locality
                                // leaves city null just like an empty result.
                                city = addresses[0].locality
                                val state = addresses[0].adminArea
                                val country = addresses[0].countryName
                                val postalCode = addresses[0].postalCode
                                val knownName = addresses[0].featureName // Only if available else return NULL
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // city is still null when the geocoder threw IOException or found no
                        // place, and then no weather is asked for.
                        if (city != null) getWeather(city)
                    }
                }
            }, Looper.getMainLooper())
    }

    /**
     * Decides the ad state on every resume: REMOVE_ADS set or no network hides the ad views; an
     * EEA user without stored consent goes through the consent process; everyone else reaches
     * AdsProcess.
     */
    private fun AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this@StartActivity)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                        AdsProcess()
                    else
                        EUGeneralClass.DoConsentProcess(this@StartActivity, start_activity)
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

    private fun AdsProcess() {
        // A native ad is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad
        // views are hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobNativeAd()

        } else {
            HideViews()

        }
    }

    /**
     * Hides both the ad container and the ad-free icon, so once ads are removed the purchase
     * button disappears as well.
     */
    private fun HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout)
        rel_native_ad.setVisibility(View.GONE)

        img_ad_free = findViewById(R.id.img_ad_free)
        img_ad_free.setVisibility(View.GONE)


    }

    /**
     * Builds an ad loader for EUGeneralHelper.ad_mob_native_ad_id and sends one request; the ad
     * arrives later in the forNativeAd callback.
     */
    private fun LoadAdMobNativeAd() {
        val builder =
            AdLoader.Builder(this@StartActivity, EUGeneralHelper.ad_mob_native_ad_id)
        // Each loaded ad gets a freshly inflated NativeAdView that replaces whatever
        // native_ad_layout held before.
        builder.forNativeAd { nativeAd ->
            val nativeAdLayout = findViewById<FrameLayout>(R.id.native_ad_layout)
            val nativeAdView = layoutInflater
                .inflate(R.layout.layout_native_ad, null) as NativeAdView
            PopulateAdMobNativeAdView(nativeAd, nativeAdView)
            nativeAdLayout.removeAllViews()
            nativeAdLayout.addView(nativeAdView)
        }
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(AdLoaderListener()).build()
        val bundle = Bundle()
        // The "npa" = "1" extra, which asks AdMob for non-personalized ads, is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        bundle.putString("npa", "1")
        native_ad_request = if (FastSave.getInstance()
                .getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
        ) AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
            .build() else AdRequest.Builder().build()
        adLoader.loadAd(native_ad_request)
    }

    /**
     * Registers each asset view with the NativeAdView, fills it from the ad, and calls setNativeAd
     * only after all of them are registered.
     */
    private fun PopulateAdMobNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        ad_mob_native_ad = nativeAd
        val iconView = adView.findViewById<View>(R.id.ad_app_icon)
        val headline = adView.findViewById<View>(R.id.ad_headline)
        val body = adView.findViewById<View>(R.id.ad_body)
        val rating_bar = adView.findViewById<View>(R.id.ad_stars)
        val price = adView.findViewById<View>(R.id.ad_price)
        val store = adView.findViewById<View>(R.id.ad_store)
        val advertiser = adView.findViewById<View>(R.id.ad_advertiser)
        val call_to_action = adView.findViewById<View>(R.id.ad_call_to_action)
        adView.iconView = iconView
        adView.headlineView = headline
        adView.bodyView = body
        adView.starRatingView = rating_bar
        adView.priceView = price
        adView.storeView = store
        adView.advertiserView = advertiser
        adView.callToActionView = call_to_action
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView
        (headline as TextView).text = nativeAd.headline
        (body as TextView).text = nativeAd.body
        (call_to_action as Button).text = nativeAd.callToAction
        // Optional assets are hidden when null: the icon with GONE, the others with INVISIBLE so
        // that their space stays reserved.
        if (nativeAd.icon == null) iconView.visibility = View.GONE else {
            (iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) price.visibility = View.INVISIBLE else {
            price.visibility = View.VISIBLE
            (price as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) store.visibility = View.INVISIBLE else {
            store.visibility = View.VISIBLE
            (store as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) rating_bar.visibility = View.INVISIBLE else {
            (rating_bar as RatingBar).rating = nativeAd.starRating!!.toFloat()
            rating_bar.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) advertiser.visibility = View.INVISIBLE else {
            (advertiser as TextView).text = nativeAd.advertiser
            advertiser.visibility = View.VISIBLE
        }
        // These fixed settings override the checks above: body, store and price always end GONE,
        // while rating and advertiser always end VISIBLE, even for an ad that lacks them.
        body.visibility = View.GONE
        rating_bar.visibility = View.VISIBLE
        advertiser.visibility = View.VISIBLE
        store.visibility = View.GONE
        price.visibility = View.GONE
        adView.setNativeAd(nativeAd)
    }

    /**
     * Destroys the current native ad on every pause; onResume then runs AdMobConsent again, which
     * may load a new one.
     */
    override fun onPause() {
        super.onPause()

        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...")
            ad_mob_native_ad!!.destroy()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...")
            ad_mob_native_ad!!.destroy()
        }
    }


    /**
     * Builds the client with pending purchases enabled and this activity as the update listener,
     * starts its connection, and then asks which purchases are already owned.
     */
    private fun InAppBillingSetup() {
        mBillingClient = BillingClient.newBuilder(this@StartActivity)
            .enablePendingPurchases()
            .setListener(this@StartActivity)
            .build()
        //start the connection after initializing the billing client..
        mBillingClient.startConnection(InAppBillingSetupListener())
        queryPurchases()
    }
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // A successful result hands each purchase to handlePurchase; ITEM_ALREADY_OWNED sets the
        // flag and hides ads directly; a cancel or any other code changes nothing.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do.

        } else if (billingResult.responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            //if item already purchased then update to remove ads..
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true)
            HideViews()
        }
    }

    /**
     * Only PURCHASED state counts, so pending purchases are ignored here. An unacknowledged
     * purchase sets the flag once its acknowledgement returns OK, while an acknowledged one sets
     * it only if it lists the remove-ads product.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            val listener =
                AcknowledgePurchaseResponseListener { billingResult: BillingResult ->
                    Log.e(
                        "result",
                        billingResult.getResponseCode()
                            .toString() + "::" + billingResult.getDebugMessage()
                    )
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true)
                        HideViews()
                    }
                }
            if (!purchase.isAcknowledged()) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
                mBillingClient.acknowledgePurchase(params, listener)
            } else {
                val skuList = purchase.products
                if (skuList.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    //handle purchase for remove ads, so hide ads..
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true)
                    HideViews()
                }
            }
        }
    }

    /**
     * Sets REMOVE_ADS when any owned in-app purchase lists the remove-ads product; it never clears
     * the flag or hides views itself, so the change shows at the next AdMobConsent run.
     */
    private fun queryPurchases() {
        // Query owned in-app purchases
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                .build()
        ) { billingResult: BillingResult, list: List<Purchase> ->
            if (!list.isEmpty()) {
                for (purchase in list) {
                    val skuList = purchase.products
                    if (skuList.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true)
                    }
                }
            }
        }
    }


    /**
     * Asks for the details of the remove-ads product only, then launches the purchase flow for the
     * matching entry; the result of that flow arrives in onPurchasesUpdated.
     */
    private fun InAppPurchase() {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                ).build()
        mBillingClient.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, productDetailsList ->
            for (productDetails in productDetailsList) {
                // The product id is compared with the remove-ads id before the flow is launched.
                val productId = productDetails.productId
                // The response code from launchBillingFlow below is read but not kept, so a failed
                // launch shows nothing.
                if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID == productId) {
                    val productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build()
                    )
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                    // Launch the billing flow
                    mBillingClient.launchBillingFlow(
                        this@StartActivity,
                        billingFlowParams
                    ).responseCode


                }
            }

        }
    }
    /**
     * Reuses the dialog_rate layout and sets its header, message and button texts in code to make
     * the purchase confirmation.
     */
    private fun ConformPurchaseDialog() {
        val dialog = Dialog(
            this@StartActivity,
            R.style.TransparentBackground
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rate)
        val btn_yes = dialog.findViewById<Button>(R.id.dialog_conform_btn_yes)
        val btn_no = dialog.findViewById<Button>(R.id.dialog_conform_btn_no)
        val txt_header = dialog.findViewById<TextView>(R.id.dialog_conform_txt_header)
        val txt_message = dialog.findViewById<TextView>(R.id.dialog_conform_txt_message)
        txt_header.text = "Confirm Your In-App Purchase"
        txt_message.text = "With purchasing this item all ads from application will be removed."
        btn_yes.text = "Purchase"
        btn_no.text = "Cancel"
        btn_yes.setOnClickListener {
            try {
                // The try only catches exceptions thrown while the product query is sent; the flow
                // itself starts later inside the asynchronous callback.
                InAppPurchase()


            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The dialog closes whether or not the purchase request could be sent.
            dialog.dismiss()
        }
        btn_no.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()

        // Runs the ad decision on each resume, so a REMOVE_ADS flag stored while the screen was
        // away takes effect here.
        AdMobConsent()
    }

    override fun onBackPressed() {

        // Users with ads removed or without network get the plain exit dialog; online users with
        // ads get the exit screen only when GOOGLE_PLAY_STORE_USER_ONLY is set, and the plain
        // dialog otherwise.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) || !EUGeneralClass.isOnline(this@StartActivity)) EUGeneralClass.ExitDialog(this@StartActivity, start_activity) else {
            if (FastSave.getInstance()
                    .getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)
            ) MyExitView.OpenExitScreen(
                FastSave.getInstance().getBoolean("REMOVE_ADS", false),
                FastSave.getInstance().getBoolean("EEA_USER", false),
                FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                EUGeneralHelper.ad_mob_native_ad_id
            ) else EUGeneralClass.ExitDialog(this@StartActivity, start_activity)
        }
    }

    /**
     * Fetches the current weather for a city name in imperial units and keeps only the pressure,
     * in AppHelper.hPa; a network error reaches the empty error listener and changes nothing.
     */
    fun getWeather(city_name: String?) {
        // the city goes into the query string, so it is URL-encoded
        val city_query = if (city_name != null) URLEncoder.encode(city_name, "UTF-8") else city_name
        val url =
            "https://api.openweathermap.org/data/2.5/weather?q=$city_query&units=imperial&appid=YOUR_OPENWEATHERMAP_API_KEY"
        // A new request queue is created on every call, and stops once its request is done.
        val queue = Volley.newRequestQueue(applicationContext)
        // The finished listener stops the queue after its single request, whether it succeeded or
        // failed.
        queue.addRequestFinishedListener<JSONObject> { queue.stop() }
        val jsonRequest = JsonObjectRequest(Request.Method.GET, url, null, { response ->
            try {
                // Any missing key throws JSONException, which is caught below; hPa then keeps its
                // old value and no service is started.
                val jsonObject = response.getJSONObject("main")
                val humidity = jsonObject.getString("humidity")
                val hPa = jsonObject.getString("pressure")
                // the other fields are read as well, but only the pressure is kept
                val temp = jsonObject.getDouble("temp")
                val description = response.getJSONArray("weather").getJSONObject(0).getString("description")
                val windSpeed = response.getJSONObject("wind").getString("speed")
                val sys = response.getJSONObject("sys")
                val country = sys.getString("country")
                // The API gives sunrise and sunset in seconds, so they are multiplied by 1000 for
                // Date, which takes milliseconds.
                val sunrise = SimpleDateFormat("h:mm a").format(Date(sys.getLong("sunrise") * 1000L))
                val sunset = SimpleDateFormat("hh:mm a").format(Date(sys.getLong("sunset") * 1000L))
                val name = response.getString("name")
                AppHelper.hPa = hPa
                // isService was read from preferences in onCreate; only while it is false does a
                // fresh pressure reading also start LockScreenService.
                if (AppHelper.isService==false) {
                    val intent = Intent(applicationContext, LockScreenService::class.java)
                    startService(intent)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        ) { }
        queue.add(jsonRequest)
    }
}
