/*
 * Shows another user's saved forecast as a read-only bracket. Eighteen numbered boxes sit over a
 * field view and are filled from the ForecastDynamoDB passed in the intent, next to the author's
 * photo, name, country, comment and date, with a comments fragment added when the forecast has a
 * topic. onResume starts the AWS mobile client; its callbacks set isAWSMobileClient and rebuild
 * the menu, and that flag gates sign-in, profile, sign-out and the session bundle given to the
 * comments fragment. getDdbClient, getDdbMapper and getS3Client create one shared credentials
 * provider and one client of each kind on first use. The floating button opens MenuDialog, whose
 * code 0 saves the bracket frame as an image after a storage-permission check. Once ponerAds has
 * loaded an interstitial, back and up navigation show it first and finish when it closes.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.rtc.mideto.comentarios.CommentsListFragment;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.Advertising;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.Util.Util;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.billing.MyBilling;
import com.mideto.copa_america_brasil_2019.ca19_auth.ConstantsAuth;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginActivity;
import com.mideto.copa_america_brasil_2019.ca19_auth.ProfileActivity;
import com.mideto.copa_america_brasil_2019.session.Session;
import com.mideto.image.ImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class UserForecastActivity  extends AppCompatActivity implements MenuDialog.IMenuPrevia, CommentsListFragment.IComments, MyBilling.IAvisos {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int PERMISSION_REQUEST_CODE = 28;
    private boolean hayClickParaQuitarAds;
    /**
     * Insertion-ordered map from the box number as a string ("1" to "18") to its view; the layout
     * receives the boxes in that order, and the fill helper gets this map.
     */
    private LinkedHashMap<String, View> mALstView;
    /**
     * Frame that is captured as an image when the user saves the forecast.
     */
    private FrameLayout mImagenGuardar;
    private BracketsLayout mBracketsLayout;
    private HashMap<String, Bitmap> mBanderas;

    private ImageView mImgViewPerfil;
    private TextView mNameMasPais;
    private TextView mComentario;
    private TextView mDate;
    private SimpleDateFormat mDateFormatter;
    private FloatingActionButton mMenu;
    private MenuDialog mDlgMenu;
    private CommentsListFragment mComentariosFragment;

    private AmazonS3Client s3Client;
    private AmazonDynamoDBClient dynamoDB;
    private CognitoCachingCredentialsProvider credentials;
    /**
     * Set only by the AWSMobileClient callbacks in onResume; it stays false until initialization
     * reports, and every sign-in dependent path checks it first.
     */
    private boolean isAWSMobileClient;
    private Session session;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ca19_visor_layout);

        Advertising.advertisingAvailability(this);

        isAWSMobileClient = false;

        mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.visor_titulo));

        session = Session.getInstance();

        // The field is added to the layout before the boxes, so it comes first in child order.
        FieldView field = new FieldView(getApplicationContext(), null, true, true);
        field.setBackgroundResource(R.drawable.field_background_style_1);
        field.modoPrevia(true);

        mImagenGuardar = findViewById(R.id.visorImagenGuardarID);

        mBracketsLayout = findViewById(R.id.visorFondoLayoutID);
        mBracketsLayout.addView(field);

        mBanderas = Ca19Helper.loadBanderas(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        // The intent must carry a ForecastDynamoDB under "KEY_PRONOSTICO"; if the extras or the
        // value are missing, reading its fields below throws.
        ForecastDynamoDB forecastDynamo = (ForecastDynamoDB) bundle.getSerializable(ForecastsListActivity.KEY_PRONOSTICO);

        //pintamos el espacio o llave
        mALstView = new LinkedHashMap<String, View>();
        // Example: i = 0 stores key "1" for the box numbered 1, and i = 17 stores key "18" for box
        // 18.
        for (int i = 0; i < BracketsLayout.NUMBER_OF_BOXES; i++) {
            mALstView.put(String.valueOf(i + 1), getEspacioEditableView(i + 1));
        }

        for (Map.Entry<String, View> espacioEditable : mALstView.entrySet()) {
            mBracketsLayout.addView(espacioEditable.getValue());
        }

        mMenu = findViewById(R.id.visorOpcionesID);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });

        mImgViewPerfil = findViewById(R.id.visorImgPerfilID);
        mNameMasPais = findViewById(R.id.visorNameMasPaisID);
        mComentario = findViewById(R.id.visorComentarioID);

        mDate= findViewById(R.id.visorDateID);
        // Formats as abbreviated weekday, day, full month name and year, in the device's locale
        // and time zone.
        mDateFormatter = new SimpleDateFormat(  "EEE, dd MMMM yyyy", Locale.getDefault());
        mDateFormatter.setTimeZone(TimeZone.getDefault());

        // With no profile URL, the bundled placeholder is set; otherwise the URL is loaded, and
        // imagenotqueued is passed to the loader.
        if (forecastDynamo.getImgPerfil() != null)
        mImgViewPerfil.setImageURL(Util.getUrlFromString(forecastDynamo.getImgPerfil()), forecastDynamo.getImgPerfil(), true, getApplicationContext().getResources().getDrawable(R.drawable.imagenotqueued),  null);
        else
            mImgViewPerfil.setImageResource(R.drawable.perfil);
        mImgViewPerfil.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

        // If the helper returns an empty name for a non-null code, the raw code is shown in
        // parentheses, e.g. "XX" becomes "(XX)"; if the code is null, pais stays empty.
        String pais = CopaAmerica2019Helper.obtenerPais(forecastDynamo.getPais(),getApplicationContext());
        if (pais.equals("") && forecastDynamo.getPais() != null)
            pais = "("+forecastDynamo.getPais()+")";

        mComentario.setText(forecastDynamo.getComentario() != null? forecastDynamo.getComentario() : " ");
        // A date of 0 counts as absent and shows nothing; any other value is read as epoch
        // milliseconds by SimpleDateFormat.format.
        mDate.setText(forecastDynamo.getDate()!=0L ? mDateFormatter.format(forecastDynamo.getDate()) : "");

        mNameMasPais.setText(forecastDynamo.getNombre()+" "+pais);

        // Must run after mALstView holds all 18 boxes, because the helper paints the flags into
        // them from this map.
        CopaAmerica2019Helper.pintarEspaciosEditablesFromPronosticoDynamo(mBanderas, mALstView, forecastDynamo);

        // The topic id only decides whether comments appear; the topic argument is built from
        // COMMENT_PREFIX plus getFecha. Re-created with saved state, the FragmentManager has already
        // restored the fragment with its arguments, and that one is kept.
        if (forecastDynamo.getIdTema() != null && savedInstanceState == null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            mComentariosFragment = new CommentsListFragment();
            Bundle args = new Bundle();
            args.putString("cl.rtc.mideto.comentarios.ID_TEMA", Constants.COMMENT_PREFIX + forecastDynamo.getFecha());
            args.putInt("cl.rtc.mideto.comentarios.COMENTARIOS_ESTADO", 1);
            mComentariosFragment.setArguments(args);
            tx.add(R.id.userForecast_flComments, mComentariosFragment, "comentariosFragment");
            tx.commit();
        } else {
            mComentariosFragment = (CommentsListFragment) getSupportFragmentManager().findFragmentByTag("comentariosFragment");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
          }

    @Override
    protected void onResume() {
        super.onResume();

        Registrator.getInstance();

        // Initialization runs on every resume and reports through callbacks; both paths set the
        // flag and rebuild the menu, so onCreateOptionsMenu runs again with the new state.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
                    @Override
                    public void onResult(UserStateDetails userStateDetails) {
                        // Only a signed-in state triggers the session consistency check.
                        if(UserState.SIGNED_IN.equals(userStateDetails.getUserState())) {
                            Session session = Session.getInstance();
                            session.checkConsistencySessionData(true);
                        }

                        isAWSMobileClient = true;
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Exception e2) {
                        isAWSMobileClient = false;
                        supportInvalidateOptionsMenu();
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu stays empty until the AWS client is ready. Facebook sessions get the profile
        // menu; others get the forecast menu, with the first icon dimmed to alpha 50 of 255 while
        // signed out.
        if (isAWSMobileClient) {
            if ("facebook".equals(session.getAuthentication_provider()))
                getMenuInflater().inflate(R.menu.myprofile, menu);
            else {

                getMenuInflater().inflate(R.menu.user_forecast_menu, menu);

                Drawable drawable = menu.getItem(0).getIcon();

                if (!session.isSignedIn()) drawable.setAlpha(50);
                else drawable.setAlpha(255);
            }
        }

        // Runs on every menu rebuild, so the comments fragment picks up sign-in changes reported
        // by the AWS callbacks.
        if(mComentariosFragment != null)
            mComentariosFragment.loadUser();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // With a loaded interstitial, finish waits until the ad closes; without one, the
                // activity finishes at once.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
                    });
                }
                else
                    finish();
                break;

            case R.id.userProfileMenu_myAccount:
                // A signed-out user with a ready client goes to LoginActivity; in every other
                // case, including before the client is ready, ProfileActivity opens.
                if (isAWSMobileClient && !Session.getInstance().isSignedIn())
                    startActivityForResult(new Intent(this, LoginActivity.class), ConstantsAuth.SIGNIN_REQUESTCODE);
                else
                    {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.profile_menu_signOut:
                // Sign-out happens only once the client is ready; then the comments fragment
                // reloads its user and the menu is rebuilt to match.
                if (isAWSMobileClient) {
                    Session.getInstance().signOut();
                    if(mComentariosFragment != null)
                        mComentariosFragment.loadUser();
                    invalidateOptionsMenu();
                }
                break;

            default:
        }

        // Every case, including handled ones, still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    //Clic en el botón "Back" del dispositivo
    @Override
    public void 	onBackPressed (){

        // Same interstitial rule as up navigation: finish is called when the ad closes, otherwise
        // the default back handling runs.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        }
        else
            super.onBackPressed();
    }


    /**
     * Returns the box numbered i, with its view id also set to i.
     */
    public View getEspacioEditableView(int i) {
        EditableBoxView retorno = new EditableBoxView(getApplicationContext(), null, true, i);
        retorno.setIDView(i);

        return retorno;
    }

    private void showMenuDialog() {
        // Creates the menu dialog in mode 3 and shows it under the tag below.
        mDlgMenu = MenuDialog.newInstance(MenuDialog.TIPO_VISOR_MENU);

        mDlgMenu.show(getSupportFragmentManager(), MenuDialog.TAG_DIALOG_MENU);
    }

    @Override
    public void menuPreviaAccion(int codigo) {

        // Only code 0 is handled: it starts the permission check that saves the image.
        switch (codigo) {
            case MenuDialog.MENU_ACCION_VISOR_GUARDAR_COMO_IMAGEN:
                isStoragePermissionGranted();
                break;
        }
    }

    @Override
    public void hacerPronostico(int opcion) {

        // Option 1 opens MainActivity; other values are ignored.
        switch (opcion) {
            case MenuDialog.MENU_ACCION_VISOR_HACER_PRONOSTICO:
                {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 11 is the one signin uses; after a successful login the comments fragment
        // reloads its user and gets the result, which opens its comment dialog.
        if (requestCode == CommentsListFragment.SIGNIN_REQUESTCODE && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "onActivityResult signin", Toast.LENGTH_SHORT).show();
            mComentariosFragment.loadUser();
            mComentariosFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On API 23 and above, both storage permissions must already be granted for the image to be
     * saved and shown. Otherwise they are requested and false is returned, and saving continues in
     * onRequestPermissionsResult. Below API 23 the image is saved directly.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                File img = CopaAmerica2019Helper.guardarImagen(mImagenGuardar, getApplicationContext().getResources());
                if (img != null)
                    Ca19Helper.showImg(img, getApplicationContext());

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            File img = CopaAmerica2019Helper.guardarImagen(mImagenGuardar, getApplicationContext().getResources());
            if (img != null)
                Ca19Helper.showImg(img, getApplicationContext());
            return true;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode
            , String permissions[], int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty result arrays mean the request was cut short, and nothing is saved; a
                // single denied permission also skips saving, with no message.
                if (permissions.length > 0 && grantResults.length > 0) {

                boolean allgranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        allgranted = false;
                }

                if (allgranted) {
                    File img = CopaAmerica2019Helper.guardarImagen(mImagenGuardar, getApplicationContext().getResources());
                    if (img != null)
                        Ca19Helper.showImg(img, getApplicationContext());
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,grantResults);
                break;
        }
    }


    @Override
    public void ponerAds() {
        // Loads the banner and the interstitial; onBackPressed and the up button check only the
        // interstitial.
        hayClickParaQuitarAds = true;
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.userForecastBanner);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

            //Cargamos anuncio intersticial
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest request = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(request);
        }

    @Override
    public void cargaDeComentariosOk(int tipoCarga) {

    }

    @Override
    public boolean isSignedIn() {
        // Reports false until the AWS client is ready, whatever the session holds.
        if (isAWSMobileClient)
            return session.isSignedIn();
        else
            return false;
    }

    @Override
    public void signin() {
        startActivityForResult(new Intent(this, LoginActivity.class), CommentsListFragment.SIGNIN_REQUESTCODE);
    }

    @Override
    public Bundle getSession() {
        Bundle args = null;
        // Returns null while the client is not ready or the user is signed out; otherwise it
        // returns the session fields under the keys the comments fragment reads.
        if (isAWSMobileClient && session.isSignedIn()) {
            args = new Bundle();
            args.putString("cmt.username", session.getUsername());
            args.putString("cmt.user_id", session.getUser_id());
            args.putString("cmt.email_key", session.getEmail());
            args.putString("cmt.authentication_provider", session.getAuthentication_provider());
            args.putString("cmr.profile_image", session.getPerfil_image());
            args.putString("cmt.country_key", session.getCountry());
        }
        return args;
    }

    @Override
    public void quitarAds() {

    }

    @Override
    public AmazonDynamoDB getDdbClient() {

        // The credentials provider is created once and shared by all three client getters; the
        // DynamoDB client set up here is the same one getDdbMapper reuses.
        if (credentials == null) {
            credentials = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    "us-east-1:00000000-0000-0000-0000-000000000000",
                    Regions.US_EAST_1
            );
        }

        if (dynamoDB == null) {
            dynamoDB = new AmazonDynamoDBClient(credentials);
            dynamoDB.setRegion(Region.getRegion(Regions.US_EAST_2));
        }

        return dynamoDB;
    }

    @Override
    public DynamoDBMapper getDdbMapper() {
        if (credentials == null) {
            credentials = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    "us-east-1:00000000-0000-0000-0000-000000000000",
                    Regions.US_EAST_1
            );
        }

        if (dynamoDB == null) {
            dynamoDB = new AmazonDynamoDBClient(credentials);
            dynamoDB.setRegion(Region.getRegion(Regions.US_EAST_2));
        }

        // Each call builds a new mapper over the one shared DynamoDB client.
        return DynamoDBMapper.builder().dynamoDBClient(dynamoDB).build();
    }

    @Override
    public AmazonS3Client getS3Client() {
        if (credentials == null) {
            credentials = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    "us-east-1:00000000-0000-0000-0000-000000000000",
                    Regions.US_EAST_1
            );
        }

        // The S3 client is created once, with a fixed endpoint, and then reused.
        if (s3Client == null) {
            s3Client = new AmazonS3Client(credentials);
            s3Client.setEndpoint("s3-sa-east-1.amazonaws.com");
        }

        return s3Client;
    }

    }
