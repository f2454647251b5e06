/*
 * Email-and-password sign-in screen, plus shared Firebase Auth helpers that other screens call
 * through the companion object. createAccount and signIn wrap the Firebase calls and report only
 * success and an error message to a callback. processAuth tries to register an account under a
 * password derived from the login, and then signs in whichever way registration went, so one call
 * serves both new and returning users. The activity itself validates the typed email and password,
 * then follows the same create-then-sign-in order and closes itself once sign-in succeeds.
 */
package com.quanevo.dominiclub.auth

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quanevo.dominiclub.DCActivity
import com.quanevo.dominiclub.Helper
import com.quanevo.dominiclub.R
import java.math.BigInteger
import java.security.MessageDigest

class EmailAuthFirebaseActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = "EmailAuthFirebaseActivity"
    
    companion object {
        fun md5(_inputString: String): String {
            val bytes = MessageDigest.getInstance("MD5").digest(_inputString.toByteArray())
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints as
            // 31 hex characters; padStart restores the fixed 32-character form.
            return BigInteger(1, bytes).toString(16).padStart(32, '0')
        }
        
        private fun isValidEmail(str: String): Boolean =
            Patterns.EMAIL_ADDRESS.matcher(str).matches()
        
        fun createAccount(_activity: AppCompatActivity,
                          _email: String, _password: String,
                          _signInType: DCActivity.SIGN_IN_TYPE,
                          _hasEmailConsent: Boolean,
                          _onComplete: (Boolean) -> Unit) {
            // The listener is tied to the given activity, so the callback is not delivered once
            // that activity has stopped.
            Helper.getDominiClubFirebaseAuthInstance().createUserWithEmailAndPassword(_email, _password).addOnCompleteListener(_activity) { task ->
                if(task.isSuccessful) {
                    // The sign-in type goes across as its enum ordinal, so reordering SIGN_IN_TYPE
                    // changes the number recorded for registration.
                    DCActivity.sharedInstance()?.onRegistration(_signInType.ordinal, _hasEmailConsent)
                }
                
                _onComplete(task.isSuccessful)
            }
        }
        
        fun signIn(_activity: Activity,
                   _email: String, _password: String,
                   _onComplete: (Boolean, String?) -> Unit) {
            // The callback gets the exception's localized message, which is null when the task
            // succeeds.
            Helper.getDominiClubFirebaseAuthInstance().signInWithEmailAndPassword(_email, _password).addOnCompleteListener(_activity) { task ->
                _onComplete(task.isSuccessful, task.exception?.localizedMessage)
            }
        }

        fun processAuth(_activity: AppCompatActivity,
                    _login: String,
                    _signInType: DCActivity.SIGN_IN_TYPE,
                    _hasEmailConsent: Boolean = false,
                    _onComplete: (Boolean, String?) -> Unit) {
            // The loading indicator stays up until a callback path below hides it, and only the
            // failure paths and the returning-user path hide it.
            DCActivity.sharedInstance()?.startLoading(show = true)
    
            val _username = _login
            // The account password is derived from the reversed login
            val _password = md5(_login.reversed())
    
            // Builds the lambda handed to createAccount, capturing the credentials so that it can
            // sign in with the same pair once registration completes.
            fun processAuthCallback(_username: String,
                                    _password: String,
                                    _onComplete: (Boolean, String?) -> Unit): (Boolean) -> Unit = {isSuccessful: Boolean ->
                Log.d("processAuthCallback: ", if(isSuccessful) "success" else "fail")
        
                if(isSuccessful) {
                    // A fresh registration starts the first activity before the sign-in result is
                    // known.
                    DCActivity.sharedInstance()?.launchingFirstActivity(_username)
            
                    signIn(_activity, _username, _password) { isSuccessful, _ ->
                        if(!isSuccessful) {
                            _onComplete(false, _username)
                            DCActivity.sharedInstance()?.startLoading(show = false)
                        } else
                            _onComplete(true, _username)
                    }
                }
                else {
                    // The account already exists: a returning user signs in
                    signIn(_activity, _username, _password) { isSuccessful, _ ->
                        if(isSuccessful)
                            DCActivity.sharedInstance()?.launchingFirstActivity(_username)
                        // The caller always gets the login back as the second argument, not
                        // Firebase's error text.
                        _onComplete(isSuccessful, _username)
                    
                        DCActivity.sharedInstance()?.startLoading(show = false)
                    }
                }
            }
    
            // Registration runs first; its failure, for example on an email that is already taken,
            // triggers the sign-in branch rather than ending the flow.
            createAccount(_activity, _username, _password, _signInType, _hasEmailConsent,
                processAuthCallback(_username, _password, _onComplete))
        }
    }
    
    private fun isValidPassword(str: String): Boolean =
        str.isNotEmpty() && str.length > 5
    
    private fun signInInternal(_email: String, _password: String) {
        when {
            !isValidEmail(_email) -> {
                val str = getString(R.string.check_email)
                Log.d(TAG, str)
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
            }
            !isValidPassword(_password) -> {
                val str = getString(R.string.check_password)
                Log.d(TAG, str)
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val chkReciveMessage: CheckBox = findViewById(R.id.receiveMsgCheckBox)
                // The registration result is ignored, so sign-in is tried even when the account
                // already existed, and the same typed credentials then log in.
                createAccount(this, _email, _password, DCActivity.SIGN_IN_TYPE.EMAIL, chkReciveMessage.isChecked) { _ ->
                    signIn(this, _email, _password) { isSuccessful, errorDesc ->
                        if(isSuccessful)
                            finish()
                        else
                            Toast.makeText(this, errorDesc, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    
    override fun onClick(v: View) {
        when(v.id) {
            R.id.closeEmailBtn -> finish()
            R.id.loginBtn -> {
                // Both fields are trimmed first, so surrounding spaces count toward neither
                // validation nor the password.
                val _email = findViewById<EditText>(R.id.textEmail).text.toString().trim()
                val _password = findViewById<EditText>(R.id.textPassword).text.toString().trim()
                
                signInInternal(_email, _password)
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Keeps the screen fullscreen and in landscape for the whole sign-in form.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        
        setContentView(R.layout.auth_with_email)
        
        findViewById<Button>(R.id.closeEmailBtn).setOnClickListener(this)
        
        findViewById<Button>(R.id.loginBtn).setOnClickListener(this)
        
        val passwordText = findViewById<EditText>(R.id.textPassword)
        // This masks the typed characters; it does not limit which characters are allowed.
        passwordText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Rejects any input containing characters other than letters and digits
        passwordText.filters = arrayOf(object: InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?,
                                dstart: Int, dend: Int): CharSequence? {
                var i = start
                while(i < end) {
                    if(!Character.isLetterOrDigit(source!!.get(i)))
                        // Returning an empty string drops the whole inserted chunk, so pasting
                        // "ab-1" inserts nothing at all rather than "ab1".
                        return ""
                    i++
                }
                // Null keeps the source text unchanged.
                return null
            }
        })
    }
}
