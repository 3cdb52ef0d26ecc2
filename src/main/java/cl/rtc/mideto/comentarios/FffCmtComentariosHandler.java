/*
 * Turns status messages about reading, sending, refreshing, editing and deleting comments into
 * changes on the views of the host CommentsListFragment. Reading and refreshing inflate one row
 * per entry of the fragment's mComentarios, tag it with the comment id and put it at the top of
 * mContenedor. mComentariosActuales records which ids already have a row, so a refresh adds only
 * new ones and edits and deletes can find a row by its tag. Rows of the signed-in user's own
 * comments get a popup menu, and actualizarMenus adds that menu to rows built before the user id
 * was known. Every success case except BORRAR_EXITO falls through into its error case, so both
 * outcomes share that cleanup.
 */
package cl.rtc.mideto.comentarios;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.services.s3.AmazonS3Client;
import com.mideto.image.ImageView;
import com.mideto.image.Util;

import java.util.Date;
import java.util.HashMap;

public class FffCmtComentariosHandler extends Handler {
    private static final String LOG_TAG = "FffCmtCommentHandler";
    /**
     * Codes arrive in Message.what. The _INICIANDO codes and BORRAR_ERROR have no case in
     * handleMessage, so they change nothing here.
     */
    protected static final int LECTURA_INICIANDO = 1;
    protected static final int LECTURA_EXITO = 2;
    protected static final int LECTURA_ERROR = 3;
    protected static final int INSERCION_INICIANDO = 4;
    protected static final int INSERCION_EXITO = 5;
    protected static final int INSERCION_ERROR = 6;
    protected static final int ACTUALIZAR_INICIANDO = 7;
    protected static final int ACTUALIZAR_EXITO = 8;
    protected static final int ACTUALIZAR_ERROR = 9;
    protected static final int EDITANDO_INICIANDO = 10;
    protected static final int EDITANDO_EXITO = 11;
    protected static final int EDITANDO_ERROR = 12;
    protected static final int BORRAR_INICIANDO = 13;
    protected static final int BORRAR_EXITO = 14;
    protected static final int BORRAR_ERROR = 15;
    /**
     * Set only when a read returns no comments, and 0 until then. Every later cargaDeComentariosOk
     * call passes this same value.
     */
    private int mAlturaFooter;
    /**
     * Key and value are both the comment id, so the map works as a set of ids that already have a
     * row. Its value is also the tag used to find that row again.
     */
    private HashMap<String, String> mComentariosActuales;
    private CommentsListFragment mHostFragment;
    private Drawable dwImageNotQueued;

