/*
 * Shows the comments of one topic, read from the DynamoDB Comentarios table, and lets a signed-in
 * user post a new one. onCreate takes the topic id and the comments state from the arguments and
 * binds the host activity as IComments, which supplies the session, sign-in and AWS clients.
 * onCreateView builds the views and, only when the state is 1, loads the user, starts a
 * FffCmtThreadLeer read and wires CommentListener. The input dialog calls back into comentario,
 * which completes the comment and hands it to a FffCmtThreadInsert together with mHandler, which
 * onDestroyView clears and nulls.
 */
package cl.rtc.mideto.comentarios;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.s3.AmazonS3Client;
import com.facebook.CallbackManager;
import com.mideto.image.ImageView;
import com.mideto.image.Util;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment que lista los Comentarios de Amazon DynamoDb.
 */

public class CommentsListFragment extends Fragment implements FffCmtComentariosInterface {

    // Request code del SignIn
    public static final int SIGNIN_REQUESTCODE = 11;

    // Proveedores de autenticacion
    public static final String AUTHENTICATION_PROVIDER_FACEBOOK="facebook";
    public static final String AUTHENTICATION_PROVIDER_AMAZON="amazon";

    // Bundle Tag con el IDTema
    public static final String ID_TEMA="cl.rtc.mideto.comentarios.ID_TEMA";

    // Bundle Tag con el COMENTARIOS_ESTADO
    public static final String COMENTARIOS_ESTADO="cl.rtc.mideto.comentarios.COMENTARIOS_ESTADO";

    /**
     * Keys of the Bundle returned by IComments.getSession; loadUser reads the user id, name,
     * profile image and provider keys, each defaulting to null when absent.
     */
    public static final String SESSION_USERNAME_KEY = "cmt.username";
    public static final String SESSION_USER_ID_KEY = "cmt.user_id";
    public static final String SESSION_EMAIL_KEY = "cmt.email_key";
    public static final String SESSION_COUNTRY = "cmt.country_key";
    public static final String SESSION_PROFILE_IMAGE_KEY = "cmr.profile_image";
    public static final String SESSION_AUTHENTICATION_PROVIDER_KEY="cmt.authentication_provider";

    public static final String BUCKET_NAME="YOUR_S3_BUCKET_NAME";

    public static final String LOG_TAG = "FffCmtCmtsListFrgmt";

    //Views
    /**
     * TextView con el nombre del Usuario
     */
    protected TextView mMiNombrePerfil;
    /**
     * Holds the comment button area; it starts invisible along with mContenedor and is shown right
     * away when comments are disabled.
     */
    protected ViewGroup mContenedorComentar;
    private Button btnComment;
    /**
     * Imagen del Usuario
     */
    protected ImageView mMiImagenPeril;
    /**
     * Contenedor de todos lo Views, finalmente visibles por un Thread una vez que se verifica la Condicion
     * de reemplazar los valores por defecto colocados en los Views validos.
     */
    protected ViewGroup mContenedor;

    /**
     * A FffCmtComentariosHandler bound to this fragment, created in onCreateView and set to null
     * in onDestroyView, so it only exists between those two calls.
     */
    protected Handler mHandler;
    // Thread que lee de la Tabla Comentarios de AmazonDynamoDb
    protected Thread mThreadListComments;

    // Input Dialog para ingresar el comentario
    protected FffCmtInputDialogFragment mInput;

    //variables
    protected List<FffCmtComentarioDynamoDB> mComentarios = null;
    protected List mPermisos= Arrays.asList("public_profile","email");
    private CallbackManager callbackManager;
    /**
     * A value of 1 enables reading and posting comments; any other value, including the 0 that
     * getInt returns when the argument is missing, disables the button and shows the disabled
     * notice.
     */
    protected int mComentariosEstado;

    protected String mIDTema;
    /**
     * Never null once onCreate returns, because a host without IComments makes onCreate throw
     * before any view is built.
     */
    protected IComments mIComments;

    protected ProgressBar mProgressBarLoadComments;
    protected ViewGroup mSinComentarios;

    /**
     * Author data copied into every posted comment; loadUser fills it and setUsuario can replace
     * it.
     */
    private FffCmtUsuario mUsuario;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();

        // getString gives null when the argument is missing, and that null then goes into the
        // IDTema of every posted comment.
        mIDTema=bundle.getString(ID_TEMA);

        mComentariosEstado=bundle.getInt(COMENTARIOS_ESTADO);


        mUsuario=new FffCmtUsuario();

