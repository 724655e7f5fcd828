/*
 * Hosts the app's Compose navigation: a saved back stack seeded with Main drives NavDisplay, which
 * renders the top entry. MainScreen pushes destinations onto that stack, and the system back
 * action pops it.
 */
package es.dratero.gestigest.calidad

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay

import es.dratero.gestigest.calidad.ui.main.MainScreen

@Composable
fun MainNavigation() {
    val backStack = rememberNavBackStack(Main)

    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        entryProvider = entryProvider {
            entry<Main> {
                // Each destination that MainScreen reports is appended, so it becomes the
                // displayed entry until back removes it again.
                MainScreen(
                    onNavigateTo = { destination -> backStack.add(destination) },
                    modifier = Modifier
                        .safeDrawingPadding()
                        .padding(16.dp)
                )
            }
        }
    )
}
