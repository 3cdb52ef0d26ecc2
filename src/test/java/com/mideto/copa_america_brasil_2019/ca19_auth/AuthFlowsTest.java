/*
 * Robolectric tests that drive the authentication screens end to end. They cover sign-up with a
 * confirmation code, sign-in failures, password reset, Facebook sign-in, profile edits, a session
 * kept over a restart, attempt penalties, and presenter callbacks that arrive after their screen
 * is destroyed. Each test starts from restartApp() and from sign-outs of AWSMobileClient and
 * Facebook. Accounts are made through AWSMobileClient and the "users" table, and confirmation
 * codes are read back from log entries tagged "AWSMobileClient". The UI is driven by small
 * helpers: type and click, message() to read and close the alert, and settle() to wait on the
 * app's threads. Several tests move the main looper's clock forward with idleFor to cross penalty
 * windows.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.facebook.login.LoginManager;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.change.Change;
import com.mideto.copa_america_brasil_2019.session.RetrieveSessionFromDynamoThread;
import com.mideto.copa_america_brasil_2019.session.Session;
import com.mideto.copa_america_brasil_2019.session.UploadAccountToDynamoThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {

    /**
     * Runs before every test: it clears the singletons and logs out of both providers, so no
     * session or cached state carries over from an earlier test.
     */
    @Before
    public void startApp() throws Exception {
        restartApp();
        AWSMobileClient.getInstance().signOut();
        LoginManager.getInstance().logOut();
    }

    @Test
    public void registerOpensConfirmationWhichTakesTheCodeSent() throws Exception {
        RegisterActivity register = signUpForm("Beto", "beto@example.com");
        // A valid form for an email not yet in the pool is expected to send a code and then open
        // ConfirmSignUpActivity.
        click(register, R.id.profile_btnSave);
        assertEquals("Te enviamos un código de confirmación a beto@example.com", message());
        assertEquals(ConfirmSignUpActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Closed before confirming: the next start goes to the confirmation of the pending user.
        restartApp();
        // After the restart, the Intent that LoginActivity starts on its own is reused to build
        // the confirmation screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConfirmSignUpActivity confirm = Robolectric.buildActivity(ConfirmSignUpActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // "abc" cannot match the code that was sent, so confirmation must fail.
        type(confirm, R.id.ca19_auth_confirmSignUp_et_codeID, "abc");
        click(confirm, R.id.ca19_auth_confirmSignUp_btn_confirmID);
        assertEquals("El código no es correcto", message());

        click(confirm, R.id.confirmSignUp_btnReSendCode);
        // The resend button lives inside the dialog opened by the click above, so that dialog is
        // read from ShadowDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ca19_auth_confirmSignUp_btn_reSendCode).performClick();
        assertEquals("Te enviamos un nuevo código de confirmación", message());
        // Two log entries under the tag are expected: the code sent at sign-up and the resent one.
        assertEquals(2, ShadowLog.getLogsForTag("AWSMobileClient").size());

        // code() keeps the last matching entry, so this is the resent code, not the first one.
        type(confirm, R.id.ca19_auth_confirmSignUp_et_codeID, code("beto@example.com"));
        click(confirm, R.id.ca19_auth_confirmSignUp_btn_confirmID);
        assertEquals("Tu cuenta fue confirmada. Ya puedes iniciar sesión.", message());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    @Test
    public void signInShowsEachFailureAndLoadsTheUserFromTheTable() throws Exception {
        // Carla is confirmed and Dani is not; both get an item in the table with country "Chile".
        createAccount("carla@example.com", "Carla", true);
        createAccount("dani@example.com", "Dani", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, sign-in shows feedback under each field instead of an alert.
        click(login, R.id.ca19_auth_login_signin);
        assertEquals("Ingresa tu correo electrónico", text(login, R.id.profile_tvEmailFeedback));
        assertEquals("Ingresa tu contraseña", text(login, R.id.register_tvFeedbackPassword));
        // An unknown email and a wrong password must give different alerts.
        signIn(login, "nadie@example.com", "clave1234");
        assertEquals("No existe una cuenta con ese correo electrónico", message());
        signIn(login, "carla@example.com", "otra12345");
        assertEquals("Correo electrónico o contraseña incorrectos", message());
        signIn(login, "carla@example.com", "clave1234");
        // The successful sign-in finishes on the app's threads, so the looper is run until the
        // activity is finishing.
        settle(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Carla", Session.getInstance().getUsername());
        // "Chile" comes from createAccount, which stores that country for every account it makes.
        assertEquals("Chile", Session.getInstance().getCountry());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh LoginActivity is used because the first one is finishing.
        signIn(again, "dani@example.com", "clave1234");
        assertEquals("Tu cuenta aún no está confirmada. Ingresa el código que te enviamos.", message());
        assertEquals(ConfirmSignUpActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheCodeSent() throws Exception {
        createAccount("eva@example.com", "Eva", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.login_menuItem_forgotPassword);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.ca19_auth_login_forgotPass_etEmail)).setText("eva@example.com");
        search.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).performClick();
        assertEquals("Te enviamos un código para cambiar tu contraseña", message());

        // The code is entered in a second dialog, held by a DialogFragment tagged
        // "ForgotPasswordConfirmDialog".
        Dialog change = ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("ForgotPasswordConfirmDialog")).getDialog();
        ((EditText) change.findViewById(R.id.changePassDlg_etCode)).setText(code("eva@example.com"));
        ((EditText) change.findViewById(R.id.changePassDlg_etPass)).setText("nueva1234");
        ((EditText) change.findViewById(R.id.changePassDlg_etRePass)).setText("nueva1234");
        change.findViewById(R.id.changePassDlg_btnChangePass).performClick();
        assertEquals("Tu contraseña fue cambiada", message());

        // Signing in with the new password on the same screen proves the change took effect.
        signIn(login, "eva@example.com", "nueva1234");
        settle(login::isFinishing);
        // createAccount stores the email as the user id, so the two are equal here.
        assertEquals("eva@example.com", Session.getInstance().getUser_id());
    }

    @Test
    public void facebookSignInCreatesTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signin_facebook_btn);
        // Waits for both the item keyed by this id in the table and the login screen finishing.
        settle(() -> item("1000000000000001") != null && login.isFinishing());
        assertEquals("Usuario Local", item("1000000000000001").get("name").getS());
        assertEquals("facebook", item("1000000000000001").get("authentication_provider").getS());
        assertEquals("facebook", Session.getInstance().getAuthentication_provider());
        assertTrue(Session.getInstance().isSignedIn());
    }

    @Test
    public void profileChangesAreSavedAndShownAgain() throws Exception {
        createAccount("fede@example.com", "Fede", true);
        // run() is called directly, so the session is loaded from the table on the test thread
        // before the profile opens.
        new RetrieveSessionFromDynamoThread(null, "fede@example.com").run();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Fede", text(profile, R.id.profile_etName));
        type(profile, R.id.profile_etName, "Federico");
        type(profile, R.id.profile_etEmail, "federico@example.com");
        ((Spinner) profile.findViewById(R.id.profile_spCountries)).setSelection(8);
        // The image click starts an activity for result; the test answers it with a content URI
        // whose stream is registered to return three bytes.
        click(profile, R.id.profile_ivImage);
        Uri picture = Uri.parse("content://fotos/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picture));
        // The uploaded object is expected in the temp dir under s3/example-users with the hashed
        // name. It is deleted first, so a length of 3 shows a new upload.
        File object = new File(System.getProperty("java.io.tmpdir"), "s3/example-users/" + AuthHelper.profileImageToHash("fede@example.com"));
        object.delete();
        click(profile, R.id.profile_btnSave);
        // Waits for both effects of saving: the presented name and the three-byte object on disk.
        settle(() -> "Federico".equals(profile.getPresetName()) && object.length() == 3);

        Map<String, AttributeValue> item = item("fede@example.com");
        assertEquals("Federico", item.get("name").getS());
        assertEquals("federico@example.com", item.get("email").getS());
        assertEquals("Perú", item.get("country").getS());
        assertEquals(AuthHelper.generateProfileImageName("fede@example.com"), item.get("profile_image").getS());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(object.toPath()));

        // A new ProfileActivity must read back the saved name, email and country.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Federico", text(again, R.id.profile_etName));
        assertEquals("federico@example.com", text(again, R.id.profile_etEmail));
        assertEquals("Perú", ((Spinner) again.findViewById(R.id.profile_spCountries)).getSelectedItem());
    }

    @Test
    public void sessionSurvivesARestartAndSignOutClearsIt() throws Exception {
        createAccount("gabi@example.com", "Gabi", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "gabi@example.com", "clave1234");
        settle(login::isFinishing);

        restartApp();
        // Building LoginActivity after the restart reloads the stored session, so the name and
        // signed-in state can be checked.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("Gabi", Session.getInstance().getUsername());
        assertTrue(Session.getInstance().isSignedIn());

        Session.getInstance().signOut();
        restartApp();
        // Only the Registrator is re-created here; the cleared session must then have no user id.
        Registrator.getInstance();
        assertNull(Session.getInstance().getUser_id());
        assertFalse(Session.getInstance().isSignedIn());
    }

    @Test
    public void signInPastTheAllowedAttemptsMustWait() throws Exception {
        createAccount("hugo@example.com", "Hugo", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three wrong passwords each get the credentials alert. The fourth try, with the right
        // password, gets the wait toast and leaves AWSMobileClient signed out.
        for (int i = 0; i < 3; i++) {
            signIn(login, "hugo@example.com", "mala12345");
            assertEquals("Correo electrónico o contraseña incorrectos", message());
        }
        signIn(login, "hugo@example.com", "clave1234");
        assertTrue(ShadowToast.getTextOfLatestToast().matches("wait \\d+ seconds"));
        assertFalse(AWSMobileClient.getInstance().isSignedIn());

        // The penalty is kept by AuthHelper and restored by the Registrator on the next start.
        restartApp();
        // The penalty flag of the LOGIN "api call" step must be set again after the restart.
        assertTrue(Registrator.getInstance().getStep("LOGIN", "api call").isPenalty_for_attempts());
    }

    // The presenters read the test's clock here. It starts near 0, which they would take for a
    // penalty started at 0, so it is first moved past the 5 minutes of the step.
    @Test
    @Config(instrumentedPackages = "com.mideto.copa_america_brasil_2019.ca19_auth")
    public void signUpPastTheAllowedAttemptsMustWait() throws Exception {
        // The email already has an account, so every sign-up that reaches the server gets the
        // "already exists" alert.
        createAccount("ines@example.com", "Ines", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        RegisterActivity register = signUpForm("Ines", "ines@example.com");
        // Trace: i = 0, 1 and 2 get the "already exists" alert. i = 3 is refused with the wait
        // toast and no alert shown. i = 4 comes after another 5 minutes, and the request goes
        // through to the "already exists" alert again.
        for (int i = 0; i <= 4; i++) {
            if (i == 4) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            }
            click(register, R.id.profile_btnSave);
            if (i == 3) {
                assertTrue(ShadowToast.getTextOfLatestToast().matches("wait \\d+ seconds"));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } else {
                assertEquals("Ya existe una cuenta con ese correo electrónico", message());
            }
        }
    }

    @Test
    public void signUpGoesBackToTheLoginBelowIt() {
        // Masking with both flags checks that both are set, whatever other flags the Intent
        // carries.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.onBackPressed();
        assertEquals(flags, shadowOf(register).getNextStartedActivity().getFlags() & flags);
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // android.R.id.home is the action bar's up button, checked for the same flags as back.
        shadowOf(register).clickMenuItem(android.R.id.home);
        assertEquals(flags, shadowOf(register).getNextStartedActivity().getFlags() & flags);
    }

    // The sign-in stand-in reads the test's clock too, so the code sent can expire.
    @Test
    @Config(instrumentedPackages = {"com.mideto.copa_america_brasil_2019.ca19_auth", "com.amazonaws.mobile.client"})
    public void passwordResetStagesCountTheirOwnAttemptsAndAnExpiredCodeAsksForANewOne() throws Exception {
        createAccount("juan@example.com", "Juan", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.login_menuItem_forgotPassword);
        Dialog search = ShadowDialog.getLatestDialog();
        // Trace: i = 0..2 search for an email with no account in this test. i = 3 comes 30 seconds
        // later with Juan's email. message() closes whatever alert each try shows, without
        // checking its text.
        for (int i = 0; i <= 3; i++) {
            if (i == 3) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            }
            ((EditText) search.findViewById(R.id.ca19_auth_login_forgotPass_etEmail)).setText(i < 3 ? "ana@example.com" : "juan@example.com");
            search.findViewById(R.id.ca19_auth_login_forgotPass_btnSearchAccount).performClick();
            message();
        }
        Dialog change = ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("ForgotPasswordConfirmDialog")).getDialog();
        ((EditText) change.findViewById(R.id.changePassDlg_etPass)).setText("nueva1234");
        ((EditText) change.findViewById(R.id.changePassDlg_etRePass)).setText("nueva1234");
        for (int i = 0; i <= 4; i++) {
            if (i == 4) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
            }
            ((EditText) change.findViewById(R.id.changePassDlg_etCode)).setText(i < 4 ? "abc" : code("juan@example.com"));
            change.findViewById(R.id.changePassDlg_btnChangePass).performClick();
            if (i == 3) {
                assertTrue(ShadowToast.getTextOfLatestToast().matches("wait \\d+ seconds"));
            } else if (i < 3) {
                assertEquals("El código no es correcto", message());
            }
        }
        assertEquals("No se pudo cambiar la contraseña", message());
        shadowOf(login).clickMenuItem(R.id.login_menuItem_forgotPassword);
        // After the failure, the forgot-password menu must open the email search dialog again.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ca19_auth_login_forgotPass_etEmail).isShown());
    }

    @Test
    @Config(instrumentedPackages = "com.mideto.copa_america_brasil_2019.ca19_auth")
    public void profileSavesPastTheAllowedAttemptsMustWait() throws Exception {
        createAccount("ivan@example.com", "Ivan", true);
        new RetrieveSessionFromDynamoThread(null, "ivan@example.com").run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Trace: i = 0..2 save and show "profile updated". i = 3 gets the wait toast with no
        // alert. i = 4 comes after another 5 minutes and saves again.
        for (int i = 0; i <= 4; i++) {
            if (i == 4) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            }
            type(profile, R.id.profile_etName, "Ivan " + i);
            click(profile, R.id.profile_btnSave);
            if (i == 3) {
                assertTrue(ShadowToast.getTextOfLatestToast().matches("wait \\d+ seconds"));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } else {
                // The save finishes on the app's threads, so the test waits until an alert is
                // showing before reading it.
                settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                assertEquals("Tu perfil fue actualizado", message());
            }
        }
    }

    @Test
    public void answersAfterTheScreenClosesAreDropped() throws Exception {
        // Jose exists and is confirmed in the pool but has no item in the users table.
        AWSMobileClient.getInstance().signUp("jose@example.com", "clave1234", Collections.singletonMap("email", "jose@example.com"), null, ignore());
        AWSMobileClient.getInstance().confirmSignUp("jose@example.com", code("jose@example.com"), ignore());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The presenter is read by reflection so its callbacks can be called after the activity is
        // destroyed.
        LoginPresenter presenter = (LoginPresenter) field(login.get(), "mLoginPresenter");
        // Calls made on the presenter after destroy must not throw; the test has no assertion
        // beyond that and the sign-out below.
        login.pause().stop().destroy();
        presenter.notAuthorized();
        presenter.noNetworkConnection();
        // Signed in, but the user has no item in the table: loading it fails and signs out.
        AWSMobileClient.getInstance().signIn("jose@example.com", "clave1234", null, ignore());
        presenter.onSuccess("jose@example.com");
        settle(() -> !AWSMobileClient.getInstance().isSignedIn());

        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfilePresenter saves = (ProfilePresenter) field(profile.get(), "mProfilePresenter");
        profile.pause().stop().destroy();
        // Every profile callback is fired after destroy; any exception fails the test.
        saves.onUpdatedProfileDynamo();
        saves.onUpdatedProfileImage();
        saves.onErrorUpdatedProfileImage();
        saves.noNetworkConnection();
    }

    /** Drops the app's singletons, as a new process would start without them. */
    private static void restartApp() throws Exception {
        // For each listed class, every field whose type is the class itself is set to null as a
        // static field. The next getInstance() then builds a new object.
        for (Class<?> c : new Class<?>[]{Registrator.class, Session.class, Change.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** A user of the pool with its item in the users table, signed out. */
    private static void createAccount(String email, String name, boolean confirmed) {
        // ignore() turns a reported error into an AssertionError, so a failed sign-up or
        // confirmation fails the test.
        AWSMobileClient.getInstance().signUp(email, "clave1234", Collections.singletonMap("email", email), null, ignore());
        if (confirmed) {
            AWSMobileClient.getInstance().confirmSignUp(email, code(email), ignore());
        }
        // Persists the account with the email as user id and provider "amazon". It is uploaded
        // synchronously with run(), then the local session is removed so the account stays signed
        // out.
        Session.getInstance().persistUserAccount(name, email, "amazon", email, null, "Chile");
        new UploadAccountToDynamoThread(CopaAmerica2019.getAppContext()).run();
        Session.getInstance().removeSession();
    }

    private static Map<String, AttributeValue> item(String userId) {
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new CognitoCachingCredentialsProvider(
                CopaAmerica2019.getAppContext(), "pool", Regions.US_EAST_1));
        GetItemRequest request = new GetItemRequest();
        request.setTableName("users");
        request.addKeyEntry("userId", new AttributeValue().withS(userId));
        return client.getItem(request).getItem();
    }

    private static Object field(Activity activity, String name) throws Exception {
        // getDeclaredField finds only fields declared on the activity's own runtime class, not
        // inherited ones.
        Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static <T> Callback<T> ignore() {
        return new Callback<T>() {
            @Override
            public void onResult(T result) {
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** The last code the sign-in stand-in sent to the user. */
    private static String code(String user) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWSMobileClient")) {
            if (item.msg.startsWith("Confirmation code for " + user + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** The sign-up form, filled in. */
    private static RegisterActivity signUpForm(String name, String email) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.profile_etName, name);
        type(register, R.id.profile_etEmail, email);
        type(register, R.id.ca19_auth_passwordID, "clave1234");
        type(register, R.id.ca19_auth_repasswordID, "clave1234");
        ((Spinner) register.findViewById(R.id.profile_spCountries)).setSelection(4);
        return register;
    }

    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.ca19_auth_login_emailID, email);
        type(login, R.id.ca19_auth_login_passwordID, password);
        click(login, R.id.ca19_auth_login_signin);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work posted to the main looper so the click's effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the alert on screen, which is then closed. */
    private static String message() {
        // Idles first so a posted alert is showing. It asserts the alert is shown, then dismisses
        // it and idles again, so the next call sees only a newer dialog. A missing dialog fails
        // with an exception.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** Runs the main looper until the work of the app's threads shows. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds of sleep, before the test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the app's threads did not finish");
    }
}
