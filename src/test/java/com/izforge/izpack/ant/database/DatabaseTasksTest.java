/*
 * Exercises the database tasks against an H2 in-memory database. build puts, ahead of each test's
 * markup, a first db block in the main target that creates an item table, inserts rows 1 and 2 and
 * commits; the test's own blocks follow in the same target. The db presetdef fixes the driver, URL
 * and credentials, so each block lists only its nested statements.
 */
package com.izforge.izpack.ant.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.izforge.izpack.ant.AntBuild;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseTasksTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AntBuild build(String body) throws Exception
    {
        // Naming the database after the temporary folder gives each test its own database.
        // DB_CLOSE_DELAY=-1 keeps it open after a connection closes, so the table made by the
        // first db block is still there for the later blocks.
        String url = "jdbc:h2:mem:" + dir.getRoot().getName() + ";DB_CLOSE_DELAY=-1";
        return new AntBuild(dir.getRoot(), "<presetdef name='db'><dbtask driver='org.h2.Driver' url='" + url
                + "' userid='sa' password=''/></presetdef><target name='main'><db>"
                + "<update>CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20))</update>"
                + "<insert table='item'><value name='id'>1</value><value name='name'>'${who}'</value></insert>"
                + "<insert table='item'><value name='id'>2</value><value name='name'>'Docs'</value></insert>"
                + "<commit/></db>" + body + "</target>");
    }

    @Test
    public void tasksWriteAndReadBackRows() throws Exception
    {
        AntBuild b = build("<db failonerror='true'>"
                + "<update property='renamed'>UPDATE item SET name = 'Gone'</update><rollback/>"
                + "<query property='names' delimiter=', '>SELECT name FROM item ORDER BY id</query>"
                + "<query property='first'>SELECT name FROM item ORDER BY id</query>"
                + "<query prefix='item'>SELECT id, name FROM item</query>"
                + "<query prefix='col' propertyColumn='name' valueColumn='id'>SELECT id, name FROM item</query>"
                + "<call><outparam property='upper' type='VARCHAR'/>{? = call UPPER('${who}')}</call>"
                + "</db>");
        // who is set after the build file is parsed and before run, so row 1's name '${who}'
        // becomes 'Demo' when the insert runs.
        b.project.setProperty("who", "Demo");
        b.run();
        // The update reports its two changed rows, and the rollback then undoes the rename, so the
        // queries below still read Demo and Docs.
        assertEquals("2", b.project.getProperty("renamed"));
        assertEquals("Demo, Docs", b.project.getProperty("names"));
        assertEquals("Demo", b.project.getProperty("first"));
        // With a prefix, the test expects item.2 = Docs for row 2. propertyColumn and valueColumn
        // turn that around to col.Demo = 1.
        assertEquals("Docs", b.project.getProperty("item.2"));
        assertEquals("1", b.project.getProperty("col.Demo"));
        assertEquals("DEMO", b.project.getProperty("upper"));
    }

    @Test
    public void aFailingStatementSetsTheErrorPropertyAndFailsOnlyWhenAsked() throws Exception
    {
        // Id 1 is already taken, so this insert breaks the primary key.
        String duplicate = "<update>INSERT INTO item (id, name) VALUES (1, 'again')</update>";
        AntBuild b = build("<db errorProperty='error'>" + duplicate + "</db>"
                + "<condition property='ok'><db>" + duplicate + "</db></condition>"
                + "<condition property='read'><db><query property='n'>SELECT COUNT(*) FROM item</query></db></condition>");
        b.project.setProperty("who", "Demo");
        b.run();
        assertTrue(b.project.getProperty("error"), b.project.getProperty("error").contains("INSERT INTO item"));
        // Used as a condition, a failing db block counts as false and a working one as true, so ok
        // stays unset while read is set.
        assertNull(b.project.getProperty("ok"));
        assertEquals("true", b.project.getProperty("read"));
        try
        {
            // Only with failonerror does the same failure end the build.
            build("<db failonerror='true'>" + duplicate + "</db>").run();
            fail();
        }
        catch (BuildException e)
        {
            assertTrue(e.getMessage().contains("Error executing query"));
        }
    }

    @Test
    public void aTaskOutsideDatabaseTaskIsRefused() throws Exception
    {
        try
        {
            build("<query property='n'>SELECT 1</query>").run();
            fail();
        }
        catch (BuildException e)
        {
            assertTrue(e.getMessage().endsWith("This task must be wrapped by a DatabaseTask"));
        }
    }
}
