/*
 * Turns minor mode on and off for the logged-in user and enforces two limits while it is on: one
 * hour of use since the stored open time, and a nightly time window. enableMinorMode saves the
 * flag and the open time, then scheduleLimitChecks sets two RTC alarms. Each alarm wakes a
 * receiver that asks getCurrentLimitType which limit applies, then opens CloseMinorModeActivity
 * for it. Both switches stop boosting, finish all activities and post a SpeedTester event. The
 * open time in PrefUtils is the shared state, and -1 means none is recorded.
 */
package com.netease.uurouter.minor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.AnalyticsReporter
import analytics.FeedbackLogger
import com.netease.uurouter.utils.AppManager
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.UserManager
import com.netease.uurouter.utils.context
import com.netease.uurouter.vpn.BoostManager
import org.greenrobot.eventbus.EventBus
import com.netease.uurouter.event.SpeedTester
import com.netease.uurouter.utils.VersionUtils
import java.util.Calendar

object MinorModeManager {
	private fun checkMinorModeTimer(context: Context) {
		FeedbackLogger.info("MINOR", "触发未成年人模式定时器检查")
		// Passing true forces ONE_HOUR outside the night window, so in minor mode each alarm opens
		// the close screen; null arises only when minor mode is off.
		getCurrentLimitType(true)?.let {
			if (it == CloseMinorModeActivity.Limit.Scene.ONE_HOUR) {
				// 上报累计
				AnalyticsReporter.getInstance().reportMinorModePage(2)
			} else if (it == CloseMinorModeActivity.Limit.Scene.TIME_RANGE) {
				// 上报特定时段
				AnalyticsReporter.getInstance().reportMinorModePage(4)
			}

			CloseMinorModeActivity.start(context, it, false)
		}
	}

	@JvmStatic
	fun getCurrentLimitType(forcePopScene: Boolean): CloseMinorModeActivity.Limit.Scene? {
		if (!isInMinorMode()) {
			return null
		}

		val currentTime = Calendar.getInstance()
		currentTime.setTimeInMillis(System.currentTimeMillis())

		// 判断是否使用 1 小时限制
		var needLimit1Hours = false
		// 通过持久化打开时间获取用户是否进入未成年人模式
		val minorTime = PrefUtils.getMinorModeOpenTime()
		// -1 means no recorded open time and leaves the one-hour limit off. For example, an open
		// time of 13:00 and a current time of 14:30 give a 90-minute diff, which is above 60
		// minutes, so needLimit1Hours becomes true.
		if (minorTime != -1L) {
			val oneHourTS = 60 * 60 * 1000
			val diff = currentTime.timeInMillis - minorTime
			needLimit1Hours = diff > oneHourTS
		}

		val inRange = isInTimeRange()

		// The night window takes priority: at 23:00 the result is TIME_RANGE even if the hour of
		// use has also passed.
		if (inRange) {
			// 时间在 22:00 - 6:00 内
			FeedbackLogger.info("MINOR", "当前时间在未成年人时间限制(22:00 - 6:00)内")
			return CloseMinorModeActivity.Limit.Scene.TIME_RANGE
		} else if (needLimit1Hours || forcePopScene) {
			FeedbackLogger.info("MINOR", "当前时间已超出未成年人1小时使用时长限制")
			return CloseMinorModeActivity.Limit.Scene.ONE_HOUR
		}

		return null
	}

	/**
	 * Returns 22:00:00.000 of the current day, even when that moment has already passed.
	 */
	private fun getRangeStartTime(): Calendar {
		var currentTime = Calendar.getInstance()
		currentTime.setTimeInMillis(System.currentTimeMillis())
		currentTime.set(Calendar.HOUR_OF_DAY, 22)
		currentTime.set(Calendar.MINUTE, 0)
		currentTime.set(Calendar.SECOND, 0)
		currentTime.set(Calendar.MILLISECOND, 0)
		return currentTime
	}

	private fun isInTimeRange(): Boolean {
		val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
		// True for hours 22 and 23 and for 0 through 6; from 07:00 on the result is false.
		return (hour >= 22 && hour < 24) || (hour >= 0 && hour < 7)
	}

