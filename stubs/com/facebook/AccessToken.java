/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in can't be reached here).
 * A token belongs to the local account that the stand-in login button signed in; it lives for
 * the life of the process.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AccessToken {
    private static final long LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String token = UUID.randomUUID().toString();
    private final Date expires = new Date(System.currentTimeMillis() + LIFETIME);
    final String userId;
    final String name;
    final String email;
    final Set<String> permissions;

    public AccessToken(String userId, String name, String email, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