    /**
     * super() with no Looper binds the handler to the looper of the thread that creates it. It
     * must therefore be built on the UI thread, because handleMessage changes views.
     */
    protected FffCmtComentariosHandler(CommentsListFragment fragment) {
        super();
        mHostFragment = fragment;
        mComentariosActuales = new HashMap<>();
        // Loaded once here and reused as the placeholder for every profile image.
        dwImageNotQueued = mHostFragment.getActivity().getResources().getDrawable(R.drawable.imagenotqueued);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case LECTURA_EXITO: {
                // With a null or empty list only the footer height is stored. Control then falls
                // through to the shared end below, and mSinComentarios keeps its current
                // visibility.
                if (mHostFragment.mComentarios != null && mHostFragment.mComentarios.size() > 0) {
                    for (int x = 0; x < mHostFragment.mComentarios.size(); x++) {
                        View comentario = mHostFragment.getActivity().getLayoutInflater().inflate(R.layout.fff_c_item_comentario, null);
                        ImageView imagenPerfil = comentario.findViewById(R.id.fff_c_imagen_perfil);
                        TextView mNombre = comentario.findViewById(R.id.fff_c_item_nombre);
                        TextView mTiempo = comentario.findViewById(R.id.fff_c_item_tiempo);
                        TextView mComentario = comentario.findViewById(R.id.fff_c_item_comentario);
                        ImageView mMenu = comentario.findViewById(R.id.fff_c_item_menu);
                        loadProfileImage(mHostFragment.getIComments().getS3Client(), imagenPerfil, mHostFragment.mComentarios.get(x).getImagenPerfil(),
                                mHostFragment.mComentarios.get(x).getAuthentication_provider(), dwImageNotQueued);
                        // The menu gets its own object whose fields are set one by one from the
                        // list entry, rather than the entry itself.
                        FffCmtComentarioDynamoDB mComentarioActual = new FffCmtComentarioDynamoDB();
                        mComentarioActual.setIDUsuario(mHostFragment.mComentarios.get(x).getIDUsuario());
                        mComentarioActual.setNombre(mHostFragment.mComentarios.get(x).getNombre());
                        mComentarioActual.setImagenPerfil(mHostFragment.mComentarios.get(x).getImagenPerfil());
                        mComentarioActual.setAuthentication_provider(mHostFragment.mComentarios.get(x).getAuthentication_provider());
                        mComentarioActual.setComentario(mHostFragment.mComentarios.get(x).getComentario());
                        mComentarioActual.setTiempo(mHostFragment.mComentarios.get(x).getTiempo());
                        mComentarioActual.setIdComentario(mHostFragment.mComentarios.get(x).getIdComentario());
                        mComentarioActual.setIdTema(mHostFragment.mComentarios.get(x).getIdTema());
                        mComentarioActual.setEstado(mHostFragment.mComentarios.get(x).getEstado());
                        // Only the author sees the menu. When the user id is still null every menu
                        // is hidden, and actualizarMenus can reveal it later.
                        if (mHostFragment.getUsuario().getIDUsuario() != null && mHostFragment.getUsuario().getIDUsuario().equals(mComentarioActual.getIDUsuario())) {
                            addOnclickListenerToMenu(mMenu, mComentarioActual);
                        } else {
                            mMenu.setVisibility(View.GONE);
                        }
                        mNombre.setText(mHostFragment.mComentarios.get(x).getNombre());
                        mTiempo.setText(FffCmtUtil.parseDate(mHostFragment.mComentarios.get(x).getTiempo()));
                        mComentario.setText(mHostFragment.mComentarios.get(x).getComentario());
                        mComentariosActuales.put(mHostFragment.mComentarios.get(x).getIdComentario(), mHostFragment.mComentarios.get(x).getIdComentario());
                        comentario.setTag(mHostFragment.mComentarios.get(x).getIdComentario());
                        // Each row is inserted at index 0, so the list order is reversed on
                        // screen: for entries A, B, C the container shows C, B, A.
                        mHostFragment.mContenedor.addView(comentario, 0);
                    }
                    mHostFragment.mProgressBarLoadComments.setVisibility(View.GONE);
                    mHostFragment.mContenedor.setVisibility(View.VISIBLE);
                    mHostFragment.mContenedorComentar.setVisibility(View.VISIBLE);
                    mHostFragment.mThreadListComments = null;
                    mHostFragment.mSinComentarios.setVisibility(View.GONE);
                } else {
                    // This footer height is what the activity receives through
                    // cargaDeComentariosOk when there is nothing to list.
                    mAlturaFooter = (int)mHostFragment.getActivity().getResources().getDimension(R.dimen.footerHeight);
                }
            }
            // continues with the common end of the reading
            case LECTURA_ERROR: {
                mHostFragment.mProgressBarLoadComments.setVisibility(View.GONE);
                mHostFragment.mContenedor.setVisibility(View.VISIBLE);
                mHostFragment.mContenedorComentar.setVisibility(View.VISIBLE);
                ((CommentsListFragment.IComments)mHostFragment.getActivity()).cargaDeComentariosOk(mAlturaFooter);
                break;
            }
            case INSERCION_EXITO:{
                // This time of the last successful insert is what FffCmtInputDialogEnviarListener
                // reads to block a new send for 30 seconds.
                Date date = new Date();
                SharedPreferences sp = mHostFragment.getActivity().getSharedPreferences(mHostFragment.getActivity().getString(R.string.sharedPref_file_comentarios),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(mHostFragment.getActivity().getString(R.string.sharedPref_key_comentario_exito), date.getTime());
                editor.apply();
                // There is no break, so after asking for new comments control drops into
                // INSERCION_ERROR and the input dialog is dismissed either way.
                mHostFragment.loadNewComments();
            }
            case INSERCION_ERROR: {
                mHostFragment.mInput.dismiss();
                break;
            }
            case ACTUALIZAR_EXITO: {
                //SI HAY AGREGAR
                for (int x = 0; x < mHostFragment.mComentarios.size(); x++) {
                    // Ids already in mComentariosActuales are skipped, so repeated refreshes never
                    // duplicate a row.
                    if (mComentariosActuales.get(mHostFragment.mComentarios.get(x).getIdComentario()) == null) {
                        View comentario = mHostFragment.getActivity().getLayoutInflater().inflate(R.layout.fff_c_item_comentario, null);
                        ImageView imagenPerfil = comentario.findViewById(R.id.fff_c_imagen_perfil);
                        TextView mNombre = comentario.findViewById(R.id.fff_c_item_nombre);
                        TextView mTiempo = comentario.findViewById(R.id.fff_c_item_tiempo);
                        TextView mComentario = comentario.findViewById(R.id.fff_c_item_comentario);
                        ImageView mMenu = comentario.findViewById(R.id.fff_c_item_menu);

                        loadProfileImage(mHostFragment.getIComments().getS3Client(), imagenPerfil, mHostFragment.mComentarios.get(x).getImagenPerfil(),
                                mHostFragment.mComentarios.get(x).getAuthentication_provider(), dwImageNotQueued);
                        mNombre.setText(mHostFragment.mComentarios.get(x).getNombre());
                        mTiempo.setText(FffCmtUtil.parseDate(mHostFragment.mComentarios.get(x).getTiempo()));
                        mComentario.setText(mHostFragment.mComentarios.get(x).getComentario());
                        FffCmtComentarioDynamoDB mComentarioActual = new FffCmtComentarioDynamoDB();
                        mComentarioActual.setIDUsuario(mHostFragment.mComentarios.get(x).getIDUsuario());
                        mComentarioActual.setNombre(mHostFragment.mComentarios.get(x).getNombre());
                        mComentarioActual.setImagenPerfil(mHostFragment.mComentarios.get(x).getImagenPerfil());
                        mComentarioActual.setAuthentication_provider(mHostFragment.mComentarios.get(x).getAuthentication_provider());
                        mComentarioActual.setComentario(mHostFragment.mComentarios.get(x).getComentario());
                        mComentarioActual.setTiempo(mHostFragment.mComentarios.get(x).getTiempo());
                        mComentarioActual.setIdComentario(mHostFragment.mComentarios.get(x).getIdComentario());
                        mComentarioActual.setIdTema(mHostFragment.mComentarios.get(x).getIdTema());
                        mComentarioActual.setEstado(mHostFragment.mComentarios.get(x).getEstado());
                        if (mHostFragment.getUsuario().getIDUsuario() != null && mHostFragment.getUsuario().getIDUsuario().equals(mComentarioActual.getIDUsuario())) {
                            addOnclickListenerToMenu(mMenu, mComentarioActual);
                        } else {
                            mMenu.setVisibility(View.GONE);
                        }
                        mComentariosActuales.put(mHostFragment.mComentarios.get(x).getIdComentario(), mHostFragment.mComentarios.get(x).getIdComentario());
                        comentario.setTag(mHostFragment.mComentarios.get(x).getIdComentario());
                        // New rows go above all existing ones, so the newest unseen comment ends
                        // up at the top.
                        mHostFragment.mContenedor.addView(comentario, 0);
                    }
                }
                // After telling the activity, control falls into ACTUALIZAR_ERROR to hide the
                // progress bar and show the containers.
                mHostFragment.mThreadListComments = null;
                ((CommentsListFragment.IComments)mHostFragment.getActivity()).cargaDeComentariosOk(mAlturaFooter);
            }
            case ACTUALIZAR_ERROR: {
                mHostFragment.mProgressBarLoadComments.setVisibility(View.GONE);
                mHostFragment.mContenedor.setVisibility(View.VISIBLE);
                mHostFragment.mContenedorComentar.setVisibility(View.VISIBLE);
                // If rows now exist, the no-comments view is hidden.
                if (mHostFragment.mSinComentarios.isShown()) {
                    mHostFragment.mSinComentarios.setVisibility(View.GONE);
                }
                break;
            }
            case EDITANDO_EXITO:{
                // The id and new text travel in the message data under the dialog's bundle keys.
                Bundle b = message.getData();
                String id = b.getString(FffCmtInputDialogFragment.COMENTARIO_ID);
                String comentario = b.getString(FffCmtInputDialogFragment.COMENTARIO_COMENTARIO);
                View mView = mHostFragment.mContenedor.findViewWithTag(mComentariosActuales.get(id));
                TextView mTexto = mView.findViewById(R.id.fff_c_item_comentario);
                if (mTexto != null) {
                    for (FffCmtComentarioDynamoDB comentarioGuardado : mHostFragment.mComentarios) {
                        if (comentarioGuardado.getIdComentario().equals(id)) {
                            ImageView mMenu = mView.findViewById(R.id.fff_c_item_menu);
                            // The old listener holds the previous text, so it is removed before a
                            // new one is bound.
                            mMenu.setOnClickListener(null);
                            FffCmtComentarioDynamoDB mComenarioDynamo = new FffCmtComentarioDynamoDB();
                            mComenarioDynamo.setIDUsuario(comentarioGuardado.getIDUsuario());
                            mComenarioDynamo.setNombre(comentarioGuardado.getNombre());
                            mComenarioDynamo.setImagenPerfil(comentarioGuardado.getImagenPerfil());
                            mComenarioDynamo.setAuthentication_provider(comentarioGuardado.getAuthentication_provider());
                            // The menu's new object carries the edited text, so opening the menu
                            // again starts from the updated comment.
                            mComenarioDynamo.setComentario(comentario);
                            mComenarioDynamo.setTiempo(comentarioGuardado.getTiempo());
                            mComenarioDynamo.setIdComentario(comentarioGuardado.getIdComentario());
                            mComenarioDynamo.setIdTema(comentarioGuardado.getIdTema());
                            mComenarioDynamo.setEstado(comentarioGuardado.getEstado());
                            if (mHostFragment.getUsuario().getIDUsuario() != null && mHostFragment.getUsuario().getIDUsuario().equals(comentarioGuardado.getIDUsuario())) {
                                addOnclickListenerToMenu(mMenu, mComenarioDynamo);
                            } else {
                                mMenu.setVisibility(View.GONE);
                            }
                            // Only the text view changes; name, time and image stay as they were.
                            mTexto.setText(comentario);
                            break;
                        }
                    }
                }
                ((CommentsListFragment.IComments)mHostFragment.getActivity()).cargaDeComentariosOk(mAlturaFooter);
            }
            // Reached after EDITANDO_EXITO as well, so the input dialog closes after a successful
            // edit too.
            case EDITANDO_ERROR:{
                if (mHostFragment.mInput != null){
                    mHostFragment.mInput.dismiss();
                }
                break;
            }
            case BORRAR_EXITO:{
                String id = message.getData().getString(FffCmtInputDialogFragment.COMENTARIO_ID);
                // The row is hidden, not removed, and its id stays in mComentariosActuales. A
                // later refresh therefore does not add the deleted comment back.
                View mComentarioVio = mHostFragment.mContenedor.findViewWithTag(mComentariosActuales.get(id));
                if (mComentarioVio != null) {
                    mComentarioVio.setVisibility(View.GONE);
                }
                ((CommentsListFragment.IComments)mHostFragment.getActivity()).cargaDeComentariosOk(mAlturaFooter);
                break;
            }
        }
    }

