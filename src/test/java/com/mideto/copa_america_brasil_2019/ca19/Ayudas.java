package com.mideto.copa_america_brasil_2019.ca19;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.mideto.copa_america_brasil_2019.R;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Lo que comparten las pruebas de ca19. */
final class Ayudas {

    private Ayudas() {
    }

    /** Corre el hilo principal, como en la app, mientras sus hilos de trabajo terminan. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("no terminó a tiempo");
    }

    /**
     * FileProvider guarda en un campo estático la carpeta externa que leyó primero, y Robolectric
     * da a cada prueba otra: se olvida antes de guardar imágenes.
     */
    static void olvidarCarpetaDeImagenes() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Toca el botón que abre MenuDialog y luego la opción dada. */
    static void menu(AppCompatActivity activity, int boton, int opcion) {
        activity.findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuDialog menu = (MenuDialog) activity.getSupportFragmentManager().findFragmentByTag(MenuDialog.TAG_DIALOG_MENU);
        ((ListView) menu.getDialog().findViewById(R.id.menu_dialog_listViewID)).performItemClick(null, opcion, opcion);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
