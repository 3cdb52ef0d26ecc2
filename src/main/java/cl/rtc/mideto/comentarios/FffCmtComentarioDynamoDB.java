/*
 * Maps one comment to an item of the DynamoDB Comentarios table through DynamoDBMapper annotations
 * placed on the getters. Items are keyed by IDComentario, and the IDTema-Time-index global
 * secondary index keys them by topic with Time as the range key, so one topic's comments can be
 * queried in Time order. CommentsListFragment.comentario fills the topic and author fields before
 * the insert thread receives the object.
 */
package cl.rtc.mideto.comentarios;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * Esta es la DynamoDb-desginated clase. Mapea la clase a su tabla Comentarios en Amazon DynamoDb.
 * Usa el indice secundario global IDTema-Time-index para consultar los comentarios por tema y tiempo.
 */

@DynamoDBTable(tableName = "Comentarios")
public class FffCmtComentarioDynamoDB {

    /**
     * The fields only hold values; attribute names come solely from the getter annotations, so for
     * example nombre is stored as NombreUsuario and tiempo as Time.
     */
    private String idComentario;
    /**
     * A primitive int, so an item built without calling setEstado stores 0 under Estado.
     */
    private int estado;
    private String idTema;
    private String IDUsuario;
    private String nombre;
    private String authentication_provider;
    private String imagenPerfil;
    private String comentario;
    private String tiempo;

    @DynamoDBHashKey(attributeName ="IDComentario")
    public String getIdComentario() {
        return idComentario;
    }

    public void setIdComentario(String idComentario) {
        this.idComentario = idComentario;
    }

    /**
     * Time is a String range key, so ordering within a topic follows string comparison: "9" sorts
     * after "10" unless all values have the same width.
     */
    @DynamoDBIndexRangeKey(attributeName = "Time",
            globalSecondaryIndexName = "IDTema-Time-index")
    public String getTiempo(){
        return tiempo;
    }

    public void setTiempo(String tiempo){
        this.tiempo=tiempo;
    }

    @DynamoDBAttribute(attributeName="NombreUsuario")
    public String getNombre(){
        return nombre;
    }

    public void setNombre(String nombre){
        this.nombre=nombre;
    }

    @DynamoDBAttribute(attributeName="ImagenPerfil")
    public String getImagenPerfil(){
        return imagenPerfil;
    }

    public void setImagenPerfil(String imagenPerfil){
        this.imagenPerfil =imagenPerfil;
    }

    @DynamoDBAttribute(attributeName="Comentario")
    public String getComentario(){
        return comentario;
    }

    public void setComentario(String comentario){
        this.comentario=comentario;
    }
    @DynamoDBAttribute(attributeName="Estado")
    public int getEstado(){
        return estado;
    }

    public void setEstado(int estado){
        this.estado=estado;
    }

    /**
     * Comments posted through CommentsListFragment take this value from its ID_TEMA argument.
     */
    @DynamoDBIndexHashKey(attributeName="IDTema", globalSecondaryIndexName = "IDTema-Time-index")
    public String getIdTema(){
        return idTema;
    }
    public void setIdTema(String idTema){
        this.idTema=idTema;
    }

    @DynamoDBAttribute(attributeName="IDUsuario")
    public String getIDUsuario() {
        return IDUsuario;
    }

    public void setIDUsuario(String IDUsuario) {
        this.IDUsuario = IDUsuario;
    }

    @DynamoDBAttribute(attributeName="authentication_provider")
    public String getAuthentication_provider() {
        return authentication_provider;
    }

    public void setAuthentication_provider(String authentication_provider) {
        this.authentication_provider = authentication_provider;
    }
}
