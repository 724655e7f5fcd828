/*
 * Hosts the Compose UI: when the activity is created it sets MainNavigation as its whole content.
 */
package es.dratero.gestigest.calidad

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainNavigation() }
    }
}
