/*
 * Checks that UserForecastActivity shows a forecast passed in its Intent, and that its menus start
 * the right screens. The test builds a forecast with one editable box and a profile picture
 * written to a temporary PNG, then starts the activity with Robolectric. It first checks the
 * author line, the comment, the date, the box image, the box bounds, the comments fragment and the
 * loaded picture. It then clicks the account menu signed out and signed in, signs out, and runs
 * two entries of the options menu, checking the Intent each one starts.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginActivity;
import com.mideto.copa_america_brasil_2019.ca19_auth.ProfileActivity;
import com.mideto.copa_america_brasil_2019.session.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserForecastActivityTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the picture file
     * does not outlive the test.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Robolectric's application for this test, used to grant permissions and to read Intents
     * started at application level.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void muestraElPronosticoConSuAutorYSuMenu() throws Exception {
        Ayudas.olvidarCarpetaDeImagenes();
        // Both storage permissions are granted before the activity is set up, so permission checks
        // made during setup see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Starting signed out makes the first click on "my account" expect LoginActivity.
        Session.getInstance().signOut();
        File foto = carpeta.newFile("ana.png");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ForecastDynamoDB.EspaciosEditable campeon = new ForecastDynamoDB.EspaciosEditable();
        campeon.setIdEspacioEditable("9");
        campeon.setNombreImagen("brasil");
        campeon.setConImagen("1");
        campeon.setGolesPartido("-1");
        campeon.setGolesPenales("-1");
        ForecastDynamoDB pronostico = new ForecastDynamoDB();
        pronostico.setFecha("20190707000000000-ana");
        // The topic id is Constants.COMMENT_PREFIX followed by the date key
        // "20190707000000000-ana".
        pronostico.setIdTema(Constants.COMMENT_PREFIX + pronostico.getFecha());
        pronostico.setNombre("Ana");
        pronostico.setPais("Chile");
        pronostico.setDate(1562457600000L);
        pronostico.setComentario("Gana Brasil");
        // A file: URI pointing at the temporary PNG written above.
        pronostico.setImgPerfil(foto.toURI().toString());
        pronostico.setEspaciosEditables(Collections.singletonList(campeon));

        // The forecast travels to the activity as an Intent extra under
        // ForecastsListActivity.KEY_PRONOSTICO.
        Intent intent = new Intent(app, UserForecastActivity.class).putExtra(ForecastsListActivity.KEY_PRONOSTICO, pronostico);
        // setup() runs the activity through create, start, resume and visible before the
        // assertions.
        ActivityController<UserForecastActivity> controlador = Robolectric.buildActivity(UserForecastActivity.class, intent).setup();
        UserForecastActivity visor = controlador.get();
        // Runs the work posted to the main looper so the views hold their final values before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana (Chile)", texto(visor, R.id.visorNameMasPaisID));
        assertEquals("Gana Brasil", texto(visor, R.id.visorComentarioID));
        // The expected date is built from the same millisecond value with the same pattern and the
        // default locale, so the test does not depend on the locale it runs under.
        assertEquals(new SimpleDateFormat("EEE, dd MMMM yyyy", Locale.getDefault()).format(1562457600000L), texto(visor, R.id.visorDateID));
        BracketsLayout fondo = (BracketsLayout) visor.findViewById(R.id.visorFondoLayoutID);
        assertEquals("brasil", ((EditableBoxView) fondo.getChildAt(9)).getStrImagen());
        // La cancha parte donde parten sus cajas, y todas se ven enteras
        assertEquals(0, fondo.getChildAt(0).getTop());
        // Starts at 1 because child 0 is checked on its own above; each of children
        // 1..NUMBER_OF_BOXES must end inside the layout's height.
        for (int i = 1; i <= BracketsLayout.NUMBER_OF_BOXES; i++) {
            assertTrue(fondo.getChildAt(i).getBottom() <= fondo.getHeight());
        }
        assertNotNull(visor.getSupportFragmentManager().findFragmentByTag("comentariosFragment"));
        ImageView perfil = (ImageView) visor.findViewById(R.id.visorImgPerfilID);
        // The picture is waited for until the ImageView holds a BitmapDrawable, rather than
        // checked straight away.
        Ayudas.esperar(() -> perfil.getDrawable() instanceof BitmapDrawable);
        assertEquals(4, ((BitmapDrawable) perfil.getDrawable()).getBitmap().getWidth());

        // Sin sesión "mi cuenta" pide entrar; con sesión abre el perfil, y se puede salir
        shadowOf(visor).clickMenuItem(R.id.userProfileMenu_myAccount);
        assertEquals(LoginActivity.class.getName(), shadowOf(visor).getNextStartedActivity().getComponent().getClassName());
        // A Facebook token plus a persisted account with user id "fb-ana" put the app in a
        // signed-in state for the next click.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-ana", "Ana", "ana@example.com", Collections.<String>emptyList()));
        Session.getInstance().persistUserAccount("Ana", "fb-ana", "facebook", "ana@example.com", null, "Chile");
        // The activity goes through pause and resume after the session changes, so the next click
        // happens on a resumed activity.
        controlador.pause().resume();
        shadowOf(visor).clickMenuItem(R.id.userProfileMenu_myAccount);
        assertEquals(ProfileActivity.class.getName(), shadowOf(visor).getNextStartedActivity().getComponent().getClassName());
        // Sign-out is clicked on the same activity; the session must then report signed out.
        shadowOf(visor).clickMenuItem(R.id.profile_menu_signOut);
        assertFalse(Session.getInstance().isSignedIn());

        // Picks "save as image" from the options menu shown by the visorOpcionesID view.
        Ayudas.menu(visor, R.id.visorOpcionesID, MenuDialog.MENU_ACCION_VISOR_GUARDAR_COMO_IMAGEN);
        // Read at application level; the started Intent must be a VIEW of a JPEG.
        Intent imagen = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imagen.getAction());
        assertEquals("image/jpeg", imagen.getType());
        Ayudas.menu(visor, R.id.visorOpcionesID, MenuDialog.MENU_ACCION_VISOR_HACER_PRONOSTICO);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }


    /**
     * Casts the found view to TextView; a missing view or a view of another type fails the test
     * with an exception.
     */
    private static String texto(UserForecastActivity visor, int id) {
        return ((TextView) visor.findViewById(id)).getText().toString();
    }
}
