/*
 * Maps a published bracket forecast to an item of the DynamoDB Pronosticos table through
 * DynamoDBMapper annotations placed on the getters. Items are keyed by fecha, and the
 * activo-date_time-index global secondary index keys them by activo with date_time as the range
 * key, so the active forecasts can be queried newest first. espaciosEditables holds the boxes that
 * CopaAmerica2019Helper.getPronosticoDynamoFromLlaves builds, one map per box.
 */
package com.mideto.ca19;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.io.Serializable;
import java.util.List;

@DynamoDBTable(tableName = "Pronosticos")
public class ForecastDynamoDB implements Serializable {

    private String fecha;
    /**
     * 3 marks a published forecast; only those are listed.
     */
    private int activo;
    private String time;
    private long date;
    private String idTema;
    private String nombre;
    private String pais;
    private String campeon;
    private String imgPerfil;
    private String comentario;
    private List<EspaciosEditable> espaciosEditables;

    @DynamoDBHashKey(attributeName = "fecha")
    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    @DynamoDBIndexHashKey(attributeName = "activo",
            globalSecondaryIndexName = "activo-date_time-index")
    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }

    /**
     * date_time is a String range key written as yyyyMMddHHmmssSSS in UTC, so string order is time
     * order.
     */
    @DynamoDBIndexRangeKey(attributeName = "date_time",
            globalSecondaryIndexName = "activo-date_time-index")
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Publication time in epoch milliseconds.
     */
    @DynamoDBAttribute(attributeName = "date")
    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @DynamoDBAttribute(attributeName = "idTema")
    public String getIdTema() {
        return idTema;
    }

    public void setIdTema(String idTema) {
        this.idTema = idTema;
    }

    @DynamoDBAttribute(attributeName = "nombre")
    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @DynamoDBAttribute(attributeName = "pais")
    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    @DynamoDBAttribute(attributeName = "campeon")
    public String getCampeon() {
        return campeon;
    }

    public void setCampeon(String campeon) {
        this.campeon = campeon;
    }

    @DynamoDBAttribute(attributeName = "imgPerfil")
    public String getImgPerfil() {
        return imgPerfil;
    }

    public void setImgPerfil(String imgPerfil) {
        this.imgPerfil = imgPerfil;
    }

    @DynamoDBAttribute(attributeName = "comentario")
    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    @DynamoDBAttribute(attributeName = "espaciosEditables")
    public List<EspaciosEditable> getEspaciosEditables() {
        return espaciosEditables;
    }

    public void setEspaciosEditables(List<EspaciosEditable> espaciosEditables) {
        this.espaciosEditables = espaciosEditables;
    }

    /**
     * One box of the bracket as stored in the item: its id ("1" to "18"), the team shown, and its
     * goals and penalties as text ("-1" when there are none).
     */
    @DynamoDBDocument
    public static class EspaciosEditable implements Serializable {

        public String idEspacioEditable;
        private String nombreTeam;
        private String nombreImagen;
        private String conImagen;
        private String golesPartido;
        private String golesPenales;

        @DynamoDBAttribute(attributeName = "idEspacioEditable")
        public String getIdEspacioEditable() {
            return idEspacioEditable;
        }

        public void setIdEspacioEditable(String idEspacioEditable) {
            this.idEspacioEditable = idEspacioEditable;
        }

        @DynamoDBAttribute(attributeName = "nombreTeam")
        public String getNombreTeam() {
            return nombreTeam;
        }

        public void setNombreTeam(String nombreTeam) {
            this.nombreTeam = nombreTeam;
        }

        @DynamoDBAttribute(attributeName = "nombreImagen")
        public String getNombreImagen() {
            return nombreImagen;
        }

        public void setNombreImagen(String nombreImagen) {
            this.nombreImagen = nombreImagen;
        }

        @DynamoDBAttribute(attributeName = "conImagen")
        public String getConImagen() {
            return conImagen;
        }

        public void setConImagen(String conImagen) {
            this.conImagen = conImagen;
        }

        @DynamoDBAttribute(attributeName = "golesPartido")
        public String getGolesPartido() {
            return golesPartido;
        }

        public void setGolesPartido(String golesPartido) {
            this.golesPartido = golesPartido;
        }

        @DynamoDBAttribute(attributeName = "golesPenales")
        public String getGolesPenales() {
            return golesPenales;
        }

        public void setGolesPenales(String golesPenales) {
            this.golesPenales = golesPenales;
        }
    }
}