	@JvmStatic
	fun isInMinorMode(): Boolean {
		return UserManager.getInstance().loginUser?.inMinorMode == true
	}

	@JvmStatic
	fun exitAllAndNotify() {
		AppManager.getInstance().finishAllActivity(true)
		EventBus.getDefault().post(SpeedTester())
	}

	@JvmStatic
	fun disableMinorMode(): Boolean {
		// 关闭未成年人模式 上报耗时
		AnalyticsReporter.getInstance().reportMinorModeClose(System.currentTimeMillis() - PrefUtils.getMinorModeOpenTime())
		FeedbackLogger.info("MINOR", "关闭未成年人模式")
		// Boost stops and the elapsed time is reported before the user is checked, so both happen
		// even when nobody is logged in and false is returned.
		BoostManager.getInstance().stopBoost()

		UserManager.getInstance().getLoginUser()?.let {
			it.inMinorMode = false
			UserManager.getInstance().saveLoginUser(it)
			// The open time is reset only after the duration reported above has been computed from
			// it.
			PrefUtils.resetMinorModeOpenTime()
			exitAllAndNotify()
			return true
		} ?: return false
	}

	@JvmStatic
	fun enableMinorMode(): Boolean {
		AnalyticsReporter.getInstance().reportMinorModeOpen()
		FeedbackLogger.info("MINOR", "开启未成年人模式")
		BoostManager.getInstance().stopBoost()

		UserManager.getInstance().getLoginUser()?.let {
			it.inMinorMode = true
			// The flag is saved before scheduleLimitChecks, which returns early unless
			// isInMinorMode is true, and the open time is set before scheduling so the one-hour
			// alarm has a trigger time.
			UserManager.getInstance().saveLoginUser(it)
			PrefUtils.initMinorModeOpenTime()
			scheduleLimitChecks()
			exitAllAndNotify()
			return true
		} ?: return false
	}

	@JvmStatic
	fun scheduleLimitChecks() {
		if (!isInMinorMode()) return
		FeedbackLogger.info("MINOR", "初始化未成年人模式检查定时器")

		val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		// FLAG_IMMUTABLE is added on Android 12 and later, where a PendingIntent must declare
		// whether it is mutable.
		val flags = if (VersionUtils.isAtLeastS()) {
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		} else {
			PendingIntent.FLAG_UPDATE_CURRENT
		}

		val oneHourPending = PendingIntent.getBroadcast(
			context,
			0,
			Intent(context, MinorModeOneHourLimitReceiver::class.java),
			flags
		)

		// Uses the same request code 0 as the one-hour intent but targets a different receiver
		// class, so the two PendingIntents stay distinct.
		val timeRangeLimitPending = PendingIntent.getBroadcast(
			context,
			0,
			Intent(context, MinorModeTimeRangeLimitReceiver::class.java),
			flags
		)

		// 先取消已有的两个定时器，再重新设置
		alarm.cancel(oneHourPending)
		// Cancelling both first means repeated calls replace the alarms instead of adding new
		// ones.
		alarm.cancel(timeRangeLimitPending)

		val minorTime = PrefUtils.getMinorModeOpenTime()
		if (minorTime != -1L)
			// A one-shot alarm one hour after the open time; if that time has already passed,
			// AlarmManager fires it right away.
			alarm.set(AlarmManager.RTC, minorTime + 60 * 60 * 1000, oneHourPending)
		// Repeats daily from today's 22:00. RTC alarms do not wake a sleeping device, so delivery
		// waits until the device is awake.
		alarm.setRepeating(AlarmManager.RTC, getRangeStartTime().timeInMillis, AlarmManager.INTERVAL_DAY, timeRangeLimitPending)
	}

	/**
	 * Both receivers run the same check, which works out the applicable limit itself instead of
	 * relying on which alarm fired.
	 */
	class MinorModeOneHourLimitReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			checkMinorModeTimer(context)
		}
	}

	class MinorModeTimeRangeLimitReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			checkMinorModeTimer(context)
		}
	}
}
