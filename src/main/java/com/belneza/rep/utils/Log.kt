/*
 * Wraps android.util.Log so that long messages are not cut off. Each public method tags the
 * message with a level code, divideMsg splits it into pieces of at most maxLogSize characters, and
 * printType sends each piece to the matching platform method. Setting PRINT to false switches all
 * output off, and any exception during splitting is caught and printed instead of thrown.
 */
package com.belneza.rep.utils

/**
 * Custom log method to handle log anywhere in application
 */
object Log {
    private var PRINT = true

    private var INFO = 1

    private var DEBUG = 2

    private var ERROR = 3

    private var VERBOSE = 4

    private var WARN = 5

    private var maxLogSize = 2000


    fun i(tag: String, msg: String) {
        divideMsg(tag, msg, INFO)
    }

    fun d(tag: String, msg: String) {
        divideMsg(tag, msg, DEBUG)
    }

    fun e(tag: String, msg: String) {
        divideMsg(tag, msg, ERROR)
    }

    fun v(tag: String, msg: String) {
        divideMsg(tag, msg, VERBOSE)
    }

    fun w(tag: String, msg: String) {
        divideMsg(tag, msg, WARN)
    }

    private fun divideMsg(tag: String, msg: String, type: Int) {
        try {
            if (PRINT) {
                // A 4500-character message gives chunkCount 2, so the loop 0..2 prints [0,2000),
                // [2000,4000) and [4000,4500). A message under 2000 characters is printed whole.
                if (msg.length / maxLogSize > 0) {
                    val chunkCount = msg.length / maxLogSize
                    for (i in 0..chunkCount) {
                        val max = maxLogSize * (i + 1)
                        val end = if (max > msg.length) msg.length else max
                        printType(tag, msg.substring(maxLogSize * i, end), type)
                    }

                } else {
                    printType(tag, msg, type)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Call logging of different type such as, info, error, debug, warn etc.
     *
     * @param tag tag of log.
     * @param message message to be displayed.
     */

    private fun printType(tag: String, message: String, type: Int) {
        // A code outside the five levels prints nothing.
        if (type == INFO) {
            android.util.Log.i(tag, message)
        } else if (type == DEBUG) {
            android.util.Log.d(tag, message)
        } else if (type == ERROR) {
            android.util.Log.e(tag, message)
        } else if (type == VERBOSE) {
            android.util.Log.v(tag, message)
        } else if (type == WARN) {
            android.util.Log.w(tag, message)
        }

    }


}
