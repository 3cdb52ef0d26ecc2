/*
 * Test host activity that adds a CommentsListFragment, with a test topic and comments enabled, to
 * the hostComentariosFragment container under the tag comentariosFragment, supplies it as
 * IComments the app's session, sign-in and AWS clients, and passes every activity result on to it.
 */
package cl.rtc.mideto.comentarios;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginActivity;
import com.mideto.copa_america_brasil_2019.session.Session;

public class FffCmtActivityHostTest extends AppCompatActivity implements CommentsListFragment.IComments {

    private static final String LOG_TAG="FffCmtActivityHostTest";
    // Tema de prueba cuyos comentarios muestra el Fragment
    private static final String ID_TEMA_PRUEBA="cl.rtc.mideto.comentarios.TEMA_PRUEBA";
    private CommentsListFragment mComentariosFragment;
    private AmazonDynamoDBClient mDdbClient;
    private AmazonS3Client mS3Client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fff_c_activity_test);

        CognitoCachingCredentialsProvider credentials=new CognitoCachingCredentialsProvider(getApplicationContext(),
                "us-east-1:00000000-0000-0000-0000-000000000000", Regions.US_EAST_1);
        mDdbClient=new AmazonDynamoDBClient(credentials);
        mS3Client=new AmazonS3Client(credentials);

        FragmentManager fragmentManager=getSupportFragmentManager();

        // Re-created with saved state, the FragmentManager has already restored the fragment, which
        // keeps its arguments; only a first start adds one.
        if (savedInstanceState!=null) {
            mComentariosFragment=(CommentsListFragment)fragmentManager.findFragmentByTag("comentariosFragment");
            return;
        }
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        // The fragment reads its topic id and comments state from its arguments, and casts this
        // activity to IComments, both in its own onCreate.
        mComentariosFragment=new CommentsListFragment();
        Bundle args=new Bundle();
        args.putString(CommentsListFragment.ID_TEMA, ID_TEMA_PRUEBA);
        args.putInt(CommentsListFragment.COMENTARIOS_ESTADO, 1);
        mComentariosFragment.setArguments(args);

        fragmentTransaction.add(R.id.hostComentariosFragment,
                mComentariosFragment,
                "comentariosFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(LOG_TAG, "Activity, onActivityResult, requestCode " + requestCode + " resultCode " + resultCode);
        // Forwarded whatever the request code, so the fragment's RESULT_OK check is what opens the
        // comment dialog after sign-in.
        mComentariosFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cargaDeComentariosOk(int estado) {
    }

    @Override
    public boolean isSignedIn() {
        return Session.getInstance().isSignedIn();
    }

    @Override
    public Bundle getSession() {
        Session session=Session.getInstance();
        Bundle args=new Bundle();
        args.putString(CommentsListFragment.SESSION_USER_ID_KEY, session.getUser_id());
        args.putString(CommentsListFragment.SESSION_USERNAME_KEY, session.getUsername());
        args.putString(CommentsListFragment.SESSION_PROFILE_IMAGE_KEY, session.getPerfil_image());
        args.putString(CommentsListFragment.SESSION_AUTHENTICATION_PROVIDER_KEY, session.getAuthentication_provider());
        return args;
    }

    @Override
    public void signin() {
        startActivityForResult(new Intent(this, LoginActivity.class), CommentsListFragment.SIGNIN_REQUESTCODE);
    }

    @Override
    public AmazonDynamoDB getDdbClient() {
        return mDdbClient;
    }

    @Override
    public AmazonS3Client getS3Client() {
        return mS3Client;
    }

    @Override
    public DynamoDBMapper getDdbMapper() {
        return DynamoDBMapper.builder().dynamoDBClient(mDdbClient).build();
    }
}
