/*
 * Profile screen: shows the session's name, email, country and picture, lets the user edit them
 * and pick a new picture, and hands the form to ProfilePresenter when Save is tapped. The stored
 * profile comes through Session.dataRequestForPerfilActivity and the Change notifications it
 * fires. The values the form was filled with are kept as presets, so the presenter can tell
 * whether anything changed.
 */
package com.mideto.copa_america_brasil_2019.ca19_auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mideto.copa_america_brasil_2019.CA19Activity;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.Util.Util;
import com.mideto.copa_america_brasil_2019.change.Change;
import com.mideto.copa_america_brasil_2019.change.IChangeController;
import com.mideto.copa_america_brasil_2019.session.Session;
import com.mideto.image.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Acts as the presenter's view and as a Change subscriber in one object. The public getters expose
 * the form views and the presets, while Save also passes the current values straight to
 * saveChanges.
 */
public class ProfileActivity extends CA19Activity implements IMvpBase, ProfilePresenter.ProfileView,
        IChangeController {

    private static final String LOG_TAG = "ProfileActivity";
    /**
     * Only results that carry this code are read in onActivityResult; every other result goes just
     * to super.
     */
    private static final int PICK_IMAGE_REQUESTCODE = 7;
    /**
     * Both the subscribe loop in onCreate and the unsubscribe loop in onDestroy read this array,
     * so a key added here is handled by both. Any of these notifications leads to a full refill of
     * the form through onChange.
     */
    private static final String[] SESSION_CHANGES = {Session.DATA_USERNAME, Session.DATA_EMAIL,
            Session.DATA_COUNTRY, Session.DATA_PERFIL_IMAGE};

    private ProfilePresenter mProfilePresenter;
    private ProgressBar mProgressBar;
    private ImageView mImgProfile;
    private EditText mEtName;
    private EditText mEtEmail;
    private Spinner mSpnCountries;
    private ArrayAdapter<CharSequence> mCountriesAdapter;
    private Button mBtnSave;
    private TextView mTvFeedbackName;
    private TextView mTvFeedbackEmail;
    private TextView mTvFeedbackCountry;

    /**
     * Set only by showSessionProfile, so they stay null until the first refill. After that they
     * are never null, because a missing session value is stored as "".
     */
    private String mPresetName;
    private String mPresetEmail;
    private String mPresetCountry;
    /**
     * Turns true once a picture has been read, and turns false only in onUploadedProfileImage.
     * While it is true, refills keep the picked preview instead of loading the session's picture.
     */
    private boolean mImageChanged;
    /**
     * Holds the whole picked file in memory and is handed to saveChanges on every Save. It is null
     * until a pick, and again after an upload.
     */
    private byte[] mImageBytes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists once setSupportActionBar has run. A tap on its Up arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.profile_pb);
        mImgProfile = findViewById(R.id.profile_ivImage);
        mEtName = findViewById(R.id.profile_etName);
        mEtEmail = findViewById(R.id.profile_etEmail);
        mSpnCountries = findViewById(R.id.profile_spCountries);
        mBtnSave = findViewById(R.id.profile_btnSave);
        mTvFeedbackName = findViewById(R.id.profile_tvNameFeedback);
        mTvFeedbackEmail = findViewById(R.id.profile_tvEmailFeedback);
        mTvFeedbackCountry = findViewById(R.id.profile_tvCountriesFeedback);

        // showSessionProfile finds the stored country by its position in this adapter, so the
        // session's country text must match an entry of countries_array exactly to be selected.
        mCountriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.countries_array));
        mCountriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCountries.setAdapter(mCountriesAdapter);

        // Created before the listeners that call it. onDestroy hands it onDestroy before the
        // activity goes.
        mProfilePresenter = new ProfilePresenter(this, new ProfileInteractor());

        // A tap on the picture asks for a new one; it is uploaded only when the form is saved.
        mImgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUESTCODE);
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the labels from the last attempt, so only the messages this save produces
                // are shown by showFeedbackMessages.
                mTvFeedbackName.setVisibility(View.GONE);
                mTvFeedbackEmail.setVisibility(View.GONE);
                mTvFeedbackCountry.setVisibility(View.GONE);
                // Requires countries_array to have at least one entry, since getSelectedItem gives
                // null for an empty adapter.
                mProfilePresenter.saveChanges(mEtName.getText().toString(),
                        mEtEmail.getText().toString(),
                        mSpnCountries.getSelectedItem().toString(),
                        mImageChanged, mImageBytes);
            }
        });

        // Subscribing before the request means a Change fired as soon as the request is made still
        // reaches this activity.
        Change change = Change.getInstance();
        for (String changeName : SESSION_CHANGES) {
            change.subscribe(LOG_TAG, changeName, this);
        }
        // Nothing is filled here. The form is filled when the resulting notifications come back
        // through onChange.
        Session.getInstance().dataRequestForPerfilActivity();
    }

    @Override
    public void init() {
    }

    /**
     * Change notifications may come from a worker thread, so the form is filled on the UI thread.
     */
    @Override
    public void onChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSessionProfile();
            }
        });
    }

    private void showSessionProfile() {
        Session session = Session.getInstance();
        mPresetName = session.getUsername() == null ? "" : session.getUsername();
        mPresetEmail = session.getEmail() == null ? "" : session.getEmail();
        mPresetCountry = session.getCountry() == null ? "" : session.getCountry();
        mEtName.setText(mPresetName);
        mEtEmail.setText(mPresetEmail);
        // getPosition gives -1 for text not in the adapter, and Math.max turns that into 0. An
        // empty session has preset country "", which gives -1 → 0, so the first entry is selected.
        mSpnCountries.setSelection(Math.max(0, mCountriesAdapter.getPosition(mPresetCountry)));
        // A picked picture that has not been uploaded yet must survive refills, or the preview
        // would be lost. The stored picture string serves as both the URL and the download id, so
        // a newer load of it replaces an older one, and with cacheFlag true the bytes are kept in
        // memory.
        if (!mImageChanged && session.getPerfil_image() != null) {
            mImgProfile.setImageURL(Util.getUrlFromString(session.getPerfil_image()),
                    session.getPerfil_image(), true, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires this request's code, a successful result and a content URI before anything is
        // read.
        if (requestCode == PICK_IMAGE_REQUESTCODE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            try {
                InputStream is = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies in 4 KB chunks until read returns -1, so the whole file ends up in
                // memory.
                while ((n = is.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                is.close();
                mImageBytes = bytes.toByteArray();
                // The flag is set only after the bytes are complete, so Save never sends a partial
                // image.
                mImageChanged = true;
                mImgProfile.setImageBitmap(BitmapFactory.decodeByteArray(mImageBytes, 0, mImageBytes.length));
            } catch (IOException e) {
                e.printStackTrace();
                showMessage(getString(R.string.profile_errorUpdatingImage), null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen, and super is still called for every other item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Uses the same tag and names as the subscriptions made in onCreate.
        Change change = Change.getInstance();
        for (String changeName : SESSION_CHANGES) {
            change.unsubscribe(LOG_TAG, changeName);
        }
        mProfilePresenter.onDestroy();
        super.onDestroy();
    }

    public EditText getEtName() {
        return mEtName;
    }

    public EditText getEtEmail() {
        return mEtEmail;
    }

    public Spinner getSpnCountries() {
        return mSpnCountries;
    }

    public String getPresetName() {
        return mPresetName;
    }

    public String getPresetEmail() {
        return mPresetEmail;
    }

    public String getPresetCountry() {
        return mPresetCountry;
    }

    /**
     * Called on the upload thread once Session holds the saved values: they become the presets.
     */
    @Override
    public void onUploadedProfileDynamo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refill still keeps a picked preview if the picture upload has not finished,
                // since mImageChanged is still true.
                showSessionProfile();
            }
        });
    }

    @Override
    public void onUploadedProfileImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After clearing, the next Save sends no image, and the next refill shows the
                // session's picture again.
                mImageChanged = false;
                mImageBytes = null;
            }
        });
    }

    @Override
    public void onErrorUpdateProfileDynamo() {
        showMessage(getString(R.string.profile_errorUpdatingProfile), null);
    }

    @Override
    public void onErrorUpdatedProfileImage() {
        showMessage(getString(R.string.profile_errorUpdatingImage), null);
    }

    /**
     * Keys are "name", "email" and "country"; the map is emptied once shown.
     */
    @Override
    public void showFeedbackMessages(Map<String, String> messages) {
        // A key that is absent gives null, and showFeedback then leaves that label hidden, as Save
        // left it.
        showFeedback(mTvFeedbackName, messages.get("name"));
        showFeedback(mTvFeedbackEmail, messages.get("email"));
        showFeedback(mTvFeedbackCountry, messages.get("country"));
        messages.clear();
    }

    private void showFeedback(TextView feedback, String message) {
        if (message != null) {
            feedback.setText(message);
            feedback.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
        showMessage(getString(R.string.profile_profileHasBeenUpdated), null);
    }

    @Override
    public void disableForm() {
        // Blocks a second Save and a new picture pick while a save runs. The text fields and
        // spinner stay editable.
        mBtnSave.setEnabled(false);
        mImgProfile.setEnabled(false);
    }

    @Override
    public void enableForm() {
        mBtnSave.setEnabled(true);
        mImgProfile.setEnabled(true);
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message, DialogInterface.OnDismissListener listener) {
        alert(message, listener);
    }

    @Override
    public void waitToTryAgain(String message) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
