/*
 * Lets the user set camera options: a toggle for preview after capture and a flash row that opens
 * a single-choice dialog. The flash mode is stored as an index, and cameraTypes, the dialog items
 * and that index all follow the same order: Auto, Off, On.
 */
package com.quanezo.BillionGraves.UI.Camera

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.Settings
import com.quanezo.BillionGraves.UI.Settings.SettingsLinkView
import com.quanezo.BillionGraves.UI.Settings.SettingsToggleView
import com.quanezo.BillionGraves.UI.ToolbarActivity

class CameraSettingsActivity: ToolbarActivity() {

    companion object {
        fun getStartIntent(context:Context): Intent {
            return Intent(context, CameraSettingsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Settings.getFlashMode indexes this array, so its value must be 0, 1 or 2.
        val cameraTypes = arrayOf(getString(R.string.auto), getString(R.string.off), getString(R.string.on))

        // The !! throws unless an action bar is already set up when onCreate reaches this point.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        this.findViewById<SettingsToggleView>(R.id.preview).setName(getString(R.string.preview_after_capture))
        this.findViewById<SettingsToggleView>(R.id.preview).setKey("previewAfterCapture")

        this.findViewById<SettingsLinkView>(R.id.flash).setName(getString(R.string.flash))
        this.findViewById<SettingsLinkView>(R.id.flash).setValue(cameraTypes[Settings.getFlashMode(this)])
        this.findViewById<View>(R.id.flash).setOnClickListener {
            // The dialog preselects the stored flash mode, so reopening it shows the current
            // choice.
            MaterialDialog.Builder(this)
                    .title(getString(R.string.camera_type))
                    .backgroundColor(Color.WHITE)
                    .contentColor(Color.DKGRAY)
                    .titleColor(Color.DKGRAY)
                    .items(getString(R.string.auto), getString(R.string.off), getString(R.string.on))
                    .itemsCallbackSingleChoice(Settings.getFlashMode(this), {_, _, which, _ ->

                        Settings.setFlashMode(which, this)
                        // which is the chosen item's position; it is saved as the new mode before
                        // the row's label is refreshed from cameraTypes.
                        this.findViewById<SettingsLinkView>(R.id.flash).setValue(cameraTypes[which])

                        false
                    })
                    .show()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.camera_settings_activity
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so these animations replace the default close transition.
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.none)
    }
}
