/*
 * Keeps auth state in private SharedPreferences files: attempt penalties for a Step, the pending
 * sign-up confirmation for the REGISTER action, and a hashed profile image name. Each persist or
 * remove method updates the in-memory Step or Action first. It then mirrors the same change into
 * the file with commit, so both agree once the call returns. The username written by
 * persistConfirmSignupUserState is read by getUsernameToConfirmSignup and cleared by
 * removeUsernameToConfirmSignup.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Action;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthHelper{
    /**
     * commit blocks until the write finishes, so a read right after this method already sees the
     * removed keys.
     */
    @SuppressLint("ApplySharedPref")
    static void removePenaltyExcessAttemps(Context context, String filename, Step step){

        step.setPenalty_for_attempts(false);
        step.setPenalty_start_time(0L);
        SharedPreferences settings = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(step.getPenalty_for_attempts_key());
        editor.remove(step.getPenalty_start_time_key());
        // Besides the penalty entries, the entries under the step's id and action key are removed
        // too, so neither survives the reset.
        editor.remove(step.getId());
        editor.remove(step.getAction_key());
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    static void persistPenaltyStarTimeToPref (String rootname, long start_time, Step step) {
        step.setPenalty_for_attempts(true);
        step.setPenalty_start_time(start_time);
        SharedPreferences settings = CopaAmerica2019.getAppContext().getSharedPreferences(rootname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(step.getPenalty_for_attempts_key(), true);
        editor.putLong(step.getPenalty_start_time_key(), start_time);
        editor.commit();
    }


    /**
     * Stores the fixed state "confirmation code" and the username on the Action and under the
     * literal keys "user_state_key" and "user_name_key".
     */
    static void persistConfirmSignupUserState (String rootname, String user_name, Action action) {
        action.setProperty("user_state", "confirmation code");
        action.setProperty("user_name", user_name );
        SharedPreferences settings = CopaAmerica2019.getAppContext().getSharedPreferences(rootname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user_state_key", "confirmation code");
        editor.putString("user_name_key", user_name);
        editor.commit();
    }


    static String getUsernameToConfirmSignup(Registrator registrator){
        SharedPreferences settings = CopaAmerica2019.getAppContext().getSharedPreferences(registrator.getFileKey(), Context.MODE_PRIVATE);


        // The key comes from the REGISTER action's "user_name_key" property; null is returned when
        // no entry exists under it.
        return settings.getString(registrator.getActionByName("REGISTER").getProperty("user_name_key"), null);
    }


    static void removeUsernameToConfirmSignup(Registrator registrator){
        Action registerAction = registrator.getActionByName("REGISTER");
        // Reverts the REGISTER action to "guest" and drops both stored keys, undoing
        // persistConfirmSignupUserState.
        registerAction.setProperty("user_state", "guest");
        registerAction.setProperty("user_name", null);
        SharedPreferences settings = CopaAmerica2019.getAppContext().getSharedPreferences(registrator.getFileKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("user_state_key");
        editor.remove("user_name_key");
        editor.commit();
    }

    public static String generateProfileImageName(String userId) {
        String imageFullPath = null;
        // Null input yields null; otherwise the hashed name is appended to the S3 address setting.
        if(userId != null)
            imageFullPath = CopaAmerica2019.getAppContext().getString(R.string.s3_url) + "example-users/" + profileImageToHash(userId);
        return imageFullPath;
    }

    public static String profileImageToHash(String userId) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(userId.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero: byte 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255, gives 511,
                // "1ff", then "ff".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString() + ".jpg";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return userId.replaceAll("[@]", "") + ".jpg";
    }

}
