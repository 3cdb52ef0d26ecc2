/*
 * Static helpers that keep a knockout-bracket prediction screen in step. The model is a map of
 * Bracket objects keyed by their ID as a string, the view is a set of EditableBoxView boxes keyed
 * "1", "2" and so on, and FieldView lines show which brackets are resolved.
 * llenarDatosEspaciosEditables builds the model and llaveValida checks a typed score and stores
 * it. clickLlave redraws one bracket, works out its winner and pushes it into the next bracket's
 * slot; brackets 3 and 8 also send their loser on, and later slots whose team changed are cleared.
 * The model is also turned into JSON and back and into DynamoDB attribute maps, older stored
 * forecasts are paged from DynamoDB, and the board can be saved as a 600x600 JPEG.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.mideto.ca19.ForecastDynamoDB;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopaAmerica2019Helper {

    /**
     *
     * @param idLlave que se quiere buscar
     * @param llaves hashmap/mapa
     * @return la llave correspondiente o null
     */
    public static Bracket getLlave(int idLlave, HashMap<String, Bracket> llaves)
    {
        // Maps a box number, as assigned by getIDViewPorLlave, back to the key of the bracket that
        // owns it. Boxes 2k-1 and 2k belong to bracket k for k up to 4, and boxes 10/11, 13/14,
        // 15/16 and 17/18 belong to brackets 5 to 8. Boxes 9 and 12, which show the winners of
        // brackets 4 and 5 and are no bracket's slot, fall to the else and give null, as does any
        // unlisted number. A listed key that is missing from the map also gives null.
        if (idLlave == 1 || idLlave == 2)
        {
            return llaves.get("1");
        } else if (idLlave == 3 || idLlave == 4)
        {
            return llaves.get("2");
        } else if (idLlave == 5 || idLlave == 6)
        {
            return llaves.get("3");
        } else if (idLlave == 7 || idLlave == 8)
        {
            return llaves.get("4");
        } else if (idLlave == 11 || idLlave == 10)
        {
            return llaves.get("5");
        } else if (idLlave == 13 || idLlave == 14)
        {
            return llaves.get("6");
        }else if (idLlave == 15 || idLlave == 16)
        {
            return llaves.get("7");
        } else if (idLlave == 17 || idLlave == 18)
        {
            return llaves.get("8");
        }else if (idLlave == 19 || idLlave == 20)
        {
            return llaves.get("9");
        } else if (idLlave == 21 || idLlave == 22)
        {
            return llaves.get("10");
        } else
        {
            return null;
        }
    }


    /**
     * Inicializar el HashMap
     * @param llaves mapa de llaves
     * @param llavesOrigen mapa de llaves con las que era
     */
    public static void llenarDatosEspaciosEditables(HashMap<String, Bracket> llaves, HashMap<String, Bracket> llavesOrigen, FieldView fl, boolean doDraw)
    {

        // i is incremented at the top of the loop, so it takes the values 1 to 8. Exactly the
        // brackets keyed "1" to "8" are built, replacing any entries with those keys already in
        // llaves.
        int i = 0;
        int IDLlave = 0;

        while (i < 8)
        {
            Bracket.Team visita = null;
            Bracket.Team local = null;
            Bracket.Team localOrigen = null;
            Bracket.Team visitaOrigen = null;
            String imgLocal = null;
            String imgVisita = null;

            i++;

            List<Bracket.Team> lTeams = new ArrayList<>();

            String key = String.valueOf(i);

            // Only brackets 1, 2, 6 and 7 receive a list of selectable teams; for every other
            // bracket the options are null.
            List<Bracket.Team> opciones =  getOpcionesDeSeleccion(i);
            Bracket llave = new Bracket(lTeams, i, opciones);

            IDLlave = llave.getIDLlave();

            // When a previous model is given, it must hold a bracket under every key "1" to "8"
            // with at least two teams, or get returns null or get(1) throws. Only the winner, the
            // image keys and the goal counts are carried over. The Team objects below are always
            // newly created, so the new map does not share teams with the old one.
            if (llavesOrigen != null)
            {
                Bracket llaveOrigen = llavesOrigen.get(key);
                localOrigen = llaveOrigen.getTeams().get(0);
                visitaOrigen = llaveOrigen.getTeams().get(1);
                llave.setGanadorLlave(llaveOrigen.getGanadorLlave());
            }

            local = new Bracket.Team();
            visita = new Bracket.Team();


            if (llavesOrigen != null)
            {
                imgLocal = localOrigen.getImagen();
                imgVisita = visitaOrigen.getImagen();

                local.setImagen(imgLocal);
                local.setGolesPartido(localOrigen.getGolesPartido());
                local.setGolesPenales(localOrigen.getGolesPenales());

                visita.setImagen(visitaOrigen.getImagen());
                visita.setGolesPartido(visitaOrigen.getGolesPartido());
                visita.setGolesPenales(visitaOrigen.getGolesPenales());


            }

            // Local is added before visita, which matches the convention every helper here uses:
            // getTeams() index 0 is local and index 1 is visita.
            lTeams.add(local);
            lTeams.add(visita);

            // Ties each team to its box: bracket i's local gets getIDViewPorLlave(i, 0) and its
            // visita gets (i, 1). For example, bracket 5 gets boxes 10 and 11.
            local.setIDEspacioEditableView(getIDViewPorLlave(i, 0));
            visita.setIDEspacioEditableView(getIDViewPorLlave(i, 1));

            // The opening brackets 1, 2, 6 and 7 are always editable because their teams are
            // picked from the option list. Later brackets become editable only once both teams are
            // known, which is checked a few lines below.
            if (i == 1 || i == 2 || i == 6 || i == 7) {

                llave.setEdicion(true);
            }

            if(doDraw) {
                int linea = getLineaPorIDLlave(IDLlave);

                if(llave.isLlaveResuelta()){
                    fl.lineaCompleta(linea, true);
                }else{
                    fl.lineaCompleta(linea, false);
                }
            }


            // When both image keys were restored from the previous model, both teams are filled,
            // so the bracket is editable even if it is not an opening one.
            if(imgLocal != null && imgVisita != null){
                llave.setEdicion(true);
            }

            llaves.put(key, llave);

        }

    }


    /**
     * Builds a new list of the twelve selectable teams for an opening bracket. Each team holds its
     * localized name, its image key, the bracket index and a running position from 0 to 11. Any
     * other bracket index yields null. A new list is built on each call, so brackets 1, 2, 6 and 7
     * never share Team objects.
     */
    private static List<Bracket.Team> getOpcionesDeSeleccion(int indiceLlave){


        List<Bracket.Team> lTeams=null;
        List<Bracket.Team> lResult=null;

        if (indiceLlave == 1 || indiceLlave == 2 || indiceLlave == 6 || indiceLlave == 7) {
            lTeams = new ArrayList<>();
            // Names come from the application context's resources, so they follow the device
            // language. The image keys stay fixed, and they are what the other helpers compare and
            // use to look up bitmaps.
            Resources res = CopaAmerica2019.getAppContext().getResources();

            lTeams.add(new Bracket.Team(res.getString(R.string.pargentina), "argentina", indiceLlave, 0));
            lTeams.add(new Bracket.Team(res.getString(R.string.pbolivia), "bolivia", indiceLlave, 1));
            lTeams.add(new Bracket.Team(res.getString(R.string.pbrasil), "brasil", indiceLlave, 2));
            lTeams.add(new Bracket.Team(res.getString(R.string.pchile), "chile", indiceLlave, 3));
            lTeams.add(new Bracket.Team(res.getString(R.string.pcolombia), "colombia", indiceLlave, 4));
            lTeams.add(new Bracket.Team(res.getString(R.string.pecuador), "ecuador", indiceLlave, 5));
            lTeams.add(new Bracket.Team(res.getString(R.string.pparaguay), "paraguay", indiceLlave, 6));
            lTeams.add(new Bracket.Team(res.getString(R.string.pperu), "peru", indiceLlave, 7));
            lTeams.add(new Bracket.Team(res.getString(R.string.puruguay), "uruguay", indiceLlave, 8));
            lTeams.add(new Bracket.Team(res.getString(R.string.pvenezuela), "venezuela", indiceLlave, 9));
            lTeams.add(new Bracket.Team(res.getString(R.string.pqatar), "qatar", indiceLlave, 10));
            lTeams.add(new Bracket.Team(res.getString(R.string.pjapon), "japon", indiceLlave, 11));

            lResult=lTeams;

        }

        return lResult;

    }



    /**
     * Poner las imágenes correspondientes en cada espacio editable
     * @param imgs recibe las imágenes que fueron cargadas
     * @param boxes los espacios editables
     * @param brackets las llaves
     */
    public static void pintarEspaciosEditables(HashMap<String,Bitmap> imgs, LinkedHashMap<String, View> boxes, HashMap<String, Bracket> brackets)
    {
        // Works in two passes. First, every box keyed "1" to boxes.size() is marked empty, which
        // assumes the keys are consecutive numbers starting at 1. Then each bracket with both box
        // IDs set refills the boxes of those teams that have an image key. A team without an image
        // keeps the empty state from the first pass.
        EditableBoxView ed = null;

        String idEspacioEditableViewEquipoLocal;
        String idEspacioEditableViewEquipoVisita;

        //iniciar todo sin imagen
        for(int i = 0; i < boxes.size(); i++)
        {
            ed = (EditableBoxView) boxes.get(String.valueOf(i+1));
            ed.setConImagen(false);
        }
        //agregar elegidos
        for (Map.Entry<String, Bracket> entry : brackets.entrySet()) {

            Bracket brac = entry.getValue();

            Bracket.Team local = brac.getTeams().get(0);
            Bracket.Team visita = brac.getTeams().get(1);

            idEspacioEditableViewEquipoLocal=String.valueOf(local.getIDEspacioEditableView());
            idEspacioEditableViewEquipoVisita=String.valueOf(visita.getIDEspacioEditableView());



            // 0 is what getIDViewPorLlave returns when a slot has no box, so a bracket whose boxes
            // were never assigned is skipped entirely.
            if(!idEspacioEditableViewEquipoLocal.equals("0") && !idEspacioEditableViewEquipoVisita.equals("0")){


                if(local.getImagen()!=null){
                    ed = (EditableBoxView) boxes.get(idEspacioEditableViewEquipoLocal);
                    // The bitmap is looked up in imgs by image key; a key with no loaded bitmap
                    // passes null to setImagen.
                    ed.setImagen(imgs.get(local.getImagen()), local.getImagen());
                    ed.setNombreTeam(local.getNombre());
                    ed.setGoles(String.valueOf(local.getGolesPartido()));
                    ed.setGolePenales(String.valueOf(local.getGolesPenales()));
                    ed.setConImagen(true);
                }

                if(visita.getImagen()!=null){
                    ed = (EditableBoxView) boxes.get(idEspacioEditableViewEquipoVisita);
                    ed.setImagen(imgs.get(visita.getImagen()), visita.getImagen());
                    ed.setNombreTeam(visita.getNombre());
                    ed.setGoles(String.valueOf(visita.getGolesPartido()));
                    ed.setGolePenales(String.valueOf(visita.getGolesPenales()));
                    ed.setConImagen(true);
                }


                // Winner boxes have no bracket of their own. The stored winner of bracket 4 is
                // drawn in box 9 and that of bracket 5 in box 12, found by the winner's image key,
                // with goals -1 and a blank name.
                if(brac.getIDLlave()==4){


                    Bracket.GanadorLlave ganadorLlave = brac.getGanadorLlave();

                    if(ganadorLlave !=null){
                        ed = (EditableBoxView) boxes.get("9");
                        ed.setImagen(imgs.get(ganadorLlave.getIDGanador()), ganadorLlave.getIDGanador());
                        ed.setNombreTeam(" ");
                        ed.setGoles(String.valueOf(-1));
                        ed.setGolePenales(String.valueOf(-1));
                        ed.setConImagen(true);
                    }

                }


                if(brac.getIDLlave()==5){



                    Bracket.GanadorLlave ganadorLlave = brac.getGanadorLlave();

                    if(ganadorLlave !=null){
                        ed = (EditableBoxView) boxes.get("12");
                        ed.setImagen(imgs.get(ganadorLlave.getIDGanador()), ganadorLlave.getIDGanador());
                        ed.setNombreTeam(" ");
                        ed.setGoles(String.valueOf(-1));
                        ed.setGolePenales(String.valueOf(-1));
                        ed.setConImagen(true);
                    }

                }


            }

        }



    }


    /**
     * Redraws both team boxes of one bracket from its model, skipping any team without an image
     * key, then draws the bracket's line by its resolved flag. Each box is found through the
     * team's box ID, so that ID must already be assigned, as llenarDatosEspaciosEditables does.
     */
    public static void actualizarUILlave(Bracket llave, HashMap<String,Bitmap> bitmapLoaded, LinkedHashMap<String, View> EDViews, FieldView fl) {

        Bracket.Team local = llave.getTeams().get(0);
        Bracket.Team visita = llave.getTeams().get(1);

        String imgLocal = local.getImagen();
        String imgVisita = visita.getImagen();

        EditableBoxView ed = null;

        if(imgLocal != null)
        {
            ed = (EditableBoxView) EDViews.get(String.valueOf(local.getIDEspacioEditableView()));
            ed.setImagen(bitmapLoaded.get(imgLocal), imgLocal);
            ed.setNombreTeam(local.getNombre());
            ed.setGoles(String.valueOf(local.getGolesPartido()));
            ed.setGolePenales(String.valueOf(local.getGolesPenales()));
            ed.setConImagen(true);
        }

        if(imgVisita != null)
        {
            ed = (EditableBoxView) EDViews.get(String.valueOf(visita.getIDEspacioEditableView()));
            ed.setImagen(bitmapLoaded.get(imgVisita), imgVisita);
            ed.setNombreTeam(visita.getNombre());
            ed.setGoles(String.valueOf(visita.getGolesPartido()));
            ed.setGolePenales(String.valueOf(visita.getGolesPenales()));
            ed.setConImagen(true);
        }



        int linea = getLineaPorIDLlave(llave.getIDLlave());

        if(llave.isLlaveResuelta()){
            fl.lineaCompleta(linea, true);
        }else{
            fl.lineaCompleta(linea, false);
        }


    }

    /**
     * Returns true only when the bracket exists and both teams have an image key. Goals play no
     * part, so two picked teams without a score already count as complete. This is the same test
     * as estaLlaveLista.
     */
    public static boolean esLlaveCompleta(Bracket llave)
    {
        boolean resuelta = false;
        if(llave != null)
        {

            Bracket.Team local = llave.getTeams().get(0);
            Bracket.Team visita = llave.getTeams().get(1);

            if(local.getImagen() != null && visita.getImagen() != null)
            {
                resuelta = true;
            }

        }

        return resuelta;
    }

    /**
     * Dar la llave siguiente
     * @param llave para saber dar la siguiente en funcion suya
     * @param llaves mapa donde se encuentran las llaves
     * @return la llave siguiente o null
     */
    public static Bracket getSiguienteLlave(Bracket llave, HashMap<String, Bracket> llaves)
    {
        // Follows the bracket tree: 1 and 2 feed 3, 6 and 7 feed 8, 3 and 8 feed 4, and 4 is
        // linked to 5. Bracket 5, any unknown ID and a null argument give null.
        Bracket llaveSiguiente = null;
        if(llave != null)
        {
            int ID = llave.getIDLlave();
            if(ID == 1 || ID == 2)
            {
                llaveSiguiente = llaves.get("3");
            }
            else if(ID == 3 || ID == 8)
            {
                llaveSiguiente = llaves.get("4");
            }
            else if(ID == 6 || ID == 7)
            {
                llaveSiguiente = llaves.get("8");
            }
            else if(ID == 4) {
                llaveSiguiente = llaves.get("5");

            }

        }

        return llaveSiguiente;
    }

    /**
     * Resolver el ganador de una llave
     * @param llave para saber lo goles
     * @return la llave del ganador
     */
    public static Bracket.GanadorLlave resolverGanador(Bracket llave)
    {
        // Regular goals decide first; penalties count only when regular goals are level. If the
        // penalties are also level, or both were stored as -1, the visiting team is chosen. For
        // example, 1-1 with penalties 4-3 gives local (localVisita 0), and 2-3 gives visita (1).
        // The winner is identified by its image key, the same key the boxes and the bitmap map
        // use. A null bracket gives null.
        Bracket.GanadorLlave ganador = null;
        if(llave != null)
        {

            Bracket.Team local = llave.getTeams().get(0);
            Bracket.Team visita = llave.getTeams().get(1);

            ganador = new Bracket.GanadorLlave();

            if(local.getGolesPartido() == visita.getGolesPartido())
            {
                if(local.getGolesPenales() > visita.getGolesPenales())
                {
                    ganador.setIDGanador(local.getImagen());
                    ganador.setLocalVisita(0);
                }
                else
                {
                    ganador.setIDGanador(visita.getImagen());
                    ganador.setLocalVisita(1);
                }
            }
            else if(local.getGolesPartido() > visita.getGolesPartido())
            {
                ganador.setIDGanador(local.getImagen());
                ganador.setLocalVisita(0);
            }
            else {
                ganador.setIDGanador(visita.getImagen());
                ganador.setLocalVisita(1);

            }

        }

        return ganador;
    }

    /**
     * Actualizar el UI de un ganador
     * @param EDViews los espacios editables
     * @param bitmapLoaded a las imágenes que se guardaron
     * @param llave donde se encuentra el ganador
     */
    public static void actualizarUILlaveNuevoGanador( Bracket llave,HashMap<String,Bitmap> bitmapLoaded, LinkedHashMap<String, View> EDViews, Bracket llaveSiguiente, HashMap<String, Bracket> llaves,  FieldView fl) {


        // Nothing is moved forward until the bracket holds a winner.
        Bracket.GanadorLlave ganador = llave.getGanadorLlave();

        if(ganador != null)
        {

            Bracket.Team equipo=null;

            if(ganador.getLocalVisita() == 0)
            {
                equipo = llave.getTeams().get(0);
            }
            else
            {
                equipo = llave.getTeams().get(1);
            }

            // getLocalVisitaSiguientePorLlaID picks the winner's slot in the next bracket; for
            // example, bracket 7's winner goes to slot 1 of bracket 8. For brackets 4 and 5 it
            // returns -1, and get(-1) throws. This method therefore needs a bracket from 1, 2, 3,
            // 6, 7 or 8 and a non-null llaveSiguiente.
            int posicionEnSiguiente = getLocalVisitaSiguientePorLlaID(llave.getIDLlave());

            Bracket.Team siguienteEquipo = llaveSiguiente.getTeams().get(posicionEnSiguiente);

            // Both the box and the next bracket's team model are overwritten. Goals and penalties
            // are reset to -1 because the new pairing has no score yet.
            String imagen = equipo.getImagen();

            EditableBoxView ed = (EditableBoxView) EDViews.get(String.valueOf(siguienteEquipo.getIDEspacioEditableView()));
            ed.setImagen(bitmapLoaded.get(imagen), imagen);
            ed.setNombreTeam(equipo.getNombre());
            ed.setGolePenales(String.valueOf(-1));
            ed.setGoles(String.valueOf(-1));
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setImagen(imagen);
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setNombre(equipo.getNombre());
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setGolesPartido(-1);
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setGolesPenales(-1);
            ed.setConImagen(true);

            // A changed team voids the next bracket's result, so its line is drawn incomplete and
            // its resolved flag is cleared.
            fl.lineaCompleta(getLineaPorIDLlave(llaveSiguiente.getIDLlave()),false);
            llaveSiguiente.setLlaveResuelta(false);



        }



    }

    /**
     * Comprobar si una llave tiene los espacios necesarios llenos
     * @param llave llave para comprobar
     * @return si está llena o no
     */
    public static boolean estaLlaveLista(Bracket llave)
    {
        // Same test as esLlaveCompleta: true only for a non-null bracket whose two teams both have
        // an image key.
        boolean result = false;

        if(llave != null)
        {
            Bracket.Team local = llave.getTeams().get(0);
            Bracket.Team visita = llave.getTeams().get(1);

            if(local.getImagen() != null && visita.getImagen() != null)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Validar los datos de la llave y guardarlos si son correctos
     * @param llave llave a comprobar
     * @param tvGolesLocal text view donde se ponen los goles local
     * @param tvGolesVisita text view  donde se ponen los goles visita
     * @param tvPenalesLocal text view donde se ponen los penales local
     * @param tvPenalesVisita text view donde se ponen los penales visita
     * @param imgLocal imagen local
     * @param imgVisita imagen visita
     * @param vistaLocal vista de la imagen local
     * @param vistaVisita vista de la imagen visita
     * @return true si se guarda la llave o no
     */
    public static boolean llaveValida(Bracket llave, EditText tvGolesLocal, EditText tvGolesVisita, EditText tvPenalesLocal, EditText tvPenalesVisita, String imgLocal, String imgVisita, ImageView vistaLocal, ImageView vistaVisita)
    {
        // Checks the inputs in this order: local image, visita image, local goals, visita goals,
        // then penalties if the goals are level. It stops at the first failure and paints only
        // that field with the error background; fields that passed get the success background. The
        // bracket's teams and flags are written only when every check passes, except that a failed
        // goal check sets that team's goals to -1. The goal and penalty text must parse as an int,
        // because Integer.parseInt throws NumberFormatException otherwise and nothing here catches
        // it.
        boolean result = false;

        int golesLocal;
        int golesVisita;

        Bracket.Team local = llave.getTeams().get(0);
        Bracket.Team visita = llave.getTeams().get(1);

        if(imgLocal != null)
        {
            if(imgVisita != null)
            {
                if(!tvGolesLocal.getText().toString().isEmpty())
                {
                    golesLocal = Integer.parseInt(tvGolesLocal.getText().toString());
                    tvGolesLocal.setBackgroundResource(R.drawable.ca19_correcto_validacion);
                    if(!tvGolesVisita.getText().toString().isEmpty())
                    {
                        golesVisita = Integer.parseInt(tvGolesVisita.getText().toString());
                        tvGolesVisita.setBackgroundResource(R.drawable.ca19_correcto_validacion);

                        // A draw in regular goals needs both penalty fields filled and different,
                        // for example 2-2 with 5-4. A draw with empty or equal penalties returns
                        // false without marking the penalty fields or changing the model.
                        if(golesLocal == golesVisita)
                        {
                            String strPenalesLocal = tvPenalesLocal.getText().toString();
                            String strPenalesVisita = tvPenalesVisita.getText().toString();

                            if(!strPenalesLocal.isEmpty() && !strPenalesVisita.isEmpty())
                            {
                                int penalesLocal = Integer.parseInt(strPenalesLocal);
                                int penalesVisita = Integer.parseInt(strPenalesVisita);

                                if(penalesLocal != penalesVisita)
                                {
                                    // Team names are taken from the image keys through
                                    // getNameTeamByImg, not from the views.
                                    local.setNombre(getNameTeamByImg(imgLocal));
                                    local.setGolesPartido(golesLocal);
                                    visita.setGolesPartido(golesVisita);
                                    visita.setNombre(getNameTeamByImg(imgVisita));
                                    local.setGolesPenales(penalesLocal);
                                    visita.setGolesPenales(penalesVisita);

                                    llave.setDefinicionPenales(true);
                                    llave.setLlaveResuelta(true);

                                    result = true;

                                }
                            }
                        }
                        else
                        {
                            // A match decided in regular time, such as 3-1, sets both penalty
                            // counts to -1 and records that there was no shootout.
                            local.setNombre(getNameTeamByImg(imgLocal));
                            local.setGolesPartido(golesLocal);
                            visita.setGolesPartido(golesVisita);
                            visita.setNombre(getNameTeamByImg(imgVisita));
                            local.setGolesPenales(-1);
                            visita.setGolesPenales(-1);
                            llave.setDefinicionPenales(false);
                            llave.setLlaveResuelta(true);

                            result = true;

                        }
                    }
                    else
                    {
                        visita.setGolesPartido(-1);
                        tvGolesVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
                    }
                }
                else
                {
                    local.setGolesPartido(-1);
                    tvGolesLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
                }
            }
            else
            {
                vistaVisita.setBackgroundResource(R.drawable.ca19_error_validacion);
            }
        }
        else
        {
            vistaLocal.setBackgroundResource(R.drawable.ca19_error_validacion);
        }

        return result;
    }

    /**
     * Resetear un espacio editable de una llave por su ID
     * @param idLlave llave cuyo espacio se resetea
     * @param llaves mapa de llaves
     * @param EDViews los espacios editables
     * @param idLlaveSiguiente si es 3 se resetea el local, si no la visita
     */
    public static void resetEDAsociadoLlaveByLlave(int idLlave, HashMap<String, Bracket> llaves, HashMap<String, View> EDViews, int idLlaveSiguiente)
    {
        // idLlave names the bracket being cleared (held in llaveSiguiente); idLlaveSiguiente only
        // picks the slot, with 3 clearing slot 0 and any other value slot 1. clickLlave calls this
        // for brackets 4 and 5 with the ID of bracket 3 or 8. These are the same slots where
        // actualizarUILlaveNuevoGanador and actualizarUITercero place the teams coming from
        // bracket 3 (slot 0) and bracket 8 (slot 1).
        int localOVisita = 1;
        Bracket llaveSiguiente = llaves.get(String.valueOf(idLlave));

        if(idLlaveSiguiente == 3)
        {
            localOVisita = 0;
        }

        int id = llaveSiguiente.getTeams().get(localOVisita).getIDEspacioEditableView();

        EditableBoxView ed = (EditableBoxView) EDViews.get(String.valueOf(id));

        // Because one of its teams is now unknown, the bracket's winner and penalty flag are
        // dropped and editing is turned off. On the box, only the image key and the with-image
        // state are reset; its name and goal fields are not changed here.
        llaveSiguiente.setGanadorLlave(null);
        llaveSiguiente.setDefinicionPenales(false);
        llaveSiguiente.setEdicion(false);
        llaveSiguiente.getTeams().get(localOVisita).setNombre(null);
        llaveSiguiente.getTeams().get(localOVisita).setImagen(null);
        llaveSiguiente.getTeams().get(localOVisita).setGolesPenales(-1);
        llaveSiguiente.getTeams().get(localOVisita).setGolesPartido(-1);
        ed.setStrImagen(null);
        ed.setConImagen(false);
    }

    /**
     * Dar el nombre por la imagen
     * @param img imagen para buscar
     * @return el nombre completo
     */
    public static String getNameTeamByImg(String img)
    {
        // The inverse of the option list in getOpcionesDeSeleccion: maps an image key to its
        // localized team name. An unknown key gives null, and a null key throws
        // NullPointerException at the first equals.
        Resources res = CopaAmerica2019.getAppContext().getResources();

        if(img.equals("argentina")){ return res.getString(R.string.pargentina); }
        else if(img.equals("bolivia")){ return res.getString(R.string.pbolivia); }
        else if(img.equals("brasil")){ return res.getString(R.string.pbrasil); }
        else if(img.equals("chile")){ return res.getString(R.string.pchile); }
        else if(img.equals("colombia")){ return res.getString(R.string.pcolombia); }
        else if(img.equals("ecuador")){ return res.getString(R.string.pecuador); }
        else if(img.equals("paraguay")){ return res.getString(R.string.pparaguay); }
        else if(img.equals("peru")){ return res.getString(R.string.pperu); }
        else if(img.equals("uruguay")){ return res.getString(R.string.puruguay); }
        else if(img.equals("venezuela")){ return res.getString(R.string.pvenezuela); }
        else if(img.equals("qatar")){ return res.getString(R.string.pqatar); }
        else if(img.equals("japon")){ return res.getString(R.string.pjapon); }
        else return null;
    }

    /**
     * Actualizar el UI del tercer puesto
     * @param llave llave del ganador
     * @param bitmapLoaded imágenes dadas
     * @param EDViews espacios editables
     * @param llaveSiguiente llave del tercer puesto
     * @param llaves mapa de llaves
     */
    public static void actualizarUITercero(Bracket llave,HashMap<String,Bitmap> bitmapLoaded, LinkedHashMap<String, View> EDViews, Bracket llaveSiguiente, HashMap<String, Bracket> llaves) {

        Bracket.GanadorLlave ganador = llave.getGanadorLlave();

        // Si no tiene un ganador, entonces no hace nada
        if(ganador != null)
        {

            // Tomar el equipo perdedor de la llave
            Bracket.Team equipo;

            // The loser is the team opposite the stored winner: localVisita 0 selects index 1, and
            // any other value selects index 0.
            if(ganador.getLocalVisita() == 0)
            {
                equipo = llave.getTeams().get(1);
            }
            else
            {
                equipo = llave.getTeams().get(0);
            }

            // Saber la posicion en la cual se encontraba la información

            int posicionEnSiguiente = 0;

            // Bracket 3's loser goes to slot 0 of the third-place bracket, and any other bracket's
            // loser goes to slot 1. clickLlave calls this only for brackets 3 and 8, and these are
            // the same sides resetEDAsociadoLlaveByLlave clears.
            if(llave.getIDLlave() != 3)
            {
                posicionEnSiguiente = 1;
            }



            Bracket.Team siguienteEquipo =llaveSiguiente.getTeams().get(posicionEnSiguiente);

            // As on the winner path, the box and the model are overwritten together with goals
            // reset to -1. Unlike that path, this leaves the third-place bracket's resolved flag
            // and line unchanged.
            String imagen = equipo.getImagen();

            EditableBoxView ed = (EditableBoxView) EDViews.get(String.valueOf(siguienteEquipo.getIDEspacioEditableView()));
            ed.setImagen(bitmapLoaded.get(imagen), imagen);
            ed.setNombreTeam(equipo.getNombre());
            ed.setGolePenales(String.valueOf(-1));
            ed.setGoles(String.valueOf(-1));
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setImagen(imagen);
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setNombre(equipo.getNombre());
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setGolesPartido(-1);
            llaveSiguiente.getTeams().get(posicionEnSiguiente).setGolesPenales(-1);
            ed.setConImagen(true);
        }
    }

    /**
     * Resetear el espacio editable
     * @param editables espacios editables
     * @param idEditable id del espacio
     */
    public static void resetED(String idEditable, LinkedHashMap<String, View> editables)
    {
        ((EditableBoxView) editables.get(idEditable)).setStrImagen(null);
        ((EditableBoxView) editables.get(idEditable)).setNombreTeam(null);
        ((EditableBoxView) editables.get(idEditable)).setGoles(String.valueOf(-1));
        ((EditableBoxView) editables.get(idEditable)).setGolePenales(String.valueOf(-1));
        ((EditableBoxView) editables.get(idEditable)).setConImagen(false);
    }

    /**
     * Dar todas las posibles elecciones iniciales
     * @param elecciones arraylist donde se encuentran las elecciones
     * @param boxes mapa donde se encuentra cada equipo
     */
    public static void getElecciones(ArrayList<String> elecciones, LinkedHashMap<String, View> boxes)
    {
        // Rebuilds elecciones from scratch with the distinct image keys found in boxes "1" to
        // boxes.size(), in order of first appearance. For example, keys brasil, chile, brasil
        // yield [brasil, chile]. Empty boxes, whose key is null, are skipped. The duplicate check
        // is a linear scan, so the cost grows with the square of the number of boxes.
        EditableBoxView ed;
        int i;
        boolean repetido = false;

        elecciones.clear();
        for (i = 0; i < boxes.size(); i++ )
        {
            // As in pintarEspaciosEditables, box keys must run without gaps from 1. A missing key
            // leaves ed null, and getStrImagen then throws.
            ed = (EditableBoxView) boxes.get(String.valueOf(i +1));

            if(ed.getStrImagen() != null)
            {
                repetido = false;
                for(int j =0; j<elecciones.size(); j++)
                {
                    if(elecciones.get(j).equals(ed.getStrImagen()))
                    {
                        repetido = true;
                        break;
                    }
                }

                if (repetido == false)
                {
                    elecciones.add(ed.getStrImagen());
                }
            }
        }
    }

    /**
     * Entry point after a bracket changes. It first redraws the bracket. Then, for brackets 4 and
     * 5, it shows the winner in box 9 or 12; for every other bracket it moves the winner forward.
     * That second path has two cases, depending on whether the next bracket already has both
     * teams.
     */
    public  static void  clickLlave(Bracket llave, LinkedHashMap<String, View> EDViews, HashMap<String, Bracket> llaves, HashMap<String, Bitmap> bitmapLoaded, FieldView fl)
    {
        Bracket.GanadorLlave ganador = null;

        actualizarUILlave(llave, bitmapLoaded, EDViews, fl);

        if(llave.getIDLlave() != 4 && llave.getIDLlave() != 5)
        {
            Bracket b = CopaAmerica2019Helper.getSiguienteLlave(llave, llaves);

            // Case where the next bracket is already full. The winner is recomputed and acted on
            // only if it differs from the stored one, which requires llave to already hold a
            // winner (getGanadorLlave() non-null). If the winner is unchanged, nothing further
            // happens.
            if(CopaAmerica2019Helper.esLlaveCompleta(b)){

                Bracket.GanadorLlave prueba = CopaAmerica2019Helper.resolverGanador(llave);

                if(!llave.getGanadorLlave().getIDGanador().equals(prueba.getIDGanador())){

                    // The new winner replaces the old one in the next bracket. For opening
                    // brackets, that next bracket is 3 or 8, and the slot it feeds in brackets 4
                    // and 5 is cleared because its team may now be different.
                    llave.setGanadorLlave(prueba);
                    actualizarUILlaveNuevoGanador(llave, bitmapLoaded, EDViews, b, llaves, fl);

                    if (llave.getIDLlave() != 8 && llave.getIDLlave() != 3)
                    {
                        resetEDAsociadoLlaveByLlave(4, llaves, EDViews, b.getIDLlave());
                        resetEDAsociadoLlaveByLlave(5, llaves, EDViews, b.getIDLlave());
                    }




                    // Boxes 9 and 12 are cleared on any change of winner, because the results of
                    // brackets 4 and 5 depend on every earlier bracket.
                    resetED("9", EDViews);
                    resetED("12", EDViews);

                    // Actualizar el tercer puesto
                    if(llave.getIDLlave() == 3 || llave.getIDLlave() == 8)
                    {
                        // Brackets 3 and 8 also send their loser to bracket 5, which becomes
                        // editable once both of its slots are filled.
                        Bracket llaveTercer = llaves.get("5");
                        actualizarUITercero(llave, bitmapLoaded, EDViews, llaveTercer, llaves);

                        if(estaLlaveLista(llaveTercer))
                        {
                            llaveTercer.setEdicion(true);
                        }
                    }
                    if(b.getIDLlave()!=4) {
                        Bracket b2 = CopaAmerica2019Helper.getSiguienteLlave(b, llaves);
                        CopaAmerica2019Helper.esLlaveCompleta(b2);
                    }
                }

            }else if(CopaAmerica2019Helper.esLlaveCompleta(llave))
            {
                // Si es la llave completa, armar datos
                llave.setGanadorLlave(CopaAmerica2019Helper.resolverGanador(llave));
                // Case where the next bracket is not yet full but this bracket has both teams. The
                // winner, just stored, is copied forward for the first time; if that fills the
                // next bracket's second slot, the check below makes it editable. If neither
                // bracket is full, only the redraw at the top takes place.
                actualizarUILlaveNuevoGanador(llave, bitmapLoaded, EDViews, b, llaves, fl);

                //actualizar el tercer puesto
                if(llave.getIDLlave() == 3 || llave.getIDLlave() == 8)
                {
                    Bracket llaveTercer = llaves.get("5");
                    actualizarUITercero(llave, bitmapLoaded, EDViews, llaveTercer, llaves);

                    if(estaLlaveLista(llaveTercer))
                    {
                        llaveTercer.setEdicion(true);
                    }
                }

                // Comprobar si la siguiente llave es completa para editarla
                if(CopaAmerica2019Helper.estaLlaveLista(b)){ b.setEdicion(true); }
            }
        }
        else
        {

            // Brackets 4 and 5 feed no bracket slot. Their winner is stored on the bracket and
            // drawn straight into box 9 (for 4) or box 12 (for 5) with goals -1. Nothing happens
            // while either team is missing.
            if(llave.getIDLlave() == 4){
                //IDView se tiene que obtener por la llave siguiente 4->9

                if(esLlaveCompleta(llave))
                {

                    ganador = resolverGanador(llave);

                    llave.setGanadorLlave(ganador);
                    // localVisita doubles as the index into getTeams(): 0 for local, 1 for visita.
                    int local=ganador.getLocalVisita();

                    String img = llave.getTeams().get(local).getImagen();

                    ((EditableBoxView) EDViews.get("9")).setImagen(bitmapLoaded.get(img), img);
                    ((EditableBoxView) EDViews.get("9")).setNombreTeam(llave.getTeams().get(local).getNombre());
                    ((EditableBoxView) EDViews.get("9")).setGoles(String.valueOf(-1));
                    ((EditableBoxView) EDViews.get("9")).setGolePenales(String.valueOf(-1));
                    ((EditableBoxView) EDViews.get("9")).setConImagen(true);


                }



            }

            if(llave.getIDLlave() == 5){
                //IDView se tiene que obtener por la llave siguiente 5->12


                if(esLlaveCompleta(llave))
                {

                    ganador = resolverGanador(llave);

                    llave.setGanadorLlave(ganador);
                    int local=ganador.getLocalVisita();

                    String img = llave.getTeams().get(local).getImagen();

                    ((EditableBoxView) EDViews.get("12")).setImagen(bitmapLoaded.get(img), img);
                    ((EditableBoxView) EDViews.get("12")).setNombreTeam(llave.getTeams().get(local).getNombre());
                    ((EditableBoxView) EDViews.get("12")).setGoles(String.valueOf(-1));
                    ((EditableBoxView) EDViews.get("12")).setGolePenales(String.valueOf(-1));
                    ((EditableBoxView) EDViews.get("12")).setConImagen(true);


                }



            }


        }
    }

    /**
     * Draws a stored forecast onto the boxes. For each box number from 1 to NUMBER_OF_BOXES, it
     * searches the stored editable spaces for the same ID; if one is found with conImagen "1", it
     * sets the image, goals, penalties and name from it. Boxes missing from the forecast, or
     * stored without an image, are not touched and keep whatever they showed before. The "1"/"0"
     * convention matches what getPronosticoDynamoFromLlaves writes.
     */
    public static void pintarEspaciosEditablesFromPronosticoDynamo(HashMap<String,Bitmap> imgs, LinkedHashMap<String, View> boxes, ForecastDynamoDB pronostico)
    {
        EditableBoxView ed = null;

        List<ForecastDynamoDB.EspaciosEditable> eds = pronostico.getEspaciosEditables();


        for(int i = 0; i < BracketsLayout.NUMBER_OF_BOXES; i++)
        {
            int j = -1;
            String value = String.valueOf(i+1);

            for (j = 0; j < eds.size(); j++)
            {
                value = String.valueOf(i+1);
                if(eds.get(j).getIdEspacioEditable().equals(value))
                {
                    break;
                }
            }

            // No se encontro el espacio editable
            if(j == eds.size())
            {
                j = -1;
            }

            if(j != -1)
            {
                ed = (EditableBoxView) boxes.get(value);

                ForecastDynamoDB.EspaciosEditable obj = eds.get(j);

                if(obj.getConImagen().equals("1"))
                {
                    ed.setImagen(imgs.get(obj.getNombreImagen()), obj.getNombreImagen());
                    ed.setGoles(String.valueOf(obj.getGolesPartido()));
                    ed.setGolePenales(String.valueOf(obj.getGolesPenales()));
                    ed.setNombreTeam(obj.getNombreTeam());
                    ed.setConImagen(true);
                }

            }
        }


    }




    /**
     * Loads brackets from a JSON array in the shape getJsonFromMap writes. Each object is
     * converted by Gson into a Bracket, stored under its IDLlave as a string, and its line drawn
     * by the resolved flag. Entries are put one at a time, so brackets under other keys stay in
     * the map. If parsing fails part way, the brackets already read remain and the JSONException
     * is only printed.
     */
    public static void fillBoxesFromJson(HashMap<String, Bracket> llaves, String JsonString, FieldView fl)
    {
        String ID;
        Gson gson = new Gson() ;
        Bracket llave;
        Bracket.Team local = null;
        Bracket.Team visita =null;
        int linea=0;

        try {
            JSONArray array = new JSONArray(JsonString);

            for (int i = 0; i < array.length(); i++) {

                JSONObject o = (JSONObject) array.get(i);
                String llaveString = o.toString();

                // Gson fills Bracket fields by matching JSON keys to field names, so the key names
                // written by getJsonFromMap decide which fields are restored.
                llave = gson.fromJson(llaveString,Bracket.class);

                ID = String.valueOf(llave.getIDLlave());

                llaves.put(ID, llave);

                linea = CopaAmerica2019Helper.getLineaPorIDLlave(llave.getIDLlave());

                // Each parsed Bracket must carry at least two teams, or get(1) throws.
                local = llave.getTeams().get(0);
                visita = llave.getTeams().get(1);

                if(llave.isLlaveResuelta()){
                    fl.lineaCompleta(linea, true);
                }else{
                    fl.lineaCompleta(linea, false);
                }

            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Serializes every Bracket value in the map into a JSON array; null values fail the instanceof
     * test and are skipped. HashMap iteration has no fixed order, which fillBoxesFromJson
     * tolerates because it keys each bracket by IDLlave.
     */
    public static JSONArray getJsonFromMap(HashMap<String, Bracket> Llaves) throws JSONException {

        JSONArray array = new JSONArray();

        for (String key : Llaves.keySet()) {

            Object o = Llaves.get(key);

            if (o instanceof Bracket) {


                JSONObject llave = new JSONObject();

                Bracket b = ((Bracket) o);

                llave.put("IDLlave", b.getIDLlave());
                llave.put("definicionPenales", b.isDefinicionPenales());
                llave.put("edicion", b.isEdicion());
                llave.put("llaveResuelta", b.isLlaveResuelta());

                JSONArray array2 = new JSONArray();
                JSONObject teams;

                // Only the first two teams are written, local then visita, each with its box ID,
                // name, image key, goals and seleccionable flag.
                Bracket.Team local =b.getTeams().get(0);

                teams = new JSONObject();
                teams.put("IDEspacioEditableView",local.getIDEspacioEditableView());
                // org.json's JSONObject.put removes the key when the value is null, so a team
                // without a name or image simply lacks those keys in the output.
                teams.put("nombre", local.getNombre());
                teams.put("imagen", local.getImagen());
                teams.put("golesPartido", local.getGolesPartido());
                teams.put("golesPenales", local.getGolesPenales());
                teams.put("seleccionable", local.isSeleccionable());
                array2.put(teams);
                Bracket.Team visita = b.getTeams().get(1);
                teams = new JSONObject();
                teams.put("IDEspacioEditableView", visita.getIDEspacioEditableView());
                teams.put("nombre", visita.getNombre());
                teams.put("imagen", visita.getImagen());
                teams.put("golesPartido", visita.getGolesPartido());
                teams.put("golesPenales", visita.getGolesPenales());
                teams.put("seleccionable", visita.isSeleccionable());
                array2.put(teams);

                llave.put("teams", array2);

                Bracket.GanadorLlave ganadorLlave = b.getGanadorLlave();

                JSONObject ganador = new JSONObject();

                if(ganadorLlave !=null) {
                    ganador.put("IDGanador", ganadorLlave.getIDGanador());
                    ganador.put("localVisita", ganadorLlave.getLocalVisita());
                    llave.put("mGanadorLlave", ganador);
                }else{
                    // Because putting null removes the key, a bracket without a winner has no
                    // mGanadorLlave entry at all.
                    llave.put("mGanadorLlave", null);
                }

                JSONArray equipos = new JSONArray();
                JSONObject equipo;

                // Only the selection options carry indiceSeleccionable. A bracket without options
                // still gets an empty mListSeleccionesDisponibles array.
                List<Bracket.Team> listaEquipos = b.getmListSeleccionesDisponibles();

                if(listaEquipos !=null){
                    for (int i = 0; i < listaEquipos.size(); i++) {

                        Bracket.Team eq = listaEquipos.get(i);
                        equipo = new JSONObject();

                        equipo.put("IDEspacioEditableView", eq.getIDEspacioEditableView());
                        equipo.put("nombre", eq.getNombre());
                        equipo.put("imagen", eq.getImagen());
                        equipo.put("golesPartido", eq.getGolesPartido());
                        equipo.put("golesPenales", eq.getGolesPenales());
                        equipo.put("seleccionable", eq.isSeleccionable());
                        equipo.put("indiceSeleccionable", eq.getIndiceSeleccionable());
                        equipos.put(equipo);

                    }
                }


                llave.put("mListSeleccionesDisponibles",equipos);




                array.put(llave);
            }
        }
        return array;
    }



    /**
     * Flattens the brackets into DynamoDB map values, one per box: two per bracket (local, then
     * visita), plus one for box 9 when bracket 4 is resolved and one for box 12 when bracket 5 is.
     * Goals are -1 unless the bracket is resolved, and penalties are -1 unless it was decided on
     * penalties. For example, bracket 3 resolved 2-1 gives the local item golesPartido "2" and
     * golesPenales "-1". pintarEspaciosEditablesFromPronosticoDynamo reads these items back by
     * idEspacioEditable.
     */
    public static List<AttributeValue> getPronosticoDynamoFromLlaves(HashMap<String, Bracket> llaves)
    {


        boolean hayPenales = false;
        boolean resuelta = false;


        String idEspacio;
        String idEspacioVisita;

        Bracket llave;
        Bracket.Team local;
        Bracket.Team visita;
        Bracket.GanadorLlave ganadorLlave;

        List<AttributeValue> pronosticos = new ArrayList<>();
        AttributeValue item;

        for(Map.Entry<String, Bracket> v : llaves.entrySet())
        {

            llave = v.getValue();

            hayPenales = llave.isDefinicionPenales();
            local = llave.getTeams().get(0);
            visita= llave.getTeams().get(1);

            ganadorLlave=llave.getGanadorLlave();
            // Here a bracket counts as resolved only when its flag is set and a winner is stored.
            resuelta = (llave.isLlaveResuelta() && ganadorLlave!= null);

            idEspacio = String.valueOf(local.getIDEspacioEditableView());
            idEspacioVisita = String.valueOf(visita.getIDEspacioEditableView());




            HashMap<String, AttributeValue> atributos = new HashMap<>();

            atributos.put("idEspacioEditable", new AttributeValue().withS(idEspacio));

            // Optional values are left out rather than stored empty: nombreTeam and nombreImagen
            // are present only when set. conImagen "1"/"0" records whether an image exists.
            if(local.getNombre()!=null) {
                atributos.put("nombreTeam", new AttributeValue().withS(local.getNombre()));
            }

            atributos.put("golesPartido", new AttributeValue().withS(String.valueOf((resuelta) ? local.getGolesPartido() : -1) ));
            atributos.put("golesPenales", new AttributeValue().withS(String.valueOf((hayPenales) ? local.getGolesPenales() : -1) ));
            atributos.put("idLlave", new AttributeValue().withS(String.valueOf(llave.getIDLlave())));
            if(local.getImagen() != null)
            {
                atributos.put("nombreImagen", new AttributeValue().withS(local.getImagen()));
            }
            atributos.put("conImagen", new AttributeValue().withS( (local.getImagen() != null) ? "1" : "0"));
            atributos.put("hayPenales", new AttributeValue().withBOOL(hayPenales));
            atributos.put("llaveResuelta", new AttributeValue().withBOOL(resuelta));
            //Ganador de la llave
            if(resuelta&&ganadorLlave!=null) {

                atributos.put("ganadorLlave", new AttributeValue().withS(ganadorLlave.getIDGanador()));
                // This is the only value stored with the number type (withN); goals and the
                // bracket ID are stored as strings.
                atributos.put("ganadorLlaveLocalVisita", new AttributeValue().withN(String.valueOf(ganadorLlave.getLocalVisita())));
            }

            item = new AttributeValue().withM(atributos);
            pronosticos.add(item);

            atributos = new HashMap<>();
            atributos.put("idEspacioEditable", new AttributeValue().withS(idEspacioVisita));
            if(visita.getNombre()!=null) {
                atributos.put("nombreTeam", new AttributeValue().withS(visita.getNombre()));
            }
            atributos.put("golesPartido", new AttributeValue().withS(String.valueOf((resuelta) ? visita.getGolesPartido() : -1) ));
            atributos.put("golesPenales", new AttributeValue().withS(String.valueOf((hayPenales) ? visita.getGolesPenales() : -1) ));
            atributos.put("idLlave", new AttributeValue().withS(String.valueOf(llave.getIDLlave())));
            if(visita.getImagen() != null)
            {
                atributos.put("nombreImagen", new AttributeValue().withS(visita.getImagen()));
            }
            atributos.put("conImagen", new AttributeValue().withS( (visita.getImagen() != null) ? "1" : "0"));
            atributos.put("hayPenales", new AttributeValue().withBOOL(hayPenales));
            atributos.put("llaveResuelta", new AttributeValue().withBOOL(resuelta));

            //Ganador de la llave
            if(resuelta&&ganadorLlave!=null) {
                atributos.put("ganadorLlave", new AttributeValue().withS(ganadorLlave.getIDGanador()));
                atributos.put("ganadorLlaveLocalVisita", new AttributeValue().withN(String.valueOf(ganadorLlave.getLocalVisita())));
            }

            item = new AttributeValue().withM(atributos);
            pronosticos.add(item);


            // The winner box has no team of its own, so its item is built from the stored winner's
            // image key, with goals -1 and, when present, a blank name.
            if(llave.getIDLlave()==4&&resuelta) {

                HashMap<String, AttributeValue> atributosGanador = new HashMap<>();

                atributosGanador.put("idEspacioEditable", new AttributeValue().withS("9"));
                if(visita.getNombre()!=null) {
                    atributosGanador.put("nombreTeam", new AttributeValue().withS(" "));
                }
                atributosGanador.put("golesPartido", new AttributeValue().withS(String.valueOf(-1) ));
                atributosGanador.put("golesPenales", new AttributeValue().withS(String.valueOf(-1) ));
                atributosGanador.put("nombreImagen", new AttributeValue().withS(ganadorLlave.getIDGanador() ));
                atributosGanador.put("conImagen", new AttributeValue().withS( (visita.getImagen() != null) ? "1" : "0"));

                item = new AttributeValue().withM(atributosGanador);
                pronosticos.add(item);


            }

            if(llave.getIDLlave()==5&&resuelta) {

                HashMap<String, AttributeValue> atributosGanador = new HashMap<>();

                atributosGanador.put("idEspacioEditable", new AttributeValue().withS("12"));
                if(visita.getNombre()!=null) {
                    atributosGanador.put("nombreTeam", new AttributeValue().withS(" "));
                }
                atributosGanador.put("golesPartido", new AttributeValue().withS(String.valueOf(-1) ));
                atributosGanador.put("golesPenales", new AttributeValue().withS(String.valueOf(-1) ));
                atributosGanador.put("nombreImagen", new AttributeValue().withS(ganadorLlave.getIDGanador() ));
                atributosGanador.put("conImagen", new AttributeValue().withS( (visita.getImagen() != null) ? "1" : "0"));

                item = new AttributeValue().withM(atributosGanador);
                pronosticos.add(item);


            }

        }

        return pronosticos;
    }


    /**
     * Looks up a string resource by name and returns it wrapped as " (name)", with a leading
     * space. A null name yields an empty string. So does a name with no matching string resource,
     * because getIdentifier returns 0 and getString then throws, which the catch turns into "".
     */
    public static String obtenerPais(String equipo, Context c)
    {
        String nom;

        try
        {
            if(equipo == null) { return "";}

            Resources res = c.getResources();
            nom = res.getString(res.getIdentifier(equipo, "string", c.getPackageName()));
            nom = " (" + nom + ")";
        }
        catch (Exception ex)
        {
            nom = "";
        }

        return nom;
    }

    /**
     * Bajar todos los datos de pronosticos de AWS dynamoDB
     * @param ultimoTiempo para enviar la lista sin traer repetidos
     * @param mapper elementos para comunicar con DynamoDB
     * @return esta lista sin ningún elemento repetido
     */
    public static List<ForecastDynamoDB> bajarDatos(String ultimoTiempo, DynamoDBMapper mapper)
    {
        // Fetches one page of at most ten forecasts with activo equal to 3 from the
        // activo-date_time-index index, newest date_time first, using eventually consistent reads.
        // Passing the date_time of the last item already shown as ultimoTiempo limits the query to
        // strictly older items, so repeated calls page backwards without repeats; null starts from
        // the newest. The LT condition compares string values, so date_time must sort
        // lexicographically in time order.
        ForecastDynamoDB forecastDynamoDB = new ForecastDynamoDB();
        forecastDynamoDB.setActivo(3);
        DynamoDBQueryExpression<ForecastDynamoDB> queryExpression = new DynamoDBQueryExpression<>();
        queryExpression.setIndexName("activo-date_time-index");
        queryExpression.setConsistentRead(false);
        queryExpression.withHashKeyValues(forecastDynamoDB);
        queryExpression.setScanIndexForward(false);
        queryExpression.setLimit(10);

        if(ultimoTiempo != null)
        {
            queryExpression.withRangeKeyCondition("date_time",
                    new Condition()
                            .withComparisonOperator(ComparisonOperator.LT)
                            .withAttributeValueList(new AttributeValue().withS(ultimoTiempo)));
        }

        // queryPage returns a single page; anything beyond the limit is left for the next call
        // with a new ultimoTiempo.
        return mapper.queryPage(ForecastDynamoDB.class, queryExpression).getResults();
    }

    /**
     * Guardar una imagen en archivo
     * @param v vista a guardar
     * @param res recursos de la app
     * @return el archivo guardado o null si falla
     */
    public static File guardarImagen(View v, Resources res)
    {
        // Renders the view as a 600x600 bitmap (see viewToBitmap) and writes it as a JPEG at
        // quality 100. The file goes into a folder named after the app_name string at the root of
        // external storage, and the folder is created when absent. The file name is the current
        // time in the pattern yyyy_MM_dd_HH_mm_ss followed by -CopaAmerica.jpg, so two saves
        // within the same second write to the same file. Any exception is printed and null is
        // returned.
        Bitmap bitmap = viewToBitmap(v);

        try
        {
            String baseDir = Environment.getExternalStorageDirectory().toString();
            String name = res.getString(R.string.app_name);

            File file = new File(baseDir, name);
            if (!file.exists())
            {
                file.mkdirs();
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = format.format(new Date());
            file = new File(file, date + "-CopaAmerica.jpg");

            // Encode the file as a JPEG image.
            FileOutputStream out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // Flush/close the stream.
            out.flush();
            out.close();

            return file;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public static Bitmap viewToBitmap(View v)
    {
        // Creates an ARGB_8888 bitmap of the view's current size and draws the view into it. A
        // view not yet laid out has a width or height of 0, which Bitmap.createBitmap rejects with
        // IllegalArgumentException. The result is scaled to 600x600, and the full-size bitmap is
        // recycled in getResizedBitmap.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        if(v instanceof BracketsLayout)
        {
            ((BracketsLayout) v).invalidate();
        }
        else if (v instanceof  FrameLayout)
        {
            ((FrameLayout) v).invalidate();
        }

        // invalidate only schedules a later redraw; the pixels are produced here, by drawing
        // synchronously into the canvas that wraps the bitmap.
        v.draw(canvas);

        return getResizedBitmap(bitmap);
    }

    /**
     * Redimensionar el tamaño de un mapa de bits
     * @param bm bitmap
     * @return el mapa redimensionado
     */
    public static Bitmap getResizedBitmap(Bitmap bm)
    {
        // Scales to exactly 600x600 using separate factors for width and height, so the aspect
        // ratio is not kept; for example, a 1200x900 input gives factors 0.5 and about 0.667. The
        // input bitmap is recycled before returning, so callers must not use it afterwards.
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newWidth = 600;
        int newHeight = 600;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
        bm.recycle();

        return resizedBitmap;
    }


    /**
     * Returns the box number for team slot j (0 local, 1 visita) of bracket i. Brackets 1 to 4 use
     * boxes 1 to 8 in order, bracket 5 uses 10 and 11, and brackets 6 to 8 use 13 to 18. That
     * leaves boxes 9 and 12 for the winners of brackets 4 and 5. Any other pair gives 0, which
     * pintarEspaciosEditables treats as no box.
     */
    public static int getIDViewPorLlave(int i, int j)
    {
        if (i == 1 && j == 0) { return 1; }
        else if (i == 1 && j == 1) { return 2; }
        else if (i == 2 && j == 0) { return 3; }
        else if (i == 2 && j == 1) { return 4; }
        else if (i == 3 && j == 0) { return 5; }
        else if (i == 3 && j == 1) { return 6; }
        else if (i == 4 && j == 0) { return 7; }
        else if (i == 4 && j == 1) { return 8; }
        else if (i == 5 && j == 0) { return 10; }
        else if (i == 5 && j == 1) { return 11; }
        else if (i == 6 && j == 0) { return 13; }
        else if (i == 6 && j == 1) { return 14; }
        else if (i == 7 && j == 0) { return 15; }
        else if (i == 7 && j == 1) { return 16; }
        else if (i == 8 && j == 0) { return 17; }
        else if (i == 8 && j == 1) { return 18; }
        else { return 0; }
    }

    public static int getLineaPorIDLlave(int idLlave)
    {
        int linea = 0;

        if(idLlave == 1) { linea = 1; }
        else if(idLlave ==2) { linea = 2; }
        else if(idLlave == 3) { linea = 3; }
        else if(idLlave == 4) { linea = 0;}
        else if(idLlave == 5) { linea = 0; }
        else if(idLlave == 6) { linea = 4; }
        else if(idLlave == 7) { linea = 5; }
        else if(idLlave == 8) { linea = 6; }

        return linea;
    }

    /**
     * Returns the slot a bracket's winner takes in the next bracket: 0 for brackets 1, 3 and 6, 1
     * for brackets 2, 7 and 8, and -1 otherwise. Brackets 4 and 5 get -1, and clickLlave never
     * passes them to actualizarUILlaveNuevoGanador.
     */
    public static int getLocalVisitaSiguientePorLlaID(int idSiguiente)
    {
        int id = -1;

        if(idSiguiente == 1) { id =  0; }
        else if(idSiguiente == 2) { id =  1; }
        else if(idSiguiente == 3) { id =  0; }
        else if(idSiguiente == 6) { id =  0; }
        else if(idSiguiente == 7) { id =  1; }
        else if(idSiguiente == 8) { id =  1; }

        return id;
    }






}
