/*
 * Turns auto-exposure readings into manual ISO and shutter settings, and drains every frame an
 * ImageReader delivers. setAutoExposureValues stores each pair in a ten-slot ring and derives a
 * luminance constant from the latest pair. getISO and getShutterSpeed then solve the same relation
 * backwards, with the aperture term fixed at construction.
 */
package com.quanezo.BillionGraves.UI.Camera.Camera2

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread

private val TAG = "ExposureSurface"

class ExposureSurface(width: Int, height: Int, val characteristics: CameraCharacteristics) :
    ImageReader.OnImageAvailableListener {

    private val AUTO_EXPOSURE_LIST_SIZE = 10
    private val MIN_SHUTTER_SPEED = 1000000L
    private val MAX_ISO = 5000

    var luminance = 1f

    /**
     * Square of the last entry in the lens's aperture list, computed once when the object is
     * built.
     */
    private var fStopSquared = getFStop() * getFStop()
    private var autoExposureISOs = IntArray(AUTO_EXPOSURE_LIST_SIZE)
    private var autoExposureShutterSpeeds = LongArray(AUTO_EXPOSURE_LIST_SIZE)
    private var autoExposureIndex = 0
    private var standardDeviations = DoubleArray(AUTO_EXPOSURE_LIST_SIZE)
    private var standardDeviationIndex = 0
    private var mostRecentStandardDeviation = 50.0
    private var frozenSTD = 50.0

    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    /**
     * Each frame is closed unread, which frees its buffer for the reader.
     */
    override fun onImageAvailable(reader: ImageReader?) {
        if (reader != null) {
            val image = reader.acquireNextImage()
            image?.close()
        }
    }


    private fun getMaxISO(): Int {
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)!!.upper
    }

    private fun getMaxShutterSpeed(): Long {
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)!!.lower
    }

    private fun getMaxFStop(): Float {
        val apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)!!
        return apertures[apertures.size - 1]
    }

    private fun getImageFormat(): Int {
        return ImageFormat.YUV_420_888
    }

    /**
     * Uses getISO's choice, so the clamp can only apply when getISO fell back. With ISO 1000 from
     * getISO's example, this returns exactly 1,000,000.
     */
    fun getShutterSpeed(): Long {
        val desiredShutterSpeed = getDesiredShutterSpeed(getISO())
        return if (desiredShutterSpeed < MIN_SHUTTER_SPEED) {
            MIN_SHUTTER_SPEED
        } else {
            desiredShutterSpeed
        }
    }

    /**
     * Prefers min(5000, sensor maximum). If that ISO would need a shutter below MIN_SHUTTER_SPEED,
     * it returns the ISO that reaches the minimum instead. For example, a stored pair of
     * 10,000,000 and 100 means ISO 5000 needs only 200,000, so the result is 1000.
     */
    fun getISO(): Int {
        val desiredISO = minOf(MAX_ISO, getMaxISO())
        val desiredShutterSpeed = getDesiredShutterSpeed(desiredISO)
        return if (desiredShutterSpeed < MIN_SHUTTER_SPEED) {
            getDesiredISO(MIN_SHUTTER_SPEED)
        } else {
            desiredISO
        }
    }

    fun getFStop(): Float {
        return getMaxFStop()
    }

    /**
     * Computes fStop²/(luminance·iso), the inverse of getLuminanceConstant, truncated toward zero.
     */
    private fun getDesiredShutterSpeed(iso: Int): Long {
        return (1.0 / ((luminance * iso) / fStopSquared)).toLong()
    }

    private fun getDesiredISO(shutterSpeed: Long): Int {
        return (1.0 / ((luminance * shutterSpeed) / fStopSquared)).toInt()
    }

    /**
     * Computes fStop²/(shutter·iso). The squared aperture cancels when solving back, so only the
     * product shutter·iso carries over.
     */
    private fun getLuminanceConstant(shutterSpeed: Long, iso: Int): Float {
        return fStopSquared / (shutterSpeed * iso)
    }

    /**
     * Does nothing while a thread exists. onStop clears the thread, so a later call starts a fresh
     * one.
     */
    fun onStart() {
        if (backgroundThread != null) return
        val thread = HandlerThread("ExposureSurface")
        thread.start()
        val handler = Handler(thread.looper)
        backgroundHandler = handler
        backgroundThread = thread
    }

    fun onStop() {
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
    }

    fun startRecording() {
        frozenSTD = mostRecentStandardDeviation
    }

    /**
     * Overwrites the oldest slot once ten pairs are stored. Replaces luminance using only this
     * pair.
     */
    fun setAutoExposureValues(shutterSpeed: Long, iso: Int) {
        autoExposureISOs[autoExposureIndex] = iso
        autoExposureShutterSpeeds[autoExposureIndex] = shutterSpeed
        autoExposureIndex = (autoExposureIndex + 1) % AUTO_EXPOSURE_LIST_SIZE
        luminance = getLuminanceConstant(shutterSpeed, iso)
    }

    /**
     * Always divides by ten, so unwritten zero slots count too, and integer division truncates.
     */
    fun getAverageISO(): Int {
        return autoExposureISOs.reduce { acc, i -> acc + i } / AUTO_EXPOSURE_LIST_SIZE
    }

    fun getAverageSS(): Long {
        return autoExposureShutterSpeeds.reduce { acc, i -> acc + i } / AUTO_EXPOSURE_LIST_SIZE
    }
}
