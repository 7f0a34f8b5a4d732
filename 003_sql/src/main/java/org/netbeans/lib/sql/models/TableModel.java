package org.netbeans.lib.sql.models;

import javax.swing.table.DefaultTableModel;

/**
 * The table model that holds a row set's default values.
 */
public class TableModel extends DefaultTableModel
{
}
