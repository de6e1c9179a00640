/*
 * Launches MapsActivity under Robolectric with location permission granted or denied, feeds GPS
 * fixes through the shadow LocationManager, taps views, and reads back visibility, text,
 * background colour and the map's camera. The map is handed over through the main looper, and the
 * helpers idle that looper after every fix, tap and map lookup before anything is asserted. Each
 * launch replaces the activity field, and every helper reads the latest one.
 */
package com.lorvotix.gpsplus

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val gps get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var activity: MapsActivity

    /**
     * The permission is set one way or the other before the build, because setup() runs create,
     * start and resume, and a grant made earlier in the same test would otherwise still hold.
     */
    private fun launch(granted: Boolean = true) {
        if (granted) app.grantPermissions(ACCESS_FINE_LOCATION) else app.denyPermissions(ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
    }

    /**
     * getMapAsync delivers the map only through a main-looper post, so the lateinit is set only
     * after idle(), and reading it earlier would throw.
     */
    private fun map(): GoogleMap {
        lateinit var map: GoogleMap
        (activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        looper.idle()
        return map
    }

    /**
     * Mixes Double and Float values, so expected lists must use Float literals such as 18f,
     * because a boxed 18.0 does not equal 18f.
     */
    private fun camera() = map().cameraPosition.run { listOf(target.latitude, target.longitude, zoom, tilt, bearing) }
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun grey(id: Int) = (activity.findViewById<View>(id).background as? ColorDrawable)?.color == Color.argb(204, 204, 204, 204)
    private fun tap(id: Int) = activity.findViewById<View>(id).performClick().also { looper.idle() }

    /**
     * Speed is in metres per second and altitude in metres, as Location defines them, so a speed
     * of 10 m/s shows as 36 km/h.
     */
    private fun fix(latitude: Double, longitude: Double, speed: Float = 0f, altitude: Double = 0.0) = Location(GPS_PROVIDER).also {
        it.latitude = latitude; it.longitude = longitude; it.speed = speed; it.altitude = altitude
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * Advances the main looper's clock by a second and runs whatever falls due, so the delivered
     * fix reaches the activity before the assertions.
     */
    private fun simulate(location: Location) {
        gps.simulateLocation(location)
        looper.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun launchShowsStartAndHidesInfo() {
        launch()
        assertEquals(listOf(true, false, false), listOf(R.id.layout_btn, R.id.layout_info, R.id.output_lat).map(::shown))
    }

    @Test
    fun mapReadyTurnsOnZoomControlsAndBuildings() {
        launch()
        assertTrue(map().uiSettings.isZoomControlsEnabled && map().isBuildingsEnabled)
    }

    @Test
    fun locationAccessHeldShowsFixesElseAsks() {
        launch()
        assertTrue(map().isMyLocationEnabled)
        simulate(fix(1.0, 2.0, 10f))
        assertEquals(" 36 km/h ", text(R.id.output_speed))
        // Builds and destroys a second activity; only the first one's listener may remain, so
        // destroying an activity must remove its location updates.
        Robolectric.buildActivity(MapsActivity::class.java).setup().destroy()
        assertEquals(1, gps.locationUpdateListeners.size)
        launch(granted = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1 to listOf(ACCESS_FINE_LOCATION), request.requestCode to request.requestedPermissions.toList())
    }

    @Test
    fun permissionRefusedOrCancelledFinishesAndGrantedStartsUpdates() {
        // -1 is PackageManager.PERMISSION_DENIED, and an empty array is what Android passes when
        // the request is cancelled; both cases must show the toast and finish.
        for (results in listOf(intArrayOf(-1), intArrayOf())) {
            launch(granted = false)
            activity.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), results)
            assertEquals("User has not granted location access permission", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
        launch(granted = false)
        app.grantPermissions(ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(0))
        assertTrue(map().isMyLocationEnabled)
        simulate(fix(1.0, 2.0, 10f))
        assertEquals(" 36 km/h ", text(R.id.output_speed))
    }

    @Test
    fun liveReadoutShowsNewestFixTruncatingSpeedAndFollowsIt() {
        launch()
        // The last known location lets the start tap move the camera there. Later fixes must
        // recentre the camera on the newest one and keep zoom 18 and tilt 30.
        gps.setLastKnownLocation(GPS_PROVIDER, fix(1.0, 2.0))
        tap(R.id.btn_start)
        simulate(fix(1.0, 2.0, 5f, 7.0))
        // The altitude 431.8 must show as 431 m, so it is truncated, not rounded.
        simulate(fix(48.5, 9.25, 12.9f, 431.8))
        assertEquals(listOf(" 43 km/h ", " Latitude: 48.5 ", " Longitude: 9.25 ", " Altitude: 431 m"),
            listOf(R.id.output_speed, R.id.output_lat, R.id.output_long, R.id.output_altitude).map(::text))
        assertEquals(listOf(48.5, 9.25, 18f, 30f, 0f), camera())
    }

    @Test
    fun startShowsInfoAndMovesCameraToLastLocationIfAny() {
        launch()
        tap(R.id.btn_start)
        assertEquals(listOf(false, true, true), listOf(shown(R.id.layout_btn), shown(R.id.layout_info), grey(R.id.output_speed)))
        // With no last known location, the camera stays where it began: at 0, 0 with zoom 0.
        assertEquals(listOf(0.0, 0.0, 0f, 0f, 0f), camera())
        gps.setLastKnownLocation(GPS_PROVIDER, fix(52.5, 13.25))
        tap(R.id.btn_start)
        assertEquals(listOf(52.5, 13.25, 18f, 30f, 0f), camera())
    }

    @Test
    fun detailsSwitchShowsAndHidesDetails() {
        launch()
        tap(R.id.btn_start)
        val state = { listOf(R.id.output_lat, R.id.output_long, R.id.output_altitude).map(::shown) + listOf(R.id.layout_info, R.id.output_speed).map(::grey) }
        tap(R.id.switch_info)
        assertEquals(listOf(true, true, true, true, false), state())
        tap(R.id.switch_info)
        assertEquals(listOf(false, false, false, false, true), state())
    }
}
