package org.netbeans.lib.sql;

import java.io.Serializable;

/**
 * Design information on a row set, kept with the row set when it is written out.
 */
public class RowSetInfo implements Serializable
{
    private transient NBRowSet rowSet;

    public RowSetInfo(NBRowSet rowSet)
    {
        this.rowSet = rowSet;
    }
}
