package org.netbeans.lib.sql;

import java.io.Serializable;

import javax.sql.DataSource;

/**
 * The data source a row set connects through, and its name, which may be null.
 */
public class DataSourceInfo implements Serializable
{
    private DataSource source;

    private String name;

    public DataSourceInfo(DataSource source, String name)
    {
        this.source = source;
        this.name = name;
    }

    public DataSource getSource()
    {
        return source;
    }

    public String toString()
    {
        return "DataSourceInfo[" + name + ", " + source + "]";
    }
}