    /**
     * Binds a click on the menu icon that opens the comment's own popup menu, and
     * FffCmtMiMenuListener handles the item choice for that comment.
     */
    public void addOnclickListenerToMenu(View mMenu, final FffCmtComentarioDynamoDB comentario) {
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu anchored to the clicked icon is built on each click.
                PopupMenu popup = new PopupMenu(mHostFragment.getActivity(), v);
                popup.setOnMenuItemClickListener(new FffCmtMiMenuListener(mHostFragment, comentario));
                popup.getMenuInflater().inflate(R.menu.menu_mimenu, popup.getMenu());
                popup.show();
            }
        });
    }

    /**
     * Da el menu a los comentarios propios ya listados cuando el Usuario se carga despues de
     * construir las filas; las filas que ya tienen menu no cambian.
     */
    protected void actualizarMenus() {
        if (mHostFragment.mComentarios == null) {
            return;
        }
        for (FffCmtComentarioDynamoDB comentarioGuardado : mHostFragment.mComentarios) {
            View mView = mHostFragment.mContenedor.findViewWithTag(mComentariosActuales.get(comentarioGuardado.getIdComentario()));
            if (mView != null && mHostFragment.getUsuario().getIDUsuario() != null && mHostFragment.getUsuario().getIDUsuario().equals(comentarioGuardado.getIDUsuario())) {
                ImageView mMenu = mView.findViewById(R.id.fff_c_item_menu);
                if (mMenu.getVisibility() == View.GONE) {
                    // Unlike the row-building cases, this listener receives the list entry itself.
                    addOnclickListenerToMenu(mMenu, comentarioGuardado);
                    mMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When image is null the row keeps its layout's default picture. Otherwise the image view gets
     * the address derived by Util together with the raw string and the placeholder drawable.
     */
    void loadProfileImage(final AmazonS3Client mClient, ImageView fullImage, String image, final String authenticationProvider, final Drawable dwImageNotQueued) {
        if (image != null) {
            fullImage.setImageURL(Util.getUrlFromString(image), image, true, dwImageNotQueued, null);
        }
    }
}
