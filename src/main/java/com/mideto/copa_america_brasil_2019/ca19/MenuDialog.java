/*
 * Shows a list-based menu of one of three types, read from the fragment arguments, and forwards
 * the tapped option to the host activity. newInstance stores the type, and onCreateDialog builds
 * the Menu list for it, shows it through Adaptador in a ListView, and maps the tapped position to
 * an action constant. Main-menu taps call IMenu.menuAccion. Preview and viewer taps call
 * IMenuPrevia, so the host must implement the interface for the type it asks for, or the cast
 * throws ClassCastException. Each handled tap dismisses the dialog, as does the cancel button.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.copa_america_brasil_2019.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends DialogFragment {

    /**
     * Tag callers pass to FragmentManager when showing this dialog.
     */
    public static final String TAG_DIALOG_MENU="cl.mideto.footballdrawing.MenuDialog";
    /**
     * Argument key holding the menu type.
     */
    public static final String TAG_TIPO_MENU="cl.mideto.footballdrawing.MenuDialog.tipoMenu";

    /**
     * These values equal list positions: the main menu adds Previa, Listado and Volver in that
     * order, so reordering the adds changes what each tap does.
     */
    public static final int MENU_ACCION_PREVIA=0;
    public static final int MENU_ACCION_LISTADO=1;
    public static final int MENU_ACCION_VOLVER=2;

    /**
     * Menu types. Any other value gives an empty list.
     */
    public static final int TIPO_MAIN_MENU=1;
    public static final int TIPO_PREVIEW_MENU=2;
    public static final int TIPO_VISOR_MENU=3;

    /**
     * Position constants for the preview and viewer menus, matching the order their items are
     * added.
     */
    public static final int MENU_ACCION_PREVIA_COMPARTIR=0;
    public static final int MENU_ACCION_PREVIA_GUARDAR_COMO_IMAGEN=1;
    public static final int MENU_ACCION_VISOR_GUARDAR_COMO_IMAGEN=0;
    public static final int MENU_ACCION_VISOR_HACER_PRONOSTICO=1;

    private List<Menu>mOpcionesMenu;
    private int mTipoMenu;


    /**
     * The viewer's forecast item calls hacerPronostico. Every other preview or viewer item calls
     * menuPreviaAccion.
     */
    interface IMenuPrevia {
        void menuPreviaAccion(int opcion);
        void hacerPronostico(int opcion);
    }

    interface IMenu{
        void menuAccion(int opcion);
    }

    /**
     * The type is kept in the arguments Bundle, which the fragment keeps when it is recreated.
     */
    public static MenuDialog newInstance(int tipo){
        MenuDialog menuDialog=new MenuDialog();
        Bundle bundle=new Bundle();
        bundle.putInt(TAG_TIPO_MENU,tipo);
        menuDialog.setArguments(bundle);
        return menuDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mOpcionesMenu=new ArrayList<>();
        // Relies on the arguments set by newInstance.
        mTipoMenu=getArguments().getInt(TAG_TIPO_MENU);
        if(mTipoMenu==TIPO_MAIN_MENU){
            Menu menuPrevia=new Menu("CHILE","Previa");
            Menu menuListado=new Menu("CHILE","Listado");
            Menu menuVolver=new Menu("CHILE","Volver");

            mOpcionesMenu.add(menuPrevia);
            mOpcionesMenu.add(menuListado);
            mOpcionesMenu.add(menuVolver);
        }
        else
        if(mTipoMenu==TIPO_PREVIEW_MENU){

            Menu menuCompartir=new Menu("CHILE","Compartir");
            Menu menuGuardarComoImagen=new Menu("CHILE","Guardar");

            mOpcionesMenu.add(menuCompartir);
            mOpcionesMenu.add(menuGuardarComoImagen);
        }
        else
        if(mTipoMenu==TIPO_VISOR_MENU){

            // Only the viewer menu takes its labels from string resources. The other labels are
            // fixed Spanish text.
            Menu menuGuardar=new Menu("CHILE", getActivity().getResources().getString(R.string.dlgSaveAsImg));
            Menu menuPronosticar=new Menu("CHILE",getActivity().getResources().getString(R.string.dlgMakeForecast));

            mOpcionesMenu.add(menuGuardar);
            mOpcionesMenu.add(menuPronosticar);
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.ca19_menu_dialog,null);
        ListView listView=view.findViewById(R.id.menu_dialog_listViewID);
        listView.setAdapter(new Adaptador(mOpcionesMenu));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped position i is compared with the position constants. For example,
                // tapping the second main item gives i=1, which is MENU_ACCION_LISTADO.
                if(mTipoMenu==TIPO_MAIN_MENU){
                    if(i==MENU_ACCION_PREVIA){
                        ((IMenu)getActivity()).menuAccion(MENU_ACCION_PREVIA);
                        dismiss();
                    }
                    else
                    if(i==MENU_ACCION_LISTADO){
                        ((IMenu)getActivity()).menuAccion(MENU_ACCION_LISTADO);
                        dismiss();
                    }
                    else
                    if(i==MENU_ACCION_VOLVER){
                        ((IMenu)getActivity()).menuAccion(MENU_ACCION_VOLVER);
                        dismiss();
                    }

                }
                else
                if(mTipoMenu==TIPO_PREVIEW_MENU){

                    if(i==MENU_ACCION_PREVIA_GUARDAR_COMO_IMAGEN){
                        ((IMenuPrevia)getActivity()).menuPreviaAccion(MENU_ACCION_PREVIA_GUARDAR_COMO_IMAGEN);
                        dismiss();
                    }
                    else
                    if(i==MENU_ACCION_PREVIA_COMPARTIR){
                        ((IMenuPrevia)getActivity()).menuPreviaAccion(MENU_ACCION_PREVIA_COMPARTIR);
                        dismiss();
                    }
                }

                // This if is not chained with else, but mTipoMenu holds a single value, so at most
                // one type branch runs.
                if(mTipoMenu==TIPO_VISOR_MENU){

                    if(i==MENU_ACCION_VISOR_GUARDAR_COMO_IMAGEN){
                        ((IMenuPrevia)getActivity()).menuPreviaAccion(MENU_ACCION_VISOR_GUARDAR_COMO_IMAGEN);
                        dismiss();
                    }
                    else
                    if(i==MENU_ACCION_VISOR_HACER_PRONOSTICO){
                        ((IMenuPrevia)getActivity()).hacerPronostico(MENU_ACCION_VISOR_HACER_PRONOSTICO);
                        dismiss();
                    }
                }

            }
        });
        // Cancel only dismisses the dialog, with no callback to the host.
        Button button=view.findViewById(R.id.menu_dlg_cancelarID);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The dialog has only the custom view, with no title or builder buttons.
        return builder.setView(view).create();
    }

    /**
     * An inner, non-static class, so it can use the enclosing fragment's getActivity.
     */
    public class Adaptador extends BaseAdapter {

        private List<Menu>opcionesMenu;

        public Adaptador(List<Menu> opcionesMenu) {
            this.opcionesMenu = opcionesMenu;
        }

        @Override
        public int getCount() {
            return opcionesMenu.size();
        }

        @Override
        public Object getItem(int i) {
            return opcionesMenu.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call. Only the option label is set, and the image
            // string is not used.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View vista = layoutInflater.inflate(R.layout.ca19_menu_item_dialog, null);

            TextView menu = vista.findViewById(R.id.nombreOpcionID);
            menu.setText(opcionesMenu.get(i).getNombreOpcion());

            return vista;
        }
    }

}
