/*
 * Turns SQL with question-mark placeholders into plain SQL text and hands it to a fresh statement
 * from the same connection. The constructor cuts the SQL into the literal pieces between
 * placeholders, setString, setInt and setFloat store each value already rendered as SQL text, and
 * sql() interleaves pieces and values. Nothing clears the values, so a second execution reuses
 * whatever was set before. Beyond the three setters and the two execute methods, each method
 * declared here throws SQLFeatureNotSupportedException.
 */
package iddb;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * A statement with ? parameters: the values are written into the SQL as
 * text and it runs on a statement of the same connection (local or not).
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement
{
	/**
	 * The literal SQL pieces around the placeholders. There is always one more piece than there
	 * are placeholders.
	 */
	String[] templateStrings;
	/**
	 * The rendered value for each placeholder, indexed from zero. An entry that is never set stays
	 * null.
	 */
	String[] inStrings;

	/**
	 * Every '?' counts as a placeholder, including one inside a quoted literal, since the split
	 * uses indexOf alone. Example: select * from t where a=? and b=? gives the pieces 'select *
	 * from t where a=', ' and b=' and an empty tail, with two value slots. SQL with no '?' gives
	 * one piece and no slots.
	 */
	public PreparedStatement(Connection connection, String sql) throws SQLException
	{	super(connection);

		Vector v = new Vector();
		int last = 0;
		int i;
		while ((i = sql.indexOf('?', last)) >= 0)
		{	v.addElement(sql.substring(last, i));
			// Moving past the '?' keeps it out of the next piece.
			last = i + 1;
		}
		// The tail is added even when it is empty (SQL ending in '?'), which keeps the piece count
		// at slots plus one for sql().
		v.addElement(sql.substring(last));
		templateStrings = new String[v.size()];
		v.copyInto(templateStrings);
		inStrings = new String[templateStrings.length - 1];
	}

	// the SQL with the parameters in place
	String sql()
	{	StringBuffer s = new StringBuffer(templateStrings[0]);
		// StringBuffer.append of a null String writes the four letters null. An unset parameter
		// therefore ends up as SQL null, the same text that setString(null) produces.
		for (int i = 0; i < inStrings.length; i++)
			s.append(inStrings[i]).append(templateStrings[i + 1]);
		return s.toString();
	}

	/**
	 * Builds the SQL from the values as they stand and runs it on a new statement from the
	 * connection on each call.
	 */
	public java.sql.ResultSet executeQuery() throws SQLException
	{	return connection.createStatement().executeQuery(sql());
	}

	/**
	 * Takes the same path as executeQuery. The update count is whatever that new statement
	 * reports.
	 */
	public int executeUpdate() throws SQLException
	{	return connection.createStatement().executeUpdate(sql());
	}

	/**
	 * Doubling each single quote keeps the value inside its literal: O'Brien becomes 'O''Brien'.
	 * The index is one-based, and 0 or an index past the last placeholder throws
	 * ArrayIndexOutOfBoundsException, not SQLException.
	 */
	public void setString(int parameterIndex, String x) throws SQLException
	{	inStrings[parameterIndex - 1] = (x == null) ? "null" : "'" + x.replace("'", "''") + "'";
	}

	/**
	 * Written unquoted in decimal, so -42 becomes -42. The same index rule as setString applies.
	 */
	public void setInt(int parameterIndex, int x) throws SQLException
	{	inStrings[parameterIndex - 1] = Integer.toString(x);
	}

	/**
	 * Float.toString decides the text. 1.5f gives 1.5 and 1e10f gives 1.0E10, so exponent form can
	 * reach the SQL text.
	 */
	public void setFloat(int parameterIndex, float x) throws SQLException
	{	inStrings[parameterIndex - 1] = Float.toString(x);
	}

	// The rest of java.sql.PreparedStatement: not supported
	public void addBatch() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Refused, so values cannot be reset in one call. Each value stays until its setter is called
	 * again.
	 */
	public void clearParameters() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Only executeQuery and executeUpdate run SQL; this generic form throws.
	 */
	public boolean execute() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public ParameterMetaData getParameterMetaData() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setArray(int p1, Array p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setAsciiStream(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setAsciiStream(int p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setAsciiStream(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBigDecimal(int p1, BigDecimal p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBinaryStream(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBinaryStream(int p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBinaryStream(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBlob(int p1, Blob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBlob(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBlob(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBoolean(int p1, boolean p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setByte(int p1, byte p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setBytes(int p1, byte[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setCharacterStream(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setCharacterStream(int p1, Reader p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setCharacterStream(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setClob(int p1, Clob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setClob(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setClob(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setDate(int p1, Date p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setDate(int p1, Date p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setDouble(int p1, double p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setLong(int p1, long p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNCharacterStream(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNCharacterStream(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNClob(int p1, NClob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNClob(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNClob(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNString(int p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNull(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setNull(int p1, int p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setObject(int p1, Object p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setObject(int p1, Object p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setObject(int p1, Object p2, int p3, int p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setRef(int p1, Ref p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setRowId(int p1, RowId p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setSQLXML(int p1, SQLXML p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setShort(int p1, short p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setTime(int p1, Time p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setTime(int p1, Time p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setTimestamp(int p1, Timestamp p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setTimestamp(int p1, Timestamp p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setURL(int p1, URL p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setUnicodeStream(int p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
