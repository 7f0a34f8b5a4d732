/*
 * Fills a fresh in-memory H2 table over plain JDBC, then opens the same table through an
 * NBCachedRowSet whose ConnectionSource carries the URL, user and password. It inserts a row built
 * from default values, edits one row, deletes another and reads the table again, printing the
 * cached rows after each step. Last, it queries the database directly so its contents can be
 * compared with the cache.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.netbeans.lib.sql.ConnectionSource;
import org.netbeans.lib.sql.NBCachedRowSet;

/**
 * Loads, edits and saves rows of an in-memory H2 table through NBCachedRowSet.
 */
public class RowSetExample
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
     * connections the row set opens on its own reach the same table.
     */
    private static final String URL = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

    public static void main(String[] args) throws Exception
    {
        Connection con = DriverManager.getConnection(URL, "sa", "");
        Statement st = con.createStatement();
        st.execute("CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(40), color VARCHAR(20))");
        PreparedStatement insert = con.prepareStatement("INSERT INTO fruit (id, name, color) VALUES (?, ?, ?)");
        String[][] rows = {{"1", "apple", "red"}, {"2", "banana", "yellow"}, {"3", "plum", "blue"}};
        for(int i = 0; i < rows.length; i++)
        {
            insert.setInt(1, Integer.parseInt(rows[i][0]));
            insert.setString(2, rows[i][1]);
            insert.setString(3, rows[i][2]);
            insert.executeUpdate();
        }

        ConnectionSource source = new ConnectionSource();
        source.setDriver("org.h2.Driver");
        source.setDatabase(URL);
        source.setUsername("sa");
        source.setPassword("");

        NBCachedRowSet rowSet = new NBCachedRowSet();
        rowSet.setConnectionSource(source);
        // With a connection source already set, setting the command loads the rows at once, so the
        // status can be read right away.
        rowSet.setCommand("SELECT id, name, color FROM fruit");
        System.out.println("Status: " + rowSet.getStatus());
        print("Loaded rows:", rowSet);

        // Space-separated NAME="value" pairs. COLOR is left out, so the new row gets no color.
        rowSet.setDefaultValues("ID=\"4\" NAME=\"cherry\"");
        rowSet.insertDefaultRow();
        print("After inserting the default row " + rowSet.getDefaultValues() + ":", rowSet);

        // Row numbers start at 1, so this is banana. The absolute call is needed because print
        // leaves the cursor after the last row.
        rowSet.absolute(2);
        rowSet.updateString("COLOR", "green");
        rowSet.performUpdateAction();
        print("After editing row 2:", rowSet);

        rowSet.absolute(1);
        rowSet.deleteRow();
        // deleteRow only marks the cached row, and acceptChanges writes the delete to the table.
        rowSet.acceptChanges();
        rowSet.performRefetchAction();
        print("After deleting row 1 and reading the table again:", rowSet);

        System.out.println("The table in the database:");
        ResultSet rs = st.executeQuery("SELECT id, name, color FROM fruit ORDER BY id");
        while(rs.next())
            System.out.println("  " + rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3));
        con.close();
    }

    private static void print(String title, NBCachedRowSet rowSet) throws Exception
    {
        System.out.println(title);
        // Rewinds first, so each print starts at row 1 wherever the cursor was left.
        rowSet.beforeFirst();
        while(rowSet.next())
            System.out.println("  " + rowSet.getObject(1) + " " + rowSet.getObject(2) + " " + rowSet.getObject(3));
    }
}
