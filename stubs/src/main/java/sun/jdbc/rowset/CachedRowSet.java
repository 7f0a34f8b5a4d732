package sun.jdbc.rowset;

import java.sql.SQLException;

import javax.sql.RowSetReader;

import com.sun.rowset.CachedRowSetImpl;

/**
 * Stand-in for the old cached row set class, which no registry serves. The JDK's
 * CachedRowSetImpl does the caching, reading and writing; this adds only what NBCachedRowSet
 * calls and the JDK class lacks.
 */
public class CachedRowSet extends CachedRowSetImpl {

    public CachedRowSet() throws SQLException {
    }

    public RowSetReader getReader() throws SQLException {
        return getSyncProvider().getRowSetReader();
    }

    public void cancelRowDelete() throws SQLException {
        undoDelete();
    }

    public void cancelRowInsert() throws SQLException {
        undoInsert();
    }

    /**
     * The JDK's writer needs a table name. The JDK class takes it from the command in setCommand,
     * which a subclass may replace, so when none was set it comes from the loaded rows.
     */
    public String getTableName() throws SQLException {
        String name = super.getTableName();
        if (name == null && getMetaData() != null) {
            name = getMetaData().getTableName(1);
        }
        return name;
    }
}
