/*
 * Test host activity that adds a CommentsListFragment to the hostComentariosFragment container
 * under the tag comentariosFragment and passes every activity result on to it.
 */
package cl.rtc.mideto.comentarios;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class FffCmtActivityHostTest extends AppCompatActivity {

    private static final String LOG_TAG="FffCmtActivityHostTest";
    private CommentsListFragment mComentariosFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fff_c_activity_test);

        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        // The fragment reads its topic id and comments state from its arguments, and casts this
        // activity to IComments, both in its own onCreate.
        mComentariosFragment=new CommentsListFragment();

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
}
