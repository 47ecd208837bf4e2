/*
 * Runs a request action and runs it again after a fixed delay whenever it fails, up to maxAttempts
 * runs in total. The outcome of every attempt, failed or not, goes to the caller's callback, so
 * with three attempts the callback can see up to three failures. Retries run on one daemon
 * scheduler thread, which does not keep the process alive.
 */
package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.tracking.EventSender
import okhttp3.Response
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class RetryManager(val maxAttempts: Int, val retryDelayMillis: Long) {
    enum class RetryMode { PER_ATTEMPT }

    private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    fun execute(action: (EventSender.Callback) -> Unit, description: String, callback: EventSender.Callback, mode: RetryMode) =
        attempt(action, description, callback, 1)

    private fun attempt(action: (EventSender.Callback) -> Unit, description: String, callback: EventSender.Callback, attempt: Int) {
        val retry = {
            if (attempt < maxAttempts) {
                // Retries are scheduled rather than run immediately: with DependencyProvider's
                // settings, if attempt 1 fails at time t, attempt 2 starts at t+1000 ms and
                // attempt 3 about a second after attempt 2 fails.
                scheduler.schedule({ attempt(action, description, callback, attempt + 1) }, retryDelayMillis, TimeUnit.MILLISECONDS)
            } else {
                // After the last attempt no further error reaches the callback beyond what it has
                // already seen; only this log line marks the end.
                Logger.fine("Gave up on $description after $attempt attempts")
            }
        }
        action(object : EventSender.Callback {
            override fun onFailure(e: Exception) {
                callback.onFailure(e)
                retry()
            }

            override fun onResponse(response: Response) {
                // Any code outside 2xx counts as a failure; the callback still receives that
                // response before the retry is scheduled.
                val failed = !response.isSuccessful
                callback.onResponse(response)
                if (failed) retry()
            }
        })
    }
}
