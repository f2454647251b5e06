// Stand-in for Firebase Authentication, a hosted sign-in service that is not here: it keeps the
// accounts created while the app runs.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseAuth private constructor() {
    private val passwords = HashMap<String, String>()

    fun createUserWithEmailAndPassword(email: String, password: String): Task<Void> {
        if (passwords.containsKey(email)) {
            return Task.forException(Exception("The email address is already in use by another account."))
        }
        passwords[email] = password
        return Task.forResult(null)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<Void> =
        if (passwords[email] == password) Task.forResult(null)
        else Task.forException(Exception("The email address or the password is wrong."))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
