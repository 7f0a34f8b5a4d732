package sun.jdbc.rowset;

/**
 * Stand-in for the old row set base class, there only so that its import resolves.
 */
public abstract class BaseRowSet {
}
