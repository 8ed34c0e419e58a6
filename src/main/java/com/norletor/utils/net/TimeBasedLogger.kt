/*
 * Sums the values passed to reportNext, and once more than period milliseconds have passed since
 * the window began, logs the per-second rate and starts a new window.
 */
package com.norletor.utils.net

import android.util.Log

class TimeBasedLogger(private val period:Long, private val logTag:String, private val messagePrefix:String) {
    private var counter:Long = 0
    private var reportTime:Long = -1

    fun reportNext(value:Long){
        counter+=value
        val now = System.currentTimeMillis()
        // The first call only starts the measuring window
        if(reportTime<0) reportTime=now
        else if (period < now - reportTime) {
            val elapsed = now - reportTime
            // The rate is scaled from milliseconds, so 5000 over 2000ms logs 2500 per sec; the
            // value from the call that opened the window is counted too.
            Log.i(logTag, "$messagePrefix ${counter * 1000 / elapsed} per sec. rect $counter bytes in ${elapsed}ms")
            counter=0
            reportTime = now
        }
    }

    fun reset() {
        counter=0
        reportTime=-1
    }

}
