/*
 * Screen for editing the connection settings. On creation it fills the fields with the decrypted
 * values from SecurePreferences. Save validates the input, writes each field back through the
 * encrypting setters and closes the screen, while Back closes it without saving.
 */
package es.dratero.gestigest.calidad

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {

    private lateinit var securePrefs: SecurePreferences
    private lateinit var etApiUrl: EditText
    private lateinit var etDbHost: EditText
    private lateinit var etDbPort: EditText
    private lateinit var etDbName: EditText
    private lateinit var etDbUser: EditText
    private lateinit var etDbPass: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Building SecurePreferences here also creates the salt on first run, before any value is
        // read.
        securePrefs = SecurePreferences(this)

        etApiUrl = findViewById(R.id.etApiUrl)
        etDbHost = findViewById(R.id.etDbHost)
        etDbPort = findViewById(R.id.etDbPort)
        etDbName = findViewById(R.id.etDbName)
        etDbUser = findViewById(R.id.etDbUser)
        etDbPass = findViewById(R.id.etDbPass)

        val btnSave = findViewById<Button>(R.id.btnSave)
        val btnBack = findViewById<Button>(R.id.btnBack)

        // Cargar valores actuales desencriptados
        etApiUrl.setText(securePrefs.apiUrl)
        etDbHost.setText(securePrefs.dbHost)
        etDbPort.setText(securePrefs.dbPort)
        etDbName.setText(securePrefs.dbName)
        etDbUser.setText(securePrefs.dbUser)
        etDbPass.setText(securePrefs.dbPass)

        btnSave.setOnClickListener {
            val apiUrl = etApiUrl.text.toString().trim()
            val dbHost = etDbHost.text.toString().trim()
            val dbPort = etDbPort.text.toString().trim()
            val dbName = etDbName.text.toString().trim()
            val dbUser = etDbUser.text.toString().trim()
            // Every field except the password is trimmed; the password is kept exactly as typed.
            val dbPass = etDbPass.text.toString()

            // Only the API URL is required, and nothing is written when it is blank after
            // trimming, so a partial save cannot happen.
            if (apiUrl.isEmpty()) {
                Toast.makeText(this, "La URL de la API es obligatoria", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            securePrefs.apiUrl = apiUrl
            securePrefs.dbHost = dbHost
            // A blank port, including one made only of spaces, is saved as "3306".
            securePrefs.dbPort = if (dbPort.isEmpty()) "3306" else dbPort
            securePrefs.dbName = dbName
            securePrefs.dbUser = dbUser
            securePrefs.dbPass = dbPass

            Toast.makeText(this, "🔒 Configuración guardada y encriptada con AES-256", Toast.LENGTH_LONG).show()
            // Closes only after all six values have been handed to SharedPreferences.
            finish()
        }

        btnBack.setOnClickListener {
            finish()
        }
    }
}
