/*
 * Holds process-wide state shared by the UI and the ping service: the monitoring flag, the host to
 * ping, and a bounded log of timestamped lines guarded by its own lock.
 */
package com.example.zpingapp

import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PingRepository {
  private val logs = ArrayDeque<String>()

  @Volatile var isEnabled = false

  @Volatile var targetHost = "8.8.8.8"

  fun getNetworkInfo(): String {
    val lines = NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp }
      .map { nif -> nif.name + ": " + nif.inetAddresses.toList().joinToString { it.hostAddress.orEmpty() } }
    // Interfaces that are down are dropped, so a device with none up reports "No network".
    return if (lines.isEmpty()) "No network" else lines.joinToString("\n")
  }

  fun addLog(message: String) {
    val line = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date()) + " " + message
    synchronized(logs) {
      logs.addLast(line)
      // Caps the log at 300 lines, so the 301st add drops the oldest and the log keeps the newest
      // 300.
      if (logs.size > 300) logs.removeFirst()
    }
  }

  fun getLogs(): String = synchronized(logs) { logs.joinToString("\n") }
}
