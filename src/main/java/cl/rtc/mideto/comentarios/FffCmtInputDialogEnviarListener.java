/*
 * Handles the send button of the comment input dialog. It builds a comment for the dialog's action
 * (new, edit or delete) and passes it to the list fragment. Sending is refused until 30 seconds
 * have passed since the last successful insert, a time the handler stores in shared preferences.
 */
package cl.rtc.mideto.comentarios;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Date;

public class FffCmtInputDialogEnviarListener implements View.OnClickListener {
    private static final String LOG_TAG = "FffCmtEnviarListener";
    private final long SEGUNDO = 1000; //MILISEGUNDOS
    private final long TIEMPO = 30*SEGUNDO; //30 SEGUNDOS
    private FffCmtInputDialogFragment mInputFragment;


    public FffCmtInputDialogEnviarListener(FffCmtInputDialogFragment dialog) {
        mInputFragment = dialog;
    }


    @Override
    public void onClick(View v) {
        // Clicks count only while the text field is on screen.
        if (mInputFragment.mComentario.isShown()) {
            //VERIFICAR LA FECHA DE ULTIMO COMENTARIO, DE LO CONTRARIO, NO INGRESAR.
            SharedPreferences sp =  mInputFragment.getActivity().getSharedPreferences(mInputFragment.getActivity().getString(R.string.sharedPref_file_comentarios)
                    , Context.MODE_PRIVATE);
            // The value defaults to 0 when no insert has succeeded yet, so the difference is the
            // whole current epoch time and the first send passes.
            long lastCommentTime = sp.getLong(mInputFragment.getActivity().getString(R.string.sharedPref_key_comentario_exito),0);
            Date date = new Date();
            // For example, if the last insert was at 10,000 ms and the time is now 35,000 ms, the
            // gap is 25,000, not over 30,000, so a toast is shown instead. This check also covers
            // edits and deletes.
            if (Math.abs(date.getTime() - lastCommentTime) > TIEMPO) {
                CommentsListFragment fragment = (CommentsListFragment) mInputFragment.getFragmentManager().findFragmentByTag("comentariosFragment");
                FffCmtComentarioDynamoDB nuevoComentario = new FffCmtComentarioDynamoDB();
                if (mInputFragment.mComentarioAccion == FffCmtInputDialogFragment.COMENTARIO_EDITAR){
                    nuevoComentario.setIdComentario(mInputFragment.mIDComentario);
                    nuevoComentario.setEstado(1);
                    nuevoComentario.setTiempo(mInputFragment.mTiempo);
                } else if (mInputFragment.mComentarioAccion == FffCmtInputDialogFragment.COMENTARIO_BORRAR) {
                    nuevoComentario.setEstado(0);
                } else {
                    // A new comment takes the current milliseconds as its id and whole seconds as
                    // its time: 123456789 ms gives id "123456789" and time "123456".
                    nuevoComentario.setIdComentario(String.valueOf(date.getTime()));
                    nuevoComentario.setTiempo(String.valueOf((date.getTime()/SEGUNDO)));
                    nuevoComentario.setEstado(1);
                }
                nuevoComentario.setNombre("-----");
                nuevoComentario.setImagenPerfil(null);
                nuevoComentario.setComentario(mInputFragment.mComentario.getText().toString());
                fragment.comentario(nuevoComentario,mInputFragment.mComentarioAccion);
                //OCULTAR CAMPOS
                mInputFragment.mComentario.setEnabled(false);
                mInputFragment.mSend.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) mInputFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                mInputFragment.mBackground.setOnClickListener(null);
                mInputFragment.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mInputFragment.getActivity(), "Debe esperar 30 segundos para volver a comentar", Toast.LENGTH_LONG).show();
            }
        }
    }
}
