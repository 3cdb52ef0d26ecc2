/*
 * Shows a dialog where the user predicts one bracket match, fed by the Bracket and the flag image
 * keys that newInstance puts in the arguments. onCreate marks which available teams can still be
 * picked. onCreateDialog fills flags, names and goals, and attaches goal watchers that switch the
 * penalty fields on or off through habilitarPenales. For some brackets, tapping a flag opens
 * TeamSelectionDialog, which reports back through eleccionTeam. Accept validates through
 * CopaAmerica2019Helper.llaveValida and hands the bracket to the host activity via IBracket.
 * onStart blinks the flag borders until a flag is tapped or the timer ends, and onStop cancels it.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.ca19.Ca19Helper;
import com.mideto.copa_america_brasil_2019.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TeamSelectionDialog.ILlaves so that eleccionTeam can receive the team picked for the
 * local or visitor slot.
 */
public class BracketDialog extends DialogFragment implements TeamSelectionDialog.ILlaves {

    public static final String TAG_DIALOG_ESPACIO_EDITABALE = "cl.mideto.footballdrawing.BracketDialog";

    private static final String LOG_TAG = "BracketDialog";
    /**
     * Interface con el cual se comunica la actividad padre con la lógica del diálogo
     */
    interface IBracket {
        /**
         * Called only from the accept button, after validation passes, with mBracket carrying the
         * chosen flag image keys.
         */
        void onUserBracketPrediction(Bracket bracket);

        /**
         * Called from onDismiss, so it runs on every close: accept, cancel or dismissing the
         * dialog any other way.
         */
        void onCloseBracketDialog();
    }

    /**
     * Objeto Bracket que almacena los datos de cada llave
     */
    private Bracket mBracket;

    /**
     * Imágenes asociadas a las banderas de las selecciones
     */
    private ImageView mLocal, mVisita;

    /**
     * Key correspondiente al espacio editable
     */
    public static final String KEY_DIALOG_ID_LLAVE = "KEY_DIALOG_ESPACIO_EDITABALE";
    /**
     * Arguments key for the image keys of teams already chosen elsewhere; onCreate uses them to
     * mark teams as not selectable.
     */
    public static final String KEY_DIALOG_ELECCIONES = "KEY_DIALOG_ELECCIONES";

    /**
     * Marcador de posición de las imágenes
     */
    private TextView mIdentificadorLocal, mIdentificadorVisita;

    /**
     * Textos correspondientes a los nombres de las selecciones
     */
    private TextView mNombreLocal, mNombreVisita;

    /**
     * Campos de goles y penales de cada equipo
     */
    private EditText mGolesLocal, mGolesVisita, mPenalesLocal, mPenalesVisita;

    public static final String KEY_DIALOG_LOCALVISITA = "KEY_DIALOG_LOCALVISITA";

    /**
     * Componentes contenedores de las imágenes
     */
    private FrameLayout mContenedorImgLocal, mContenedorImgVisita;

    /**
     * Key de la imagen correspondiente al equipo local
     */
    public static final String KEY_DIALOG_IMAGEN_LOCAL = "KEY_DIALOG_IMAGEN_LOCAL";

    /**
     * Key de la imagen correspondiente al equipo visita
     */
    public static final String KEY_DIALOG_IMAGEN_VISITA = "KEY_DIALOG_IMAGEN_VISITA";

    /**
     * Referencias a los ítems asociados a las imágenes
     */
    private String mImgLocal, mImgVisita;

    /**
     * Control de partidos empatados para aplicar lógica de penales
     */
    private boolean mHayPenales;

    /**
     * Referencias a los listeners de los campos de goles y penales
     */
    private TextWatcher mTextWatcherLocal, mTextWatcherVisita, mTextWatcherPenalLocal, mTextWatcherPenalVisita;

    /**
     * Record whether the penalty watchers are attached, so habilitarPenales adds each one once and
     * onDestroy removes only the ones that exist.
     */
    private boolean mPenalesLocalListener, mPenalesVisitaListener;

    /**
     * Timer que hace parpadear el borde de las imágenes
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Booleano que indica si el timer está o no activo
     */
    private boolean mIsCountDownTimerRunning;

