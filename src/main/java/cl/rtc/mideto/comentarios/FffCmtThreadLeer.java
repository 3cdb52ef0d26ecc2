/*
 * Loads the active comments of the fragment's topic on a worker thread. It queries the IDTema-Time
 * index in ascending order with a filter of Estado 1. The result list is written straight into the
 * fragment's mComentarios field before the finish message is posted to the fragment's handler.
 * Whether mComentarios was already set when the thread was built decides whether it sends the
 * first-load codes or the refresh codes.
 */
package cl.rtc.mideto.comentarios;

import android.os.Message;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.HashMap;
import java.util.Map;

public class FffCmtThreadLeer extends Thread {

    private final static String LOG_TAG = "FffCmtThreadLeer";
    private CommentsListFragment mFragment;
    private DynamoDBMapper mDdbMapper;
    /**
     * It is fixed at construction, so a list assigned later does not turn a first load into a
     * refresh.
     */
    private boolean actualizar;

    protected FffCmtThreadLeer(CommentsListFragment fragment) {
        this.mFragment = fragment;
        this.mDdbMapper = mFragment.getIComments().getDdbMapper();
        this.actualizar = this.mFragment.mComentarios != null;
    }

    @Override
    public void run() {
        try {
            int thLeerBegin = !actualizar ? FffCmtComentariosHandler.LECTURA_INICIANDO : FffCmtComentariosHandler.ACTUALIZAR_INICIANDO;
            // These messages carry no object, unlike those from the insert and delete threads.
            Message message = mFragment.mHandler.obtainMessage(thLeerBegin);
            mFragment.mHandler.sendMessage(message);

            // LEE COMENTARIOS PUBLICADOS DE UN TEMA DETERMINADO FILTRADO POR IDTEMA
            FffCmtComentarioDynamoDB comentario = new FffCmtComentarioDynamoDB();
            // Only IDTema is set, so this object supplies just the hash key value for the index
            // query.
            comentario.setIdTema(mFragment.mIDTema);

            Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            // Only comments whose Estado is 1 pass the filter, so items rewritten with state 0 by
            // the delete thread are left out.
            eav.put(":v_estado", new AttributeValue().withN("1"));

            DynamoDBQueryExpression<FffCmtComentarioDynamoDB> queryExpression = new DynamoDBQueryExpression<FffCmtComentarioDynamoDB>();
            queryExpression.setIndexName("IDTema-Time-index");
            queryExpression.setScanIndexForward(true); // ORDENA ASC
            queryExpression.setConsistentRead(false); // SOLO CONSULTA POR IDX / NO SOPORTA CONSISTENT READ
            queryExpression.withHashKeyValues(comentario);
            queryExpression.withFilterExpression("Estado = :v_estado");
            queryExpression.withExpressionAttributeValues(eav);

            // With no mapper the list becomes null, yet the success code is still sent.
            if(mDdbMapper != null) {
                // TRAE SOLO COMENTARIOS ACTIVOS ...
                QueryResultPage<FffCmtComentarioDynamoDB> results = mDdbMapper.queryPage(FffCmtComentarioDynamoDB.class, queryExpression);
                // The list is assigned before the finish message is sent, so the handler sees the
                // new value when it runs.
                mFragment.mComentarios = results.getResults();
            }else{
                mFragment.mComentarios = null;
            }

            int thLeerFinish = !actualizar ? FffCmtComentariosHandler.LECTURA_EXITO : FffCmtComentariosHandler.ACTUALIZAR_EXITO;
            message = mFragment.mHandler.obtainMessage(thLeerFinish);
            mFragment.mHandler.sendMessage(message);

        } catch (AmazonClientException ex) {
            ex.printStackTrace();
            // On a client error the list is cleared before the error code is sent.
            mFragment.mComentarios = null;
            int thLeerError = !actualizar ? FffCmtComentariosHandler.LECTURA_ERROR : FffCmtComentariosHandler.ACTUALIZAR_ERROR;
            Message message = mFragment.mHandler.obtainMessage(thLeerError);
            mFragment.mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            mFragment = null;
        }
    }
}