        // Re-created with the input dialog open, the restored dialog is the one to close again.
        mInput=(FffCmtInputDialogFragment)getFragmentManager().findFragmentByTag("inputDialog");

        // Verifica que el Context con AppCompatActivity que aloja el Fragment implementa IComments
        if (getActivity() instanceof IComments){
            mIComments=(IComments)this.getActivity();
        }  else {
            throw new RuntimeException("Context does not support the Fragment, implement IComments");
        }

    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // acá se maneja la inflacion de los diffentes Views
        View view = inflater.inflate(R.layout.fff_c_comentarios_layout, container, false );

        // Button que despliega el Dialog...
        btnComment = view.findViewById(R.id.fff_c_comentar);
        // Contenedor de todos los Views que finalmente se hacen visibles una vez que se verifica la condicion y se intenta cargar la Imagenes...
        mContenedor=view.findViewById(R.id.fff_c_contenedor);
        mContenedorComentar=view.findViewById(R.id.fff_c_comments_comentar);
        // Imagen del Usuario
        mMiImagenPeril=view.findViewById(R.id.fff_c_mi_imagen_perfil);
        mProgressBarLoadComments=view.findViewById(R.id.fff_c_comments_pb);

        // Contenedor de sin comentarios del usuario. der ser el Parent si no hay comentarios para el Tema especifico...
        mSinComentarios=view.findViewById(R.id.fff_c_dialog_sin_comentarios);

        // Nombre del Usuario
        mMiNombrePerfil=view.findViewById(R.id.fff_c_mi_nombre_perfil);
        // Both containers start hidden; with comments enabled they stay hidden until the read path
        // shows them, and otherwise the else branch reveals them at once.
        mContenedor.setVisibility(View.INVISIBLE);
        mContenedorComentar.setVisibility(View.INVISIBLE);

        // Crea el Handler para poder gestionar la insersion del comentario y actualizacion de infinite list
        mHandler = new FffCmtComentariosHandler(this);


