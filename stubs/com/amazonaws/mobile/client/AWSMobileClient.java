/*
 * Stand-in for the AWS Mobile Client (Cognito user pool sign-in and federated sign-in; the AWS
 * cloud can't be reached here). Accounts are kept in memory for the life of the process and are
 * answered as the user pool would: passwords of at least 8 characters, an e-mail attribute to send
 * codes to, and the service's exceptions for unknown users, wrong passwords, unconfirmed users and
 * wrong or expired codes. A confirmation code (sign-up, resend, forgotten password) is "sent" by
 * writing it to the log: tag "AWSMobileClient", message "Confirmation code for <user>: <code>".
 * Each callback runs on the calling thread before the call returns.
 */
package com.amazonaws.mobile.client;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignInState;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

public class AWSMobileClient {

    private static final String LOG_TAG = "AWSMobileClient";
    private static final long SIGN_UP_CODE_LIFETIME_MS = 24 * 60 * 60 * 1000L;
    private static final long PASSWORD_CODE_LIFETIME_MS = 60 * 60 * 1000L;
    private static final int MIN_PASSWORD_LENGTH = 8;

    private static AWSMobileClient instance;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new SecureRandom();
    private String signedInUser;
    private String federatedProvider;
    private String forgotPasswordUser;

    private static class Account {
        String password;
        Map<String, String> attributes;
        boolean confirmed;
        String code;
        long codeSentAt;
    }

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    /**
     * The context is ignored here and the callback is answered at once from the in-memory sign-in
     * state, while the SDK reads its configuration through the context and restores the user's
     * state from its cached tokens.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(isSignedIn() ? UserState.SIGNED_IN : UserState.SIGNED_OUT));
    }

    public synchronized boolean isSignedIn() {
        return signedInUser != null || federatedProvider != null;
    }

    /**
     * validationData is ignored in this stub, while the SDK sends it to the user pool along with
     * the sign-up request.
     */
    public void signUp(final String username, final String password, final Map<String, String> userAttributes,
                       Map<String, String> validationData, Callback<SignUpResult> callback) {
        answer(new Callable<SignUpResult>() {
            @Override
            public SignUpResult call() {
                synchronized (AWSMobileClient.this) {
                    if (username == null || username.isEmpty()) {
                        throw new InvalidParameterException("Missing required parameter USERNAME");
                    }
                    checkPassword(password);
                    if (accounts.containsKey(username)) {
                        throw new UsernameExistsException("User already exists");
                    }
                    if (userAttributes == null || userAttributes.get("email") == null
                            || userAttributes.get("email").isEmpty()) {
                        throw new InvalidParameterException("Attributes did not conform to the schema: email: The attribute is required");
                    }
                    Account account = new Account();
                    account.password = password;
                    account.attributes = new HashMap<>(userAttributes);
                    accounts.put(username, account);
                    return new SignUpResult(false, sendCode(username, account));
                }
            }
        }, callback);
    }

    public void confirmSignUp(final String username, final String code, Callback<SignUpResult> callback) {
        answer(new Callable<SignUpResult>() {
            @Override
            public SignUpResult call() {
                synchronized (AWSMobileClient.this) {
                    Account account = account(username);
                    if (account.confirmed) {
                        throw new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED");
                    }
                    checkCode(account, code, SIGN_UP_CODE_LIFETIME_MS);
                    account.confirmed = true;
                    return new SignUpResult(true, null);
                }
            }
        }, callback);
    }

    public void resendSignUp(final String username, Callback<SignUpResult> callback) {
        answer(new Callable<SignUpResult>() {
            @Override
            public SignUpResult call() {
                synchronized (AWSMobileClient.this) {
                    Account account = account(username);
                    if (account.confirmed) {
                        throw new InvalidParameterException("User is already confirmed.");
                    }
                    return new SignUpResult(false, sendCode(username, account));
                }
            }
        }, callback);
    }

    /**
     * validationData is ignored in this stub, while the SDK sends it to the user pool along with
     * the sign-in.
     */
    public void signIn(final String username, final String password, Map<String, String> validationData,
                       Callback<SignInResult> callback) {
        answer(new Callable<SignInResult>() {
            @Override
            public SignInResult call() {
                synchronized (AWSMobileClient.this) {
                    if (username == null || username.isEmpty()) {
                        throw new InvalidParameterException("Missing required parameter USERNAME");
                    }
                    if (password == null || password.isEmpty()) {
                        throw new InvalidParameterException("Missing required parameter PASSWORD");
                    }
                    Account account = accounts.get(username);
                    if (account == null) {
                        throw new UserNotFoundException("User does not exist.");
                    }
                    if (!account.password.equals(password)) {
                        throw new NotAuthorizedException("Incorrect username or password.");
                    }
                    if (!account.confirmed) {
                        throw new UserNotConfirmedException("User is not confirmed.");
                    }
                    signedInUser = username;
                    federatedProvider = null;
                    return new SignInResult(SignInState.DONE);
                }
            }
        }, callback);
    }

