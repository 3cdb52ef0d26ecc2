package com.mideto.copa_america_brasil_2019.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks the store whether a product was bought. The store's answer is a stand-in: the purchases
 * it recorded for this device, in the preferences file STORE_PREFERENCES keyed by product id.
 * No store is reachable here and nothing in the app records a purchase, so every product
 * answers unpaid.
 */
public class MyBilling {

    /**
     * A screen that shows ads, told whether to put them in or take them out.
     */
    public interface IAvisos {
        void ponerAds();

        void quitarAds();
    }

    public static final String SKU_QUITAR_ADS = "quitar_ads";
    static final String STORE_PREFERENCES = "billing_store";

    private final SharedPreferences mStore;

    public MyBilling(Context context) {
        mStore = context.getApplicationContext().getSharedPreferences(STORE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isPagado(String sku) {
        return mStore.getBoolean(sku, false);
    }
}
