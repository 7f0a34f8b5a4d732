package org.netbeans.lib.sql;

import javax.sql.RowSet;

/**
 * The row set type of this library.
 */
public interface NBRowSet extends RowSet
{
}
