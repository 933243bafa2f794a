/*
 * Times ad and playlist phases by label and fires a main-thread timeout when a phase runs too
 * long. Each phase has a TimeCounter timer plus a main-looper Handler holding its delayed expiry;
 * checkPoints records sub-step durations per phase, and extendTime keeps time spent before
 * extensions. A phase goes through startTimer, optional checkpoints, then stopAndPrint; if the
 * delay passes first, finishAdBlock prints the phase as expired and notifies the ads controller.
 */
package pl.welravex.nuviplayer.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.TimeUnit

import pl.welravex.nuviplayer.NuviPlayer
import pl.welravex.nuviplayer.types.TimeCheckCheckpoint
import pl.welravex.nuviplayer.types.TimeCheckType
import pl.welravex.nuviplayer.video.timer.TimeCounter
import pl.welravex.nuviplayer.video.timer.TimerListener

import timber.log.Timber

object TimeCheckManager {

	private val handlers = HashMap<String?, Handler>()
	/**
	 * Maps a phase label to checkpoint labels and their elapsed millis; Long.MAX_VALUE marks a
	 * checkpoint that was started but not yet stopped.
	 */
	private val checkPoints = HashMap<String?, MutableMap<String?, Long>>()
	/**
	 * Millis a phase used before each extension, added to the printed total.
	 */
	private val extendTime = HashMap<String?, Long>()

	/**
	 * When true, expired timers neither print nor notify the ads controller.
	 */
	@JvmStatic
	var disable = false

	@JvmStatic
	var timeout = TimeUnit.SECONDS.toMillis(7)

	/**
	 * Total budget for the adself phase; each extension subtracts the time already used from it.
	 */
	private var timeoutAdSelf = TimeUnit.SECONDS.toMillis(30)

	@JvmStatic
	fun setTimeoutAdSelf(timeoutAdSelf: Long) {
		this.timeoutAdSelf = timeoutAdSelf
	}

	@JvmStatic
	fun startTimer(nuviPlayer: NuviPlayer?, label: TimeCheckType) {
		startTimer(nuviPlayer, label.name, timeout)
	}

	@JvmStatic
	fun startTimer(nuviPlayer: NuviPlayer?, label: TimeCheckType, timeMillisTimeout: Long?) {
		startTimer(nuviPlayer, label.name, timeMillisTimeout)
	}

	@JvmStatic
	fun startTimer(nuviPlayer: NuviPlayer?, label: String, timeMillisTimeout: Long?) {
		startTimer(nuviPlayer, label, timeMillisTimeout, object : TimerListener {
			override fun onTimerExpired(label: String, millis: Long) {
				finishAdBlock(nuviPlayer, label)
			}
		})
	}

	@JvmStatic
	fun startTimer(
		nuviPlayer: NuviPlayer?,
		label: String,
		timeMillisTimeout: Long?,
		timerListener: TimerListener?
	) {
		// A null player, or a label whose timer already runs, makes the call a no-op, so the first
		// start and its timeout stand.
		if (nuviPlayer == null || TimeCounter.timerExists(label)) return
		TimeCounter.startTimer(label)
		if (timeMillisTimeout != null) {
			val handler = Handler(Looper.getMainLooper())
			handlers[label] = handler
			Timber.d("Start Timer = %s", label)
			handler.postDelayed(object : Runnable {
				override fun run() {
					// stopAndPrint removes the timer, so a phase that finished in time finds no
					// timer here and the listener is skipped.
					if (timerListener != null && TimeCounter.timerExists(label)) timerListener.onTimerExpired(
						label,
						timeMillisTimeout
					)
				}
			}, timeMillisTimeout)
		}
	}

	@JvmStatic
	fun extendTimerForAdself(nuviPlayer: NuviPlayer?, label: TimeCheckType) {
		extendTimer(nuviPlayer, label, timeoutAdSelf)
	}

	@JvmStatic
	fun startCheckPoint(mainLabel: TimeCheckType?, label: TimeCheckCheckpoint?) {
		if (mainLabel == null || label == null) return
		startCheckPoint(mainLabel.name, label.labelName)
	}

	@JvmStatic
	fun startCheckPoint(mainLabel: String?, label: String?) {
		insertCheckPoint(mainLabel, label, Long.MAX_VALUE)
		// An existing counter for the same checkpoint label is kept, not restarted.
		if (!TimeCounter.timerExists(label)) TimeCounter.startTimer(label)
	}

	@JvmStatic
	fun stopCheckPoint(mainLabel: TimeCheckType?, label: TimeCheckCheckpoint?) {
		if (mainLabel == null || label == null) return
		stopCheckPoint(mainLabel.name, label.labelName)
	}

	@JvmStatic
	fun stopCheckPoint(mainLabel: TimeCheckType?, label: String?) {
		if (mainLabel == null) return
		stopCheckPoint(mainLabel.name, label)
	}

