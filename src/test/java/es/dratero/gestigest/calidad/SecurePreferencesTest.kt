/*
 * Checks SecurePreferences against the SharedPreferences file it writes. A value reads back as set
 * and is stored under an enc_ key without its plain text. Null and empty map to empty strings,
 * input that decrypt cannot handle comes back unchanged, and a fresh instance reads what another
 * wrote.
 */
package es.dratero.gestigest.calidad

import android.content.Context
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurePreferencesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun propertyIsStoredEncryptedAndReadsBackDecrypted() {
        val prefs = SecurePreferences(context)
        prefs.apiUrl = "https://api.calidad.test"

        assertEquals("https://api.calidad.test", prefs.apiUrl)
        val stored = context.getSharedPreferences("gestigest_secure_config", Context.MODE_PRIVATE)
            .getString("enc_api_url", null)!!
        // The stored form must not contain a word from the plain value, so the value is not kept
        // as typed.
        assertFalse(stored.contains("calidad"))
        assertEquals("https://api.calidad.test", prefs.decrypt(stored))
    }

    @Test
    fun nullAndEmptyMapToEmpty() {
        // dbPass is never set here; Robolectric gives each test a fresh application, so it reads
        // as empty.
        val prefs = SecurePreferences(context)
        assertEquals("", prefs.encrypt(null))
        assertEquals("", prefs.encrypt(""))
        assertEquals("", prefs.decrypt(null))
        assertEquals("", prefs.decrypt(""))
        assertEquals("", prefs.dbPass)
    }

    @Test
    fun whatIsNotItsCiphertextComesBackAsGiven() {
        val prefs = SecurePreferences(context)
        val short = Base64.encodeToString(ByteArray(12), Base64.NO_WRAP)
        val wrongTag = Base64.encodeToString(ByteArray(40), Base64.NO_WRAP)
        // Non-Base64 text and two all-zero payloads of different lengths, none made by encrypt,
        // must each come back unchanged.
        for (text in listOf("no es base64 *", short, wrongTag)) {
            assertEquals(text, prefs.decrypt(text))
        }
    }

    @Test
    fun secondInstanceReadsWhatTheFirstWrote() {
        SecurePreferences(context).dbUser = "calidad"
        assertEquals("calidad", SecurePreferences(context).dbUser)
    }
}
