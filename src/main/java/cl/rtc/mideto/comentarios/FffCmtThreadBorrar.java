/*
 * Deletes a comment on a worker thread by rewriting its whole stored item, with the state the
 * caller set, to the "Comentarios" table. It reports progress to the given handler as start, then
 * success or client error. Each message carries 1 as its object.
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

import java.util.HashMap;
import java.util.Map;

public class FffCmtThreadBorrar extends Thread {

    private final static String LOG_TAG = "FffCmtThreadBorrar";
    private CommentsListFragment mFragment;
    private Handler mHandler;
    private AmazonDynamoDB mDdbClient;
    private FffCmtComentarioDynamoDB mComentario;

    // THREAD PARA BORRAR, EJECUTA PUT PERO CON ESTADO 0
    protected FffCmtThreadBorrar(AmazonDynamoDB ddbClient,
                               Handler handler,
                               FffCmtComentarioDynamoDB comentario) {
        // The caller must set the comment's state before starting, because run writes whatever
        // getEstado returns.
        mHandler = handler;
        mDdbClient = ddbClient;
        mComentario = comentario;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The start message is sent before any network work, so the handler can react before
            // the put finishes.
            Message message = mHandler.obtainMessage(FffCmtComentariosHandler.BORRAR_INICIANDO, Integer.valueOf(1));
            mHandler.sendMessage(message);
            Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
            // Every attribute is written again because a put replaces the stored item with the
            // same key, and any attribute left out here would be lost.
            item.put("IDComentario", new AttributeValue().withS(mComentario.getIdComentario()));
            item.put("Time", new AttributeValue().withS(mComentario.getTiempo()));
            item.put("Comentario", new AttributeValue().withS(mComentario.getComentario()));
            item.put("Estado", new AttributeValue().withN(String.valueOf(mComentario.getEstado())));
            item.put("IDTema", new AttributeValue().withS(mComentario.getIdTema()));
            item.put("NombreUsuario", new AttributeValue().withS(mComentario.getNombre()));
            item.put("ImagenPerfil", new AttributeValue().withS(mComentario.getImagenPerfil()));
            item.put("authentication_provider", new AttributeValue().withS(mComentario.getAuthentication_provider()));
            item.put("IDUsuario", new AttributeValue().withS(mComentario.getIDUsuario()));

            PutItemRequest putItemRequest = new PutItemRequest("Comentarios", item);
            mDdbClient.putItem(putItemRequest);

            Bundle bundleComment = new Bundle();
            // The success message carries only the comment id under "COMENTARIO_ID".
            bundleComment.putString("COMENTARIO_ID", mComentario.getIdComentario());

            Message messageFinish = mHandler.obtainMessage(FffCmtComentariosHandler.BORRAR_EXITO, Integer.valueOf(1));
            messageFinish.setData(bundleComment);
            mHandler.sendMessage(messageFinish);

        } catch (AmazonClientException ex) {
            Log.e(LOG_TAG, "Error inserting comment");
            ex.printStackTrace();
            Message message = mHandler.obtainMessage(FffCmtComentariosHandler.BORRAR_ERROR, Integer.valueOf(1));
            mHandler.sendMessage(message);
        } catch (Exception exSys) {
            exSys.printStackTrace();
        }

    }
}