	@JvmStatic
	fun stopCheckPoint(mainLabel: String?, label: String?) {
		val milis = TimeCounter.getMillis(label, true)
		// Only a real reading replaces the pending marker; Long.MAX_VALUE from TimeCounter leaves
		// the checkpoint pending.
		if (milis != Long.MAX_VALUE) insertCheckPoint(mainLabel, label, milis)
	}

	@JvmStatic
	fun destroyAll() {
		destroyActionsAndTimersAll()
		destroyAllCheckPointTimers()
		checkPoints.clear()
		extendTime.clear()
	}

	@JvmStatic
	fun stopAndPrint(type: TimeCheckType?, expired: Boolean) {
		if (type == null) return
		stopAndPrint(type.name, expired)
	}

	fun stopAndPrint(label: String?, expired: Boolean) {
		// Stats are printed first because they read the counters and checkpoints that the
		// following calls remove.
		printStats(label, expired)
		destroyCheckPointTimers(label)
		destroyAction(label)
		destroyTimer(label)
	}

	private fun extendTimer(nuviPlayer: NuviPlayer?, label: TimeCheckType, timeoutExtend: Long) {
		destroyAction(label.name)
		var milis = TimeCounter.getMillis(label.name, true)
		if (milis == Long.MAX_VALUE) milis = 0L
		extendTime[label.name] = (extendTime[label.name] ?: 0L) + milis
		// Example: a 30000 ms adself budget with 4000 ms used gives a 26000 ms timeout, and
		// extendTime grows by 4000.
		val extendedTimeout = timeoutExtend - milis
		Timber.d(
			"TIME EXTENDED for %s : %d ms (used time : %d)",
			label.name,
			extendedTimeout,
			milis
		)
		startTimer(nuviPlayer, label.name, extendedTimeout)
	}

	private fun finishAdBlock(nuviPlayer: NuviPlayer?, label: String) {
		if (disable) return
		if (nuviPlayer == null || nuviPlayer.adsController == null) return
		// Stats are printed and the phase's timers removed before the controller's adTimeout is
		// called.
		stopAndPrint(label, true)
		nuviPlayer.adsController!!.adTimeout(label, "nuvi")
	}

	private fun printStats(label: String?, expired: Boolean) {
		if (!TimeCounter.timerExists(label)) return
		// On expiry, checkpoints that are still pending are stopped first so that their elapsed
		// time is listed.
		if (expired) stopPendingCheckPoints(label)
		val extendTimeFor = if (label != null && extendTime[label] == null) 0L else extendTime[label]
			?: 0L
		val phase = TimeCounter.getMillis(label, true)
		val extendedInfo = "EXPIRED "
		Timber.d(
			"TIME %sfor %s : %d ms -----", if (expired) extendedInfo else "", label, (phase
					+ extendTimeFor)
		)

		val checkPointsList = checkPoints[label] ?: return
		for (key in checkPointsList.keys) {
			val checkpointTime = checkPointsList[key]
			if (checkpointTime == null || checkpointTime == Long.MAX_VALUE) continue
			Timber.d("%s %d ms", key, checkpointTime)
		}
		Timber.d("--------------------------------")
	}

	private fun stopPendingCheckPoints(mainLabel: String?) {
		val checkPointsList = checkPoints[mainLabel] ?: return
		for (key in checkPointsList.keys) {
			val checkpointTime = checkPointsList[key]
			// Only checkpoints still pending are stopped; stopping only replaces values of
			// existing keys, so iterating the key set stays valid.
			if (checkpointTime == null || checkpointTime != Long.MAX_VALUE) continue
			stopCheckPoint(mainLabel, key)
		}
	}

	private fun insertCheckPoint(mainLabel: String?, label: String?, time: Long) {
		if (mainLabel == null || label == null) return
		if (checkPoints[mainLabel] == null) checkPoints[mainLabel] = HashMap()
		checkPoints[mainLabel]?.put(label, time)
	}

	private fun destroyAllCheckPointTimers() {
		for (key in checkPoints.keys) {
			destroyCheckPointTimers(key)
		}
	}

	private fun destroyCheckPointTimers(label: String?) {
		if (label == null) return
		val chPoints = checkPoints[label]
		if (chPoints != null) {
			for (key in chPoints.keys) {
				TimeCounter.removeTimer(key)
			}
		}
		chPoints?.clear()
	}

	private fun destroyActionsAndTimersAll() {
		for (key in handlers.keys) {
			destroyAction(key)
			destroyTimer(key)
		}
	}

	private fun destroyTimer(label: String?) {
		if (label != null) {
			TimeCounter.removeTimer(label)
		}
	}

	private fun destroyAction(label: String?) {
		if (label != null) {
			handlers[label]?.removeCallbacksAndMessages(null)
		}
	}
}
