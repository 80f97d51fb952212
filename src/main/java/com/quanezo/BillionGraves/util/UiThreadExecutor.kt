/*
 * An Executor that posts each non-null task to a main-looper Handler, so tasks run later on the UI
 * thread in the order posted.
 */
package com.quanezo.BillionGraves.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor

/**
 * Executes the task on the UI Thread.
 */
class UiThreadExecutor : Executor {
    private val mHandler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable?) {
        // A null command is dropped silently.
        if (command == null) {
            return
        }
        mHandler.post(command)
    }
}
