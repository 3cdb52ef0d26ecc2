package com.mideto.copa_america_brasil_2019;

import android.content.Context;

import com.mideto.copa_america_brasil_2019.billing.MyBilling;

/**
 * Decides whether a screen shows ads: it does unless the remove-ads purchase is paid.
 */
public class Advertising {

    public static <T extends Context & MyBilling.IAvisos> void advertisingAvailability(T screen) {
        if (new MyBilling(screen).isPagado(MyBilling.SKU_QUITAR_ADS)) {
            screen.quitarAds();
        } else {
            screen.ponerAds();
        }
    }
}
