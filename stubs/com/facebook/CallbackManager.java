/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in can't be reached here).
 * The stand-in login button answers at once, so no sign-in result comes back through an
 * activity result: onActivityResult handles none.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
