/*
 * Drives the profile edit screen: it checks whether the form differs from its preset values and
 * validates the fields. It throttles saves after a set number of completed updates and starts a
 * DynamoDB profile write and an S3 image upload through the interactor. Throttling settings come
 * from the registrator's profile step, and both AWS clients share one Cognito credentials
 * provider. Two pending flags and two result codes track the uploads. Each interactor callback
 * clears its flag, stores its result and calls onUploadTasksCompleted, which acts once both flags
 * are clear. UI work from those callbacks, which may arrive on worker threads, is posted with
 * runOnUiThread.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.util.Patterns;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.Util.Util;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.action.Step;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class ProfilePresenter implements ProfileInteractor.ProfileInteractorListener {
    private static final String LOG = ProfilePresenter.class.getSimpleName();
    /**
     * Result codes are negative for failure, zero for no result and positive for success. The
     * Dynamo and image codes differ, so each result field holds only its own pair.
     */
    private static final int UPLOAD_PROFILE_DYNAMO_FAILED = -1;
    private static final int WITHOUT_RESULT = 0;
    private static final int UPLOAD_PROFILE_DYNAMO_COMPLETE = 1;
    private static final int UPLOAD_PROFILE_IMAGE_COMPLETE = 2;
    private static final int UPLOAD_PROFILE_IMAGE_FAILED = -2;
    private ProfileInteractor profileInteractor;
    private ProfileView profileView;
    private Session session;
    private AmazonDynamoDBClient dbClient;
    private CognitoCachingCredentialsProvider credentials;
    /**
     * Set when an upload is started and cleared by its success or error callback; both false means
     * no upload is pending.
     */
    private boolean uploadingProfileDynamo;
    private boolean uploadingProfileImage;
    /**
     * Minimum gap in milliseconds between saves while inside the penalty window, measured from
     * penaltyTimeStamp.
     */
    private long progressive_delay;
    private long penaltyTime;
    private Step profileCallStep;
    private Registrator registrator;
    /**
     * Counts completed updates, not tries: newAttempt runs only from onUpdatedProfile.
     */
    private int attempts;
    private int maxAttempts;
    /**
     * Time of the last completed update, from which the progressive delay is measured.
     */
    private long penaltyTimeStamp;
    private boolean penaltyExcessAttempts;
    private long penaltyStartTime;
    private Map<String, String> messagesValidation;
    private Resources resources;
    private AmazonS3Client s3Client;
    private int resultUploadProfileImage;
    private int resultUploadProfileDynamo;

    ProfilePresenter(ProfileView profileView, ProfileInteractor profileInteractor) {
        this.profileView = profileView;
        this.profileInteractor = profileInteractor;
        this.messagesValidation = new HashMap<String, String>();
        // The view must be an Activity; the constructor fails with a ClassCastException otherwise.
        this.resources = ((Activity) profileView).getResources();
        this.registrator = Registrator.getInstance();
        // The attempt limit, delay, penalty length and penalty start are all read from this step
        // once, here.
        this.profileCallStep = registrator.getStep("PROFILE", "profile.completingForm");
        this.maxAttempts = this.profileCallStep.getAttempts();
        this.progressive_delay = this.profileCallStep.getProgressive_delay_short();
        this.penaltyTime = this.profileCallStep.getPenalty_time_excesses_attempts();
        this.penaltyExcessAttempts = this.profileCallStep.isPenalty_for_attempts();
        this.penaltyStartTime = this.profileCallStep.getPenalty_start_time();
        this.session = Session.getInstance();
        this.credentials = new CognitoCachingCredentialsProvider(
                CopaAmerica2019.getAppContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1);
        this.dbClient = new AmazonDynamoDBClient(credentials);
        // The profile image is stored in S3.
        this.s3Client = new AmazonS3Client(credentials);
        this.s3Client.setEndpoint("s3-sa-east-1.amazonaws.com");
        this.resultUploadProfileDynamo = ProfilePresenter.WITHOUT_RESULT;
        this.resultUploadProfileImage = ProfilePresenter.WITHOUT_RESULT;
    }

    /**
     * True when any of name, email or selected country differs from the value preset on the
     * screen; the image is not compared here.
     */
    boolean areValidChanges() {
        ProfileActivity pf = ((ProfileActivity) profileView);

        return !pf.getEtName().getText().toString().equals(pf.getPresetName())
                || !pf.getEtEmail().getText().toString().equals(pf.getPresetEmail())
                || !pf.getSpnCountries().getSelectedItem().toString().equals(pf.getPresetCountry());

    }

    void saveChanges(String name, String email, String country,
                     boolean imageChanged, byte[] imageBytes) {
        boolean validChanges = areValidChanges();
        // Nothing changed at all, so it returns before the form is disabled.
        if (!validChanges && !imageChanged) {
            return;
        }
        profileView.disableForm();
        boolean isValid = true;
        // Inside the penalty window, each save must wait progressive_delay after the last
        // completed update. For example, with progressive_delay 5000 and 1200 ms since the last
        // update, the user is told to wait (5000-1200)/1000 = 3 seconds and the form is
        // re-enabled.
        long currenTimeMillis = System.currentTimeMillis();
        //Has to be in a penalty area
        if (Math.abs(currenTimeMillis - penaltyStartTime) < penaltyTime) {
            //And must not have reached the progressive delay
            long elapsedTimeDelay = Math.abs(currenTimeMillis - penaltyTimeStamp);
            if (elapsedTimeDelay < progressive_delay) {

                ((IMvpBase) profileView).waitToTryAgain("wait " + (int)
                        (progressive_delay - elapsedTimeDelay) / 1000 + " seconds");

                profileView.enableForm();
                return;

            }
        } else if (penaltyExcessAttempts && attempts != 0) {
            // Once a started penalty's window has passed, the attempt counter and the stored
            // penalty are cleared so counting starts again.
            penaltyExcessAttempts = false;
            attempts = 0;
            penaltyStartTime = 0;
            AuthHelper.removePenaltyExcessAttemps(
                    (Activity) profileView,
                    registrator.getFileKey(), profileCallStep);
        }

        // Fields are validated only when they changed, so an image-only change skips validation.
        // Each failing field adds a message keyed by name, email or country, and all messages are
        // shown together.
        if(validChanges) {
            if (name != null && !name.isEmpty()) {

            } else {
                messagesValidation.put("name", resources.getString(R.string.profile_nameNotNull));
                isValid = false;
            }

            if (email != null && !email.isEmpty()) {

                // Uses the Android email pattern; a non-empty address that does not match is
                // rejected.
                Matcher validEmail = Patterns.EMAIL_ADDRESS.matcher(email);

                if (!validEmail.matches()) {
                    messagesValidation.put("email",
                            resources.getString(R.string.profile_invalidEmail));
                    isValid = false;
                }

            } else {
                messagesValidation.put("email", resources.getString(R.string.profile_emailNotNull));
                isValid = false;
            }

            if (country != null && !country.isEmpty()) {
            } else {
                messagesValidation.put("country", resources
                        .getString(R.string.profile_countryNotNull));
                isValid = false;
            }
            if (!isValid) {
                profileView.showFeedbackMessages(messagesValidation);
                profileView.enableForm();
                return;
            }
        }

        if (profileView != null) {
            ((IMvpBase) profileView).showProgress();
        }
        // A save starts with no upload pending and no result left by an earlier save, e.g. one
        // made offline or one whose image upload failed.
        uploadingProfileDynamo = false;
        uploadingProfileImage = false;
        resultUploadProfileDynamo = ProfilePresenter.WITHOUT_RESULT;
        resultUploadProfileImage = ProfilePresenter.WITHOUT_RESULT;
        //profile data is uploaded for a new user or changed fields; the image only when it changed
        if ( validChanges || session.getPerfil_image() == null) {
            Log.d(LOG, "uploadingProfileDynamo");
            // A user whose session has no profile image name yet always gets the profile write,
            // even when only the image changed.
            uploadingProfileDynamo = true;
        }

        if (imageChanged) {
            Log.d(LOG, "uploadingProfileImage");
            uploadingProfileImage = true;
        }

        // When offline, no upload starts and the no-network message is shown at once.
        if (Util.isNetworkConnected((Activity) profileView)) {
            if (uploadingProfileDynamo) {
                // The Dynamo write is told through hasImage whether an image upload is part of
                // this save.
                profileInteractor.saveProfileToDynamoDb(
                        name, email, country, uploadingProfileImage, this, dbClient
                );
            }

            if (uploadingProfileImage) {
                uploadProfileImage(imageBytes);
            }
        } else {
            noNetworkConnection();
        }

    }

    private void uploadProfileImage(byte[] imageBytes) {
        // Null bytes start no upload.
        if (imageBytes != null) {
            profileInteractor.uploadProfileImage(imageBytes, s3Client, this
            );
        }
    }

    /**
     * Runs after each upload callback and acts only when no upload is still pending and the screen
     * is still open; any failure re-enables the form without a success message.
     */
    private void onUploadTasksCompleted() {
        // Success needs each started upload to have succeeded, while an upload not started in this
        // save keeps WITHOUT_RESULT. For example, an image-only save for a user who already has an
        // image ends with Dynamo WITHOUT_RESULT and image COMPLETE, which is the third case below.
        if(uploadingCompleted() && profileView != null)
        {
            //updated profile
            if (ProfilePresenter.UPLOAD_PROFILE_DYNAMO_COMPLETE == resultUploadProfileDynamo
                    && ProfilePresenter.UPLOAD_PROFILE_IMAGE_COMPLETE == resultUploadProfileImage)
            {
                onUpdatedProfile();
            }
            else if(ProfilePresenter.UPLOAD_PROFILE_DYNAMO_COMPLETE == resultUploadProfileDynamo
                    && ProfilePresenter.WITHOUT_RESULT == resultUploadProfileImage){

                onUpdatedProfile();
            }
            else if(ProfilePresenter.UPLOAD_PROFILE_IMAGE_COMPLETE == resultUploadProfileImage
                    && ProfilePresenter.WITHOUT_RESULT == resultUploadProfileDynamo){

                onUpdatedProfile();
            }
            else if(ProfilePresenter.UPLOAD_PROFILE_DYNAMO_FAILED == resultUploadProfileDynamo
                    || ProfilePresenter.UPLOAD_PROFILE_IMAGE_FAILED == resultUploadProfileImage){
                ((Activity) profileView).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profileView.enableForm();
                        ((IMvpBase) profileView).hideProgress();
                    }
                });

            }

        }
    }

    /**
     * Reached from onUploadTasksCompleted once both uploads are done; the uploadingCompleted check
     * also guards direct calls. Each completed update counts as an attempt for throttling before
     * the success message is posted.
     */
    @Override
    public void onUpdatedProfile() {
        //validates that if has just changed image the process can continues
        if(uploadingCompleted())
        {
            newAttempt();
            ((Activity) profileView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((IMvpBase) profileView).hideProgress();
                    ((IMvpBase) profileView).showMessage(
                            ((Activity) profileView).getResources()
                            .getString(R.string.profile_profileHasBeenUpdated), null);

                    profileView.enableForm();
                }
            });
        }

    }

    @Override
    public void onUpdatedProfileDynamo() {
        // Clearing the flag before onUploadTasksCompleted lets that check see this upload as
        // finished.
        uploadingProfileDynamo = false;
        resultUploadProfileDynamo = ProfilePresenter.UPLOAD_PROFILE_DYNAMO_COMPLETE;
        if (profileView != null) profileView.onUploadedProfileDynamo();
        onUploadTasksCompleted();

    }

    @Override
    public void onUpdatedProfileImage()
    {
        uploadingProfileImage = false;
        Session session = Session.getInstance();
        // For a user's first image, the conventional image name is stored in the session, with
        // null for every other persisted value.
        if(session.getPerfil_image() == null)
        {
            //Just uploaded The profile picture -> convention name of the file
            session.persistUserAccount(
                    null,
                    null,
                    null,
                    null,
                    AuthHelper.generateProfileImageName(session.getUser_id()),
                    null);
        }

        resultUploadProfileImage = ProfilePresenter.UPLOAD_PROFILE_IMAGE_COMPLETE;

        if (profileView != null) profileView.onUploadedProfileImage();
        onUploadTasksCompleted();


    }

    /**
     * True when neither upload is pending, including when none was started.
     */
    private boolean uploadingCompleted() {

        return !(uploadingProfileDynamo || uploadingProfileImage);

    }

    @Override
    public void onErrorUpdateProfileDynamo() {
        uploadingProfileDynamo = false;
        // Only the result is stored here; the form is re-enabled by onUploadTasksCompleted once
        // the image upload, if any, has also finished.
        resultUploadProfileDynamo = ProfilePresenter.UPLOAD_PROFILE_DYNAMO_FAILED;
        onUploadTasksCompleted();
    }

    @Override
    public void noNetworkConnection() {
        // Called from saveChanges when offline and by the image thread when S3 cannot be reached;
        // after onDestroy it does nothing.
        if (profileView == null) return;
        ((Activity) profileView).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((IMvpBase) profileView).hideProgress();
                ((IMvpBase) profileView).showMessage(
                        ((Activity) profileView).getResources()
                        .getString(R.string.notNetwork), null);

                profileView.enableForm();
            }
        });
    }

    @Override
    public void onErrorUpdatedProfileImage() {
        uploadingProfileImage = false;
        resultUploadProfileImage = ProfilePresenter.UPLOAD_PROFILE_IMAGE_FAILED;
        // After onDestroy the result is still recorded, but the view is left alone and no
        // completion check runs.
        if (profileView == null) return;

        ((Activity) profileView).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileView.onErrorUpdatedProfileImage();
            }
        });

        onUploadTasksCompleted();
    }

    /**
     * Drops references to the view and clients so that late callbacks do not keep the Activity
     * alive; uploads that answer later leave the gone view alone.
     */
    void onDestroy() {

        this.credentials = null;
        this.dbClient = null;
        this.s3Client = null;
        this.session = null;
        this.profileView = null;
        this.profileInteractor.onDestroy();
        this.profileInteractor = null;
        this.messagesValidation.clear();
        this.messagesValidation = null;
        this.resources = null;
        this.registrator = null;
        this.profileCallStep = null;
    }

    /**
     * Counts a completed update and stamps its time for the progressive delay. For example, with
     * maxAttempts 3, the third completed update starts the penalty window at that moment and
     * persists its start. Later updates keep counting but do not restart the window until
     * saveChanges clears the penalty after it ends.
     */
    private void newAttempt() {
        attempts += 1;
        penaltyTimeStamp = System.currentTimeMillis();
        if (!penaltyExcessAttempts && attempts == maxAttempts) {
            penaltyExcessAttempts = true;
            penaltyStartTime = penaltyTimeStamp;
            AuthHelper.persistPenaltyStarTimeToPref(
                    registrator.getFileKey(), penaltyTimeStamp, profileCallStep);
        }
    }

    public AmazonS3Client getS3Client() {
        return s3Client;
    }

    /**
     * Implemented by the screen, which must also be an Activity and an IMvpBase, since the
     * presenter casts it to both; areValidChanges also casts it to ProfileActivity.
     */
    interface ProfileView {

        void onUploadedProfileDynamo();

        void onUploadedProfileImage();

        void onErrorUpdateProfileDynamo();

        void onErrorUpdatedProfileImage();

        void showFeedbackMessages(Map<String, String> messages);

        void onSuccess();

        void disableForm();

        void enableForm();
    }

}
