package org.netbeans.lib.sql;

import java.util.EventListener;

import javax.sql.RowSetEvent;

/**
 * Told when a row set starts inserting a new row.
 */
public interface InsertRowListener extends EventListener
{
    public void rowInserted(RowSetEvent event);
}
