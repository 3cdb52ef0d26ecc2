/*
 * Holds constants shared by the authentication screens: request codes, result strings, extra keys,
 * flow markers and provider names.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

public class ConstantsAuth {

  /**
   * The two request codes, 28 and 123, differ, so a sign-in result and a code-confirmation result
   * can be told apart.
   */
  public static final int SIGNIN_REQUESTCODE = 28;
  public static final String SIGNUP_RESULT_USER_NOT_CONFIRMED = "USER NOT CONFIRMED";
  public static final String SIGNUP_RESULT_USER_CONFIRMED = "USER CONFIRMED";
  public static final String SIGNUP_USERNAME_KEY = "com.mideto.copa_america_brasil_2019.ca19_auth.ConfirmSignUpActivity";
  public static final String CONFIRM_SIGNUP_FLOW_TYPE = "confirmSignup.flowType";
  public static final String CONFIRM_SIGNUP_SIGNIN_FLOW = "confirmSignup.flowType.signin";
  public static final String CONFIRM_SIGNUP_PREVIOUS_SIGNUP_FLOW = "confirmSignup.flowType.previoussignup";
  public static final String AUTHENTICATION_PROVIDER_FACEBOOK = "facebook";
  public static final String AUTHENTICATION_PROVIDER_AMAZON = "amazon";
  public static final int SIGNUP_CONFIRMATION_CODE_REQUESTCODE = 123;
  public final static String ACCOUNT_CONFIRMATION_STATUS = "ACCOUNT_CONFIRMATION_STATUS";
}
