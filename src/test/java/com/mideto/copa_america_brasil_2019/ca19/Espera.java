package com.mideto.copa_america_brasil_2019.ca19;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Corre el hilo principal, como en la app, mientras sus hilos de trabajo terminan. */
final class Espera {

    private Espera() {
    }

    static void hasta(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("no terminó a tiempo");
    }
}
