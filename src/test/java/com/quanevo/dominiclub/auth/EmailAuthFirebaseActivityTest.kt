/*
 * Checks the email sign-in screen under Robolectric, opened with the intent DCActivity started on
 * creation. Tests fill the email and password fields, set the consent box and click login, then
 * idle the main looper so task listeners run. Outcomes are read from toasts, the DCActivity
 * preferences and whether the screen is finishing. processAuth is checked on its own for
 * registering, signing in again and launching the game.
 */
package com.quanevo.dominiclub.auth

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.dominiclub.DCActivity
import com.quanevo.dominiclub.Helper
import com.quanevo.dominiclub.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmailAuthFirebaseActivityTest {
    private lateinit var club: DCActivity
    private lateinit var screen: EmailAuthFirebaseActivity

    @Before
    fun openSignIn() {
        club = Robolectric.buildActivity(DCActivity::class.java).setup().get()
        // Reusing the intent DCActivity started opens the screen exactly as the club launched it.
        screen = Robolectric.buildActivity(EmailAuthFirebaseActivity::class.java,
            shadowOf(club).nextStartedActivity).setup().get()
    }

    private fun signIn(email: String, password: String, consent: Boolean = false) {
        screen.findViewById<EditText>(R.id.textEmail).setText(email)
        screen.findViewById<EditText>(R.id.textPassword).setText(password)
        screen.findViewById<CheckBox>(R.id.receiveMsgCheckBox).isChecked = consent
        screen.findViewById<Button>(R.id.loginBtn).performClick()
        // Task listeners are posted to the main looper, so idling runs the sign-in result before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun registration() = club.getSharedPreferences(DCActivity.PREFERENCES, Context.MODE_PRIVATE)

    @Test
    fun screenIsFullLandscapeTakesLettersAndDigitsAndCloses() {
        // In Kotlin the infix and binds tighter than !=, so the flags are masked before the
        // comparison.
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        val password = screen.findViewById<EditText>(R.id.textPassword)
        password.setText("abc12!")
        // Text containing anything but letters and digits is expected to be refused whole, leaving
        // the field empty.
        assertEquals("", password.text.toString())
        password.setText("abc123")
        assertEquals("abc123", password.text.toString())
        screen.findViewById<Button>(R.id.closeEmailBtn).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun badEmailOrShortPasswordIsRefused() {
        signIn("not-an-email", "abc123")
        assertEquals(screen.getString(R.string.check_email), ShadowToast.getTextOfLatestToast())
        // A five-character password, abc12, is expected to be refused as too short.
        signIn("short@example.com", "abc12")
        assertEquals(screen.getString(R.string.check_password), ShadowToast.getTextOfLatestToast())
        assertFalse(registration().contains("registered"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun newAccountIsRegisteredWithConsentAndSignedIn() {
        // A new address is expected to register, store the consent and the EMAIL ordinal, which is
        // 0, and close the screen.
        signIn("new@example.com", "secret1", consent = true)
        assertTrue(registration().getBoolean("email_consent", false))
        assertEquals(DCActivity.SIGN_IN_TYPE.EMAIL.ordinal, registration().getInt("sign_in_type", -1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheSignInError() {
        // The account already exists with another password, so signing in with other22 must fail
        // with the screen's error toast.
        Helper.getDominiClubFirebaseAuthInstance().createUserWithEmailAndPassword("old@example.com", "secret1")
        signIn("old@example.com", "other22")
        assertEquals("The email address or the password is wrong.", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun processAuthRegistersOrSignsInLaunchesTheGameAndCallsBack() {
        var answer: Pair<Boolean, String?>? = null
        // processAuth is expected to show a loading dialog at once and to call back only after the
        // main looper runs.
        EmailAuthFirebaseActivity.processAuth(club, "player7", DCActivity.SIGN_IN_TYPE.EMAIL) { ok, name -> answer = ok to name }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true to "player7", answer)
        assertTrue(registration().getBoolean("registered", false))
        assertEquals(GameActivity::class.java.name, shadowOf(club).nextStartedActivity.component!!.className)
        // The password processAuth used is expected to be md5 of the username reversed: player7
        // becomes 7reyalp.
        val password = EmailAuthFirebaseActivity.md5("7reyalp")
        assertTrue(Helper.getDominiClubFirebaseAuthInstance().signInWithEmailAndPassword("player7", password).isSuccessful)

        // A second call with the now-existing account is expected to succeed the same way, start
        // the game again and leave the loading dialog closed.
        EmailAuthFirebaseActivity.processAuth(club, "player7", DCActivity.SIGN_IN_TYPE.EMAIL) { ok, name -> answer = ok to name }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true to "player7", answer)
        assertEquals(GameActivity::class.java.name, shadowOf(club).nextStartedActivity.component!!.className)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
