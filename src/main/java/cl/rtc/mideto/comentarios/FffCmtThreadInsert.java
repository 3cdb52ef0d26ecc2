/*
 * Saves a new or edited comment to the "Comentarios" table on a worker thread using one full-item
 * put. The action chooses the message codes sent to the handler. A new comment uses the INSERCION
 * codes; any other action uses the EDITANDO codes. A missing profile image is replaced with a
 * default address before writing. Only an edit adds the id and new text to the success message.
 */
package cl.rtc.mideto.comentarios;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;

import java.util.HashMap;
import java.util.Map;

public class FffCmtThreadInsert extends Thread {

    private final static String LOG_TAG = "FffCmtThreadInsert";
    private CommentsListFragment mFragment;
    private Handler mHandler;
    private AmazonDynamoDB mDdbClient;
    private FffCmtComentarioDynamoDB mComentario;
    /**
     * It is compared against the dialog's COMENTARIO_NUEVO and COMENTARIO_EDITAR constants.
     */
    private final int mAccion; // SI ES 1 = INSERTA / SI ES 2 = EDITA

    protected FffCmtThreadInsert(AmazonDynamoDB ddbClient,
                               Handler handler,
                               FffCmtComentarioDynamoDB comentario,
                               int accion) {
        mHandler = handler;
        mDdbClient = ddbClient;
        mComentario = comentario;
        mAccion = accion;
    }

    @Override
    public void run() {
        try {

            // For example, an action equal to COMENTARIO_NUEVO sends INSERCION_INICIANDO; every
            // other value sends EDITANDO_INICIANDO.
            int threadBegin = mAccion == FffCmtInputDialogFragment.COMENTARIO_NUEVO ? FffCmtComentariosHandler.INSERCION_INICIANDO : FffCmtComentariosHandler.EDITANDO_INICIANDO;
            Message message = mHandler.obtainMessage(threadBegin, Integer.valueOf(1));
            mHandler.sendMessage(message);

            // Agrega un comentario a Amazon Cloud
            Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
            item.put("IDComentario", new AttributeValue().withS(mComentario.getIdComentario()));
            item.put("Time", new AttributeValue().withS(mComentario.getTiempo()));
            item.put("Comentario", new AttributeValue().withS(mComentario.getComentario()));
            item.put("Estado", new AttributeValue().withN(String.valueOf(mComentario.getEstado())));
            item.put("IDTema", new AttributeValue().withS(mComentario.getIdTema()));
            item.put("NombreUsuario", new AttributeValue().withS(mComentario.getNombre()));

            // SI NO HAY IMAGEN DE PERFIL LE ASIGNA LA DE DEFAULT GUARDADA EN S3 Amazon ...
            String imagePerfil = mComentario.getImagenPerfil();
            // A missing profile image becomes a default URL, under the S3 address setting, built
            // from the MD5 of the user id; this needs a non-null user id.
            imagePerfil = imagePerfil != null ? imagePerfil : CopaAmerica2019.getAppContext().getString(R.string.s3_url) + "mideto-users/" + FffCmtUtil.profileImageToHash(mComentario.getIDUsuario());
            // The stored image value is never null here, even when the comment had none.
            item.put("ImagenPerfil", new AttributeValue().withS(imagePerfil));

            item.put("IDUsuario", new AttributeValue().withS(mComentario.getIDUsuario()));
            item.put("authentication_provider", new AttributeValue().withS(mComentario.getAuthentication_provider()));

            PutItemRequest putItemRequest = new PutItemRequest("Comentarios", item);
            // Insert and edit share this call: a put adds the item, or overwrites the one with the
            // same key, so an edit rewrites every attribute.
            mDdbClient.putItem(putItemRequest);

            // The success code follows the same rule as the start code, so the two always come
            // from the same family.
            int threadFinish = mAccion == FffCmtInputDialogFragment.COMENTARIO_NUEVO ? FffCmtComentariosHandler.INSERCION_EXITO : FffCmtComentariosHandler.EDITANDO_EXITO;
            Message messageFinish = mHandler.obtainMessage(threadFinish, Integer.valueOf(1));

            // The bundle is attached only when the action is exactly COMENTARIO_EDITAR, and it
            // holds the id and the updated text.
            if(mAccion == FffCmtInputDialogFragment.COMENTARIO_EDITAR){
                Bundle bundleComment = new Bundle();
                bundleComment.putString("COMENTARIO_ID", mComentario.getIdComentario());
                bundleComment.putString("COMENTARIO_COMENTARIO", mComentario.getComentario());
                messageFinish.setData(bundleComment);
            }

            mHandler.sendMessage(messageFinish);

        } catch (AmazonClientException ex) {
            Log.e(LOG_TAG, "Error inserting comment");
            ex.printStackTrace();
            // A client failure sends the matching error code, INSERCION_ERROR or EDITANDO_ERROR.
            int threadError = mAccion == FffCmtInputDialogFragment.COMENTARIO_NUEVO ? FffCmtComentariosHandler.INSERCION_ERROR : FffCmtComentariosHandler.EDITANDO_ERROR;
            Message message = mHandler.obtainMessage(threadError, Integer.valueOf(1));
            mHandler.sendMessage(message);
        } catch (Exception exSys) {
            exSys.printStackTrace();
        }


    }
}
