/*
 * Unchecked exception that Session.isSignedIn throws when the stored provider is neither amazon
 * nor facebook.
 */
package com.mideto.copa_america_brasil_2019.session;

/**
 * Excepción generada cuando se intenta utilizar un proveedor de identidad no soportado
 *  por la app.
 */

public class ProviderNotSupportException extends RuntimeException {
   public ProviderNotSupportException(String message) {
      super(message);
   }
}
