package org.netbeans.lib.sql;

import java.util.EventListener;

import javax.sql.RowSetEvent;

/**
 * Told when a row set has finished inserting a new row.
 */
public interface CompleteRowListener extends EventListener
{
    public void rowCompleted(RowSetEvent event);
}
