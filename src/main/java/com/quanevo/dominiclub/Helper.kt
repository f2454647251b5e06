package com.quanevo.dominiclub

import com.google.firebase.auth.FirebaseAuth

object Helper {
    /** The FirebaseAuth that DominiClub sign-in uses. */
    fun getDominiClubFirebaseAuthInstance(): FirebaseAuth = FirebaseAuth.getInstance()
}
