/*
 * A holder pairing an image string with an option label; MenuDialog builds lists of these, and its
 * adapter shows only the label.
 */
package com.mideto.copa_america_brasil_2019.ca19;

public class Menu {

    private String imagen;
    private String nombreOpcion;

    public Menu(String imagen, String nombreOpcion) {
        this.imagen = imagen;
        this.nombreOpcion = nombreOpcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getNombreOpcion() {
        return nombreOpcion;
    }

    public void setNombreOpcion(String nombreOpcion) {
        this.nombreOpcion = nombreOpcion;
    }
}
