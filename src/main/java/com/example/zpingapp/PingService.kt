/*
 * Runs a foreground service that pings PingRepository.targetHost about once per second on an IO
 * coroutine and appends each outcome to the repository log. Each start command creates the
 * low-importance channel on API 26+, posts the notification naming the current host and sets
 * isEnabled. Only the first start command launches the loop. The host is read again on every pass,
 * so changing targetHost redirects pings without a restart. onDestroy cancels the loop, clears the
 * flag and logs a stop line.
 */
package com.example.zpingapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.net.InetAddress
import java.net.UnknownHostException

class PingService : Service() {
  private val scope = CoroutineScope(Dispatchers.IO)
  private var loop: Job? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val name = getString(R.string.app_name)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
        NotificationChannel("ping", name, NotificationManager.IMPORTANCE_LOW))
    }
    startForeground(1, NotificationCompat.Builder(this, "ping").setContentTitle(name)
      .setContentText("Monitoring ${PingRepository.targetHost}").setSmallIcon(android.R.drawable.stat_notify_sync).build())
    PingRepository.isEnabled = true
    // Later start commands find loop set and reuse the running Job instead of starting a second
    // pinger.
    if (loop == null) loop = scope.launch {
      while (isActive) {
        val result = ping(PingRepository.targetHost)
        // Not logged once the service has stopped.
        if (isActive) PingRepository.addLog(result)
        delay(1000)
      }
    }
    return START_STICKY
  }

  private fun ping(host: String): String = try {
    val address = InetAddress.getByName(host)
    val start = System.nanoTime()
    // The elapsed nanoseconds are divided down to whole milliseconds, so 3_400_000 ns reads "reply
    // in 3 ms". A host that does not answer within 1000 ms is reported as a timeout.
    if (address.isReachable(1000)) "$host: reply in ${(System.nanoTime() - start) / 1_000_000} ms" else "$host: no reply (timeout)"
  } catch (e: UnknownHostException) {
    "$host: unknown host"
  } catch (e: Exception) {
    "$host: error: $e"
  }

  override fun onDestroy() {
    // Cancelling the scope ends the loop at its next delay or isActive check. isEnabled is then
    // cleared for the UI before the stop line is logged.
    scope.cancel()
    PingRepository.isEnabled = false
    PingRepository.addLog("Monitoring stopped")
    super.onDestroy()
  }

  override fun onBind(intent: Intent?) = null
}