    public BracketDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Both values travel in the arguments Bundle, so they are available again if the fragment is
     * recreated; onCreate reads them back under the same keys.
     */
    public static BracketDialog newInstance(Bracket bracket, ArrayList<String> imagenEleccionesSelecciones) {
        BracketDialog b = new BracketDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_DIALOG_ID_LLAVE, bracket);
        args.putStringArrayList(KEY_DIALOG_ELECCIONES, imagenEleccionesSelecciones);
        b.setArguments(args);

        return b;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the arguments set by newInstance; the constructor alone leaves getArguments null.
        mBracket = (Bracket) getArguments().getSerializable(KEY_DIALOG_ID_LLAVE);
        ArrayList<String> eleccionesRealizadas = getArguments().getStringArrayList(KEY_DIALOG_ELECCIONES);

        // When the bracket has no list of available teams, no selectable flags are changed.
        List<Bracket.Team> listaSelecciones = mBracket.getmListSeleccionesDisponibles();

        /*
        Revisamos las selecciones disponibles para pronosticar
         */
        if (listaSelecciones != null){
            // Every team is first reset to selectable, so flags left from an earlier opening do
            // not stick.
            for (int i = 0; i < listaSelecciones.size(); i++) {
                Bracket.Team equipoD = listaSelecciones.get(i);
                equipoD.setSeleccionable(true);
            }

            /*
            Revisamos si las selecciones disponibles ya fueron eleccionadas anteriormente
             */
            for (int i = 0; i < eleccionesRealizadas.size(); i++) {
                String eleccion = eleccionesRealizadas.get(i);

                for (int j = 0; j < listaSelecciones.size(); j++) {
                    Bracket.Team equipoD = listaSelecciones.get(j);

                    if (eleccion.equals(equipoD.getImagen())) {
                        //Marcamos si ya pronosticaron o no las selecciones
                        equipoD.setSeleccionable(false);
                    }
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Flag bitmaps are keyed by team image key; a key with no entry gives a null bitmap.
        final HashMap<String, Bitmap> arrayLogos = Ca19Helper.loadBanderas(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the view is handed to the AlertDialog builder below.
        final View rootView = inflater.inflate(R.layout.ca19_espacio_editable_dialog, null);

        mContenedorImgLocal = rootView.findViewById(R.id.contenedorImgLocal);
        mContenedorImgVisita = rootView.findViewById(R.id.contenedorImgVisita);

        final FrameLayout contenedorDialogLocal = rootView.findViewById(R.id.contenedorLocal);
        final FrameLayout contenedorDialogVisita = rootView.findViewById(R.id.contenedorVisita);

        mIdentificadorLocal = rootView.findViewById(R.id.idLocalID);
        mIdentificadorVisita = rootView.findViewById(R.id.idVisitaID);

        mLocal = rootView.findViewById(R.id.imgLocalID);
        mVisita = rootView.findViewById(R.id.imgVisitaID);

        mNombreLocal = rootView.findViewById(R.id.dialogNombreLocalID);
        mNombreVisita = rootView.findViewById(R.id.dialogNombreVisitaID);

        mGolesLocal = rootView.findViewById(R.id.imgGolLocalID);
        mPenalesLocal = rootView.findViewById(R.id.penalesLocalID);
        mGolesVisita = rootView.findViewById(R.id.golVisitaID);
        mPenalesVisita = rootView.findViewById(R.id.penalesVisitaID);

        /*
        Asociamos los equipos y goles a cada itemLlave
         */
        Bracket.Team local = mBracket.getTeams().get(0);
        Bracket.Team visita = mBracket.getTeams().get(1);

        String ruta_imagen_local = local.getImagen();
        String ruta_imagen_visita = visita.getImagen();

        // A null image key means the slot has no team yet. The placeholder stays visible and
        // mImgLocal stays null.
        if (ruta_imagen_local != null) {
            mIdentificadorLocal.setVisibility(View.INVISIBLE);
            mLocal.setImageBitmap(arrayLogos.get(ruta_imagen_local));
            mNombreLocal.setText(local.getNombre());
            mImgLocal = ruta_imagen_local;

            // -1 means no goals have been entered, so the field is left empty. The text is set
            // before the watchers are attached, so restoring it does not trigger the tie logic.
            int golesLocal = local.getGolesPartido();
            if (golesLocal != -1)
                mGolesLocal.setText(String.valueOf(golesLocal));

        }
        if (ruta_imagen_visita != null) {
            mIdentificadorVisita.setVisibility(View.INVISIBLE);
            mVisita.setImageBitmap(arrayLogos.get(ruta_imagen_visita));
            mNombreVisita.setText(visita.getNombre());
            mImgVisita = ruta_imagen_visita;

            int golesVisita = visita.getGolesPartido();
            if (golesVisita != -1)
                mGolesVisita.setText(String.valueOf(golesVisita));
        }

        // Restores a bracket that was decided on penalties. habilitarPenales paints both penalty
        // fields as errors, so the two lines after it must come later to show the restored values
        // as valid.
        mHayPenales = mBracket.isDefinicionPenales();
        if (mHayPenales) {
            mPenalesLocal.setText(String.valueOf(local.getGolesPenales()));
            mPenalesVisita.setText(String.valueOf(visita.getGolesPenales()));
            habilitarPenales(mHayPenales);
            mPenalesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);
            mPenalesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);


        }

        /*
        Asociamos el evento para controlar si existe o no empate de goles entre los equipos
         */
        mTextWatcherLocal = (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mHayPenales == false) {
                    String local = s.toString();
                    String visita = mGolesVisita.getText().toString();

                    if (local.isEmpty() == false) {
                        mGolesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                        if (visita.isEmpty() == false) {
                            int golesVisita = Integer.parseInt(visita);
                            int golesLocal = Integer.parseInt(local);

                            if (golesLocal == golesVisita) {
                                mHayPenales = true;
                                habilitarPenales(mHayPenales);
                            }
                        }
                    } else {
                        mGolesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
                    }

                } else {
                    mHayPenales = false;
                    habilitarPenales(mHayPenales);
                }
            }
        });
        mGolesLocal.addTextChangedListener(mTextWatcherLocal);

        /*
        Asociamos el evento para controlar si existe o no empate de goles entre los equipos
         */
        mTextWatcherVisita = (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mHayPenales == false) {
                    String visita = s.toString();
                    String local = mGolesLocal.getText().toString();

                    if (visita.isEmpty() == false) {
                        mGolesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);


                        if (local.isEmpty() == false) {

                            int golesVisita = Integer.parseInt(visita);
                            int golesLocal = Integer.parseInt(local);

                            if (golesLocal == golesVisita) {
                                mHayPenales = true;
                                habilitarPenales(mHayPenales);
                            }
                        }
                    } else {
                        mGolesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
                    }

                } else {
                    mHayPenales = false;
                    habilitarPenales(mHayPenales);
                }
            }
        });
        mGolesVisita.addTextChangedListener(mTextWatcherVisita);

        /*
        Asociamos el evento onclick en cada contenedor para llamar al dialog
         */
        int idLlave = mBracket.getIDLlave();

        if (idLlave == 1 || idLlave == 2 || idLlave == 6 || idLlave == 7) {

            contenedorDialogLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the blink so the timer's later ticks and onFinish do not repaint
                    // borders. Only the tapped flag's border is cleared here.
                    if (mIsCountDownTimerRunning) {
                        mCountDownTimer.cancel();
                        mLocal.setBackgroundResource(R.drawable.ca19_marco_rectangulo_transparente);
                    }

                    // Slot key 0 tells the picker, and later eleccionTeam, that the local side is
                    // being chosen.
                    showDialog(mBracket, 0);
                }
            });

            contenedorDialogVisita.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsCountDownTimerRunning) {
                        mCountDownTimer.cancel();
                        mVisita.setBackgroundResource(R.drawable.ca19_marco_rectangulo_transparente);

                    }

                    showDialog(mBracket, 1);
                }
            });
        }

        Button aceptar = rootView.findViewById(R.id.edAceptarID);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Validation receives the fields and views. The chosen image keys are written into
                // the bracket's teams only when it passes, so cancelling leaves them untouched.
                boolean partidoValido = CopaAmerica2019Helper.llaveValida(mBracket, mGolesLocal, mGolesVisita, mPenalesLocal, mPenalesVisita, mImgLocal, mImgVisita, mLocal, mVisita);
                if (partidoValido) {
                    mBracket.getTeams().get(0).setImagen(mImgLocal);
                    mBracket.getTeams().get(1).setImagen(mImgVisita);

                    ((BracketDialog.IBracket) getActivity()).onUserBracketPrediction(mBracket);
                    dismiss();
                }
            }
        });

        Button cancelar = rootView.findViewById(R.id.edCancelarID);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(rootView);

        return builder.create();
    }

    /**
     * Método para mostrar el dialog que permite elegir entre las distintas selecciones
     *
     * @param bracket
     * @param keyDialogImagenVisita Constante a pasar para identificar si es local o visita la selección
     */
    private void showDialog(Bracket bracket, int keyDialogImagenVisita) {
        // The picker is shown with the activity's fragment manager. It receives the slot key and
        // both current image keys.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TeamSelectionDialog fd = TeamSelectionDialog.newInstance(bracket, keyDialogImagenVisita,mImgLocal,mImgVisita);
        fd.show(fm, TeamSelectionDialog.TAG_DIALOG_IMAGEN);
    }

    /**
     * Método implementado de la interfaz {@link TeamSelectionDialog.ILlaves}, el cual implementa
     * la lógica de elección de la selección escogida en el {@link TeamSelectionDialog}
     *
     * @param position               Posición del los equipos disponibles del reclycler View
     * @param eleccionLocalVisitaKey Constante que identifica si es local o visita la elección realizada
     */
    public void eleccionTeam(int position, int eleccionLocalVisitaKey) {

        // The flag map is loaded again on every choice, not cached from onCreateDialog.
        final HashMap<String, Bitmap> arrayLogos = Ca19Helper.loadBanderas(getActivity());

        // position indexes the same available-teams list whose selectable flags onCreate set.
        Bracket.Team equipoSeleccionado = mBracket.getmListSeleccionesDisponibles().get(position);

        // Key 0 means the local slot; any other value updates the visitor slot.
        if (eleccionLocalVisitaKey == 0) {
            mIdentificadorLocal.setVisibility(View.INVISIBLE);
            mImgLocal = equipoSeleccionado.getImagen();
            mLocal.setImageBitmap(arrayLogos.get(mImgLocal));
            mNombreLocal.setText(equipoSeleccionado.getNombre());
            // Clears the blink border. The tap handler has already cancelled a running timer, so
            // the border stays cleared.
            mLocal.setBackgroundDrawable(null);

        } else {
            mIdentificadorVisita.setVisibility(View.INVISIBLE);
            mImgVisita = equipoSeleccionado.getImagen();
            mVisita.setImageBitmap(arrayLogos.get(mImgVisita));
            mNombreVisita.setText(equipoSeleccionado.getNombre());
            mVisita.setBackgroundDrawable(null);
        }
    }

    /**
     * The goal watchers always exist after onCreateDialog. The penalty watchers are removed only
     * if habilitarPenales attached them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        /*
        Removemos los listener si el diálogo fue cerrado
         */
        mGolesLocal.removeTextChangedListener(mTextWatcherLocal);
        mGolesVisita.removeTextChangedListener(mTextWatcherVisita);

        if (mPenalesLocalListener)
            mPenalesLocal.removeTextChangedListener(mTextWatcherPenalLocal);
        if (mPenalesVisitaListener)
            mPenalesVisita.removeTextChangedListener(mTextWatcherPenalVisita);

    }

    /**
     * Método que habilita el ingreso de datos asociados a la definición por penales
     *
     * @param isHabilitado
     */
    private void habilitarPenales(boolean isHabilitado) {
        // When enabled, both penalty fields start red until valid values are entered, and they
        // become editable.
        if (isHabilitado) {
            mPenalesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
            mPenalesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);

            mPenalesLocal.setCursorVisible(true);
            mPenalesVisita.setCursorVisible(true);

            mPenalesLocal.setFocusableInTouchMode(true);
            mPenalesLocal.setFocusable(true);
            mPenalesVisita.setFocusableInTouchMode(true);
            mPenalesVisita.setFocusable(true);

            // Each penalty watcher is created once. Later enables only reset the looks and
            // editability.
            if (!mPenalesLocalListener) {

                mTextWatcherPenalLocal = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Penalty counts must differ. An empty own field is red, and equal counts
                        // turn both red. For example, 4-4 shows both red, while 5-4 shows both
                        // green.
                        String local = s.toString();
                        String visita = mPenalesVisita.getText().toString();

                        if (local.isEmpty() == false) {
                            mPenalesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);

                            if (visita.isEmpty() == false) {

                                int golesVisita = Integer.parseInt(visita);
                                int golesLocal = Integer.parseInt(local);

                                if (golesLocal == golesVisita) {
                                    mPenalesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
                                    mPenalesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
                                } else {
                                    mPenalesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                                    mPenalesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                                }
                            }

                        } else {
                            mPenalesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
                        }
                    }
                });
                mPenalesLocal.addTextChangedListener(mTextWatcherPenalLocal);
                mPenalesLocalListener = true;
            }

            if (!mPenalesVisitaListener) {

                mTextWatcherPenalVisita = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Mirror of the local penalty watcher, reading the local penalty field as
                        // the other side.
                        String visita = s.toString();
                        String local = mPenalesLocal.getText().toString();

                        if (visita.isEmpty() == false) {
                            mPenalesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);

                            if (local.isEmpty() == false) {

                                int golesVisita = Integer.parseInt(visita);
                                int golesLocal = Integer.parseInt(local);

                                if (golesLocal == golesVisita) {
                                    mPenalesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
                                    mPenalesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
                                } else {
                                    mPenalesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                                    mPenalesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                                }
                            }
                        } else {
                            mPenalesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
                        }
                    }
                });
                mPenalesVisita.addTextChangedListener(mTextWatcherPenalVisita);
                mPenalesVisitaListener = true;
            }

        } else {

            /*
            Deshabilitamos los penales
             */
            mPenalesLocal.setText("");
            mPenalesVisita.setText("");

            mPenalesLocal.setBackgroundColor(getResources().getColor(R.color.gris));
            mPenalesVisita.setBackgroundColor(getResources().getColor(R.color.gris));

            mPenalesLocal.setCursorVisible(false);
            mPenalesVisita.setCursorVisible(false);

            mPenalesLocal.setFocusable(false);
            mPenalesVisita.setFocusable(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Ticks roughly every 500 ms for 3 s, alternating border off and on, starting with off
        // because tipo begins at 0. onFinish leaves the border on. The running flag becomes true
        // on the first tick and false only in onFinish. A new timer is built on each start, so the
        // blink restarts whenever the dialog becomes visible again.
        mCountDownTimer = new CountDownTimer(3000, 500) {
            int tipo = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                mIsCountDownTimerRunning = true;

                if (tipo == 0) {
                    quitarBordeNegroSeleccionImagen();
                    tipo = 1;
                } else {
                    ponerBordeNegroSeleccionImagen();
                    tipo = 0;
                }
            }

            @Override
            public void onFinish() {
                ponerBordeNegroSeleccionImagen();
                mIsCountDownTimerRunning = false;
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the blink timer of this start; onStart makes a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        mCountDownTimer.cancel();
    }

    private void ponerBordeNegroSeleccionImagen() {
        mLocal.setBackgroundResource(R.drawable.ca19_marco_click_aqui);
        mVisita.setBackgroundResource(R.drawable.ca19_marco_click_aqui);
    }


    private void quitarBordeNegroSeleccionImagen() {
        mLocal.setBackgroundResource(R.drawable.ca19_marco_rectangulo_transparente);
        mVisita.setBackgroundResource(R.drawable.ca19_marco_rectangulo_transparente);
    }

    /**
     * Any exception from the cast or callback, such as a host that does not implement IBracket, is
     * printed instead of breaking the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try{
            ((IBracket) getActivity()).onCloseBracketDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
