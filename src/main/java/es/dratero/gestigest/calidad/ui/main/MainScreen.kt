/*
 * Draws the main screen as a column with two texts. The first is the app's label, read from the
 * package manager during composition. The second is a blue text styled as a button that starts
 * another activity when clicked.
 */
package es.dratero.gestigest.calidad.ui.main

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import es.dratero.gestigest.calidad.SettingsActivity

/** The app's label and a control that opens SettingsActivity, which is not on the back stack. */
@Composable
fun MainScreen(onNavigateTo: (NavKey) -> Unit, modifier: Modifier = Modifier) {
    // The context is used both to load the label and, later, inside the click handler to start the
    // activity.
    val context = LocalContext.current
    Column(modifier) {
        BasicText(
            context.applicationInfo.loadLabel(context.packageManager).toString(),
            style = TextStyle(fontSize = 24.sp)
        )
        // Modifier order matters here: the top padding comes before the background, so it leaves a
        // 24dp gap above the blue box, and the last padding lies inside both background and
        // clickable, so the whole coloured box is tappable.
        BasicText(
            "Configuración",
            Modifier
                .padding(top = 24.dp)
                .background(Color(0xFF1565C0))
                .clickable { context.startActivity(Intent(context, SettingsActivity::class.java)) }
                .padding(horizontal = 24.dp, vertical = 12.dp),
            style = TextStyle(color = Color.White, fontSize = 18.sp)
        )
    }
}
