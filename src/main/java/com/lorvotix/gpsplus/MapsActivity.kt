/*
 * Shows a live map that follows the device and displays its speed, coordinates and altitude. The
 * map loads asynchronously, and once it is ready the activity checks fine-location permission,
 * asking for it if needed. Whether the permission is already held or granted later, the same three
 * steps run: enable the my-location layer, build the location request and callback, then start
 * updates. Each fix recentres the camera and rewrites the text views. The Start button shows an
 * interstitial if one has loaded, swaps the button panel for the info panel and jumps the camera
 * to the last known location, while a switch toggles the extra coordinate rows.
 */
package com.lorvotix.gpsplus

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise the answer.
     */
    private val myLocationPermissionRequest = 1

    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Only fine location is checked here. When it is missing, the request's outcome arrives later
     * in onRequestPermissionsResult, which repeats the same enable, build and start sequence.
     */
    private fun getLocationAccess() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap.isMyLocationEnabled = true
            getLocationUpdates()
            startLocationUpdates()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                myLocationPermissionRequest
            )
        }
    }

    /**
     * Builds the request and callback but does not subscribe. It must run before
     * startLocationUpdates, which reads both lateinit fields.
     */
    private fun getLocationUpdates() {
        locationRequest = LocationRequest()
        // Intervals are in milliseconds: a fix is wanted every 500 ms and accepted as often as
        // every 250 ms.
        locationRequest.interval = 500
        locationRequest.fastestInterval = 250
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Checking for an empty list first means lastLocation is only read when the result
                // holds at least one fix.
                if (locationResult.locations.isNotEmpty()) {
                    val location = locationResult.lastLocation
                    // speed is truncated to whole m/s before converting to km/h
                    val newSpeed: Int = location.speed.toInt() * 18 / 5
                    // Altitude is truncated to whole metres, so 123.9 displays as 123.
                    val newAltitude: Int = (location.altitude.toInt())
                    val newLatLng = LatLng(location.latitude, location.longitude)
                    // newLatLng pans to the fix while keeping the current zoom, tilt and bearing.
                    // Any zoom set by moveMyCam therefore survives later updates.
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(newLatLng))
                    // Views are looked up again on every fix rather than cached.
                    val outputSpeed = findViewById<TextView>(R.id.output_speed)
                    outputSpeed.text = (" $newSpeed km/h ")
                    val outputLat = findViewById<TextView>(R.id.output_lat)
                    outputLat.text = (" Latitude: ${location.latitude} ")
                    val outputLong = findViewById<TextView>(R.id.output_long)
                    outputLong.text = (" Longitude: ${location.longitude} ")
                    val outputAlt = findViewById<TextView>(R.id.output_altitude)
                    outputAlt.text = (" Altitude: $newAltitude m")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            myLocationPermissionRequest -> {
                // An empty grantResults array, which is what a cancelled request produces, also
                // fails this test, so the activity closes.
                if (!grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(
                        this,
                        "User has not granted location access permission",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                } else {
                    // Permission is checked again just before the my-location layer and updates
                    // are used. Holding either fine or coarse location is enough to continue.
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
                    mMap.isMyLocationEnabled = true
                    getLocationUpdates()
                    startLocationUpdates()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called later with the map. Until then mMap is unset.
        mapFragment.getMapAsync(this)
        // The client is created here so that both startLocationUpdates and moveMyCam can use it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // The ad starts loading when the activity is created so it may be ready by the time Start
        // is pressed.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val startButton = findViewById<Button>(R.id.btn_start)
        startButton.setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View) {
                // Display an ad
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                }
                val btnLayout = findViewById<LinearLayout>(R.id.layout_btn) // holds the Start button
                // INVISIBLE hides the panel but keeps its space in the layout.
                btnLayout.visibility = View.INVISIBLE
                val infoLayout = findViewById<LinearLayout>(R.id.layout_info) // base info layout
                infoLayout.visibility = View.VISIBLE
                // Light grey at alpha 204 out of 255, which is about 80% opaque.
                val newColor = Color.argb(204, 204, 204, 204)
                val speedView = findViewById<TextView>(R.id.output_speed) // speedometer output text
                speedView.setBackgroundColor(newColor)
                moveMyCam()

            }

        })

        val infoSwitch = findViewById<Switch>(R.id.switch_info)
        // Turning the switch on shows the three coordinate rows and moves the grey background from
        // the speed view to the whole info layout. Turning it off reverses this, so only one of
        // the two carries the background at a time.
        infoSwitch.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    val outputLat = findViewById<TextView>(R.id.output_lat)
                    outputLat.visibility = View.VISIBLE
                    val outputLong = findViewById<TextView>(R.id.output_long)
                    outputLong.visibility = View.VISIBLE
                    val outputAlt = findViewById<TextView>(R.id.output_altitude)
                    outputAlt.visibility = View.VISIBLE
                    val infoLayout = findViewById<LinearLayout>(R.id.layout_info) // base info layout
                    val infoColor = Color.argb(204, 204, 204, 204)
                    infoLayout.setBackgroundColor(infoColor)
                    val speedView = findViewById<TextView>(R.id.output_speed) // speedometer output text
                    speedView.setBackgroundColor(Color.TRANSPARENT)

                } else {
                    val outputLat = findViewById<TextView>(R.id.output_lat)
                    outputLat.visibility = View.INVISIBLE
                    val outputLong = findViewById<TextView>(R.id.output_long)
                    outputLong.visibility = View.INVISIBLE
                    val outputAlt = findViewById<TextView>(R.id.output_altitude)
                    outputAlt.visibility = View.INVISIBLE
                    val speedView = findViewById<TextView>(R.id.output_speed) // speedometer output text
                    val speedColor = Color.argb(204, 204, 204, 204)
                    speedView.setBackgroundColor(speedColor)
                    val infoLayout = findViewById<LinearLayout>(R.id.layout_info) // base info layout
                    infoLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            }

        })
    }

    /**
     * Returns silently when neither fine nor coarse location is held, so no updates are requested.
     */
    private fun startLocationUpdates() {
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
        // A null Looper delivers callbacks on the calling thread's looper, here the main thread,
        // which lets the callback update views directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    override fun onDestroy() {
        // The callback is assigned only after permission succeeds, so the isInitialized check
        // skips removal when updates were never requested.
        if (::locationCallback.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    private fun moveMyCam() {
        fusedLocationClient.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(locationRetrieveTask: Task<Location>) {
                    val location: Location? = if (locationRetrieveTask.isSuccessful) locationRetrieveTask.result else null
                    // lastLocation is null when no fix is cached or the task failed. In that case
                    // the camera is left where it is.
                    if (location != null) {
                        val startCoordinates = LatLng(location.latitude, location.longitude)
                        // Zoom 18 is street level, bearing 0 faces north and a 30 degree tilt
                        // gives a slight perspective.
                        val cameraPosition = CameraPosition.Builder()
                            .target(startCoordinates)
                            .zoom(18f)
                            .bearing(0f)
                            .tilt(30f)
                            .build()
                        // moveCamera jumps straight to the position without animating.
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                    }
                }
            }
            )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Permission handling starts here because the callback it leads to needs mMap to be set.
        getLocationAccess()
        val mapSettings = mMap.uiSettings
        mapSettings.isZoomControlsEnabled = true
        mMap.isBuildingsEnabled = true
    }
}
