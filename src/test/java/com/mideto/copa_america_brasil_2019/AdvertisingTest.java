/*
 * Checks that Advertising.advertisingAvailability calls back into an activity that implements
 * MyBilling.IAvisos. It calls ponerAds while no remove-ads purchase is recorded, and quitarAds
 * once the SKU_QUITAR_ADS flag is stored in the billing_store preferences.
 */
package com.mideto.copa_america_brasil_2019;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.mideto.copa_america_brasil_2019.billing.MyBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    /**
     * Minimal activity whose ads field records which of the two callbacks ran last.
     */
    public static class Screen extends Activity implements MyBilling.IAvisos {
        String ads;

        @Override
        public void ponerAds() {
            ads = "puestos";
        }

        @Override
        public void quitarAds() {
            ads = "quitados";
        }
    }

    @Test
    public void adsShowUnlessTheRemoveAdsPurchaseIsPaid() {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        // Nothing is stored under SKU_QUITAR_ADS yet, so ponerAds is the expected callback.
        Advertising.advertisingAvailability(screen);
        assertEquals("puestos", screen.ads);

        // Only a test records the purchase in the store's stand-in.
        screen.getSharedPreferences("billing_store", Context.MODE_PRIVATE).edit()
                .putBoolean(MyBilling.SKU_QUITAR_ADS, true).commit();
        // commit() writes synchronously, unlike apply(), so the flag is in place when this second
        // call reads it.
        Advertising.advertisingAvailability(screen);
        assertEquals("quitados", screen.ads);
    }
}
