/*
 * Implements java.sql.Statement in two modes. In the default mode, execute hands SQL to
 * Connection.ExecSQL and keeps the returned chain of ResultSet links in result, which
 * getResultSet, getUpdateCount and getMoreResults then read and advance; close just drops that
 * chain. When built with an IDDBLocalStatement and a user name, executeQuery and executeUpdate go
 * to that local statement instead, which logs writes under the user before running them.
 */
package iddb;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

/**
 * java.sql.Statement interface.  Not much exciting stuff here.
 */

public class Statement implements java.sql.Statement
{
	Connection connection;
	/**
	 * Current link of the result chain; each link either holds real rows or carries a result
	 * count.
	 */
	ResultSet result;
	SQLWarning warnings;
	int maxrows;
	int timeout;
	boolean escapeProcessing = true;
	//IDDB option
	IDDBLocalStatement IDDB_local_stat;
	/**
	 * Set only by the three-argument constructor; decides where executeQuery and executeUpdate
	 * send their SQL.
	 */
	boolean local = false;
	String IDDB_USER;

	public Statement(Connection c)
	{	connection = c;
	}
	public Statement(Connection c, IDDBLocalStatement il, String user)
	{	local = true;
		connection = c;
		IDDB_local_stat = il;
		IDDB_USER = user;
	}

	/**
	 * Execute a SQL query
	 */
	public java.sql.ResultSet executeQuery(String sql) throws SQLException
	{	if (!local)
		{	execute(sql);

			// Skips links that only carry counts, so a chain of an update count followed by rows
			// returns the rows link.
			while (result != null && !result.reallyResultSet())
				result = result.getNext();

			if (result == null)
				throw new SQLException("no results returned");

			return result;
		}
		else
			return IDDB_local_stat.executeQuery (sql, IDDB_USER);
	}

	/**
	 * Execute an SQL INSERT, UPDATE or DELETE query
	 */
	public int executeUpdate(String sql) throws SQLException
	{	if (!local)
		{	execute(sql);

			// A real row set here means the SQL was a query, which this method rejects.
			if (result.reallyResultSet())
				throw new SQLException("results returned");

			return getUpdateCount();
		}
		else
			return IDDB_local_stat.executeUpdate (sql, IDDB_USER);
	}

	/**
	 * Close this statement.
	 */
	public void close() throws SQLException
	{	result = null;
	}

	/**
	 * This limits the maximum size of strings etc.
	 */
	public int getMaxFieldSize() throws SQLException
	{	return 8192;
	}

	/**
	 * This limits the size of strings etc.
	 */
	public void setMaxFieldSize(int max) throws SQLException
	{	throw new SQLException("Attempt to setMaxFieldSize failed - compile time default");
	}

	public int getMaxRows() throws SQLException
	{	return maxrows;
	}

	public void setMaxRows(int max) throws SQLException
	{	maxrows = max;
	}

	public void setEscapeProcessing(boolean enable) throws SQLException
	{	escapeProcessing = enable;
	}

	public int getQueryTimeout() throws SQLException
	{	return timeout;
	}

	public void setQueryTimeout(int seconds) throws SQLException
	{	timeout = seconds;
	}

	public void cancel() throws SQLException
	{
	}

	public SQLWarning getWarnings() throws SQLException
	{	return warnings;
	}

	public void clearWarnings() throws SQLException
	{	warnings = null;
	}

	public void setCursorName(String name) throws SQLException
	{	connection.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException
	{	result = connection.ExecSQL (sql);
		// True only when the first link holds rows; false for a null chain or a count link.
		return (result != null && result.reallyResultSet());
	}

	public java.sql.ResultSet getResultSet() throws SQLException
	{	return result;
	}

	public int getUpdateCount() throws SQLException
	{	if (result == null)
			return -1;
		
		if (result.reallyResultSet())
			return -1;
		return result.getResultCount();
	}

	public boolean getMoreResults() throws SQLException
	{	result = result.getNext();
		return (result != null && result.reallyResultSet());
	}

	public java.sql.Connection getConnection() throws SQLException
	{	return connection;
	}

	// The rest of java.sql.Statement: not supported
	public void addBatch(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void clearBatch() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void closeOnCompletion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int[] executeBatch() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int executeUpdate(String p1, String[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int executeUpdate(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int executeUpdate(String p1, int[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean execute(String p1, String[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean execute(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean execute(String p1, int[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getFetchDirection() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getFetchSize() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getGeneratedKeys() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean getMoreResults(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getResultSetConcurrency() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getResultSetHoldability() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getResultSetType() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isCloseOnCompletion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isClosed() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isPoolable() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Reports no wrapped types, so callers following JDBC never reach unwrap, which always throws.
	 */
	public boolean isWrapperFor(Class<?> p1) throws SQLException {return false;}
	public void setFetchDirection(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setFetchSize(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setPoolable(boolean p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public <T> T unwrap(Class<T> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
