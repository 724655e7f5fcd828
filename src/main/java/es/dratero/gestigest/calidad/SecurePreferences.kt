/*
 * Stores the app's API and database connection settings in a private SharedPreferences file, each
 * value encrypted with AES-GCM under a key that PBKDF2 derives from a fixed passphrase and a
 * per-install random salt. Property setters call encrypt and write the Base64 result, and getters
 * read it back and call decrypt. The salt is read or created when the object is built, so every
 * instance that shares the file uses the same key.
 */
package es.dratero.gestigest.calidad

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class SecurePreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // Salt local persistente del dispositivo (se genera una sola vez e inamovible)
    private val deviceSalt: ByteArray = run {
        var saltStr = prefs.getString(KEY_SALT, null)
        // The first construction on an install generates 16 random bytes and saves them, and later
        // constructions decode the saved value, so clearing this entry makes earlier ciphertexts
        // undecryptable.
        if (saltStr == null) {
            val randomSalt = ByteArray(16)
            SecureRandom().nextBytes(randomSalt)
            saltStr = Base64.encodeToString(randomSalt, Base64.NO_WRAP)
            prefs.edit().putString(KEY_SALT, saltStr).apply()
        }
        Base64.decode(saltStr, Base64.NO_WRAP)
    }

    /**
     * Runs 10000 PBKDF2 iterations to produce a 256-bit AES key; the key is recomputed on every
     * encrypt and decrypt call rather than cached.
     */
    private fun deriveKey(): SecretKeySpec {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val spec = PBEKeySpec(MASTER_PASSPHRASE.toCharArray(), deviceSalt, 10000, 256)
        return SecretKeySpec(factory.generateSecret(spec).encoded, "AES")
    }

    fun encrypt(plainText: String?): String {
        // Null and empty input both map to "", so an empty setting is stored as "" and read back
        // as "".
        if (plainText.isNullOrEmpty()) return ""
        return try {
            val secretKey = deriveKey()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            
            // GCM needs a fresh 12-byte IV for each encryption under the same key, so it is random
            // here and travels in front of the ciphertext.
            val iv = ByteArray(12)
            SecureRandom().nextBytes(iv)
            val spec = GCMParameterSpec(128, iv)
            
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)
            val encryptedBytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            
            // Concatenar IV (12 bytes) y Datos Cifrados
            val combined = ByteArray(iv.size + encryptedBytes.size)
            System.arraycopy(iv, 0, combined, 0, iv.size)
            System.arraycopy(encryptedBytes, 0, combined, iv.size, encryptedBytes.size)
            
            // For example, "3306" is 4 UTF-8 bytes; doFinal adds a 16-byte tag, giving 20, and the
            // IV brings it to 32 bytes, which encode as 44 Base64 characters.
            Base64.encodeToString(combined, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            plainText
        }
    }

    fun decrypt(encryptedText: String?): String {
        if (encryptedText.isNullOrEmpty()) return ""
        return try {
            val combined = Base64.decode(encryptedText, Base64.NO_WRAP)
            // Anything too short to hold the 12-byte IV plus at least one data byte is returned
            // unchanged.
            if (combined.size < 13) return encryptedText
            
            val iv = ByteArray(12)
            System.arraycopy(combined, 0, iv, 0, iv.size)
            
            val encryptedBytes = ByteArray(combined.size - iv.size)
            System.arraycopy(combined, iv.size, encryptedBytes, 0, encryptedBytes.size)
            
            val secretKey = deriveKey()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            
            // doFinal checks the 128-bit tag, so a wrong key or altered bytes throw and the catch
            // returns the stored text as it is.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            String(cipher.doFinal(encryptedBytes), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            encryptedText
        }
    }

    /**
     * A missing key reads as null, which decrypt turns into "".
     */
    var apiUrl: String
        get() = decrypt(prefs.getString(KEY_API_URL, null))
        set(value) = prefs.edit().putString(KEY_API_URL, encrypt(value)).apply()

    var dbHost: String
        get() = decrypt(prefs.getString(KEY_DB_HOST, null))
        set(value) = prefs.edit().putString(KEY_DB_HOST, encrypt(value)).apply()

    var dbPort: String
        get() = decrypt(prefs.getString(KEY_DB_PORT, null))
        set(value) = prefs.edit().putString(KEY_DB_PORT, encrypt(value)).apply()

    var dbName: String
        get() = decrypt(prefs.getString(KEY_DB_NAME, null))
        set(value) = prefs.edit().putString(KEY_DB_NAME, encrypt(value)).apply()

    var dbUser: String
        get() = decrypt(prefs.getString(KEY_DB_USER, null))
        set(value) = prefs.edit().putString(KEY_DB_USER, encrypt(value)).apply()

    var dbPass: String
        get() = decrypt(prefs.getString(KEY_DB_PASS, null))
        set(value) = prefs.edit().putString(KEY_DB_PASS, encrypt(value)).apply()

    companion object {
        private const val PREFS_NAME = "gestigest_secure_config"
        private const val KEY_SALT = "_sys_salt"
        private const val MASTER_PASSPHRASE = "YOUR_MASTER_PASSPHRASE"

        private const val KEY_API_URL = "enc_api_url"
        private const val KEY_DB_HOST = "enc_db_host"
        private const val KEY_DB_PORT = "enc_db_port"
        private const val KEY_DB_NAME = "enc_db_name"
        private const val KEY_DB_USER = "enc_db_user"
        private const val KEY_DB_PASS = "enc_db_pass"

        const val DEFAULT_API_URL = "https://calidad.example"
    }
}
