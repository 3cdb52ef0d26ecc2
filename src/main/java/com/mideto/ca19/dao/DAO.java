package com.mideto.ca19.dao;

/**
 * Generic data access contract: T is the stored object type and K the type of its key.
 */
public interface DAO<T, K> {

    // Create a new row in the database

    void insert(T value) throws DAOException;

    // Retrieve a specific object

    T get(K id) throws DAOException;

    // Retrieve all objects

    T[] getAll() throws DAOException;

    // Update a specific object

    void update(T value) throws DAOException;

    // Delete a specific object

    void delete(T value) throws DAOException;
}
