/*
 * Drives the comments list through Robolectric, both inside the forecast viewer and inside a host
 * activity. Each test writes rows into the "Comentarios" table with AmazonDynamoDBClient, using
 * ids and a topic built from a per-instance timestamp. It then opens the screen and polls the main
 * looper with settle until the background comment work shows in the views. Sign-in goes through
 * ingresar, which logs in with LoginManager and persists an account in Session. signedOut runs
 * before every test, so each test starts signed out.
 */
package cl.rtc.mideto.comentarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.facebook.login.LoginManager;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.ca19.Constants;
import com.mideto.copa_america_brasil_2019.ca19.UserForecastActivity;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginActivity;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comments of a published forecast, in its viewer. Each test uses a forecast of its own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsListFragmentTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own prefix and topic, and
     * rows written by one test never show in another.
     */
    private final String fecha = String.valueOf(System.nanoTime());
    private final String tema = Constants.COMMENT_PREFIX + fecha;
    /**
     * In seconds, the same unit as the Time attribute that guardar writes.
     */
    private final long ahora = System.currentTimeMillis() / 1000;

    @Before
    public void signedOut() {
        // Both the login and the session are cleared, so neither carries over from an earlier
        // test.
        LoginManager.getInstance().logOut();
        Session.getInstance().removeSession();
    }

    @Test
    public void commentsLoadNewestFirstWithTimeAgo() throws Exception {
        // The rows are 3 days old, 2 hours old, and 10 minutes old with Estado 0. The expected
        // list leaves out the Estado 0 row and puts 2 hours ahead of 3 days.
        guardar("a", "otro", ahora - 3 * 24 * 3600, "Primero", 1);
        guardar("b", "otro", ahora - 2 * 3600, "Segundo", 1);
        guardar("c", "otro", ahora - 600, "Borrado", 0);
        CommentsListFragment fragment = fragment(abrir().get());
        settle(() -> fragment.mProgressBarLoadComments.getVisibility() == View.GONE);
        assertEquals("[Otro|Hace 2 horas|Segundo, Otro|Hace 3 días|Primero]", filas(fragment).toString());
        assertEquals(View.GONE, fragment.mSinComentarios.getVisibility());
        // With no one signed in, another user's row shows no menu.
        assertEquals(View.GONE, fragment.mContenedor.findViewWithTag(fecha + "b").findViewById(R.id.fff_c_item_menu).getVisibility());
    }

    @Test
    public void signedInUserWritesACommentAndASecondWithin30SecondsIsRefused() throws Exception {
        ActivityController<UserForecastActivity> controller = abrir();
        UserForecastActivity activity = controller.get();
        // An empty topic shows the "no comments" label once loading ends.
        settle(() -> fragment(activity).mSinComentarios.isShown());

        // Commenting while signed out starts LoginActivity for a result. The session is filled
        // first and RESULT_OK is fed back, after which the input dialog must be open.
        fragment(activity).getCommentar().performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        ingresar();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(fragment(activity).mInput.getDialog().isShowing());

        // The screen turns with the dialog open: the restored fragment and dialog carry on, alone.
        UserForecastActivity turned = controller.recreate().get();
        // Exactly one child in the container shows the restored fragment was not added a second
        // time.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.userForecast_flComments)).getChildCount());
        CommentsListFragment fragment = fragment(turned);
        FffCmtInputDialogFragment input = (FffCmtInputDialogFragment) turned.getSupportFragmentManager().findFragmentByTag("inputDialog");
        settle(() -> fragment.mSinComentarios.isShown());
        assertTrue(input.getDialog().isShowing());
        // The send button stays hidden while the text is empty and appears once text is typed.
        assertFalse(input.mSend.isShown());
        input.mComentario.setText("¡Vamos Chile!");
        assertTrue(input.mSend.isShown());
        input.mSend.performClick();
        settle(() -> !filas(fragment).isEmpty());
        // The new row takes the signed-in name from the session and the label "ahora" for its zero
        // age.
        assertEquals("[Ana|ahora|¡Vamos Chile!]", filas(fragment).toString());
        assertFalse(fragment.mSinComentarios.isShown());
        assertFalse(input.isAdded());

        // A second comment right after the first falls within 30 seconds, so it is refused with a
        // toast.
        fragment.getCommentar().performClick();
        idle();
        fragment.mInput.mComentario.setText("Otra vez");
        fragment.mInput.mSend.performClick();
        assertEquals("Debe esperar 30 segundos para volver a comentar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCommentIsEditedThenDeleted() throws Exception {
        // "ana-id" is the id that ingresar persists, so only this row belongs to the user who
        // signs in later.
        guardar("propio", "ana-id", ahora - 600, "Texto viejo", 1);
        guardar("ajeno", "otro", ahora - 300, "De otro", 1);
        ActivityController<UserForecastActivity> controller = abrir();
        CommentsListFragment fragment = fragment(controller.get());
        settle(() -> filas(fragment).size() == 2);

        // Signed in from the toolbar's account menu: back in the viewer, the user loads after the rows.
        ingresar();
        // Pausing and resuming lets the fragment pick up the sign-in made after its rows loaded,
        // which makes the menu appear on the user's own row.
        controller.pause().resume();
        idle();
        View propio = fragment.mContenedor.findViewWithTag(fecha + "propio");
        View menu = propio.findViewById(R.id.fff_c_item_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, fragment.mContenedor.findViewWithTag(fecha + "ajeno").findViewById(R.id.fff_c_item_menu).getVisibility());

        menu.performClick();
        elegir("Editar");
        assertEquals("Texto viejo", fragment.mInput.mComentario.getText().toString());
        fragment.mInput.mComentario.setText("Texto nuevo");
        fragment.mInput.mSend.performClick();
        // The edited row keeps its first time, 600 s ago, shown as "Hace 10 minutos".
        settle(() -> filas(fragment).contains("Ana|Hace 10 minutos|Texto nuevo"));

        menu.performClick();
        elegir("Eliminar");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> propio.getVisibility() == View.GONE);
        // Reads the stored row back. Deletion sets Estado to 0 while keeping the row and its
        // edited text.
        GetItemRequest leer = new GetItemRequest();
        leer.setTableName("Comentarios");
        leer.addKeyEntry("IDComentario", new AttributeValue().withS(fecha + "propio"));
        Map<String, AttributeValue> guardado = new AmazonDynamoDBClient(null).getItem(leer).getItem();
        assertEquals("0", guardado.get("Estado").getN());
        assertEquals("Texto nuevo", guardado.get("Comentario").getS());
        // Only the other user's comment is still listed, now 300 s old.
        assertEquals("[Otro|Hace 5 minutos|De otro]", filas(fragment).toString());
    }

    @Test
    public void hostActivityKeepsOneFragmentWhenRecreatedAndPostsAsTheSignedInUser() throws Exception {
        // The same flow in a plain host activity: it is recreated first, then commenting signed in
        // must post as Ana.
        ActivityController<FffCmtActivityHostTest> controller = Robolectric.buildActivity(FffCmtActivityHostTest.class).setup();
        settle(() -> fragment(controller.get()).mProgressBarLoadComments.getVisibility() == View.GONE);
        FffCmtActivityHostTest activity = controller.recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.hostComentariosFragment)).getChildCount());
        CommentsListFragment fragment = fragment(activity);

        fragment.getCommentar().performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        ingresar();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        fragment.mInput.mComentario.setText("Hola");
        fragment.mInput.mSend.performClick();
        settle(() -> !filas(fragment).isEmpty());
        assertEquals("[Ana|ahora|Hola]", filas(fragment).toString());
    }

    /**
     * Builds a forecast with this test's date, topic and no editable spaces, and passes it as the
     * KEY_PRONOSTICO extra. setup takes the activity through create, start and resume.
     */
    private ActivityController<UserForecastActivity> abrir() {
        ForecastDynamoDB pronostico = new ForecastDynamoDB();
        pronostico.setFecha(fecha);
        pronostico.setIdTema(tema);
        pronostico.setNombre("Beto");
        pronostico.setEspaciosEditables(new ArrayList<ForecastDynamoDB.EspaciosEditable>());
        Intent intent = new Intent(CopaAmerica2019.getAppContext(), UserForecastActivity.class)
                .putExtra("KEY_PRONOSTICO", pronostico);
        return Robolectric.buildActivity(UserForecastActivity.class, intent).setup();
    }

    private static CommentsListFragment fragment(AppCompatActivity activity) {
        return (CommentsListFragment) activity.getSupportFragmentManager().findFragmentByTag("comentariosFragment");
    }

    /** Signs Ana in with the Facebook stand-in, as the app's Facebook sign-in leaves the session. */
    private static void ingresar() {
        LoginManager.getInstance().logInWithReadPermissions(CopaAmerica2019.getAppContext(), Collections.singletonList("public_profile"));
        // Persists a user with id "ana-id" and a null picture, so rows that guardar writes with
        // that id count as her own.
        Session.getInstance().persistUserAccount("Ana", "ana-id", "facebook", "ana@example.com", null, "Chile");
    }

    /** Puts the comment as FffCmtThreadInsert does. */
    private void guardar(String id, String usuario, long tiempo, String texto, int estado) {
        // An Estado of 1 gives a listed comment, and 0 gives one the list leaves out. The name is
        // "Otro" for user "otro" and "Ana" for any other id.
        Map<String, AttributeValue> item = new HashMap<>();
        item.put("IDComentario", new AttributeValue().withS(fecha + id));
        item.put("Time", new AttributeValue().withS(String.valueOf(tiempo)));
        item.put("Comentario", new AttributeValue().withS(texto));
        item.put("Estado", new AttributeValue().withN(String.valueOf(estado)));
        item.put("IDTema", new AttributeValue().withS(tema));
        item.put("NombreUsuario", new AttributeValue().withS(usuario.equals("otro") ? "Otro" : "Ana"));
        item.put("ImagenPerfil", new AttributeValue().withS("file:///nada.jpg"));
        item.put("IDUsuario", new AttributeValue().withS(usuario));
        item.put("authentication_provider", new AttributeValue().withS("facebook"));
        new AmazonDynamoDBClient(null).putItem(new PutItemRequest("Comentarios", item));
    }

    /** Name, time and text of each comment shown, top to bottom. */
    private static List<String> filas(CommentsListFragment fragment) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < fragment.mContenedor.getChildCount(); i++) {
            View fila = fragment.mContenedor.getChildAt(i);
            // A deleted row can stay in the container but hidden, and untagged children are not
            // comment rows, so both are skipped.
            if (fila.getTag() != null && fila.getVisibility() == View.VISIBLE) {
                filas.add(texto(fila, R.id.fff_c_item_nombre) + "|" + texto(fila, R.id.fff_c_item_tiempo) + "|" + texto(fila, R.id.fff_c_item_comentario));
            }
        }
        return filas;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** Taps the item with this title in the popup menu on screen. */
    private static void elegir(String titulo) {
        // Idles first so the popup window is attached. It then searches every window root for a
        // ListView holding the title, and fails if none does.
        idle();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String nombre : global.getViewRootNames()) {
            ListView lista = buscarLista(global.getRootView(nombre));
            if (lista != null) {
                for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                    if (lista.getAdapter().getItem(i).toString().equals(titulo)) {
                        lista.performItemClick(null, i, i);
                        idle();
                        return;
                    }
                }
            }
        }
        fail("no popup menu item " + titulo);
    }

    /**
     * Depth-first search that returns the first ListView it finds, or null.
     */
    private static ListView buscarLista(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView lista = buscarLista(((ViewGroup) view).getChildAt(i));
                if (lista != null) {
                    return lista;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the work of the comment threads shows. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 s of sleep. Each round idles the main looper,
        // because the comment threads post their results there.
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the comment threads did not finish");
    }
}
