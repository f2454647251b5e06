package com.quanevo.bfg.placeholder.support.Zendesk.model;

/** The player's name and email, as stored on the device. */
public class UserProfile {
    private final String name;
    private final String email;

    public UserProfile(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
