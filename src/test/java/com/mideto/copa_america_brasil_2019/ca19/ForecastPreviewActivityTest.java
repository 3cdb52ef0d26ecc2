/*
 * Robolectric tests for ForecastPreviewActivity, opened through abrir() with an intent that
 * carries the bracket map as JSON, in which brasil beats argentina in final 4. One test saves the
 * preview as a JPEG and shares it through the options menu. Another publishes it with a comment
 * and then finds it at the top of ForecastsListActivity. The last only draws a FieldView and a
 * preview EditableBoxView onto a bitmap. The menu taps and the polling come from Ayudas, and the
 * main looper is idled so posted work runs before each check.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.session.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ForecastPreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void muestraLaPreviaLaGuardaComoImagenYLaComparte() throws Exception {
        // Must run before anything in this test asks FileProvider for a URI. Otherwise the folder
        // cached by an earlier test would be used.
        Ayudas.olvidarCarpetaDeImagenes();
        // Granted on the application shadow before the activity starts, so permission checks for
        // storage succeed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ForecastPreviewActivity previa = abrir();
        BracketsLayout fondo = (BracketsLayout) previa.findViewById(R.id.previaFondoLayoutID);
        // Child 9 of the preview layout shows brasil, the winner that abrir stored on final 4.
        assertEquals("brasil", ((EditableBoxView) fondo.getChildAt(9)).getStrImagen());

        Ayudas.menu(previa, R.id.previaOpcionesID, MenuDialog.MENU_ACCION_PREVIA_GUARDAR_COMO_IMAGEN);
        Intent ver = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("image/jpeg", ver.getType());
        // The view intent's data path holds /imagenes/ before the file name. Removing it gives the
        // name relative to external storage, where the file is opened.
        File imagen = new File(Environment.getExternalStorageDirectory(), ver.getData().getPath().replace("/imagenes/", ""));
        try (InputStream jpeg = new FileInputStream(imagen)) {
            // Every JPEG file starts with the bytes FF D8, so this shows a JPEG was actually
            // written.
            assertEquals(0xFF, jpeg.read());
            assertEquals(0xD8, jpeg.read());
        }

        Ayudas.menu(previa, R.id.previaOpcionesID, MenuDialog.MENU_ACCION_PREVIA_COMPARTIR);
        // Sharing starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent compartir = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("image/jpeg", compartir.getType());
        // The streamed URI must point at the saved image, recognised by the suffix of its file
        // name.
        assertTrue(((Uri) compartir.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("-CopaAmerica.jpg"));
    }

    @Test
    public void publicaElPronosticoYQuedaEnElListado() throws Exception {
        // A current Facebook access token and a persisted account are set up first, so publishing
        // has a signed-in user. The name and country stored here appear in the list row as "name
        // (country)".
        AccessToken.setCurrentAccessToken(new AccessToken("fb-rosa", "Rosa", "rosa@example.com", Collections.<String>emptyList()));
        Session.getInstance().persistUserAccount("Rosa Publica", "fb-rosa", "facebook", "rosa@example.com", null, "Chile");
        ForecastPreviewActivity previa = abrir();
        ((EditText) previa.findViewById(R.id.previaComentarioID)).setText("Gana Brasil");
        previa.findViewById(R.id.previaPublicarID).performClick();
        // esperar keeps idling the main looper until the latest toast reads Pronóstico publicado,
        // which is the sign that publishing finished.
        Ayudas.esperar(() -> "Pronóstico publicado".equals(ShadowToast.getTextOfLatestToast()));

        ForecastsListActivity listado = Robolectric.buildActivity(ForecastsListActivity.class).setup().get();
        ListView lista = (ListView) listado.findViewById(R.id.listadoListViewID);
        // The adapter also counts a footer row, so a count above 1 means at least one forecast has
        // loaded.
        Ayudas.esperar(() -> lista.getAdapter().getCount() > 1);
        // The new forecast is the first row, with the account's name and country and with Brasil
        // as champion, taken from final 4.
        assertEquals("Rosa Publica (Chile)", texto(lista, 0, R.id.listadoNombreTeamID));
        assertEquals("Brasil", texto(lista, 0, R.id.listadoCampeonID));
    }

    @Test
    public void canchaYCajaHechasEnCodigoSeDibujan() {
        Canvas lienzo = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        new FieldView(app).draw(lienzo);
        // Una caja de la previa con su bandera, antes de que le pongan goles
        EditableBoxView caja = new EditableBoxView(app, null, true, 1);
        caja.setImagen(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "brasil");
        caja.setConImagen(true);
        caja.draw(lienzo);
    }

    /** La previa con lo que MainActivity le envía: una final ganada por Brasil. */
    private ForecastPreviewActivity abrir() throws Exception {
        // Only final 4 is filled: argentina at home, brasil away, 0-1. It is marked resolved and
        // its winner is computed and stored before the map is turned into JSON.
        HashMap<String, Bracket> llaves = new HashMap<>();
        CopaAmerica2019Helper.llenarDatosEspaciosEditables(llaves, null, null, false);
        Bracket fin = llaves.get("4");
        fin.getTeams().get(0).setImagen("argentina");
        fin.getTeams().get(1).setImagen("brasil");
        fin.getTeams().get(0).setGolesPartido(0);
        fin.getTeams().get(1).setGolesPartido(1);
        fin.setLlaveResuelta(true);
        fin.setGanadorLlave(CopaAmerica2019Helper.resolverGanador(fin));
        // The map travels as a JSON string under KEY_LLAVES_JSON.
        Intent intent = new Intent(app, ForecastPreviewActivity.class)
                .putExtra(MainActivity.KEY_LLAVES_JSON, CopaAmerica2019Helper.getJsonFromMap(llaves).toString());
        ForecastPreviewActivity previa = Robolectric.buildActivity(ForecastPreviewActivity.class, intent).setup().get();
        // Idled once more so that work posted during setup has run before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return previa;
    }


    /**
     * Builds the row view at position fila straight from the adapter, without scrolling, and reads
     * the TextView with the given id.
     */
    private static String texto(ListView lista, int fila, int id) {
        return ((TextView) lista.getAdapter().getView(fila, null, lista).findViewById(id)).getText().toString();
    }
}
