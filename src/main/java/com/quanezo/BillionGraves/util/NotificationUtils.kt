package com.quanezo.BillionGraves.util

/**
 * Empty class; the notification helpers are top-level functions compiled into NotificationUtilsKt.
 */
class NotificationUtils
