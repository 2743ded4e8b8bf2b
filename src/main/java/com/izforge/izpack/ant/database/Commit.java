package com.izforge.izpack.ant.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Commits all changes to the database that were made since the previous
 * commit/rollback.
 */
public class Commit extends AbstractDatabaseTask {
    @Override
    public void execute(Connection connection) throws SQLException {
        connection.commit();
    }
}
