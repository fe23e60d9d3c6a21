/*
 * Builds the app's only Compose screen: a title, a checkbox that starts or stops PingService, a
 * grey network-info box and a black scrolling log view. PingRepository is the shared state; the
 * screen copies its flag, network info and logs into remembered local values every 500 ms and
 * writes only the enabled flag back. The three lambdas nest, with appContent wrapping mainSurface
 * in MaterialTheme and mainSurface wrapping mainScreen in a full-size Surface, so appContent is
 * the outermost one.
 */
package com.example.zpingapp

import android.content.Intent
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal object ComposableSingletonsMainActivityKt {
  internal val mainScreen: @Composable () -> Unit = composableLambdaInstance(-446173579, false,
      @Composable fun () {
      val context = LocalContext.current
      // Seeded from the repository when first composed; the polling loop below keeps it current,
      // so a flag change made elsewhere shows within about half a second.
      val isEnabled = remember{ mutableStateOf(PingRepository.isEnabled) }
      val networkInfo = remember{ mutableStateOf(PingRepository.getNetworkInfo()) }
      val logText = remember{ mutableStateOf("") }
      // 定期的に表示を更新
      LaunchedEffect(Unit) {
              // Keyed on Unit, the effect starts once rather than on each recomposition, and the
              // loop stops when its coroutine is cancelled as the screen leaves composition.
              while (isActive) {
                  isEnabled.value = PingRepository.isEnabled
                  networkInfo.value = PingRepository.getNetworkInfo()
                  // 最新のログで更新
                  logText.value = PingRepository.getLogs()
                  delay(500)
              }
          }
      Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
          Text(fontSize = 24.sp, fontWeight = FontWeight.Bold, text = "Zping App")
          Spacer(modifier = Modifier.height(16.dp))
          Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
              // The local value is set at once so the box flips without waiting for the next poll,
              // and the repository flag is set too so that poll does not flip it back.
              Checkbox(checked = isEnabled.value, onCheckedChange = { isChecked ->
                  val intent = Intent(context, PingService::class.java)
                  if (isChecked) {
                      // startForegroundService exists only from API 26 (O), so older devices fall
                      // back to startService.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                          context.startForegroundService(intent)
                      } else {
                          context.startService(intent)
                      }
                  } else {
                      context.stopService(intent)
                  }
                  isEnabled.value = isChecked
                  PingRepository.isEnabled = isChecked
              }
              )
              Text(text = "ON (Monitoring)")
          }
          Spacer(modifier = Modifier.height(16.dp))
          Box(modifier = Modifier.fillMaxWidth().background(color = Color.LightGray).padding(8.dp), contentAlignment = Alignment.TopStart) {
              Text(text = networkInfo.value)
          }
          Spacer(modifier = Modifier.height(16.dp))
          Text(fontSize = 14.sp, text = "Logs (Showing up to 300 lines)")
          Spacer(modifier = Modifier.height(8.dp))
          val scrollState = rememberScrollState()
          // Auto-scroll to bottom when logs change
          LaunchedEffect(logText.value) {
                  if (logText.value.isNotEmpty()) {
                      scrollState.animateScrollTo(scrollState.maxValue)
                  }
              }
          // The fixed 300 dp height bounds the viewport, giving scrollState a finite maxValue to
          // scroll to, and padding after verticalScroll scrolls along with the text.
          Box(modifier = Modifier.fillMaxWidth().height(300.dp).background(color = Color.Black).verticalScroll(scrollState).padding(8.dp), contentAlignment = Alignment.TopStart) {
              Text(color = Color.Green, text = logText.value)
          }
      }
      }
      ) as @Composable () -> Unit
  internal val mainSurface: @Composable () -> Unit = composableLambdaInstance(1866217584, false,
      @Composable fun () {
      // The mainScreen singleton is passed directly as the content rather than wrapped in a new
      // lambda.
      Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background, content = mainScreen)
      }
      ) as @Composable () -> Unit
  internal val appContent: @Composable () -> Unit = composableLambdaInstance(-1385315940, false,
      @Composable fun () {
      MaterialTheme(content = mainSurface)
      }
      ) as @Composable () -> Unit
}
