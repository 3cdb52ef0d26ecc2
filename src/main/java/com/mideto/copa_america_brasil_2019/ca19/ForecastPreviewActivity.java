/*
 * Shows the bracket built in MainActivity read-only, in preview size. The brackets come as JSON
 * under MainActivity.KEY_LLAVES_JSON, or as the serializable map under KEY_LLAVES when that is
 * null, and the same extras go back to MainActivity with RESULT_OK. The floating button opens
 * MenuDialog's preview menu: save the bracket as an image, or share that image. The publish button
 * stores the forecast in the Pronosticos table for the signed-in user (signing in first when
 * needed), so it shows in the forecasts list, on the cover and in the viewer with its comments
 * topic.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.mideto.ca19.Ca19Helper;
import com.mideto.copa_america_brasil_2019.R;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginActivity;
import com.mideto.copa_america_brasil_2019.session.Session;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ForecastPreviewActivity extends AppCompatActivity implements MenuDialog.IMenuPrevia {

    private static final int PERMISSION_REQUEST_CODE = 28;
    private static final int SIGNIN_REQUEST_CODE = 11;
    public static final String TABLA_PRONOSTICOS = "Pronosticos";

    private HashMap<String, Bracket> mMapLlaves;
    /**
     * Frame that is captured as an image when the user saves or shares the forecast.
     */
    private FrameLayout mImagenGuardar;
    private EditText mComentario;
    /**
     * Menu option waiting for the storage permission.
     */
    private int mOpcionPendiente;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca19_previa_layout);

        // The field goes in first: BracketsLayout places the boxes from child 0's vertices.
        FieldView field = new FieldView(getApplicationContext(), null, true, false);
        field.setBackgroundResource(R.drawable.field_background_style_1);
        BracketsLayout layout = findViewById(R.id.previaFondoLayoutID);
        layout.addView(field);

        LinkedHashMap<String, View> boxes = new LinkedHashMap<>();
        for (int i = 0; i < BracketsLayout.NUMBER_OF_BOXES; i++) {
            EditableBoxView box = new EditableBoxView(getApplicationContext(), null, true, i + 1);
            boxes.put(String.valueOf(i + 1), box);
            layout.addView(box);
        }

        Bundle bundle = getIntent().getExtras();
        String json = bundle.getString(MainActivity.KEY_LLAVES_JSON, null);
        if (json != null) {
            mMapLlaves = new HashMap<>();
            CopaAmerica2019Helper.fillBoxesFromJson(mMapLlaves, json, field);
        } else {
            mMapLlaves = (HashMap<String, Bracket>) bundle.getSerializable(MainActivity.KEY_LLAVES);
            for (Bracket llave : mMapLlaves.values()) {
                field.lineaCompleta(CopaAmerica2019Helper.getLineaPorIDLlave(llave.getIDLlave()), llave.isLlaveResuelta());
            }
        }
        CopaAmerica2019Helper.pintarEspaciosEditables(Ca19Helper.loadBanderas(getApplicationContext()), boxes, mMapLlaves);

        // The preview changes nothing, so MainActivity gets back the brackets it sent.
        setResult(RESULT_OK, new Intent().putExtras(bundle));

        mImagenGuardar = findViewById(R.id.previaImagenGuardarID);
        mComentario = findViewById(R.id.previaComentarioID);

        findViewById(R.id.previaOpcionesID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDialog.newInstance(MenuDialog.TIPO_PREVIEW_MENU).show(getSupportFragmentManager(), MenuDialog.TAG_DIALOG_MENU);
            }
        });

        findViewById(R.id.previaPublicarID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Session.getInstance().isSignedIn())
                    publicar();
                else
                    startActivityForResult(new Intent(ForecastPreviewActivity.this, LoginActivity.class), SIGNIN_REQUEST_CODE);
            }
        });
    }

    @Override
    public void menuPreviaAccion(int opcion) {
        mOpcionPendiente = opcion;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            guardarImagen(opcion);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void hacerPronostico(int opcion) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            guardarImagen(mOpcionPendiente);
    }

    /**
     * Saves the bracket as a JPEG; then shows it, or offers it to other apps to share.
     */
    private void guardarImagen(int opcion) {
        File img = CopaAmerica2019Helper.guardarImagen(mImagenGuardar, getResources());
        if (img == null)
            return;

        if (opcion == MenuDialog.MENU_ACCION_PREVIA_COMPARTIR) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", img));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.ca19_compartir)));
        } else {
            Ca19Helper.showImg(img, getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNIN_REQUEST_CODE && resultCode == RESULT_OK)
            publicar();
    }

    /**
     * Puts the forecast of the signed-in user in the Pronosticos table on a worker thread: the
     * boxes from getPronosticoDynamoFromLlaves, activo 3 and the publication time as date_time,
     * the key fecha that also names its comments topic, and the user's name, country and picture.
     */
    private void publicar() {
        final Session session = Session.getInstance();
        final String comentario = mComentario.getText().toString();

        Bracket llaveFinal = mMapLlaves.get("4");
        final String campeon = llaveFinal.isLlaveResuelta() && llaveFinal.getGanadorLlave() != null
                ? CopaAmerica2019Helper.getNameTeamByImg(llaveFinal.getGanadorLlave().getIDGanador()) : null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long date = System.currentTimeMillis();
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateTime = format.format(new Date(date));
                    String fecha = dateTime + "-" + session.getUser_id();

                    Map<String, AttributeValue> item = new HashMap<>();
                    item.put("fecha", new AttributeValue().withS(fecha));
                    item.put("activo", new AttributeValue().withN("3"));
                    item.put("date_time", new AttributeValue().withS(dateTime));
                    item.put("date", new AttributeValue().withN(String.valueOf(date)));
                    item.put("idTema", new AttributeValue().withS(Constants.COMMENT_PREFIX + fecha));
                    ponerTexto(item, "nombre", session.getUsername());
                    ponerTexto(item, "pais", session.getCountry());
                    ponerTexto(item, "imgPerfil", session.getPerfil_image());
                    ponerTexto(item, "campeon", campeon);
                    ponerTexto(item, "comentario", comentario);
                    item.put("espaciosEditables", new AttributeValue().withL(CopaAmerica2019Helper.getPronosticoDynamoFromLlaves(mMapLlaves)));

                    getDdbClient().putItem(new PutItemRequest(TABLA_PRONOSTICOS, item));
                    mostrarMensaje(getString(R.string.ca19_publicado));
                } catch (Exception e) {
                    e.printStackTrace();
                    mostrarMensaje(getString(R.string.notNetwork));
                }
            }
        }).start();
    }

    /**
     * DynamoDB takes no empty text, so a missing value leaves its attribute out.
     */
    private static void ponerTexto(Map<String, AttributeValue> item, String nombre, String valor) {
        if (valor != null && !valor.isEmpty())
            item.put(nombre, new AttributeValue().withS(valor));
    }

    private void mostrarMensaje(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private AmazonDynamoDBClient getDdbClient() {
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "us-east-1:00000000-0000-0000-0000-000000000000",
                Regions.US_EAST_1);
        AmazonDynamoDBClient dynamoDB = new AmazonDynamoDBClient(credentials);
        dynamoDB.setRegion(Region.getRegion(Regions.US_EAST_2));
        return dynamoDB;
    }
}
