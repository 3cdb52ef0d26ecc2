/*
 * Holds four strings about the commenting user, each with a plain getter and setter that store and
 * return the value as given, with no checks, so null or empty values pass through unchanged.
 */
package cl.rtc.mideto.comentarios;

/**
 * Datos del Usuario que comenta: CommentsListFragment.loadUser los carga desde la sesion de IComments
 * y CommentsListFragment.comentario los copia en cada comentario.
 */
public class FffCmtUsuario {

    /**
     * Accessor names follow the field names as spelled, capitals and underscore included, so
     * renaming a field means renaming its getter and setter too.
     */
    private String IDUsuario;
    private String nombreUsuario;
    private String imagenPerfil;
    private String authentication_provider;

    public String getIDUsuario() {
        return IDUsuario;
    }

    public void setIDUsuario(String IDUsuario) {
        this.IDUsuario = IDUsuario;
    }

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getImagenPerfil() {
        return imagenPerfil;
    }

    public void setImagenPerfil(String imagenPerfil) {
        this.imagenPerfil = imagenPerfil;
    }

    public String getAuthentication_provider() {
        return authentication_provider;
    }

    public void setAuthentication_provider(String authentication_provider) {
        this.authentication_provider = authentication_provider;
    }
}
