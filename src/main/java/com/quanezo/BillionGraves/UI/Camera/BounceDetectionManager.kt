/*
 * Tracks device shake from the accelerometer between start and stop: each reading's change in
 * vector magnitude goes into a 20-slot ring buffer, and the buffer's mean is sent to the listener
 * after every reading.
 */
package com.quanezo.BillionGraves.UI.Camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs
import kotlin.math.sqrt

class BounceDetectionManager(val context: Context, val listener: BounceDetectionManagerListener) : SensorEventListener {

    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    var deltas = Array<Double>(20){ 0.0 }
    var index = 0
    var previous = 0.0

    fun start() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    /**
     * Averages all 20 slots, unfilled zeros included, so early values are damped: a single delta
     * of 9.8 gives 9.8 / 20 = 0.49.
     */
    val delta: Double
        get() = deltas.run { reduce { acc, d -> acc + d } / size }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        val values = listOf(event.values[0], event.values[1], event.values[2])
        val currentVal = sqrt(values.fold(0f) { acc, d -> acc + d * d }.toDouble())
        // previous starts at 0, so the first delta is the whole magnitude of that reading.
        deltas[index] = abs(currentVal - previous)
        index = (index + 1) % 20
        previous = currentVal
        listener.bounceValueChanged(delta)
    }

}