    public void forgotPassword(final String username, Callback<ForgotPasswordResult> callback) {
        answer(new Callable<ForgotPasswordResult>() {
            @Override
            public ForgotPasswordResult call() {
                synchronized (AWSMobileClient.this) {
                    Account account = account(username);
                    if (!account.confirmed) {
                        throw new InvalidParameterException("Cannot reset password for the user as there is no registered/verified email or phone_number");
                    }
                    sendCode(username, account);
                    forgotPasswordUser = username;
                    return new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE);
                }
            }
        }, callback);
    }

    /**
     * Completes the last forgotPassword call, as the SDK does with the user that call named.
     */
    public void confirmForgotPassword(final String newPassword, final String code, Callback<ForgotPasswordResult> callback) {
        answer(new Callable<ForgotPasswordResult>() {
            @Override
            public ForgotPasswordResult call() {
                synchronized (AWSMobileClient.this) {
                    if (forgotPasswordUser == null) {
                        throw new IllegalStateException("confirmForgotPassword called before initiating forgotPassword");
                    }
                    Account account = accounts.get(forgotPasswordUser);
                    checkPassword(newPassword);
                    checkCode(account, code, PASSWORD_CODE_LIFETIME_MS);
                    account.password = newPassword;
                    forgotPasswordUser = null;
                    return new ForgotPasswordResult(ForgotPasswordState.DONE);
                }
            }
        }, callback);
    }

    /**
     * Signs in with a token of an outside identity provider (e.g. Facebook's access token).
     */
    public void federatedSignIn(final String providerKey, final String token, Callback<UserStateDetails> callback) {
        // In this stub any non-empty token signs in and providerKey is kept as given, while the
        // SDK exchanges the token through Cognito federated identities, which checks it with the
        // provider.
        answer(new Callable<UserStateDetails>() {
            @Override
            public UserStateDetails call() {
                synchronized (AWSMobileClient.this) {
                    if (token == null || token.isEmpty()) {
                        AmazonServiceException e = new AmazonServiceException("Invalid login token.");
                        e.setErrorCode("NotAuthorizedException");
                        e.setStatusCode(400);
                        e.setErrorType(AmazonServiceException.ErrorType.Client);
                        throw e;
                    }
                    signedInUser = null;
                    federatedProvider = providerKey;
                    return new UserStateDetails(UserState.SIGNED_IN);
                }
            }
        }, callback);
    }

    public synchronized void signOut() {
        signedInUser = null;
        federatedProvider = null;
    }

    private static <R> void answer(Callable<R> call, Callback<R> callback) {
        R result;
        try {
            result = call.call();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(result);
    }

    private Account account(String username) {
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            throw new UserNotFoundException("Username/client id combination not found.");
        }
        return account;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new InvalidParameterException("1 validation error detected: Value at 'password' failed to satisfy constraint: Member must have length greater than or equal to 6");
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            throw new InvalidPasswordException("Password did not conform with policy: Password not long enough");
        }
    }

    private static void checkCode(Account account, String code, long lifetimeMs) {
        if (code == null || code.isEmpty()) {
            throw new InvalidParameterException("1 validation error detected: Value at 'confirmationCode' failed to satisfy constraint: Member must satisfy regular expression pattern: [\\S]+");
        }
        if (!code.equals(account.code)) {
            throw new CodeMismatchException("Invalid verification code provided, please try again.");
        }
        if (System.currentTimeMillis() - account.codeSentAt > lifetimeMs) {
            throw new ExpiredCodeException("Invalid code provided, please request a code again.");
        }
        account.code = null;
    }

    /**
     * Makes a new code for the account and "sends" it to the user's e-mail by writing it to the log.
     */
    private UserCodeDeliveryDetails sendCode(String username, Account account) {
        account.code = String.format("%06d", random.nextInt(1000000));
        account.codeSentAt = System.currentTimeMillis();
        Log.i(LOG_TAG, "Confirmation code for " + username + ": " + account.code);
        return new UserCodeDeliveryDetails(mask(account.attributes.get("email")), "EMAIL");
    }

    /**
     * The destination as the user pool shows it, e.g. j***@e***.com.
     */
    private static String mask(String email) {
        int at = email.indexOf('@');
        int dot = email.lastIndexOf('.');
        if (at < 1 || dot < at + 2) {
            return email.charAt(0) + "***";
        }
        return email.charAt(0) + "***@" + email.charAt(at + 1) + "***" + email.substring(dot);
    }
}
