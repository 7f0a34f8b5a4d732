/*
 * A DataSource that hands out DriverManager connections for a stored database URL, user name and
 * password. Each of the four settings fires a property change with its old and new value through
 * one shared PropertyChangeSupport, so a holder such as a row set can react when the source is
 * edited. The driver name is kept and shown by toString, but getConnection passes only the URL and
 * credentials and leaves DriverManager to find a driver for that URL. The login timeout and log
 * writer are stored and returned, and nothing else here reads them.
 */
package org.netbeans.lib.sql;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Base64;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A data source made from a JDBC driver, a database URL, a user name and a password, each a bound
 * property. Connections come from DriverManager.
 */
public class ConnectionSource implements DataSource, Serializable
{
    private String driver;

    private String database;

    private String username;

    private String password;

    private int loginTimeout;

    /**
     * Transient, so it is not written out and is null after the object is read back.
     */
    private transient PrintWriter logWriter;

    private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    /**
     * A stored password is kept in its Base64 form; this gives back the password itself.
     */
    public static String decryptPassword(String password)
    {
        // Decodes Base64, then reads the bytes as UTF-8. Input that is not valid Base64 makes the
        // decoder throw IllegalArgumentException.
        return new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
    }

    public String getDriver()
    {
        return driver;
    }

    public void setDriver(String driver)
    {
        String old = this.driver;
        this.driver = driver;
        // PropertyChangeSupport sends no event when old and new are equal and non-null, so setting
        // the same value again wakes no listener.
        propSupport.firePropertyChange("driver", old, driver);
    }

    public String getDatabase()
    {
        return database;
    }

    public void setDatabase(String database)
    {
        String old = this.database;
        this.database = database;
        propSupport.firePropertyChange("database", old, database);
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        String old = this.username;
        this.username = username;
        propSupport.firePropertyChange("username", old, username);
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        String old = this.password;
        this.password = password;
        propSupport.firePropertyChange("password", old, password);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(listener);
    }

    public Connection getConnection()
        throws SQLException
    {
        // Uses the stored credentials, and the login timeout is not applied.
        return getConnection(username, password);
    }

    public Connection getConnection(String username, String password)
        throws SQLException
    {
        // The database property is the JDBC URL itself. If it is null, DriverManager throws
        // SQLException.
        return DriverManager.getConnection(database, username, password);
    }

    public PrintWriter getLogWriter()
    {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
    }

    public int getLoginTimeout()
    {
        return loginTimeout;
    }

    public void setLoginTimeout(int seconds)
    {
        loginTimeout = seconds;
    }

    public Logger getParentLogger()
        throws SQLFeatureNotSupportedException
    {
        // Always throws, so callers get no logger from this source.
        throw new SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class iface)
        throws SQLException
    {
        // Gives back this object for any type it already is, such as DataSource.class or
        // ConnectionSource.class, and throws for every other type.
        if(iface.isInstance(this))
            return this;
        throw new SQLException("Not a wrapper for " + iface);
    }

    public boolean isWrapperFor(Class iface)
    {
        return iface.isInstance(this);
    }

    public String toString()
    {
        // The password is left out of the text.
        return "ConnectionSource[" + driver + ", " + database + ", " + username + "]";
    }
}
