/*
 * Launches MainActivity under Robolectric and checks that the screen shows the title, the status
 * text, the current network info and the log header. It then checks that toggling the checkbox
 * starts PingService and sets isEnabled, and that toggling again stops it and clears the flag.
 */
package com.example.zpingapp

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @get:Rule
  val compose = createAndroidComposeRule<MainActivity>()

  @Test
  fun screenShowsTheRepositoryAndItsCheckboxStartsAndStopsPingService() {
    PingRepository.addLog("screen test")
    listOf("Zping App", "ON (Monitoring)", PingRepository.getNetworkInfo(), "Logs (Showing up to 300 lines)")
      .forEach { compose.onNodeWithText(it).assertExists() }
    // Log text reaches the screen asynchronously, so the test waits for a node containing the
    // entry added above instead of asserting at once.
    compose.waitUntil { compose.onAllNodesWithText("screen test", substring = true).fetchSemanticsNodes().isNotEmpty() }

    val app = shadowOf(compose.activity.application)
    compose.onNode(isToggleable()).assertIsOff().performClick().assertIsOn()
    assertEquals(true, PingRepository.isEnabled)
    // nextStartedService and nextStoppedService read the intents that Robolectric's shadow
    // application recorded for startService and stopService.
    assertEquals(PingService::class.java.name, app.nextStartedService.component?.className)
    compose.onNode(isToggleable()).performClick().assertIsOff()
    assertEquals(false, PingRepository.isEnabled)
    assertEquals(PingService::class.java.name, app.nextStoppedService.component?.className)
  }
}
