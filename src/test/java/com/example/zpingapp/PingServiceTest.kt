/*
 * Drives PingService through create, two start commands and destroy. It checks the notification
 * text, that log lines follow live changes to targetHost, and that nothing is logged after
 * destruction.
 */
package com.example.zpingapp

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PingServiceTest {
  private fun waitForLastLog(text: String) {
    // Polls up to 200 times at 50 ms, about 10 seconds, and checks only the newest log line.
    repeat(200) { if (text in PingRepository.getLogs().substringAfterLast("\n")) return else Thread.sleep(50) }
    fail("no '$text' at the end of\n" + PingRepository.getLogs())
  }

  @Test
  fun pingsTheTargetHostAndLogsEachResultUntilDestroyed() {
    PingRepository.targetHost = "127.0.0.1"
    // Starting twice exercises the guard that keeps a single ping loop.
    val service = Robolectric.buildService(PingService::class.java).create().startCommand(0, 1).startCommand(0, 2)
    assertEquals(true, PingRepository.isEnabled)
    assertEquals("Monitoring 127.0.0.1", shadowOf(shadowOf(service.get()).lastForegroundNotification).contentText)
    waitForLastLog("127.0.0.1: reply in ")

    PingRepository.targetHost = "unknown-host.invalid"
    waitForLastLog("unknown-host.invalid: unknown host")
    PingRepository.targetHost = "127.0.0.1"
    waitForLastLog("127.0.0.1: reply in ")

    service.destroy()
    assertEquals(false, PingRepository.isEnabled)
    val logs = PingRepository.getLogs()
    assertEquals("Monitoring stopped", logs.substringAfterLast("\n").substringAfter(" "))
    // Waiting past two loop periods shows that the cancelled loop appended nothing more.
    Thread.sleep(2500)
    assertEquals(logs, PingRepository.getLogs())
  }
}
