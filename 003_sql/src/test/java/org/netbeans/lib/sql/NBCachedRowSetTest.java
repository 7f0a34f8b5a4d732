/*
 * Checks NBCachedRowSet against a fresh H2 table of three red fruits per test: loading through a
 * ConnectionSource or through a URL and credentials, the status and property events, inserting
 * from default values, updating, declining, refreshing and refetching, filtering and ordering,
 * reacting to edits of its connection source, and writing out and reading back its external form.
 * Most checks compare the cached rows with the table, each as a string of name:color pairs made by
 * names().
 */
package org.netbeans.lib.sql;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.sql.RowSetEvent;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * NBCachedRowSet loading, editing and saving rows of an in-memory H2 table.
 */
public class NBCachedRowSetTest {

    /**
     * Static and incremented for every database, so each one gets its own name. With
     * DB_CLOSE_DELAY=-1, an earlier database still exists and CREATE TABLE would fail on a name
     * used before.
     */
    private static int databases;

    private String url;

    private Connection con;

    /**
     * Holds each property change of a loaded row set as "name=newValue", in the order it was
     * fired.
     */
    private List events = new ArrayList();

    @Before
    public void createTable() throws Exception {
        url = "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1";
        // The first connection creates the database with this password for sa, so later
        // connections with another password fail. connectionSourceChangesReload relies on that.
        con = DriverManager.getConnection(url, "sa", "secret");
        con.createStatement().execute("CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(40), color VARCHAR(20))");
        PreparedStatement insert = con.prepareStatement("INSERT INTO fruit (id, name, color) VALUES (?, ?, ?)");
        String[] names = {"apple", "banana", "plum"};
        for (int i = 0; i < names.length; i++) {
            insert.setInt(1, i + 1);
            insert.setString(2, names[i]);
            // Every row starts red, so a freshly loaded set reads "apple:red banana:red plum:red".
            insert.setString(3, "red");
            insert.executeUpdate();
        }
    }

    private ConnectionSource source(String password) {
        ConnectionSource source = new ConnectionSource();
        source.setDriver("org.h2.Driver");
        source.setDatabase(url);
        source.setUsername("sa");
        source.setPassword(password);
        return source;
    }