        // mHandler is created just above, so it already exists when the read thread is started
        // with this fragment.
        if (mComentariosEstado==1) {

            // Verifica si el Usuario esta Logoneado y carga por defecto en caso contrario...
            loadUser();

            // Carga inicial de los comentarios
            loadNewComments();

            // Listener del Boton Comentar
            btnComment.setOnClickListener(new CommentListener(this));

        } else{

            // Desahabilita el Boton Commentar
            btnComment.setEnabled(false);

            TextView tvComentariosEstado=view.findViewById(R.id.fff_c_comentarios_estado);
            tvComentariosEstado.setText("Se han deshabilitados los comentarios para esta noticia");
            // No read runs on this path, so the spinner is removed and the content is shown
            // immediately.
            mProgressBarLoadComments.setVisibility(View.GONE);

            mContenedor.setVisibility(View.VISIBLE);
            mContenedorComentar.setVisibility(View.VISIBLE);

        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Completa el comentario con los datos del Usuario y del Tema e inicia el Thread que lo inserta en la BD.
     */
    @Override
    public void comentario(FffCmtComentarioDynamoDB cmt, int accion) {

        // Topic and author fields come from the fragment, not from the dialog; the author data is
        // whatever loadUser last stored in mUsuario, and stays as a fresh FffCmtUsuario holds it
        // if loadUser never ran with a signed-in session.
        cmt.setIdTema(mIDTema);
        cmt.setIDUsuario(mUsuario.getIDUsuario());
        cmt.setNombre(mUsuario.getNombreUsuario());
        cmt.setImagenPerfil(mUsuario.getImagenPerfil());
        cmt.setAuthentication_provider(mUsuario.getAuthentication_provider());


        // Genera un Thread para insertar el comentario en la BD
        FffCmtThreadInsert fffCmtThreadInsert = new FffCmtThreadInsert(this.getIComments().getDdbClient(), mHandler, cmt, accion);
        // The insert runs off the main thread with the host's DynamoDB client; accion is
        // passed through unchanged and the thread receives mHandler.
        fffCmtThreadInsert.start();


    }

    /**
     * Metodo publico que cancela el Dialog Input Dialog.
     **/
    @Override
    public void closeClick(){
        // mInput is only set once the button or a sign-in result has opened the dialog, or one was
        // restored with the fragment, so it may still be null here.
        if (mInput!=null)
            mInput.dismiss();
    }

    @Override
    public void onDestroyView() {

        Log.d(LOG_TAG,"onDestroyView");
        // Passing null removes every pending callback and message before the reference is dropped,
        // so nothing queued is delivered after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;

        super.onDestroyView();
    }
    /**
     * Ejecuta un Thread para cargar los comentarios.
     */
    public void loadNewComments(){
        // Each call starts a new FffCmtThreadLeer given this fragment; mThreadListComments keeps
        // only the latest one.
        mThreadListComments=new FffCmtThreadLeer(this);
        mThreadListComments.start();

    }

    /**
     * Metodo que carga la informacion del Usuario desde la sesion de <code>IComments</code> y asigna a la variable <code>FffCmtUsuario mUsuario</code>
     * los datos respectivos. Muestra el nombre y la imagen respectiva.
     */
    public void loadUser(){

        // The session is read only when the user is signed in; otherwise the header is reset to an
        // empty name and the default profile icon.
        if (mIComments.isSignedIn()) {

            Bundle b=mIComments.getSession();
            mUsuario.setIDUsuario(b.getString(SESSION_USER_ID_KEY,null));
            mUsuario.setNombreUsuario(b.getString(SESSION_USERNAME_KEY,null));
            mUsuario.setImagenPerfil(b.getString(SESSION_PROFILE_IMAGE_KEY,null));
            mUsuario.setAuthentication_provider(b.getString(SESSION_AUTHENTICATION_PROVIDER_KEY,null));

            mMiNombrePerfil.setText(mUsuario.getNombreUsuario());
            String uri=mUsuario.getImagenPerfil();
            // With no stored image the view keeps whatever it already showed; otherwise the URL
            // parsed from the string is loaded, with the string itself and the imagenotqueued
            // drawable also passed.
            if (uri!=null) {
                mMiImagenPeril.setImageURL(Util.getUrlFromString(uri),
                        uri,
                        true,
                        CommentsListFragment.this.getResources().getDrawable(R.drawable.imagenotqueued),
                        null);
            }
            // Las filas construidas antes de cargar el Usuario reciben aqui el menu de sus comentarios.
            if (mHandler != null) {
                ((FffCmtComentariosHandler) mHandler).actualizarMenus();
            }

        } else {
            mMiNombrePerfil.setText(null);
            mMiImagenPeril.setImageResource(R.drawable.fff_c_icon_perfil);
        }



    }



    // Si el SignIn termina con Ok se despliega el Input Dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK reloads the now signed-in user and opens the dialog while
        // comments are enabled; this pairs with CommentListener, which starts sign-in instead of
        // opening the dialog when the user is signed out.
        if (resultCode == Activity.RESULT_OK && mComentariosEstado == 1) {
            loadUser();
            mInput = FffCmtInputDialogFragment.newInstance(null, FffCmtInputDialogFragment.COMENTARIO_NUEVO);
            mInput.show(this.getFragmentManager(), "inputDialog");
        }

        // The result is forwarded to callbackManager only when it has been set; otherwise the
        // dialog check above is the only handling.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Interface. Es implementada por el Activity que aloja a este Fragment.<br>
     * getDdbClient() es utilizado para insertar el comentario del Usuario.<br>
     * cargaDeComentariosOk() es utilizado para informar al Activity el estado de la carga de los Comentarios.<br>
     */
    public interface IComments {
        /**
         * isSignedIn and signin drive CommentListener and loadUser, getSession supplies the Bundle
         * read with the SESSION_ keys, and getDdbClient is the client handed to
         * FffCmtThreadInsert.
         */
        void cargaDeComentariosOk(int estado);
        boolean isSignedIn();
        Bundle getSession();
        void signin();
        AmazonDynamoDB getDdbClient();
        AmazonS3Client getS3Client();
        DynamoDBMapper getDdbMapper();
    }

    /**
     * Null until onCreateView has run.
     */
    public Button getCommentar() {
        return btnComment;
    }

    public void setCommentar(Button commentar) {
        this.btnComment = commentar;
    }

    /**
     * Gets the Handler
     */
    public Handler getHandler() {
        // Null before onCreateView and after onDestroyView, so callers must allow for a null
        // result.
        return mHandler;
    }

    public IComments getIComments() {
        return mIComments;
    }

    /**
     * Gets the Usuario
     */
    public FffCmtUsuario getUsuario() {
        return mUsuario;
    }

    /**
     * Replacing the user changes the author data that comentario copies into later comments, but
     * not the header, which only loadUser fills.
     */
    public void setUsuario(FffCmtUsuario usuario) {
        this.mUsuario = usuario;
    }
}
