package com.mideto.ca19.dao;

/**
 * Raised by the data access objects when a read or write fails.
 */
public class DAOException extends Exception {

    public DAOException(String message) {
        super(message);
    }

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }
}
