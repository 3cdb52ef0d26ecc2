/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in can't be reached here).
 * Signs in one local account whose id, name and email are the app's string resources
 * facebook_cuenta_id, facebook_cuenta_nombre and facebook_cuenta_email; log-out clears it.
 */
package com.facebook.login;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Signs the local account in with the given permissions and makes its token current.
     */
    public LoginResult logInWithReadPermissions(Context context, Collection<String> permissions) {
        AccessToken token = new AccessToken(setting(context, "facebook_cuenta_id"), setting(context, "facebook_cuenta_nombre"),
                setting(context, "facebook_cuenta_email"), permissions);
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static String setting(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new FacebookException("Falta la cuenta local de Facebook: string " + name);
        }
        return resources.getString(id);
    }
}
