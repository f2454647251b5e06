/*
 * Opens the email sign-in screen as soon as it is created and keeps itself in a static slot that
 * sharedInstance returns. onDestroy clears that slot only if it still holds this instance. Other
 * code uses the activity to show or hide a loading dialog, to store the registration in the
 * "dominiclub" preferences, and to start GameActivity.
 */
package com.quanevo.dominiclub

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.dominiclub.auth.EmailAuthFirebaseActivity

/** The DominiClub entry: it opens the email sign-in screen and records the registration. */
class DCActivity : AppCompatActivity() {
    enum class SIGN_IN_TYPE { EMAIL }

    companion object {
        const val PREFERENCES = "dominiclub"
        private var instance: DCActivity? = null

        fun sharedInstance(): DCActivity? = instance
    }

    private var loadingDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        startActivity(Intent(this, EmailAuthFirebaseActivity::class.java))
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    fun startLoading(show: Boolean) {
        loadingDialog?.dismiss()
        // Any dialog already shown is dismissed first, so this method leaves at most one loading
        // dialog open.
        loadingDialog = if (show) ProgressDialog.show(this, null, "Loading...") else null
    }

    fun onRegistration(signInType: Int, hasEmailConsent: Boolean) {
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
            .putBoolean("registered", true)
            .putInt("sign_in_type", signInType)
            .putBoolean("email_consent", hasEmailConsent)
            .apply()
    }

    fun launchingFirstActivity(username: String) {
        startActivity(Intent(this, GameActivity::class.java))
    }
}
