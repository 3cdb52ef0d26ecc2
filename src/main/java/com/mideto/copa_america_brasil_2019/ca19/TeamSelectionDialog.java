/*
 * Shows a dialog listing the teams that can still go into one bracket slot, and passes the tapped
 * team back to the bracket dialog. newInstance stores the slot, a side flag and both current team
 * images in the fragment arguments. onCreate reads them back and loads the flag bitmaps.
 * onCreateDialog builds the list through Adaptador, which keeps only selectable teams and drops
 * the one whose image matches the other side. A tap calls sendResult, which hands the team's
 * selectable index and the side flag to the BracketDialog fragment, and then closes the dialog.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.ca19.Ca19Helper;
import com.mideto.copa_america_brasil_2019.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamSelectionDialog extends DialogFragment {

    /**
     * Key under which sendResult stores the chosen team index in its intent.
     */
    public static final String BANDERA_BUNDLE_KEY = "BANDERA_BUNDLE_KEY";
    public static final int REQUEST_CODE = 28;
    public static final String TAG_DIALOG_IMAGEN = "TAG_DIALOG_IMAGEN";
    /**
     * Flag bitmaps keyed by image name; getView looks up each row's flag here.
     */
    private HashMap<String, Bitmap> mBanderas;
    private Bracket mBracket;
    private String mImgLocal;
    private String mImgVisita;
    /**
     * Side flag: 0 makes the adapter exclude the mImgVisita team, and any other value excludes the
     * mImgLocal team.
     */
    private int mLocalVisita;


    private ListView mListView;

    /**
     * Build the dialog through this factory, because onCreate reads all four values back from the
     * arguments under these same keys.
     */
    public static TeamSelectionDialog newInstance(Bracket espacioEditble, int imgLocalVisita, String imgLocal, String imgVisita) {
        TeamSelectionDialog dialog = new TeamSelectionDialog();
        Bundle args = new Bundle();

        args.putSerializable("KEY_DIALOG_ESPACIO_EDITABALE", espacioEditble);
        args.putInt("KEY_DIALOG_LOCALVISITA", imgLocalVisita);
        args.putString("KEY_DIALOG_IMAGEN_LOCAL", imgLocal);
        args.putString("KEY_DIALOG_IMAGEN_VISITA", imgVisita);

        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        mBanderas = Ca19Helper.loadBanderas(getActivity());
        mBracket = (Bracket) bundle.getSerializable("KEY_DIALOG_ESPACIO_EDITABALE");
        mLocalVisita = bundle.getInt("KEY_DIALOG_LOCALVISITA");
        mImgLocal = bundle.getString("KEY_DIALOG_IMAGEN_LOCAL");
        mImgVisita = bundle.getString("KEY_DIALOG_IMAGEN_VISITA");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ca19_teams_dialog, null);
        mListView = v.findViewById(R.id.teams_diaog_listViewID);
        // The adapter constructor reads mLocalVisita, mImgLocal and mImgVisita, so onCreate must
        // already have filled them; the fragment lifecycle runs onCreate before onCreateDialog.
        final Adaptador adaptador = new Adaptador(mBracket.getmListSeleccionesDisponibles(), getActivity());
        mListView.setAdapter(adaptador);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the adapter's filtered list, not the bracket's full list, so
                // getIndiceSeleccionable supplies the team's own index for the caller.
                sendResult(REQUEST_CODE, adaptador.getListSeleccionesDisponibles().get(position).getIndiceSeleccionable(), mLocalVisita);

                dismiss();
            }
        });

        // The accept button only closes the dialog and reports no choice.
        Button button = v.findViewById(R.id.team_dlg_aceptarID);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return builder.setView(v)
                .create();
    }

    public class Adaptador extends BaseAdapter {
        private List<Bracket.Team> listSeleccionesDisponibles = new ArrayList<>();
        Context context;


        /**
         * Example: with mLocalVisita 1 and mImgLocal "a.png", the list is every selectable team,
         * minus the first whose getImagen equals "a.png".
         */
        public Adaptador(List<Bracket.Team> listBanderas, Context c) {

            for (int i = 0; i < listBanderas.size(); i++) {
                if (listBanderas.get(i).isSeleccionable())
                    listSeleccionesDisponibles.add(listBanderas.get(i));
            }

            String imgRemove = mImgLocal;
            if (mLocalVisita == 0) imgRemove = mImgVisita;

            if (imgRemove != null && imgRemove != null) {
                // The loop stops at the first match, so only one team is removed and no later
                // index is read after the list has shrunk.
                for (int i = 0; i < listSeleccionesDisponibles.size(); i++) {
                    if (imgRemove.equals(listSeleccionesDisponibles.get(i).getImagen())) {
                        listSeleccionesDisponibles.remove(i);
                        break;
                    }
                }
            }
            context = c;
        }

        @Override
        public int getCount() {
            return listSeleccionesDisponibles.size();
        }

        @Override
        public Object getItem(int i) {
            return listSeleccionesDisponibles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position in the filtered list, not a team index.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ca19_teams_item_dialog, viewGroup, false);

            TextView nombre = view.findViewById(R.id.nombreTeamID);
            ImageView imagen = view.findViewById(R.id.teamsItemImagenID);


            nombre.setText(listSeleccionesDisponibles.get(i).getNombre());

            imagen.setImageBitmap(mBanderas.get(listSeleccionesDisponibles.get(i).getImagen()));
            return view;
        }

        public List<Bracket.Team> getListSeleccionesDisponibles() {
            return listSeleccionesDisponibles;
        }

        public void setListSeleccionesDisponibles(List<Bracket.Team> listSeleccionesDisponibles) {
            this.listSeleccionesDisponibles = listSeleccionesDisponibles;
        }
    }


    /**
     * The intent is built, but the values reach the caller only through eleccionTeam; a
     * BracketDialog must be registered under this tag in the same fragment manager before any row
     * is tapped.
     */
    private void sendResult(int REQUEST_CODE, int indice, int localVisita) {
        Intent intent = new Intent();
        intent.putExtra(BANDERA_BUNDLE_KEY, indice);
        intent.putExtra("KEY_DIALOG_LOCALVISITA", localVisita);


        BracketDialog llaves = (BracketDialog) getFragmentManager().findFragmentByTag(BracketDialog.TAG_DIALOG_ESPACIO_EDITABALE);
        llaves.eleccionTeam(indice, localVisita);
    }

    /**
     * Callback signature that matches BracketDialog.eleccionTeam.
     */
    interface ILlaves {
        void eleccionTeam(int indice, int localVisita);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list when the fragment is destroyed.
        mListView.setAdapter(null);
    }
}
