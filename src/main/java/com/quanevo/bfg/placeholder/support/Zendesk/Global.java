package com.quanevo.bfg.placeholder.support.Zendesk;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevo.bfg.placeholder.support.Zendesk.model.UserProfile;

/** What the game keeps on the device for support. */
public class Global {
    public static final String PREFERENCES = "user_profile";

    public static Storage getStorage(Context context) {
        return new Storage(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public static class Storage {
        private final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /** The stored name and email, empty strings where none is stored. */
        public UserProfile getUserProfile() {
            return new UserProfile(preferences.getString("name", ""), preferences.getString("email", ""));
        }
    }
}
