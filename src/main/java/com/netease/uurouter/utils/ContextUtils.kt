/*
 * Gives code anywhere in the process the application Context without passing one around, by
 * reflectively calling the hidden ActivityThread.currentApplication. String, ActivityManager and
 * main-process helpers build on it. Each read of context repeats the reflection, since it is a
 * getter with no backing field.
 */
package com.netease.uurouter.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context

import androidx.annotation.StringRes

import com.netease.uurouter.utils.VersionUtils

val context: Context
    @SuppressLint("PrivateApi")
    get() {
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val getCurrentApplication = clazz.getMethod("currentApplication")
            return getCurrentApplication.invoke(null) as Context
        } catch (e: Exception) {
            // Any reflection failure becomes an IllegalStateException, so callers of every helper
            // here can see it.
            throw IllegalStateException("Get context from activity thread failed", e)
        }
    }

val activityManager
    get() = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

fun getString(@StringRes resId: Int) = context.getString(resId)
fun getString(@StringRes resId: Int, vararg formatArgs: Any?) = context.getString(resId, *formatArgs)

@SuppressLint("PrivateApi")
private fun getCurrentProcessName() = if (VersionUtils.isAtLeastP()) {
    Application.getProcessName()
} else {
    try {
        val clazz = Class.forName("android.app.ActivityThread")
        val getProcessName = clazz.getMethod("currentProcessName")
        getProcessName.invoke(null) as String
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The main process is the one named after the package. A null name from the reflective fallback
 * compares unequal, so the result is false.
 */
fun isMainProcess() = context.packageName == getCurrentProcessName()
