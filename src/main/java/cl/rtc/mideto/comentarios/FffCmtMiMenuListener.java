/*
 * Handles taps on a comment's popup menu by matching the tapped item's title text. "Editar" opens
 * the input dialog in edit mode for this comment. "Eliminar" asks for confirmation, and on "Sí" it
 * marks the comment with state 0 and starts a background thread that writes it, reporting through
 * the host fragment's handler.
 */
package cl.rtc.mideto.comentarios;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

public class FffCmtMiMenuListener implements PopupMenu.OnMenuItemClickListener {

    private FffCmtComentarioDynamoDB mComentario;
    private Handler mHandler;
    private CommentsListFragment mHostFragment;

    /**
     * Keeps the comment the menu was opened for, plus the host fragment, whose handler and client
     * are used later on the confirm path.
     */
    public FffCmtMiMenuListener(CommentsListFragment hostFragment, FffCmtComentarioDynamoDB comentario) {
        this.mComentario = comentario;
        this.mHandler = hostFragment.mHandler;
        this.mHostFragment = hostFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matching is by visible title, so the strings below must equal the menu labels exactly.
        String txtMenu = item.getTitle().toString();
        if(txtMenu == null){
            return false;
        }
        if(txtMenu.equals("Editar")) {
            // The dialog is stored on the host fragment before it is shown.
            mHostFragment.mInput = FffCmtInputDialogFragment.newInstance(mComentario, FffCmtInputDialogFragment.COMENTARIO_EDITAR);
            mHostFragment.mInput.show(mHostFragment.getFragmentManager(), "inputDialog");
        }else if(txtMenu.equals("Eliminar")){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                            // State 0 is how a comment counts as deleted: the read query only
                            // returns items whose Estado is 1, so the comment is rewritten rather
                            // than removed.
                            mComentario.setEstado(0);
                            FffCmtThreadBorrar thread = new FffCmtThreadBorrar(mHostFragment.getIComments().getDdbClient(), mHostFragment.getHandler(), mComentario);
                            thread.start();
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
                }
            };

            new AlertDialog.Builder(mHostFragment.getActivity()).setMessage("Eliminar comentario ?")
                    .setPositiveButton("Sí", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }else if(txtMenu.equals("Denunciar")){
        }
        // Any other title, including "Denunciar", still reports the click as handled.
        return true;
    }
}
