/*
 * Bottom input dialog for writing, editing or deleting a comment. newInstance packs the action and
 * the target comment's id, text and time into the arguments, and onCreateDialog reads them back
 * into fields that FffCmtInputDialogEnviarListener uses when sending. A text watcher shows the
 * send button only while the field holds text.
 */
package cl.rtc.mideto.comentarios;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class FffCmtInputDialogFragment extends DialogFragment {
    public static final String LOG_TAG  = "FffCmtInputDialog";
    protected EditText mComentario;
    protected ImageView mSend;
    protected ViewGroup mBackground;
    protected ProgressBar mProgressBar;
    /**
     * Read from the arguments with a default of 0, which matches none of the three actions, so the
     * send listener then treats the comment as new.
     */
    protected int mComentarioAccion;
    protected String mIDComentario;
    protected String mTiempo;
    /**
     * The handler also uses these keys to read the id and text from its message data.
     */
    protected static final String COMENTARIO_COMENTARIO = "COMENTARIO_COMENTARIO";
    protected static final String COMENTARIO_TIEMPO = "COMENTARIO_TIEMPO";
    protected static final String COMENTARIO_ID = "COMENTARIO_ID";
    protected static final String COMENTARIO_ACCION = "COMENTARIO_ACCION";
    protected static final int COMENTARIO_NUEVO = 1;
    protected static final int COMENTARIO_EDITAR = 2;
    protected static final int COMENTARIO_BORRAR = 3;

    public static FffCmtInputDialogFragment newInstance(FffCmtComentarioDynamoDB comentario,int accion){
        FffCmtInputDialogFragment frg  = new FffCmtInputDialogFragment();
        Bundle args = new Bundle();
        // Only the action is stored for a new comment.
        if (accion == COMENTARIO_NUEVO) {
            args.putInt(COMENTARIO_ACCION, accion);
        } else if (comentario != null) {
            args.putInt(COMENTARIO_ACCION, accion);
            args.putString(COMENTARIO_ID, comentario.getIdComentario());
            args.putString(COMENTARIO_COMENTARIO, comentario.getComentario());
            args.putString(COMENTARIO_TIEMPO, comentario.getTiempo());
        }
        frg.setArguments(args);
        return frg;
    }


    @Override
    public void onAttach(Context context) { super.onAttach(context); }

    @Override
    public void onAttachFragment(Fragment childFragment) { super.onAttachFragment(childFragment); }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View input_layout = getActivity().getLayoutInflater().inflate(R.layout.fff_c_input_layout, null);
        mSend = input_layout.findViewById(R.id.fff_c_input_im_send);
        mComentario = input_layout.findViewById(R.id.fff_c_input_et);
        mBackground = input_layout.findViewById(R.id.fff_c_input_background);
        mProgressBar = input_layout.findViewById(R.id.fff_c_input_pb);
        Bundle args = getArguments();
        if (args != null) {
            mComentarioAccion = args.getInt(COMENTARIO_ACCION,0);
            mIDComentario = args.getString(COMENTARIO_ID,null);
            mTiempo = args.getString(COMENTARIO_TIEMPO,null);
            if (mComentarioAccion == COMENTARIO_EDITAR){
                String textoComentario = args.getString(COMENTARIO_COMENTARIO,null);
                // The text is filled in before the watcher is added, so the watcher does not react
                // to it and the send button keeps its layout visibility until the user types.
                mComentario.setText(textoComentario);
            }
        }
        // Tapping the background closes the dialog until the send listener removes this listener.
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSend.setOnClickListener(new FffCmtInputDialogEnviarListener(this));
        //INPUT TEXTEDIT
        mComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first character shrinks the field's weight from 100 to 90 and shows the send
                // button, and clearing all the text reverses both.
                if (!mSend.isShown() && s.length()>0) {
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)mComentario.getLayoutParams());
                    params.weight = 90;
                    mComentario.setLayoutParams(params);
                    mSend.setVisibility(View.VISIBLE);
                } else if (mSend.isShown() && s.length()==0){
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)mComentario.getLayoutParams());
                    params.weight = 100;
                    mComentario.setLayoutParams(params);
                    mSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.FullScreenDialogBottom).setView(input_layout).create();
        // Asks for the soft keyboard to be open when the dialog's window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }
}
