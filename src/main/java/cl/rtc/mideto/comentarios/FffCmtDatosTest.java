/*
 * Builds a fixed list of sample comments that share one name, time and text, and have no user or
 * comment id.
 */
package cl.rtc.mideto.comentarios;

import java.util.ArrayList;

public class FffCmtDatosTest {
    private static final int CANTIDAD_COMENTARIOS = 2;
    private static String nombre = "Pedro Ramirez Castillo";
    private static String imagenPerfil = " ";
    private static String scomentario = "Aenean sagittis neque sit amet imperdiet varius. Sed sagittis vestibulum leo, non elementum mauris elementum nec." +
            " Suspendisse eget tincidunt orci, sed tristique orci. Curabitur non facilisis ex. Mauris porta ut dui nec efficitur." +
            " Pellentesque molestie tortor ante, non efficitur magna sodales in. Nam lacus nulla, fringilla ut lobortis vel, sollicitudin ut nisl." +
            " Nunc vel sapien consequat, semper orci sed, consequat tellus.";
    /**
     * Unlike comments created in the send listener, whose time is epoch seconds, this time is an
     * ISO-8601 text.
     */
    private static String tiempo = "2018-01-23T15:53:28.521Z";
    /**
     * Each getComentarios call starts a new list here, so every call returns just the two samples.
     */
    private static ArrayList<FffCmtComentarioDynamoDB> comentarios = new ArrayList<>();

    public static ArrayList<FffCmtComentarioDynamoDB> getComentarios(){
        comentarios = new ArrayList<>();
        // CANTIDAD_COMENTARIOS is 2, so two identical entries are built.
        for (int i = 0; i<CANTIDAD_COMENTARIOS ; i++){
            FffCmtComentarioDynamoDB mComentario = new FffCmtComentarioDynamoDB();
            mComentario.setNombre(nombre);
            mComentario.setTiempo(tiempo);
            mComentario.setComentario(scomentario);
            comentarios.add(mComentario);
        }
        // Returns the static field itself, so a caller that keeps an earlier result holds a list
        // that later calls no longer change.
        return comentarios;
    }
}
