// Stand-in for Firebase Messaging, which needs Google's servers: it makes this installation's
// push token here.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val token = UUID.randomUUID().toString()

    fun getToken(): Task<String> = Task.forResult(token)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
