/*
 * Shows a bracket board over a field background and lets the user pick teams for its editable
 * boxes. onCreate loads a bitmap map and an optional bracket map from the intent, fills mMapLlaves
 * through CopaAmerica2019Helper, and adds one EditableBoxView per box id to the layout. Tapping an
 * editable box opens a BracketDialog, and its onUserBracketPrediction callback repaints the boxes
 * and rebuilds mElecciones, which is passed to the next dialog. The preview actions send the
 * brackets to ForecastPreviewActivity as JSON, or as a serialized map if JSON building throws.
 * onActivityResult reads either form back and repaints.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.mideto.ca19.Ca19Helper;
import com.mideto.copa_america_brasil_2019.Advertising;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.billing.MyBilling;
import com.mideto.copa_america_brasil_2019.cover.CoverActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

//Activiad que MUESTRA LOS PARTIDOS Permite al usuario editar las posiciones de la llaves

public class MainActivity extends AppCompatActivity implements BracketDialog.IBracket,MenuDialog.IMenu, MyBilling.IAvisos{

    /**
     * Extra key for the brackets as a JSON string, used both when starting the preview and when
     * reading its result.
     */
    public static final String KEY_LLAVES_JSON = "cl.mideto.footballdrawing.KEY_LLAVES_JSON";
    /**
     * Extra key for the Serializable HashMap form. It is read from the launching intent in
     * onCreate and used as the fallback whenever JSON building fails.
     */
    public static final String KEY_LLAVES="cl.mideto.footballdrawing.KEY_LLAVE";
    /**
     * Bracket state, filled by the helper, changed by clickLlave and serialized for the preview.
     */
    private HashMap<String,Bracket> mMapLlaves;
    private HashMap<String,Bitmap> mBanderas;
    /**
     * Rebuilt from the box views by getElecciones after each change, and handed to every
     * BracketDialog that is opened.
     */
    private ArrayList<String> mElecciones;
    private FieldView mFondo;
    private ImageView mClickView;
    /**
     * Becomes true once the hint blink finishes or is cut short by a tap, so onStart does not
     * blink it again.
     */
    private boolean mClickImgMostrada;
    /**
     * Set when a box opens a dialog and cleared in onCloseBracketDialog. While it is true, box
     * taps are ignored.
     */
    private boolean mDialogAbierto;
    private CountDownTimer mCountDownTimer;
    /**
     * Set on each timer tick and cleared in onFinish. A box tap checks it to decide whether the
     * timer must be cancelled.
     */
    private boolean mIsCountDownTimerRunning;
    private MenuDialog mDlgMenu;
    private FloatingActionsMenu mfloatingActionsMenu;
    private FloatingActionButton mActionPrevia;
    private FloatingActionButton mActionListado;
    /**
     * A LinkedHashMap keeps insertion order, so the loop that adds boxes to the layout visits them
     * as "1", "2", … in id order.
     */
    private LinkedHashMap<String,View> mALstView;
    private boolean hayClickParaQuitarAds;
    private AdView mAdView;
    /**
     * onActivityResult only acts on results that carry this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE=9999;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ca19_activity_main);

        Advertising.advertisingAvailability(MainActivity.this);


        BracketsLayout layout=findViewById(R.id.IDfondoLayout);

        mFondo=layout.findViewById(R.id.IDfondoView);
        mFondo.setBackgroundResource(R.drawable.field_background_style_1);

        mBanderas= Ca19Helper.loadBanderas(getApplicationContext());
       mMapLlaves =new HashMap<>();
        mALstView =new LinkedHashMap<>();


        Bundle bundle=getIntent().getExtras();
        // The extra is optional. With no extras, or no KEY_LLAVES entry, the helper receives null.
        HashMap<String,Bracket> bracketHashMap=bundle!=null?(HashMap<String,Bracket>)bundle.getSerializable(KEY_LLAVES):null;


        // Called with true here and with false in onActivityResult.
        CopaAmerica2019Helper.llenarDatosEspaciosEditables(mMapLlaves,bracketHashMap,mFondo,true);

        for(int i=0;i<BracketsLayout.NUMBER_OF_BOXES;i++){
            // Box ids are 1-based: i=0 gives id 1 under key "1". These are the numbers that
            // getLlave looks up on a tap.
            final int idView=i+1;
            mALstView.put(String.valueOf(idView),getEspacioEditableView(idView));
        }
        for(Map.Entry<String,View>entry:mALstView.entrySet()){
            layout.addView(entry.getValue());
        }


//ICONO FLOATING ACTION BUTTON para las opciones

        mfloatingActionsMenu=findViewById(R.id.opcionesID);
        mActionPrevia=findViewById(R.id.ca19MenuPreviaID);
        mActionListado=findViewById(R.id.ca19MenuListadoID);

        // Both branches start the preview with REQUEST_CODE, so its result always comes back
        // through onActivityResult.
        mActionPrevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ipre=new Intent(getApplicationContext(),ForecastPreviewActivity.class);
                Bundle bundle=new Bundle();
                try {
                    // On success only the JSON extra is set. The map itself is not put in the
                    // bundle.
                    bundle.putString(KEY_LLAVES_JSON,CopaAmerica2019Helper.getJsonFromMap(mMapLlaves).toString());
                    ipre.putExtras(bundle);
                    startActivityForResult(ipre,REQUEST_CODE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON extra is set to null beside the serialized map, mirroring the null
                    // check onActivityResult uses to pick the fallback form.
                    bundle.putString(KEY_LLAVES_JSON,null);
                    bundle.putSerializable(KEY_LLAVES,mMapLlaves);
                    ipre.putExtras(bundle);
                    startActivityForResult(ipre,REQUEST_CODE);
                }
                // Collapses the menu whichever branch ran.
                mfloatingActionsMenu.collapse();
            }
        });
        mActionListado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iList=new Intent(getApplicationContext(),ForecastsListActivity.class);
                startActivity(iList);
                mfloatingActionsMenu.collapse();

            }
        });
        findViewById(R.id.ca19MenuHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPortada=new Intent(getApplicationContext(),CoverActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above CoverActivity when it is
                // already in the task, so this screen closes too.
                iPortada.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iPortada);
            }
        });
        findViewById(R.id.ca19MenuVolver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });





//AYUDA PARA HACER CLIC EN LAS LLAVES.. MOSTRARÁ UNA IMAGEN AL INICIO X SEGUNDOS
        mElecciones=new ArrayList<>();

        // Inflated without a parent, so the hint is only attached by the addView call below. The
        // timer in onStart toggles it.
        mClickView=(ImageView)getLayoutInflater().inflate(R.layout.ca19_click_aqui_layout,null);
        layout.addView(mClickView);


    }

    //VIEW DE LAS LLAVES Y VA ASOCIANDO A CADA LLAVE LA VIEW CON EL MISMO NÚMERO
    public View getEspacioEditableView(final int idView){
        // One box per id. The id is also captured by the click listener to find its Bracket.
        EditableBoxView editableBoxView=new EditableBoxView(getApplicationContext(),null,false,idView);

        editableBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getLlave may return null, and then the tap does nothing. Boxes 9 and 12 are
                // excluded by id before the isEdicion check, so they never open a dialog whatever
                // their state.
                Bracket lControl=CopaAmerica2019Helper.getLlave(idView,mMapLlaves);
                //SOLO SE PERMITE LA EDICIÓN EN LAS LLAVES(EDITABLES)
                if(idView !=9&&idView !=12)
                    if(lControl!=null&&lControl.isEdicion()&&!mDialogAbierto) {
                        // A tap during the hint cancels the timer, so onFinish never runs. Hiding
                        // the image and setting mClickImgMostrada are therefore done here.
                        if (mIsCountDownTimerRunning) {
                            mCountDownTimer.cancel();
                            if (mClickView.isShown())
                                mClickView.setVisibility(View.INVISIBLE);
                            mClickImgMostrada=true;
                        }
                        showDialog(lControl,mElecciones);
                        // Set after show, so later taps are ignored until the dialog reports back
                        // through onCloseBracketDialog.
                        mDialogAbierto =true;
                    }


            }
        });


        return editableBoxView;
    }


//DIALOGO LLAVES
    private void showDialog(Bracket control, ArrayList<String> elecciones) {
        // The dialog gets the current choices list, so what it offers reflects earlier picks.
        BracketDialog bracketDialog=BracketDialog.newInstance(control,elecciones);
        bracketDialog.show(getSupportFragmentManager(),BracketDialog.TAG_DIALOG_ESPACIO_EDITABALE);
    }

//DIALOGO MENU
    private void showMenuDialog(){
     // Main-menu taps come back through menuAccion.
     mDlgMenu=MenuDialog.newInstance(MenuDialog.TIPO_MAIN_MENU);
     mDlgMenu.show(getSupportFragmentManager(),MenuDialog.TAG_DIALOG_MENU);
    }


    @Override
    public void onUserBracketPrediction(Bracket control) {
        // The order matters: clickLlave updates the map and the box views first, and getElecciones
        // then reads those views, so the choices include the new pick.
        CopaAmerica2019Helper.clickLlave(control, mALstView, mMapLlaves, mBanderas, mFondo);
        CopaAmerica2019Helper.getElecciones(mElecciones, mALstView);
    }



    @Override
    public void menuAccion(int opcion) {

        //menu items
        if(opcion== MenuDialog.MENU_ACCION_PREVIA){
            Intent ipre=new Intent(getApplicationContext(),ForecastPreviewActivity.class);
            Bundle bundle=new Bundle();
            try {
                bundle.putString(KEY_LLAVES_JSON, CopaAmerica2019Helper.getJsonFromMap(mMapLlaves).toString());
                ipre.putExtras(bundle);
                startActivityForResult(ipre,REQUEST_CODE);
                mDlgMenu.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                bundle.putString(KEY_LLAVES_JSON,null);
                bundle.putSerializable(KEY_LLAVES,mMapLlaves);
                ipre.putExtras(bundle);
                startActivityForResult(ipre,REQUEST_CODE);
                mDlgMenu.dismiss();
            }
        }
        else
        if(opcion== MenuDialog.MENU_ACCION_LISTADO){
            Intent iList=new Intent(getApplicationContext(),ForecastsListActivity.class);
            startActivity(iList);

        }
        else
        if(opcion== MenuDialog.MENU_ACCION_VOLVER){
            // Goes to the parent activity declared for this activity in the manifest.
            NavUtils.navigateUpFromSameTask(this);
        }


    }




//CATCH DEL RESULT DE LA VISTA PREVIA PARA PINTAR LAS LLAVES
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){

            // JSON is the preferred form. A missing JSON extra falls back to the serialized map.
            Bundle bundle=data.getExtras();
            String json=bundle.getString(KEY_LLAVES_JSON,null);

            if(json!=null){
                // The brackets are rebuilt from JSON, then every box is repainted from mMapLlaves.
                CopaAmerica2019Helper.fillBoxesFromJson(mMapLlaves,json,mFondo);
                CopaAmerica2019Helper.pintarEspaciosEditables(mBanderas, mALstView, mMapLlaves);
            }
            else
            {
                HashMap<String,Bracket> mapChanges=(HashMap<String,Bracket>)bundle.getSerializable(KEY_LLAVES);
                // The returned map is merged into mMapLlaves, but painting uses only mapChanges.
                CopaAmerica2019Helper.llenarDatosEspaciosEditables(mMapLlaves,mapChanges,mFondo,false);
                CopaAmerica2019Helper.pintarEspaciosEditables(mBanderas,mALstView,mapChanges);
            }

            // Runs after painting because it reads the box views.
            CopaAmerica2019Helper.getElecciones(mElecciones, mALstView);

        }


    }



    @Override
    public void ponerAds() {

        // Reached through MyBilling.IAvisos. It initializes the Mobile Ads SDK and loads a banner
        // request into R.id.adView.
        hayClickParaQuitarAds=true;
        // inicializando Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        //adview
        mAdView=findViewById(R.id.adView);
        //ad request
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



    }





    @Override
    public void quitarAds() {
    }



    //START DE LA ACTIVIDAD
    @Override
    protected void onStart() {
        super.onStart();

        //CONTADOR PARA EL TUTO PARA HACER CLIC EN LA LLAVE
        if(!mClickImgMostrada){
            // The hint blinks for 6000 ms with a 300 ms tick, so the image is toggled about 20
            // times. onFinish always leaves it hidden. A timer still running from an earlier
            // start is cancelled first, so only one blinks.
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            mCountDownTimer=new CountDownTimer(6000,300) {
                @Override
                public void onTick(long l) {
                    // The flag only becomes true once the first tick has fired.
                    mIsCountDownTimerRunning =true;
                    // isShown is also false when the view or any ancestor is hidden or detached. A
                    // shown image is hidden, and anything else becomes visible.
                    if(mClickView.isShown()){
                        mClickView.setVisibility(View.INVISIBLE);
                    }else{
                        mClickView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFinish() {
                    // Hides the hint and marks it shown, so returning from another activity does
                    // not restart the blink.
                    mClickView.setVisibility(View.INVISIBLE);
                    mClickImgMostrada=true;
                    mIsCountDownTimerRunning =false;

                }
            }.start();
        }


    }

    //AVISO PARA CONTROL DEL DIALOGO ABIERTO
    @Override
    public void onCloseBracketDialog() {
        // BracketDialog must call this when it closes, or box taps stay blocked.
        mDialogAbierto=false;
    }



}
