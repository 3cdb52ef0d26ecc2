package com.mideto.ca19.dao;

import com.mideto.ca19.model.TableRow;

/**
 * Data access for group table rows, keyed by an Integer id.
 */
public interface TableRowDAO extends DAO<TableRow, Integer> {

    // Retrieve specific objects depending on identifier column from 'groups' table

    TableRow[] getTableRowByParty(String party) throws DAOException;
}
