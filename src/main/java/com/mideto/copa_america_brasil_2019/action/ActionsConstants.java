/*
 * Public static constants holding action names, step labels and key strings for the action
 * package; none of them is computed or mutable.
 */
package com.mideto.copa_america_brasil_2019.action;

public class ActionsConstants {

    public static final String CONFIG_FILE_NAME = "app_actions";

    public static final int INITIAL_TASK = 0;

    /**
     * Registrator keys actions by the config's name field, so a lookup with one of these works
     * only on an exact text match, including the space in FORGOT PASSWORD.
     */
    public static final String LOGIN_ACTION = "LOGIN";

    public static final String REGISTER_ACTION = "REGISTER";

    public static final String FORGOT_PASSWORD_ACTION = "FORGOT PASSWORD";

    public static final String PROFILE_ACTION = "PROFILE";


    public static final String LOGIN_STEP_API_CALL = "api call";


    public static final String LOGIN_STEP_0 = "BGTU17dQcK5M6yhLkiIjD55sHXaErmeM";
    public static final String FORGOT_PASSWORD_STEP_0 = "kVL89tllcp6ZBAFUQWHXGZOB9sSZaVqm";
    public static final String FORGOT_PASSWORD_STEP_1 = "pHtIAevcI6iqGSASQcfPHcr6IU2Cya7D";


    public static final String FORGOT_PASSWORD_CONFIRMATION_CODE = "confirmation code";

    public static final String FORGOT_PASSWORD_SEARCH_ACCOUNT = "search account";

    public static final String REGISTER_COMPLETE_THE_FORM = "complete the form";

    public static final String REGISTER_ACTION_STEP_0 = "fGakBlYPlAf3i8e8e";

    public static final String REGISTER_ACTION_CONFIRMATION_CODE_STEP = "gRJSYuViEJPatlzdeeYiKNFRyESw2zZ4";

    /**
     * Same text as FORGOT_PASSWORD_CONFIRMATION_CODE, so the two compare equal;
     * Registrator.getStep searches within one action, which lets one step name appear in several
     * actions.
     */
    public static final String REGISTER_CONFIRMATION_CODE = "confirmation code";

    public static final String REGISTER_USER_NAME_TO_SIGNUP = "user_name";
    public static final String REGISTER_USER_NAME_TO_SIGNUP_KEY = "user_name_key";

    public static final String REGISTER_USER_STATE_KEY = "user_state_key";
    public static final String REGISTER_USER_STATE = "user_state";

    public static final String PROFILE_COMPLETING_FORM = "profile.completingForm";

}
