/*
 * Callback contract for a comment operation and for closing.
 */
package cl.rtc.mideto.comentarios;

public interface FffCmtComentariosInterface {
    void comentario(FffCmtComentarioDynamoDB comentario, int operacion);
    void closeClick();
}
