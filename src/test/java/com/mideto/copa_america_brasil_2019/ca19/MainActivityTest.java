/*
 * Robolectric test that drives MainActivity's bracket screen through its dialogs, predicting every
 * round up to the champion. Tapping an EditableBoxView opens BracketDialog, and each side's
 * container opens TeamSelectionDialog, whose list leaves out teams already used elsewhere. The
 * score fields and the accept button commit a result, and the winner then shows up in later boxes.
 * The main looper is idled after every click, so dialogs have been added before they are looked up
 * by tag.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mideto.copa_america_brasil_2019.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built at the start of the test. Every helper finds its views and dialogs through it.
     */
    private MainActivity activity;

    @Test
    public void pronosticaElCuadroHastaElCampeon() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BracketDialog dialog = abrir(1);
        elegir(dialog, 0, "Argentina");
        // With Argentina chosen for the home side, the away selector no longer offers it.
        List<String> libres = opciones(dialog, 1);
        assertFalse(libres.contains("Argentina"));
        tocar(libres, "Bolivia");
        // Un empate sin penales no se acepta
        marcador(dialog, "1", "1");
        aceptar(dialog);
        // A rejected score leaves the dialog showing and box 1 still without a team.
        assertTrue(dialog.getDialog().isShowing());
        assertNull(caja(1).getStrImagen());
        ((EditText) dialog.getDialog().findViewById(R.id.penalesLocalID)).setText("4");
        ((EditText) dialog.getDialog().findViewById(R.id.penalesVisitaID)).setText("3");
        // Penalties of 4-3 break the tie, the dialog accepts, and argentina appears in box 5.
        aceptar(dialog);
        assertEquals("argentina", caja(5).getStrImagen());

        // Las elegidas ya no se ofrecen en otra llave
        dialog = abrir(3);
        // Bracket 3 offers neither team already used in bracket 1.
        libres = opciones(dialog, 0);
        assertFalse(libres.contains("Argentina") || libres.contains("Bolivia"));
        tocar(libres, "Chile");
        elegir(dialog, 1, "Perú");
        marcador(dialog, "2", "0");
        aceptar(dialog);

        jugar(13, "Brasil", "Paraguay", "1", "0");
        jugar(15, "Uruguay", "Colombia", "0", "2");
        // Boxes 5 and 17 already hold teams carried forward from earlier results, so only the
        // scores are entered.
        jugar(5, null, null, "1", "0");
        jugar(17, null, null, "2", "1");
        // Winners of boxes 5 and 17 go to boxes 7 and 8, and their losers to boxes 10 and 11.
        assertEquals("argentina", caja(7).getStrImagen());
        assertEquals("brasil", caja(8).getStrImagen());
        assertEquals("chile", caja(10).getStrImagen());
        assertEquals("colombia", caja(11).getStrImagen());
        // Box 7 is the final: brasil wins as the away side and reaches box 9. Box 10 is the
        // third-place match, and chile's win puts it in box 12.
        jugar(7, null, null, "0", "1");
        jugar(10, null, null, "1", "0");
        assertEquals("brasil", caja(9).getStrImagen());
        assertEquals("chile", caja(12).getStrImagen());

        // Brasil, cambiada en cuartos por Venezuela, se puede volver a elegir
        jugar(13, "Venezuela", null, "1", "0");
        assertEquals("venezuela", caja(17).getStrImagen());
        dialog = abrir(1);
        assertTrue(opciones(dialog, 0).contains("Brasil"));
    }

    /**
     * Opens the bracket at box caja and picks a team only for each side whose name is given. A
     * null name keeps what earlier results placed there. It then enters the score and accepts.
     */
    private void jugar(int caja, String local, String visita, String golesLocal, String golesVisita) {
        BracketDialog dialog = abrir(caja);
        if (local != null) elegir(dialog, 0, local);
        if (visita != null) elegir(dialog, 1, visita);
        marcador(dialog, golesLocal, golesVisita);
        aceptar(dialog);
    }

    private BracketDialog abrir(int caja) {
        // The click shows BracketDialog; idling lets the fragment be added so that it can be found
        // by its tag.
        caja(caja).performClick();
        idle();
        return (BracketDialog) activity.getSupportFragmentManager().findFragmentByTag(BracketDialog.TAG_DIALOG_ESPACIO_EDITABALE);
    }

    /** Abre el selector del lado dado y devuelve los nombres que ofrece; queda abierto. */
    private List<String> opciones(BracketDialog dialog, int lado) {
        // Side 0 is the home side; any other value opens the away side.
        dialog.getDialog().findViewById(lado == 0 ? R.id.contenedorLocal : R.id.contenedorVisita).performClick();
        idle();
        ListView lista = selector();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            nombres.add(((Bracket.Team) lista.getAdapter().getItem(i)).getNombre());
        return nombres;
    }

    private void elegir(BracketDialog dialog, int lado, String nombre) {
        tocar(opciones(dialog, lado), nombre);
    }

    /** Toca la selección en el selector abierto. */
    private void tocar(List<String> opciones, String nombre) {
        // Names were read in adapter order by opciones, so a name's index is also its adapter
        // position.
        int posicion = opciones.indexOf(nombre);
        selector().performItemClick(null, posicion, posicion);
        idle();
    }

    private ListView selector() {
        // The selector left open by opciones is found again by its tag so its list can be clicked.
        TeamSelectionDialog selector = (TeamSelectionDialog) activity.getSupportFragmentManager().findFragmentByTag(TeamSelectionDialog.TAG_DIALOG_IMAGEN);
        return (ListView) selector.getDialog().findViewById(R.id.teams_diaog_listViewID);
    }

    private void marcador(BracketDialog dialog, String local, String visita) {
        ((EditText) dialog.getDialog().findViewById(R.id.imgGolLocalID)).setText(local);
        ((EditText) dialog.getDialog().findViewById(R.id.golVisitaID)).setText(visita);
    }

    private void aceptar(BracketDialog dialog) {
        dialog.getDialog().findViewById(R.id.edAceptarID).performClick();
        idle();
    }

    private EditableBoxView caja(int id) {
        BracketsLayout llaves = (BracketsLayout) activity.findViewById(R.id.IDfondoLayout);
        // The box id is used directly as the child index of the bracket layout.
        return (EditableBoxView) llaves.getChildAt(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
