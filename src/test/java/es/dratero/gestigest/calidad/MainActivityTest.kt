/*
 * Launches MainActivity under Robolectric and finds the Compose root inside the content view. It
 * then uses the semantics tree to check that the app label is shown and that clicking the one
 * clickable node starts SettingsActivity.
 */
package es.dratero.gestigest.calidad

import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainScreenOpensSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both casts assume the Compose view is the content frame's first child, with its own
        // first child being the semantics root.
        val compose = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val nodes = (compose.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(true)
        val texts = nodes.flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { listOf() } }
        assertTrue("GestiGest Calidad" in texts.map { it.text })

        // single fails unless exactly one node is clickable, and invoking its action runs the
        // click lambda directly.
        nodes.single { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // Robolectric records started intents rather than launching them, so the target class can
        // be read back.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
