/*
 * Drives SettingsActivity through its views under Robolectric and checks the effect on
 * SecurePreferences. Saved values fill the fields on open, and Save stores the inputs trimmed and
 * finishes. A blank API URL blocks saving with a toast, and Back finishes without storing
 * anything.
 */
package es.dratero.gestigest.calidad

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * A getter rather than a field, so each read builds a new SecurePreferences and sees whatever
     * the activity stored.
     */
    private val prefs get() = SecurePreferences(RuntimeEnvironment.getApplication())
    /**
     * Lazy, so a test can write preferences before the activity is created and fills its fields.
     */
    private val activity by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup().get() }

    private fun field(id: Int) = activity.findViewById<TextView>(id)

    @Test
    fun opensWithTheSavedValues() {
        prefs.apply { apiUrl = "https://api"; dbPort = "3307" }
        assertEquals("https://api", field(R.id.etApiUrl).text.toString())
        assertEquals("3307", field(R.id.etDbPort).text.toString())
        assertEquals("", field(R.id.etDbHost).text.toString())
    }

    @Test
    fun saveStoresTheTrimmedFieldsAndFinishes() {
        val ids = listOf(R.id.etApiUrl, R.id.etDbHost, R.id.etDbName, R.id.etDbUser, R.id.etDbPass)
        ids.forEachIndexed { i, id -> field(id).text = " v$i " }
        field(R.id.btnSave).performClick()

        // Only the password keeps its spaces, and the port, which was never typed into, is stored
        // as 3306.
        assertEquals(
            listOf("v0", "v1", "3306", "v2", "v3", " v4 "),
            prefs.run { listOf(apiUrl, dbHost, dbPort, dbName, dbUser, dbPass) }
        )
        assertEquals("🔒 Configuración guardada y encriptada con AES-256", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveWithoutApiUrlStoresNothing() {
        field(R.id.etApiUrl).text = "   "
        field(R.id.etDbHost).text = "db"
        field(R.id.btnSave).performClick()

        assertEquals("La URL de la API es obligatoria", ShadowToast.getTextOfLatestToast())
        // dbHost was typed but stays empty, so the failed check stops the save before any value is
        // written.
        assertEquals("", prefs.dbHost)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backFinishesWithoutSaving() {
        field(R.id.etApiUrl).text = "https://api"
        field(R.id.btnBack).performClick()

        assertTrue(activity.isFinishing)
        assertEquals("", prefs.apiUrl)
    }
}
