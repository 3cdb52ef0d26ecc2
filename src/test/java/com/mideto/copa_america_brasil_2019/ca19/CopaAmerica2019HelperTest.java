/*
 * Robolectric tests for the static bracket logic of CopaAmerica2019Helper, run without an
 * activity. Each test fills the llaves map with llenarDatosEspaciosEditables and sets team images
 * and goals on Bracket objects directly. One test checks scores with llaveValida and picks the
 * winner with resolverGanador. The other feeds results through clickLlave, which moves winners and
 * losers into later brackets and into the EditableBoxView boxes held in cajas.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mideto.ca19.Ca19Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class CopaAmerica2019HelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Brackets keyed by their id as a string, filled at the start of each test.
     */
    private final HashMap<String, Bracket> llaves = new HashMap<>();
    /**
     * Boxes keyed by id. Only the second test fills it, with ids 1 to 18, because clickLlave
     * writes team images into these boxes.
     */
    private final LinkedHashMap<String, View> cajas = new LinkedHashMap<>();
    private final FieldView fondo = new FieldView(context, null);
    /**
     * Flag bitmaps loaded from the context, passed to clickLlave along with the boxes.
     */
    private final HashMap<String, Bitmap> banderas = Ca19Helper.loadBanderas(context);

    @Test
    public void ganaPorGolesOPorPenalesYUnEmpateSinDesempateNoVale() {
        CopaAmerica2019Helper.llenarDatosEspaciosEditables(llaves, null, fondo, false);
        Bracket llave = llaves.get("1");
        llave.getTeams().get(0).setImagen("argentina");
        llave.getTeams().get(1).setImagen("bolivia");

        // Argentina winning 2-1 is valid without penalties, and resolverGanador names the home
        // side.
        assertTrue(valida(llave, "2", "1", "", ""));
        assertEquals("argentina", CopaAmerica2019Helper.resolverGanador(llave).getIDGanador());
        // A draw is rejected whether the penalty fields are empty or level at 3-3.
        assertFalse(valida(llave, "1", "1", "", ""));
        assertFalse(valida(llave, "1", "1", "3", "3"));
        // A draw settled 2-4 on penalties is accepted. The away side bolivia wins, and
        // getLocalVisita reports 1 for the away side.
        assertTrue(valida(llave, "1", "1", "2", "4"));
        Bracket.GanadorLlave ganador = CopaAmerica2019Helper.resolverGanador(llave);
        assertEquals("bolivia", ganador.getIDGanador());
        assertEquals(1, ganador.getLocalVisita());
    }

    @Test
    public void elTercerPuestoSigueAlPerdedorDeLaSegundaSemifinal() {
        CopaAmerica2019Helper.llenarDatosEspaciosEditables(llaves, null, fondo, true);
        for (int i = 1; i <= 18; i++)
            cajas.put(String.valueOf(i), new EditableBoxView(context, null, false, i));

        // Quarter-finals 1, 2, 6 and 7 get both teams. Later brackets get null names, so their
        // teams are the ones clickLlave carried forward from earlier results.
        jugar("1", "argentina", "bolivia", 1, 0);
        jugar("2", "chile", "peru", 1, 0);
        jugar("6", "brasil", "paraguay", 1, 0);
        jugar("7", "uruguay", "colombia", 0, 1);
        jugar("3", null, null, 1, 0);
        jugar("8", null, null, 1, 0);
        jugar("4", null, null, 0, 1);
        // Brasil reached box 9 by winning bracket 6, then bracket 8 as the home side, then bracket
        // 4 as the away side.
        assertEquals("brasil", ((EditableBoxView) cajas.get("9")).getStrImagen());

        // Colombia gana ahora la segunda semifinal: va a la final y Brasil, al tercer puesto
        jugar("8", null, null, 0, 1);
        // Replaying bracket 8 overwrites the earlier result: the away slot of final 4 now holds
        // colombia, and bracket 5 and box 11 get the new loser, brasil.
        assertEquals("colombia", llaves.get("4").getTeams().get(1).getImagen());
        assertEquals("brasil", llaves.get("5").getTeams().get(1).getImagen());
        assertEquals("brasil", ((EditableBoxView) cajas.get("11")).getStrImagen());
    }

    /**
     * Checks one score on llave, with argentina and bolivia as the side names. Empty strings leave
     * a goal or penalty field blank, and one ImageView serves both sides.
     */
    private boolean valida(Bracket llave, String gl, String gv, String pl, String pv) {
        ImageView imagen = new ImageView(context);
        return CopaAmerica2019Helper.llaveValida(llave, texto(gl), texto(gv), texto(pl), texto(pv), "argentina", "bolivia", imagen, imagen);
    }

    private EditText texto(String valor) {
        EditText texto = new EditText(context);
        texto.setText(valor);
        return texto;
    }

    /** Lo que hace el diálogo al aceptar un resultado válido, y luego MainActivity. */
    private void jugar(String id, String local, String visita, int golesLocal, int golesVisita) {
        Bracket llave = llaves.get(id);
        if (local != null) llave.getTeams().get(0).setImagen(local);
        if (visita != null) llave.getTeams().get(1).setImagen(visita);
        llave.getTeams().get(0).setGolesPartido(golesLocal);
        llave.getTeams().get(1).setGolesPartido(golesVisita);
        // The goals and the resolved flag are set before clickLlave, so it is handed a finished
        // result.
        llave.setLlaveResuelta(true);
        CopaAmerica2019Helper.clickLlave(llave, cajas, llaves, banderas, fondo);
    }
}
