/*
 * Front screen that puts UserForecastsFragment and MatchesFragment side by side and receives their
 * callbacks. Picking a forecast opens UserForecastActivity with the chosen object, asking to make
 * one opens MainActivity, and a network failure shows one alert. As the billing notice target it
 * loads the AdMob banner when ponerAds is called. The rate-app menu item opens this package's
 * store page.
 */
package com.mideto.copa_america_brasil_2019.cover;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mideto.ca19.database.DatabaseHelper;
import com.mideto.copa_america_brasil_2019.Advertising;
import com.mideto.copa_america_brasil_2019.CA19Activity;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.billing.MyBilling;
import com.mideto.copa_america_brasil_2019.ca19.ForecastsListActivity;
import com.mideto.copa_america_brasil_2019.ca19.MainActivity;
import com.mideto.copa_america_brasil_2019.ca19.UserForecastActivity;
import com.mideto.cover.MatchesFragment;
import com.mideto.cover.UserForecastsFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.Serializable;

public class CoverActivity extends CA19Activity implements UserForecastsFragment.OnFragmentInteractionListener, MatchesFragment.OnFrMatchesInteractionListener,MyBilling.IAvisos {

   // DECLARACIÓN PARA LOS ANUNCIOS ADMOB
   private AdView mAdView;

   private SQLiteDatabase mDatabase;
   private DatabaseHelper mDatabaseHelper;
   /**
    * Set by the first noNetworkConnection call so that later calls show no more alerts while this
    * instance lives; a recreated activity starts at false again.
    */
   private boolean shownNoNetworkConnectionMessage;


   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_cover);

      // LÓGICA DE ANUNCIOS
      Advertising.advertisingAvailability(this);


      Toolbar myToolbar = findViewById(R.id.my_toolbar);
      myToolbar.setTitle("");
      // The title is cleared before the toolbar becomes the action bar.
      setSupportActionBar(myToolbar);

      // A recreated activity gets both fragments back from its saved state.
      if (savedInstanceState != null)
         return;

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      Bundle args = new Bundle();
      UserForecastsFragment fr_forecasts = new UserForecastsFragment();
      fr_forecasts.setArguments(args);

      // Both fragments go into one transaction and are attached together when it runs; each is
      // tagged with its fully qualified class name.
      transaction.add(R.id.cover_fl_forecasts, fr_forecasts, UserForecastsFragment.FORECASTS_FRAGMENT_TAG);

      MatchesFragment mathes_fragment = new MatchesFragment();
      transaction.add(R.id.cover_fl_matches, mathes_fragment, MatchesFragment.MATCHES_FRAGMENT_TAG);

      // commit is asynchronous, so the fragments are attached after onCreate returns, not at this
      // line.
      transaction.commit();

   }



   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.cover_activity_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      int id = item.getItemId();

      if (id == R.id.cover_rateApp) {
         // The store app's market scheme is tried first with this install's package name; if no
         // activity resolves it, the catch opens the web store page for the same id instead.
         Uri uri = Uri.parse("market://details?id=" + getApplication().getPackageName());
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
         // MULTIPLE_TASK opens it as a task of its own.
         intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         try
         {
            startActivity(intent);
         }
         catch (ActivityNotFoundException e)
         {
            startActivity(new Intent(Intent.ACTION_VIEW,
               Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));

         }
      }



      // Reached for every item, the rate-app one included, so the base class also sees each
      // selection.
      return super.onOptionsItemSelected(item);
   }


   @Override
   public void seeUserForecast(Serializable ca19) {
      try{

         Intent intent = new Intent(this, UserForecastActivity.class);
         Bundle bundle = new Bundle();

         // UserForecastActivity has to read the object back under this same key.
         bundle.putSerializable(ForecastsListActivity.KEY_PRONOSTICO, ca19);

         intent.putExtras(bundle);
         startActivity(intent);

      }catch (Exception e){
         // Any failure while building or starting the intent is only printed; the user stays on
         // this screen.
         e.printStackTrace();
      }
   }

   @Override
   public void makeForecast() {
      startActivity(new Intent(this, MainActivity.class));
   }

   @Override
   public void noNetworkConnection() {

      if(!shownNoNetworkConnectionMessage){
         shownNoNetworkConnectionMessage = true;
         alert(getResources().getString(R.string.notNetwork),null);
      }

   }


   @Override
   public void ponerAds() {
      // Mobile Ads is initialized before each load, and the banner view comes from activity_cover,
      // so this must run after onCreate has set the content view.
      MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
      mAdView = findViewById(R.id.coverBanner);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);

   }

   @Override
   public void quitarAds() {

   }


}
