/*
 * Robolectric test of ForecastsListActivity's paged list, fed through the DynamoDB table
 * Pronosticos. It writes twelve forecasts with the AWS client and opens the list, then presses the
 * footer's load-more button until a press adds no rows. It then checks newest-first order, that
 * loading stops once the end is reached, and that tapping a row starts UserForecastActivity with
 * that forecast. filas, item and cargarMas read the adapter directly; its last position is the
 * load-more footer, not a forecast.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForecastsListActivityTest {

    /**
     * Used only to put the test's items into the table.
     */
    private final AmazonDynamoDBClient cliente = new AmazonDynamoDBClient(
            new CognitoCachingCredentialsProvider(RuntimeEnvironment.getApplication(), "pool", Regions.US_EAST_1));

    @Test
    public void listaLosMasNuevosDeDiezEnDiezHastaElFinalYAbreElVisor() throws Exception {
        // i is zero-padded to two digits at a fixed position in the string, so the time strings
        // for 1 to 12 sort in the same order as i. "Lista 12" is therefore the newest of these
        // items.
        for (int i = 1; i <= 12; i++)
            cliente.putItem(pronostico(String.format("20010101%02d0000000", i), "Lista " + i));

        ForecastsListActivity listado = Robolectric.buildActivity(ForecastsListActivity.class).setup().get();
        ListView lista = (ListView) listado.findViewById(R.id.listadoListViewID);
        // The first page has arrived once the progress bar is gone.
        Ayudas.esperar(() -> listado.findViewById(R.id.listadoProgressBarListadoID).getVisibility() == View.GONE);
        // The first page holds ten rows even though more items exist.
        assertEquals(10, filas(lista));
        cargarMas(lista);
        assertTrue(filas(lista) > 10);
        int antes;
        // Keeps pressing load more until a press adds no rows. antes then holds the final row
        // count.
        do {
            antes = filas(lista);
            cargarMas(lista);
        } while (filas(lista) > antes);

        // Del más nuevo al más antiguo, con los doce de esta prueba en su orden
        List<String> nuestros = new ArrayList<>();
        // Each row's time must be strictly older than the one before it. Rows written by anyone
        // other than this test may sit in between, so only names starting with "Lista " are
        // collected.
        for (int i = 0; i < filas(lista); i++) {
            if (i > 0)
                assertTrue(item(lista, i - 1).getTime().compareTo(item(lista, i).getTime()) > 0);
            String nombre = ((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.listadoNombreTeamID)).getText().toString();
            if (nombre.startsWith("Lista "))
                nuestros.add(nombre);
        }
        // Rows show "name (country)". The newest of the twelve comes first and the oldest last.
        assertEquals("Lista 12 (Chile)", nuestros.get(0));
        assertEquals("Lista 1 (Chile)", nuestros.get(11));

        // Acabada la lista, "cargar más" ya no consulta: uno anterior que llegue ahora no aparece
        cliente.putItem(pronostico("19990101000000000", "Tardío"));
        cargarMas(lista);
        // The count is unchanged, showing that the press after the end did not fetch again.
        assertEquals(antes, filas(lista));

        // Tapping the last row must start the viewer with that row's forecast, passed as a
        // Serializable extra and matched by fecha.
        int fila = filas(lista) - 1;
        lista.performItemClick(null, fila, fila);
        Intent visor = shadowOf(listado).getNextStartedActivity();
        assertEquals(UserForecastActivity.class.getName(), visor.getComponent().getClassName());
        assertEquals(item(lista, fila).getFecha(), ((ForecastDynamoDB) visor.getSerializableExtra(ForecastsListActivity.KEY_PRONOSTICO)).getFecha());
    }

    /** A published forecast, with the attributes ForecastPreviewActivity.publicar writes. */
    private static PutItemRequest pronostico(String tiempo, String nombre) {
        Map<String, AttributeValue> item = new HashMap<>();
        // The key fecha is the time with "-lista" appended, and idTema is COMMENT_PREFIX followed
        // by that same key.
        item.put("fecha", new AttributeValue().withS(tiempo + "-lista"));
        item.put("activo", new AttributeValue().withN("3"));
        item.put("date_time", new AttributeValue().withS(tiempo));
        item.put("date", new AttributeValue().withN("0"));
        item.put("idTema", new AttributeValue().withS(Constants.COMMENT_PREFIX + tiempo + "-lista"));
        item.put("nombre", new AttributeValue().withS(nombre));
        item.put("pais", new AttributeValue().withS("Chile"));
        // espaciosEditables is written as an empty list.
        item.put("espaciosEditables", new AttributeValue().withL(new ArrayList<AttributeValue>()));
        return new PutItemRequest("Pronosticos", item);
    }

    /** Toca "cargar más" y espera a que la página llegue. */
    private static void cargarMas(ListView lista) throws InterruptedException {
        // The footer is the view at position filas(lista), one past the last data row.
        View pie = lista.getAdapter().getView(filas(lista), null, lista);
        pie.findViewById(R.id.listadoLoadMoreButtonID).performClick();
        // Idling lets the click's posted work start; the same footer view is then polled until its
        // listadoLoadMoreClickID view is gone.
        shadowOf(Looper.getMainLooper()).idle();
        Ayudas.esperar(() -> pie.findViewById(R.id.listadoLoadMoreClickID).getVisibility() == View.GONE);
    }

    private static int filas(ListView lista) {
        // The adapter counts one extra position for the footer, so the number of data rows is the
        // count minus one.
        return lista.getAdapter().getCount() - 1;
    }

    private static ForecastDynamoDB item(ListView lista, int fila) {
        return (ForecastDynamoDB) lista.getAdapter().getItem(fila);
    }
}
