/*
 * Extends a cached JDBC row set with bean-style properties for a query command, a connection
 * source, credentials and per-column default values, and reloads data whenever those change while
 * executeOnLoad is set. The setters for command, URL, username, password and connection source
 * call tryExecute, which runs execute(Connection) once a command exists and either a data source
 * or all three credentials are present. execute reads rows through the inherited reader and
 * publishes status and row-count changes through propSupport. The row set listens to its
 * ConnectionSource and copies database, user and password changes into its own fields. Editing
 * helpers insert a row pre-filled from defaultValues and then accept, decline, undo deletes or
 * refetch, switching displayMode off around each step and notifying insert, complete and row-set
 * listeners.
 */
package org.netbeans.lib.sql;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.sql.DataSource;
import javax.sql.RowSetEvent;

import org.netbeans.lib.sql.models.TableModel;

import sun.jdbc.rowset.CachedRowSet;

public class NBCachedRowSet extends CachedRowSet
    implements NBRowSet, Externalizable, PropertyChangeListener

{

    /**
     * Plain text of the current query, kept in step with commandInfo by setCommand(CommandInfo).
     */
    private String command;

    private boolean readOnly;

    private boolean executeOnLoad;

    /**
     * One of the STATUS_ strings; a read error may carry a " (code)" suffix, so compare with
     * startsWith rather than equals.
     */
    private String status;

    /**
     * Transient, so it is lost on externalization; every log call checks it for null first.
     */
    private transient PrintWriter logWriter;

    private DataSourceInfo dsinfo;

    /**
     * Only stored and returned; nothing in this class applies it to a connection.
     */
    private int isolation;

    private String URL;

    private String username;

    private String password;

    /**
     * Never assigned, so execute is always handed a null connection from inside this class.
     */
    private Connection nullCon = null;

    private Vector params;

    private RowSetInfo rowSetInfo;

    private CommandInfo commandInfo = new CommandInfo();

    private PasswordInfo passwordInfo = new PasswordInfo();

    private boolean onInsertRow;

    private boolean displayMode;

    /**
     * Maps column name to default value text; filled by setDefaultValues(String) and read by
     * insertDefaultRow.
     */
    private Hashtable defaultValues;

	private boolean navigatorAutoAccept;   

    private boolean insertMode;

    /**
     * -1 means no row is being edited; the accept and decline actions reset it to -1.
     */
    private int editingRow = -1;
	
	/**
	 * Kept apart from the defaultValues table; setting the model does not change the name-to-value
	 * map.
	 */
	private TableModel defaultValuesModel;
		
	private Vector insertRowListeners;  
	
	private Vector completeRowListeners;

    /**
     * Property names used in the events fired through propSupport.
     */
    public static final String PROP_URL = "url";

    public static final String PROP_DATASOURCENAME = "dataSourceName";

    public static final String PROP_DATASOURCE = "dataSource";

    public static final String PROP_SCHEMANAME = "schemaName";

    public static final String PROP_TABLENAME = "tableName";

    public static final String PROP_CATALOGNAME = "catalogName";

    public static final String PROP_CONNECTIONSOURCE = "connectionSource";

    public static final String PROP_USERNAME = "username";

    public static final String PROP_PASSWORD = "password";

    public static final String PROP_TRANSACTION_ISOLATION = "transactionIsolation";

    public static final String PROP_READ_ONLY = "readOnly";

    public static final String PROP_COMMAND = "command";

    public static final String PROP_AUTO_CONNECT = "autoConnect";

    public static final String PROP_COMMAND_INS = "insertCommand";

    public static final String PROP_COMMAND_UPD = "updateCommand";

    public static final String PROP_COMMAND_DEL = "deleteCommand";

    public static final String PROP_STATUS = "status";

    public static final String PROP_CURRENT_ROW = "row";

    public static final String PROP_ROW_COUNT = "rowCount";

    public static final String PROP_EXECUTE_ON_LOAD = "executeOnLoad";

    public static final String PROP_ROW_IDENTIFIER = "rowIdentifier";

    public static final String PROP_DEFAULT_VALUES = "defaultValues";

    public static final String OPERATION_DELETEROW = "deleteRow";

    public static final String OPERATION_INSERTROW = "insertRow";

    public static final String OPERATION_UPDATEROW = "updateRow";

    public static final String NO_ROWSET = "No Rowset";

    /**
     * Values held in status; STATUS_READERROR is extended with the SQL error code by execute.
     */
    public static final String STATUS_UNLOADED = "Unloaded";

    public static final String STATUS_LOADED = "Loaded";

    public static final String STATUS_READERROR = "Read error";

    public static final String STATUS_WRITEERROR = "Write error";

    private transient PropertyChangeSupport propSupport;

    static final long serialVersionUID = -2327099991710642550L;

    /**
     * Joins the entries as key="value" pairs separated by single spaces, in the Hashtable's
     * enumeration order, so the pair order is not stable; an empty table gives an empty string.
     */
    public String getDefaultValues()
    {
        if(defaultValues == null)
            return null;
        StringBuffer strBuf = new StringBuffer();
        for(Enumeration e = defaultValues.keys(); e.hasMoreElements();)
        {
            String str = (String)e.nextElement();
            if(strBuf.length() > 0)
                strBuf.append(" ");
            strBuf.append(str + "=\"" + defaultValues.get(str) + "\"");
        }

        return strBuf.toString();
    }
	
	public TableModel getDefaultValuesModel() {
		return defaultValuesModel;
	}
    
	public void setDefaultValues(TableModel newModel) {
        // The event fires before the field is assigned, so a listener that calls
        // getDefaultValuesModel during the event still sees the old model.
        propSupport.firePropertyChange(
            PROP_DEFAULT_VALUES, 
            defaultValuesModel, 
            newModel
        );		
		defaultValuesModel = newModel;
	}

	// Parses a list of key="value" pairs separated by spaces
	public void setDefaultValues(String defaultVals)
    {
        // A null argument leaves the existing entries unchanged, and keys that are absent from the
        // string are never removed.
        if(defaultVals == null)
            return;
        Vector v = new Vector();
        boolean isLeftQuote = false;
        boolean isRightQuote = false;
        boolean isWrite = false;
        StringBuffer line = new StringBuffer();
        // Trace for a="1" b="2": the quote after "=" sets the left flag, the quote before the
        // space sets the right flag, and 'a="1"' is stored; isWrite then skips the one separator
        // character, and the last quote closes 'b="2"'.
        for(int i = 0; i < defaultVals.length(); i++)
        {
            // A quote opens a value only when "=" comes right before it, and closes it only when a
            // space follows or it is the last character.
            if(String.valueOf(defaultVals.charAt(i)).equals("\""))
                if(i > 0 && String.valueOf(defaultVals.charAt(i - 1)).equals("="))
                    isLeftQuote = true;
                else
                if(i < defaultVals.length() - 1 && String.valueOf(defaultVals.charAt(i + 1)).equals(" ") && isLeftQuote)
                    isRightQuote = true;
                else
                if(i == defaultVals.length() - 1)
                    isRightQuote = true;
            // isWrite drops exactly one character, the separator that follows a closed pair.
            if(!isWrite)
                line.append(defaultVals.charAt(i));
            else
                isWrite = false;
            if(isLeftQuote && isRightQuote)
            {
                v.add(line.toString());
                isLeftQuote = false;
                isRightQuote = false;
                isWrite = true;
                line = new StringBuffer();
            }
        }

        // Each pair is split at its first "=", and one surrounding quote is stripped from each
        // end, so 'a="1"' stores key a with value 1.
        for(Enumeration e = v.elements(); e.hasMoreElements();)
        {
            String s = (String)e.nextElement();
            int pos = s.indexOf("=");
            String key = s.substring(0, pos);
            StringBuffer value = new StringBuffer(s.substring(pos + 1));
            if(value.toString().startsWith("\""))
                value.deleteCharAt(0);
            if(value.toString().endsWith("\""))
                value.deleteCharAt(value.length() - 1);
            defaultValues.put(key, value.toString());
        }

    }

    public RowSetInfo getRowSetInfo()
    {
        return rowSetInfo;
    }

    public void setRowSetInfo(RowSetInfo r)
    {
        rowSetInfo = r;
    }

    /**
     * executeOnLoad starts true, so from construction on, any command or connection setter tries
     * to load data.
     */
    public NBCachedRowSet()
        throws SQLException
    {
        executeOnLoad = true;
        readOnly = false;
        displayMode = true;
        insertMode = false;
        navigatorAutoAccept = true;
        status = STATUS_UNLOADED;
        defaultValues = new Hashtable();
        rowSetInfo = new RowSetInfo(this);
        insertRowListeners = new Vector(1);
        completeRowListeners = new Vector(1);
        propSupport = new PropertyChangeSupport(this);
    }

    public String getCommand()
    {
        return command;
    }

    public CommandInfo getCommandInfo()
    {
        return commandInfo;
    }

    public void setCommand(String command)
    {
        setCommand(new CommandInfo(command));
    }

    /**
     * An equal or null command returns early, without reloading and without an event.
     */
    public void setCommand(CommandInfo command)
    {
        if(command == null || command.equals(commandInfo))
        {
            return;
        } else
        {
            CommandInfo oldCommand = commandInfo;
            commandInfo = command;
            this.command =  command.getCommand();
            // The field is assigned directly, so no PROP_STATUS event fires for this reset.
            status = STATUS_UNLOADED;
            if(getExecuteOnLoad())
                tryExecute();

            propSupport.firePropertyChange(PROP_COMMAND, oldCommand, commandInfo);
        }
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public DataSourceInfo getConnectionSource()
    {
        return dsinfo;
    }

    public void setConnectionSource()
    {
    }

    /**
     * The URL, username and password are cleared first, and each clearing setter may itself call
     * tryExecute while executeOnLoad is set.
     */
    public void setConnectionSource(DataSourceInfo dsinfo)
    {

        DataSource oldDS = getDataSource();
        try
        {
            setUrl("");
            setUsername("");
            setPassword("");
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        this.dsinfo = dsinfo;
        // The row set registers for the source's property changes only when the source is a
        // ConnectionSource; propertyChange then mirrors them.
        ConnectionSource cs = getDataSource() instanceof ConnectionSource ? (ConnectionSource)getDataSource() : null;
        if(cs != null)
            cs.addPropertyChangeListener(this);
        try
        {
            // Loads the JDBC driver class by name; with no ConnectionSource or no driver name the
            // NullPointerException is caught and only an error line is printed.
            Class.forName(cs.getDriver());
        }
        catch(ClassNotFoundException e)
        {
            System.err.println("ClassNotFoundException: " + e.getMessage());
        }
        catch(NullPointerException e)
        {
            System.err.println("Error: Null driver specified.");
        }
        try
        {
            if(cs != null)
            {
                setUrl(cs.getDatabase());
                setUsername(cs.getUsername());
                // A null source password is stored as the empty string.
                if(cs.getPassword() == null)
                    setPassword("");
                else
                    setPassword(cs.getPassword());
            } else
            {
                setUrl("");
                setUsername("");
                setPassword("");
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        catch(NullPointerException e) { }
        // The event's old value is the previous DataSource while its new value is the
        // DataSourceInfo wrapper.
        propSupport.firePropertyChange(PROP_CONNECTIONSOURCE, oldDS, this.dsinfo);
        if(logWriter != null)
            logWriter.println("NBCachedRowSet setConnectionSource: " + this.dsinfo);
    }

    public void setConnectionSource(DataSource newDS)
    {
        // setConnectionSource(DataSourceInfo) may already have loaded data through its setters;
        // this runs tryExecute once more against the final settings.
        setConnectionSource(new DataSourceInfo(newDS, null));
        if(getExecuteOnLoad())
            tryExecute();
    }

    public DataSource getDataSource()
    {
        if(dsinfo == null)
            return null;
        else
            return dsinfo.getSource();
    }

    /**
     * Runs the query only when it can. Without a command it returns at once. Without a data source
     * it needs a URL, username and password, all non-null; empty strings pass this check.
     */
    private void tryExecute()
    {
        if(getCommand() == null)
            return;
        try
        {
            if(getDataSource() == null && (getUrl() == null || getUsername() == null || getPassword() == null))
            {
                return;
            } else
            {
                execute(nullCon);
            }
        }
        catch(SQLException ex)
        {
            // Load errors are swallowed here; execute has already set a read-error status, which
            // is then replaced by STATUS_UNLOADED.
            if(logWriter != null)
                logWriter.println("Can't try to execute, " + ex);
            setStatus(STATUS_UNLOADED);
        }
    }

    public boolean getExecuteOnLoad()
    {
        return executeOnLoad;
    }

    public void setExecuteOnLoad(boolean newExecuteOnLoad)
    {
        if(newExecuteOnLoad == executeOnLoad)
            return;
        executeOnLoad = newExecuteOnLoad;
        // The old value is the negation of the new one, which the early return above guarantees.
        propSupport.firePropertyChange(PROP_EXECUTE_ON_LOAD, new Boolean(!newExecuteOnLoad), new Boolean(newExecuteOnLoad));
        if(executeOnLoad)
            tryExecute();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propSupport.removePropertyChangeListener(listener);
    }

    public String getStatus()
    {
        return status;
    }

    private void setStatus(String status)
    {
        if(status == null || status.equals(this.status))
        {
            return;
        } else
        {
            String oldStatus = this.status;
            // Null or an unchanged status is ignored, so no event fires for a repeat.
            this.status = new String(status);
            propSupport.firePropertyChange(PROP_STATUS, oldStatus, this.status);
        }
    }

    public int getTransactionIsolation()
    {
        return isolation;
    }

    public void setTransactionIsolation(int isolation)
    {
        this.isolation = isolation;
    }

    public String getUrl()
        throws SQLException
    {
        return URL;
    }

    public void setUrl(String url)
        throws SQLException
    {
        // Every URL change may reload while executeOnLoad is set, including the empty value that
        // setConnectionSource writes.
        URL = url;
        if(getExecuteOnLoad())
            tryExecute();
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
        if(getExecuteOnLoad())
            tryExecute();
    }

    public PasswordInfo getPasswordInfo()
    {
        return passwordInfo;
    }

    public String getPassword()
    {
        return passwordInfo.getPassword();
    }

    /**
     * The event fires before passwordInfo changes, and this overload never reloads; only the
     * String overloads do.
     */
    public void setPassword(PasswordInfo password)
    {
        if(password == null || password.equals(passwordInfo))
        {
            return;
        } else
        {
            propSupport.firePropertyChange(PROP_PASSWORD, passwordInfo, password);
            passwordInfo = password;
        }
    }

    public void setPassword(String password)
    {
        // tryExecute runs even when the new password equals the current one and the inner setter
        // returned early.
        setPassword(new PasswordInfo(password));
        if(getExecuteOnLoad())
            tryExecute();
    }

    public void setPassword(String password, boolean multiEncoded)
    {
        // When multiEncoded is true, the text is first decoded by
        // ConnectionSource.decryptPassword.
        if(multiEncoded)
            setPassword(ConnectionSource.decryptPassword(password));
        else
            setPassword(password);
    }

    /**
     * The connection argument is only logged; the rows come from the inherited reader's readData,
     * which uses this row set's own settings.
     */
    public void execute(Connection con)
        throws SQLException
    {
        try
        {
            if(logWriter != null)
                logWriter.println("execute on connection: " + con);
            if(logWriter != null)
                logWriter.println("execute using reader: " + getReader());
            if(logWriter != null)
                if(getDataSource() == null)
                    logWriter.println("execute using driver: null DataSource");
                else
                    logWriter.println("execute using driver: " + (getDataSource() instanceof ConnectionSource ? ((ConnectionSource)getDataSource()).getDriver() : getDataSource()));
            getReader().readData(this);
            setStatus(STATUS_LOADED);
            if(logWriter != null)
                logWriter.println("execute: loaded " + size() + " rows");
            // PropertyChangeSupport drops events whose old and new ints are equal, so loading zero
            // rows fires no row-count event.
            propSupport.firePropertyChange(PROP_ROW_COUNT, 0, size());
        }
        catch(SQLException k)
        {
            if(logWriter != null)
                logWriter.println("execute: load error " + k);
            // A driver error code of 0 yields the status "Read error (0)"; the original exception
            // is rethrown.
            setStatus(STATUS_READERROR + " (" + k.getErrorCode() + ")");
            throw k;
        }
        catch(Exception k)
        {
            if(logWriter != null)
                logWriter.println("execute: load error " + k);
            setStatus(STATUS_READERROR);
            // Any other failure is wrapped in an SQLException that keeps the original as its
            // cause.
            throw new SQLException(k.toString(), k);
        }
    }

    /**
     * Runs a one-off command and then restores the previous one. With executeOnLoad set,
     * setCommand loads the data and errors are swallowed by tryExecute; otherwise execute(nullCon)
     * runs here and errors propagate.
     */
    public void execute(String command)
        throws SQLException
    {
        String pCommand = getCommand();
        setCommand(command);
        boolean pExecuteOnLoad = getExecuteOnLoad();
        if(!pExecuteOnLoad)
            execute(nullCon);
        // Turning executeOnLoad off first keeps the restoring setCommand from reloading, so the
        // one-off result stays in the rows.
        setExecuteOnLoad(false);
        setCommand(pCommand);
        // The flag is restored by direct assignment, so this step neither fires an event nor
        // reloads.
        executeOnLoad = pExecuteOnLoad;
    }

    /**
     * Appends the text unchanged, so "SELECT * FROM t" with "id=1" runs "SELECT * FROM t WHERE
     * id=1"; the base command must be able to take a WHERE clause.
     */
    public void find(String restrictions)
        throws SQLException
    {
        String pCommand = getCommand();
        setCommand(pCommand + " WHERE " + restrictions);
        boolean pExecuteOnLoad = getExecuteOnLoad();
        if(!pExecuteOnLoad)
            execute(nullCon);
        setExecuteOnLoad(false);
        setCommand(pCommand);
        executeOnLoad = pExecuteOnLoad;
    }

    /**
     * The base command becomes "<command> WHERE <restrictions> ORDER BY <orderby>" for one load,
     * using the same restore steps as execute(String).
     */
    public void find(String restrictions, String orderby)
        throws SQLException
    {
        String pCommand = getCommand();
        setCommand(pCommand + " WHERE " + restrictions + " ORDER BY " + orderby);
        boolean pExecuteOnLoad = getExecuteOnLoad();
        if(!pExecuteOnLoad)
            execute(nullCon);
        setExecuteOnLoad(false);
        setCommand(pCommand);
        executeOnLoad = pExecuteOnLoad;
    }

    /**
     * Adds only an ORDER BY clause for one load, then restores the base command without reloading.
     */
    public void order(String orderby)
        throws SQLException
    {
        String pCommand = getCommand();
        setCommand(pCommand + " ORDER BY " + orderby);
        boolean pExecuteOnLoad = getExecuteOnLoad();
        if(!pExecuteOnLoad)
            execute(nullCon);
        setExecuteOnLoad(false);
        setCommand(pCommand);
        executeOnLoad = pExecuteOnLoad;
    }

    public PrintWriter getLogWriter()
    {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
        if(logWriter != null)
            logWriter.println("Welcome to logWriter services");
    }

    /**
     * True only inside insertDefaultRow, between setting the flag and the call to insertRow
     * returning.
     */
    public boolean isOnInsertRow()
    {
        return onInsertRow;
    }

    public void setDisplayMode(boolean mode)
    {
        displayMode = mode;
    }

    public boolean getDisplayMode()
    {
        return displayMode;
    }

    public void setInsertMode(boolean mode)
    {
        insertMode = mode;
    }

    public boolean getInsertMode()
    {
        return insertMode;
    }

    public void setNavigatorAutoAccept(boolean mode)
    {
        navigatorAutoAccept = mode;
    }

    public boolean getNavigatorAutoAccept()
    {
        return navigatorAutoAccept;
    }

    public void setEditingRow(int editingRow)
    {
        this.editingRow = editingRow;
    }

    /**
     * Records the cursor's current row; if getRow fails, the previous value stays and the error is
     * only printed.
     */
    public void setEditingRow() {
        try {
            this.editingRow = getRow();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public int getEditingRow()
    {
        return editingRow;
    }

    public void acceptChangesInternal()
        throws SQLException
    {
        // insertMode is cleared only if acceptChanges succeeds.
        acceptChanges();
        insertMode = false;
    }

    /**
     * Appends a row filled from defaultValues and returns the cursor near its old place.
     * Insert-row listeners are notified after the move to the insert row and before the columns
     * are filled, and complete-row listeners after the cursor is repositioned.
     */
    public void insertDefaultRow()
        throws SQLException
    {
        try
        {
            // Remembers the cursor: after the last row it uses size(), otherwise getRow(), which
            // is 0 before the first row.
            int row = isAfterLast() ? size() : this.getRow();
            setDisplayMode(false);
            moveToInsertRow();
            int numcols = getMetaData().getColumnCount();

            notifyRowInserted();

            for(int i = 1; i <= numcols; i++)
            {
                String colName = this.getMetaData().getColumnName(i);
                // Columns are matched by exact metadata name; a column with no default is set to
                // null.
                if(defaultValues.containsKey(colName))
                {
                    this.updateObject(i, defaultValues.get(colName));
                } else
                {
                    this.updateObject(i, null);
                }
            }

            onInsertRow = true;
            insertRow();
            moveToCurrentRow();
            onInsertRow = false;
            insertMode = true;
            // With auto accept, the new row is written at once and insertMode goes back to false;
            // otherwise insertMode stays true until the row is accepted or declined.
            if(navigatorAutoAccept)
                acceptChangesInternal();
            setDisplayMode(true);            
            // Moves one row past the remembered position, for example from row 3 to row 4, or from
            // before the first row to row 1.
            absolute(row + 1);
            notifyRowCompleted();
        }
        catch(SQLException e)
        {
            throw e;
        }
        finally
        {
            // Display mode is restored on both success and failure; the catch rethrows the same
            // exception unchanged.
            setDisplayMode(true);
        }
    }

    /**
     * Commits pending edits: a pending insert row is inserted, a current row is updated, then
     * acceptChanges writes to the database and the editing row is reset.
     */
    public void performUpdateAction()
        throws SQLException
    {
        setDisplayMode(false);
        if(isOnInsertRow())
        {
            insertRow();
            moveToCurrentRow();
        } else
        if(getRow() > 0)
            updateRow();
        acceptChangesInternal();
        setDisplayMode(true);
        editingRow = -1;
        moveToCurrentRow();
        notifyRowSetChanged();
    }

    public void performDeclineAction()
        throws SQLException
    {
        setDisplayMode(false);
        // insertMode decides whether to cancel a pending insert or discard changes made to the
        // current row.
        if(insertMode)
            cancelRowInsert();
        else
            cancelRowUpdates();
        insertMode = false;
        editingRow = -1;
        setDisplayMode(true);
        notifyRowSetChanged();
    }

    /**
     * Undoes every pending delete. Deleted rows are shown for the scan so next() visits them, and
     * the previous setting is restored afterwards. setOriginal then marks the current values as
     * original.
     */
    public void performRefreshAction()
        throws SQLException
    {
        setDisplayMode(false);
        boolean old = getShowDeleted();
        // Without this, next() would skip deleted rows and cancelRowDelete would never reach them.
        setShowDeleted(true);
        beforeFirst();
        while(next())
            cancelRowDelete();
        setShowDeleted(old);
        if(getRow() > 0)
            absolute(1);
        setOriginal();
        setDisplayMode(true);
    }

    public void performRefetchAction()
        throws SQLException
    {
        setDisplayMode(false);
        // Reloads the rows through the inherited no-argument execute, discarding local state, then
        // notifies row-set listeners.
        execute();
        setDisplayMode(true);
        notifyRowSetChanged();
    }

	public void addInsertRowListener(InsertRowListener listener) {
		insertRowListeners.add(listener);
	}
	
	public void removeInsertRowListener(InsertRowListener listener) {
		insertRowListeners.remove(listener);
	}
	
	/**
	 * One event object is shared by all listeners, which are called in the order they were added.
	 */
	protected void notifyRowInserted() {
		if (!insertRowListeners.isEmpty()) {
			RowSetEvent event = new RowSetEvent(this);
			Iterator iter = insertRowListeners.iterator();
			while (iter.hasNext()) {
				InsertRowListener listener = 
					(InsertRowListener)iter.next();
				listener.rowInserted(event);
			}
		}
	}

	public void addCompleteRowListener(CompleteRowListener listener) {
		completeRowListeners.add(listener);
	}
	
	public void removeCompleteRowListener(CompleteRowListener listener) {
		completeRowListeners.remove(listener);
	}
	
	/**
	 * Called by insertDefaultRow only after the new row is committed or left pending and the
	 * cursor has moved.
	 */
	protected void notifyRowCompleted() {
		if (!completeRowListeners.isEmpty()) {
			RowSetEvent event = new RowSetEvent(this);
			Iterator iter = completeRowListeners.iterator();
			while (iter.hasNext()) {
				CompleteRowListener listener = 
					(CompleteRowListener)iter.next();
				listener.rowCompleted(event);
			}
		}
	}

    /**
     * Handles changes from the ConnectionSource registered in setConnectionSource. Events whose
     * old or new value is not a String are ignored. A known property is copied into the source
     * and, except for the driver, into this row set's own field.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        Object oldVal = event.getOldValue();
        Object newVal = event.getNewValue();
        if(!(oldVal instanceof String) || !(newVal instanceof String))
            return;
        String oldstr = (String)oldVal;
        String newstr = (String)newVal;
        String prop = event.getPropertyName();
        if(dsinfo == null || prop == null)
            return;
        try
        {
            ConnectionSource ds = (ConnectionSource)dsinfo.getSource();
            if(ds == null)
                return;
            if(prop.equals("driver"))
            {
                ds.setDriver(newstr);
            } else
            if(prop.equals("database"))
            {
                ds.setDatabase(newstr);
                setUrl(newstr);
            } else
            if(prop.equals("username"))
            {
                ds.setUsername(newstr);
                setUsername(newstr);
            } else
            if(prop.equals("password"))
            {
                ds.setPassword(newstr);
                // setUrl, setUsername and setPassword may each reload, and the tryExecute below
                // can run the query a second time.
                setPassword(newstr);
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        if(getExecuteOnLoad())
            tryExecute();
    }

    /**
     * Writes exactly three objects; readExternal must read them back in the same order.
     */
    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        out.writeObject(rowSetInfo);
        out.writeObject(commandInfo);
        out.writeObject(dsinfo);
    }

    /**
     * Runs on an instance made by the public constructor, so propSupport and the listener vectors
     * already exist; logWriter is not restored.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        rowSetInfo = (RowSetInfo)in.readObject();
        CommandInfo savedCommand = (CommandInfo)in.readObject();
        dsinfo = (DataSourceInfo)in.readObject();
        // Reconnecting re-registers the listener, reloads the driver and copies the credentials
        // from the source.
        if(dsinfo != null)
            setConnectionSource(dsinfo);
        // The command is applied last so that, with executeOnLoad set, the load runs against the
        // restored connection.
        setCommand(savedCommand);
    }
}
