package com.mideto.copa_america_brasil_2019.ca19;

import java.io.Serializable;
import java.util.List;

/**
 * Una llave del cuadro final: sus dos equipos (local y visita), el ganador y las selecciones que
 * se pueden elegir en ella. Los nombres de los campos son las claves del JSON que escribe
 * CopaAmerica2019Helper.getJsonFromMap y que Gson lee en fillBoxesFromJson.
 */
public class Bracket implements Serializable {

    private int IDLlave;
    private boolean definicionPenales;
    private boolean edicion;
    private boolean llaveResuelta;
    private List<Team> teams;
    private GanadorLlave mGanadorLlave;
    private List<Team> mListSeleccionesDisponibles;

    public Bracket(List<Team> teams, int IDLlave, List<Team> listSeleccionesDisponibles) {
        this.teams = teams;
        this.IDLlave = IDLlave;
        this.mListSeleccionesDisponibles = listSeleccionesDisponibles;
    }

    public int getIDLlave() {
        return IDLlave;
    }

    public boolean isDefinicionPenales() {
        return definicionPenales;
    }

    public void setDefinicionPenales(boolean definicionPenales) {
        this.definicionPenales = definicionPenales;
    }

    public boolean isEdicion() {
        return edicion;
    }

    public void setEdicion(boolean edicion) {
        this.edicion = edicion;
    }

    public boolean isLlaveResuelta() {
        return llaveResuelta;
    }

    public void setLlaveResuelta(boolean llaveResuelta) {
        this.llaveResuelta = llaveResuelta;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public GanadorLlave getGanadorLlave() {
        return mGanadorLlave;
    }

    public void setGanadorLlave(GanadorLlave ganadorLlave) {
        this.mGanadorLlave = ganadorLlave;
    }

    public List<Team> getmListSeleccionesDisponibles() {
        return mListSeleccionesDisponibles;
    }

    /**
     * Un equipo dentro de la llave, o una de las selecciones que se ofrecen para elegir. Los goles
     * valen -1 mientras no se ingresan.
     */
    public static class Team implements Serializable {

        private int IDEspacioEditableView;
        private String nombre;
        private String imagen;
        private int golesPartido = -1;
        private int golesPenales = -1;
        private boolean seleccionable;
        private int indiceSeleccionable;

        public Team() {
        }

        /**
         * Selección ofrecida en la llave idLlave; indiceSeleccionable es su posición en la lista
         * de selecciones de esa llave.
         */
        public Team(String nombre, String imagen, int idLlave, int indiceSeleccionable) {
            this.nombre = nombre;
            this.imagen = imagen;
            this.indiceSeleccionable = indiceSeleccionable;
        }

        public int getIDEspacioEditableView() {
            return IDEspacioEditableView;
        }

        public void setIDEspacioEditableView(int IDEspacioEditableView) {
            this.IDEspacioEditableView = IDEspacioEditableView;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getImagen() {
            return imagen;
        }

        public void setImagen(String imagen) {
            this.imagen = imagen;
        }

        public int getGolesPartido() {
            return golesPartido;
        }

        public void setGolesPartido(int golesPartido) {
            this.golesPartido = golesPartido;
        }

        public int getGolesPenales() {
            return golesPenales;
        }

        public void setGolesPenales(int golesPenales) {
            this.golesPenales = golesPenales;
        }

        public boolean isSeleccionable() {
            return seleccionable;
        }

        public void setSeleccionable(boolean seleccionable) {
            this.seleccionable = seleccionable;
        }

        public int getIndiceSeleccionable() {
            return indiceSeleccionable;
        }
    }

    /**
     * Ganador de la llave: la imagen (clave) del equipo y si era local (0) o visita (1).
     */
    public static class GanadorLlave implements Serializable {

        private String IDGanador;
        private int localVisita;

        public String getIDGanador() {
            return IDGanador;
        }

        public void setIDGanador(String IDGanador) {
            this.IDGanador = IDGanador;
        }

        public int getLocalVisita() {
            return localVisita;
        }

        public void setLocalVisita(int localVisita) {
            this.localVisita = localVisita;
        }
    }
}
