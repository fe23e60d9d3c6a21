/*
 * Runs plain JVM tests of the repository's 300-line log cap, its ordering and timestamps, and its
 * listing of network interfaces.
 */
package com.example.zpingapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PingRepositoryTest {
  @Test
  fun logKeepsTheNewest300TimestampedLinesInOrder() {
    repeat(301) { PingRepository.addLog("line $it") }
    val lines = PingRepository.getLogs().split("\n")
    assertEquals((1..300).map { "line $it" }, lines.map { it.substringAfter(' ') })
    assertTrue(lines[0], lines[0].matches(Regex("\\d\\d:\\d\\d:\\d\\d line 1")))
  }

  @Test
  fun networkInfoListsLoopbackWithItsAddress() {
    val info = PingRepository.getNetworkInfo()
    assertTrue(info, info.split("\n").any { it.startsWith("lo: ") && "127.0.0.1" in it })
  }
}