    /** A row set on the fruit table, its events recorded by name. */
    private NBCachedRowSet load() throws Exception {
        NBCachedRowSet rowSet = new NBCachedRowSet();
        // The listener goes on before the source and command, so the events fired while loading
        // are caught.
        rowSet.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e.getPropertyName() + "=" + e.getNewValue());
            }
        });
        rowSet.setConnectionSource(source("secret"));
        // Set last, because this is the call that loads the rows.
        rowSet.setCommand("SELECT id, name, color FROM fruit");
        return rowSet;
    }

    private String names(ResultSet rs) throws Exception {
        StringBuffer sb = new StringBuffer();
        rs.beforeFirst();
        while (rs.next()) {
            // A null color adds only the name, e.g. "cherry pie" for a row inserted without COLOR.
            sb.append(rs.getString(2)).append(rs.getString(3) == null ? "" : ":" + rs.getString(3)).append(' ');
        }
        return sb.toString().trim();
    }

    private String table() throws Exception {
        // Scroll-insensitive, because names() calls beforeFirst, which a forward-only result set
        // rejects.
        ResultSet rs = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
            .executeQuery("SELECT id, name, color FROM fruit ORDER BY id");
        return names(rs);
    }

    @Test
    public void loadsThroughConnectionSourceAndTellsListeners() throws Exception {
        NBCachedRowSet rowSet = load();
        assertEquals("Loaded", rowSet.getStatus());
        assertEquals(3, rowSet.size());
        assertTrue(events.toString(), events.contains("status=Loaded"));
        assertTrue(events.toString(), events.contains("rowCount=3"));
        // The status and rowCount events come before the command event, so the command change is
        // the last one fired.
        assertEquals("command", ((String) events.get(events.size() - 1)).substring(0, 7));
    }

    @Test
    public void loadsThroughUrlUsernameAndPassword() throws Exception {
        NBCachedRowSet rowSet = new NBCachedRowSet();
        rowSet.setUrl(url);
        rowSet.setUsername("sa");
        rowSet.setPassword("secret");
        rowSet.setCommand("SELECT id, name, color FROM fruit");
        assertEquals("Loaded", rowSet.getStatus());
        assertEquals("apple:red banana:red plum:red", names(rowSet));
    }

    @Test
    public void badCommandLeavesItUnloaded() throws Exception {
        NBCachedRowSet rowSet = load();
        rowSet.setCommand("SELECT nothing FROM nowhere");
        assertEquals("Unloaded", rowSet.getStatus());
        // A failed load leaves the status Unloaded and reports the database error code in
        // parentheses in the status event.
        assertTrue(events.toString(), events.contains("status=Read error (42102)"));
    }

    @Test
    public void insertDefaultRowWritesTheDefaultsAndCallsListeners() throws Exception {
        NBCachedRowSet rowSet = load();
        final List calls = new ArrayList();
        rowSet.addInsertRowListener(new InsertRowListener() {
            public void rowInserted(RowSetEvent event) {
                calls.add("inserted");
            }
        });
        rowSet.addCompleteRowListener(new CompleteRowListener() {
            public void rowCompleted(RowSetEvent event) {
                calls.add("completed");
            }
        });
        // The quotes let a value hold a space. ID and NAME are set and COLOR is null.
        rowSet.setDefaultValues("ID=\"4\" NAME=\"cherry pie\"");
        rowSet.insertDefaultRow();
        assertEquals("[inserted, completed]", calls.toString());
        // With the default auto accept, the inserted row reaches the table itself.
        assertEquals("apple:red banana:red plum:red cherry pie", table());
    }

    @Test
    public void updateDeclineRefreshAndRefetch() throws Exception {
        NBCachedRowSet rowSet = load();
        rowSet.absolute(2);
        rowSet.updateString(3, "yellow");
        // Column 3 is color. performUpdateAction writes banana's change to the table.
        rowSet.performUpdateAction();
        assertEquals("apple:red banana:yellow plum:red", table());

        rowSet.absolute(1);
        rowSet.updateString(3, "green");
        rowSet.updateRow();
        // The updated row is declined, so the cache drops apple's green and keeps banana's yellow,
        // which was already written.
        rowSet.performDeclineAction();
        assertEquals("apple:red banana:yellow plum:red", names(rowSet));

        // With auto accept off, the inserted kiwi stays only in the cache: there are 4 rows until
        // declining drops it.
        rowSet.setNavigatorAutoAccept(false);
        rowSet.setDefaultValues("ID=\"9\" NAME=\"kiwi\"");
        rowSet.absolute(1);
        rowSet.insertDefaultRow();
        assertEquals(4, rowSet.size());
        rowSet.performDeclineAction();
        assertEquals("apple:red banana:yellow plum:red", names(rowSet));

        rowSet.absolute(3);
        rowSet.deleteRow();
        rowSet.performRefreshAction();
        // The delete of plum was never written, and refresh brings it back.
        assertEquals("apple:red banana:yellow plum:red", names(rowSet));

        con.createStatement().execute("DELETE FROM fruit WHERE id = 1");
        // This row was deleted outside the row set. Only a refetch, which reads the table again,
        // drops apple.
        rowSet.performRefetchAction();
        assertEquals("banana:yellow plum:red", names(rowSet));
    }

    @Test
    public void insertAfterTheLastRowCanBeDeclined() throws Exception {
        NBCachedRowSet rowSet = load();
        rowSet.setNavigatorAutoAccept(false);
        rowSet.setDefaultValues("ID=\"7\" NAME=\"fig\"");
        rowSet.afterLast();
        rowSet.insertDefaultRow();
        // Inserting after the last row places the new row at position 4, and its id of 7 comes
        // from the defaults.
        assertEquals(4, rowSet.getRow());
        assertEquals(7, rowSet.getInt(1));
        rowSet.performDeclineAction();
        assertEquals(3, rowSet.size());
        rowSet.acceptChanges();
        // After the decline, acceptChanges has nothing to write, so the table still holds the
        // three original rows.
        assertEquals("apple:red banana:red plum:red", table());
    }

    @Test
    public void findOrderAndExecuteKeepTheOwnCommand() throws Exception {
        NBCachedRowSet rowSet = load();
        // The condition is added to the row set's own command: ids 2 and 3 are red, giving banana
        // and plum.
        rowSet.find("color = 'red' AND id > 1");
        assertEquals("banana:red plum:red", names(rowSet));
        // Ids 1 and 2 sorted by name descending give banana before apple.
        rowSet.find("id < 3", "name DESC");
        assertEquals("banana:red apple:red", names(rowSet));
        rowSet.order("id DESC");
        assertEquals("plum:red banana:red apple:red", names(rowSet));
        rowSet.setExecuteOnLoad(false);
        rowSet.execute("SELECT id, name, color FROM fruit WHERE id = 2");
        assertEquals("banana:red", names(rowSet));
        // execute loads the rows of the SQL it is given, but getCommand still returns the command
        // that was set, and setExecuteOnLoad fires its own event.
        assertEquals("SELECT id, name, color FROM fruit", rowSet.getCommand());
        assertFalse(rowSet.getExecuteOnLoad());
        assertTrue(events.toString(), events.contains("executeOnLoad=false"));
    }

    @Test
    public void connectionSourceChangesReload() throws Exception {
        NBCachedRowSet rowSet = load();
        ConnectionSource source = (ConnectionSource) rowSet.getDataSource();
        // Moves url and con to a new database that holds only cherry.
        createOtherDatabase();
        // Editing the source the row set already holds makes it reload from the new URL, which
        // getUrl then reports.
        source.setDatabase(url);
        assertEquals(url, rowSet.getUrl());
        assertEquals("cherry:red", names(rowSet));
        // The row set reloads with the wrong password, which fails and leaves it Unloaded.
        source.setPassword("wrong");
        assertEquals("Unloaded", rowSet.getStatus());
        // The true flag marks the value as Base64, so getPassword gives back the decoded "secret"
        // and the reload succeeds.
        rowSet.setPassword(Base64.getEncoder().encodeToString("secret".getBytes("UTF-8")), true);
        assertEquals("secret", rowSet.getPassword());
        assertEquals("Loaded", rowSet.getStatus());
    }

    private void createOtherDatabase() throws Exception {
        // Also replaces con, so later statements in the test go to the new database.
        createTable();
        con.createStatement().execute("DELETE FROM fruit");
        con.createStatement().execute("INSERT INTO fruit VALUES (7, 'cherry', 'red')");
    }

    @Test
    public void externalFormKeepsCommandAndConnectionSourceAndLoads() throws Exception {
        NBCachedRowSet rowSet = load();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Written and read back through object streams. The copy gets the command info, the row
        // set info and a connection source for the same URL.
        rowSet.writeExternal(out);
        out.close();
        NBCachedRowSet copy = new NBCachedRowSet();
        copy.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(rowSet.getCommandInfo(), copy.getCommandInfo());
        assertNotNull(copy.getRowSetInfo());
        assertEquals(url, ((ConnectionSource) copy.getDataSource()).getDatabase());
        assertEquals("SELECT id, name, color FROM fruit", copy.getCommand());
        // Reading back is enough to load the rows, with no further call.
        assertEquals("Loaded", copy.getStatus());
        assertEquals("apple:red banana:red plum:red", names(copy));
        ((ConnectionSource) copy.getDataSource()).setPassword("wrong");
        // The copy still listens to its restored source: a wrong password makes it reload and
        // fail.
        assertEquals("Unloaded", copy.getStatus());
    }

    @Test
    public void plainDataSourceCanBeSet() throws Exception {
        NBCachedRowSet rowSet = new NBCachedRowSet();
        JdbcDataSource source = new JdbcDataSource();
        // Any DataSource is accepted and returned as the same object. With no command set, nothing
        // is loaded.
        rowSet.setConnectionSource(source);
        assertSame(source, rowSet.getDataSource());
    }

    @Test
    public void defaultValuesParse() throws Exception {
        NBCachedRowSet rowSet = new NBCachedRowSet();
        // A row set with no defaults reports an empty string.
        assertEquals("", rowSet.getDefaultValues());
        rowSet.setDefaultValues("NAME=\"a b\" COLOR=\"dark red\"");
        String values = rowSet.getDefaultValues();
        // Either order is accepted, because the order of the pairs in the output is not fixed.
        assertTrue(values, values.equals("NAME=\"a b\" COLOR=\"dark red\"") || values.equals("COLOR=\"dark red\" NAME=\"a b\""));
    }
}
