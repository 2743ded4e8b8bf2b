package com.izforge.izpack.ant.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Rollbacks all changes that were made to the database since the previous
 * commit/rollback.
 */
public class Rollback extends AbstractDatabaseTask {
    @Override
    public void execute(Connection connection) throws SQLException {
        connection.rollback();
    }
}
