/*
 * Handles the comment button click: a signed-in user gets a new FffCmtInputDialogFragment shown
 * over the host fragment, and anyone else is sent to the host activity's sign-in. The dialog is
 * stored in the host's mInput so that closeClick can later dismiss it.
 */
package cl.rtc.mideto.comentarios;

import android.view.View;

/**
 * Listener que maneja el evento Click del Boton COMENTAR desplegando el Dialog.
 */

public class CommentListener implements View.OnClickListener {

    private static final String LOG_TAG = "FffCmtCommentLstnr";
    private final long SEGUNDO=1000;
    private final long TIEMPO=30000;
    private CommentsListFragment mHostFragment;

    public CommentListener(CommentsListFragment hostFragment) {
        this.mHostFragment = hostFragment;
    }

    @Override
    public void onClick(View v) {

        // Se despliega el Dialog si el Usuario esta Autenticado. Si no lo esta se solicita el SignIn
        if (mHostFragment.getIComments().isSignedIn()){

            mHostFragment.mInput= FffCmtInputDialogFragment.newInstance(null, FffCmtInputDialogFragment.COMENTARIO_NUEVO);
            mHostFragment.mInput.show(mHostFragment.getFragmentManager(), "inputDialog");

        } else {
            // Only sign-in starts here; the dialog then opens from
            // CommentsListFragment.onActivityResult once the result is RESULT_OK.
            mHostFragment.mIComments.signin();
        }

    }
}
