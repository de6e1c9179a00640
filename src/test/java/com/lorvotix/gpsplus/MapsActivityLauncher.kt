/*
 * Runs as a JUnit test yet asserts nothing, so it passes whenever the activity starts and its use
 * is the printed tree. show walks the views depth-first from the layout root, printing each one's
 * class, resource entry name, visibility and, for a TextView, its text, indented two more spaces
 * per level.
 */
package com.lorvotix.gpsplus

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app in Robolectric, as a user who allowed location, and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class MapsActivityLauncher {
    @Test
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        show(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0), "")
    }

    private fun show(view: View, indent: String) {
        val id = if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)
        // VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by INVISIBLE gives indexes 0, 1
        // and 2; for example GONE gives 8 / 4 = 2.
        val shown = listOf("VISIBLE", "INVISIBLE", "GONE")[view.visibility / View.INVISIBLE]
        println("$indent${view.javaClass.simpleName} $id $shown ${(view as? TextView)?.text ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
