/*
 * Holds one query's outcome fully in memory and hands it out row by row through a forward-only
 * cursor. The constructor stores the column descriptions, the list of rows and the count. next()
 * advances an index into that list and caches the current row. getString decodes a field and
 * records whether it was null, and getInt and getFloat parse that string. A null fields array
 * marks an update-count outcome rather than rows. Nothing here reads from the network and close
 * does nothing, so the rows stay readable as long as the object is reachable.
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
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * The rows (or the update count) that IDDBMaster sent for one query; each
 * row is a byte[][] of the fields as text, null for a null field.
 */
public class ResultSet implements java.sql.ResultSet
{
	Connection connection;
	/**
	 * Column descriptions. Null means the outcome was an update count, as reallyResultSet tests,
	 * and getMetaData passes the array on unchanged.
	 */
	Field[] fields;
	/**
	 * Rows in arrival order. next() needs this list to be non-null and throws NullPointerException
	 * otherwise.
	 */
	Vector tuples;
	String status;
	/**
	 * Returned as given by getResultCount; nothing here computes or changes it.
	 */
	int updateCount;
	/**
	 * Zero-based index of the current row. It is -1 before the first next(), so the first call
	 * moves to row 0.
	 */
	int current_row = -1;
	/**
	 * The cached current row, null until next() first succeeds. The getters read from it, so
	 * calling them before next() throws NullPointerException.
	 */
	byte[][] this_row;
	/**
	 * Set by every getString call, including the ones made inside getInt and getFloat, and read
	 * back by wasNull. It describes only the most recent read.
	 */
	boolean wasNullFlag = false;

	/**
	 * Keeps the given references as passed, without copying or checking them. No row is selected
	 * until next() is called.
	 */
	public ResultSet(Connection conn, Field[] fields, Vector tuples, String status, int updateCount)
	{	connection = conn;
		this.fields = fields;
		this.tuples = tuples;
		this.status = status;
		this.updateCount = updateCount;
	}

	// true when the query brought back columns, false for an update count
	public boolean reallyResultSet()
	{	return fields != null;
	}

	// the server sends one result per query
	public ResultSet getNext()
	{	return null;
	}

	/**
	 * Hands back the count passed to the constructor, whether or not this outcome has rows.
	 */
	public int getResultCount()
	{	return updateCount;
	}

	/**
	 * Example with three rows: calls one to three return true and leave current_row at 0, 1 and 2.
	 * The fourth call sees 3 >= 3 and returns false without moving, so current_row stays 2 and
	 * this_row still holds the last row. An empty list returns false at once and leaves this_row
	 * null.
	 */
	public boolean next() throws SQLException
	{	if (current_row + 1 >= tuples.size())
			return false;
		// The index is bumped before the lookup, so it never passes tuples.size() - 1.
		this_row = (byte[][])tuples.elementAt(++current_row);
		return true;
	}

	/**
	 * Releases nothing and marks nothing as closed. The rows and the cursor stay usable after
	 * close, and isClosed below throws rather than reporting a state.
	 */
	public void close() throws SQLException
	{
	}

	/**
	 * Meaningful only after a getter. It reports on the last column read, so reading a second
	 * column overwrites the answer for the first.
	 */
	public boolean wasNull() throws SQLException
	{	return wasNullFlag;
	}

	/**
	 * Column numbers are one-based, so 1 reads index 0. A 0, or a number past the column count,
	 * throws ArrayIndexOutOfBoundsException rather than SQLException. The bytes are decoded with
	 * the platform default charset.
	 */
	public String getString(int columnIndex) throws SQLException
	{	byte[] value = this_row[columnIndex - 1];
		// The flag is set before returning, so wasNull agrees with this read whether it yields
		// text or null.
		wasNullFlag = (value == null);
		// An empty field (a zero-length array) gives the empty string, not null. Only a missing
		// array counts as SQL null.
		return wasNullFlag ? null : new String(value);
	}

	/**
	 * Parses the text form of the field, so a column whose text is ' 42 ' gives 42 after trimming.
	 */
	public int getInt(int columnIndex) throws SQLException
	{	String s = getString(columnIndex);
		// A null field reads as 0. wasNull, set by getString just above, is the only way to tell
		// it apart from a stored zero.
		if (s == null)
			return 0;
		// Anything Integer.parseInt rejects, such as 4.5 or 3000000000 (above the int range), is
		// reported as a SQLException carrying the raw text.
		try
		{	return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{	throw new SQLException("Bad Integer: " + s);
		}
	}

	/**
	 * Takes the same path as getInt but goes through Float.valueOf. So 1e3 reads as 1000.0, and
	 * NaN or Infinity text reads as those float values.
	 */
	public float getFloat(int columnIndex) throws SQLException
	{	String s = getString(columnIndex);
		// A null field reads as 0.0 with wasNull true, matching getInt.
		if (s == null)
			return 0;
		// Text that Float.valueOf refuses, such as abc, becomes a SQLException naming the value.
		// The NumberFormatException itself is not attached.
		try
		{	return Float.valueOf(s.trim()).floatValue();
		}
		catch (NumberFormatException e)
		{	throw new SQLException("Bad Float: " + s);
		}
	}

	/**
	 * A new metadata object is built from the same fields array on every call. For an update-count
	 * outcome that array is null.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{	return new ResultSetMetaData(fields);
	}

	// The rest of java.sql.ResultSet: not supported
	public boolean absolute(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Every cursor move other than next() throws. The cursor only goes forward, one row at a time,
	 * starting from before the first row.
	 */
	public void afterLast() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void beforeFirst() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void cancelRowUpdates() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Warnings are not kept, so both getWarnings and clearWarnings throw.
	 */
	public void clearWarnings() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void deleteRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * There is no column-name lookup: findColumn and every getter that takes a column label throw.
	 * Columns can be read only by number, through getString, getInt and getFloat.
	 */
	public int findColumn(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean first() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Array getArray(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Array getArray(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getAsciiStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getAsciiStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public BigDecimal getBigDecimal(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Decimal values have no exact reader. Besides getInt, getFloat is the only numeric getter,
	 * and a float keeps only about seven significant digits.
	 */
	public BigDecimal getBigDecimal(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public BigDecimal getBigDecimal(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public BigDecimal getBigDecimal(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getBinaryStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getBinaryStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Blob getBlob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Blob getBlob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean getBoolean(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Types with no index getter here, such as boolean, byte, long or double, must be read with
	 * getString and converted by the caller.
	 */
	public boolean getBoolean(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public byte getByte(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public byte getByte(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public byte[] getBytes(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Raw field bytes are not exposed. getString is the only way to reach them, and it decodes
	 * through the default charset.
	 */
	public byte[] getBytes(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Reader getCharacterStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Reader getCharacterStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Clob getClob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Clob getClob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getConcurrency() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getCursorName() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Dates and times arrive as text, and getDate, getTime and getTimestamp all throw. Such
	 * columns are read with getString and parsed by the caller.
	 */
	public Date getDate(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Date getDate(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Date getDate(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Date getDate(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public double getDouble(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public double getDouble(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getFetchDirection() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getFetchSize() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public float getFloat(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getHoldability() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getInt(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public long getLong(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public long getLong(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Reader getNCharacterStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Reader getNCharacterStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public NClob getNClob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public NClob getNClob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getNString(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The national-character getters throw. getString decodes all text the same way.
	 */
	public String getNString(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Object getObject(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public <T> T getObject(String p1, Class<T> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Every form of getObject throws, so generic tools that fetch untyped column values cannot use
	 * this result.
	 */
	public Object getObject(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public <T> T getObject(int p1, Class<T> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Ref getRef(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Ref getRef(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public RowId getRowId(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public RowId getRowId(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The row number is refused; current_row is kept only for next().
	 */
	public int getRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public SQLXML getSQLXML(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public SQLXML getSQLXML(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public short getShort(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public short getShort(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The producing statement is not recorded here, so it cannot be returned.
	 */
	public java.sql.Statement getStatement() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getString(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Time getTime(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Time getTime(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Time getTime(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Time getTime(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Timestamp getTimestamp(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Timestamp getTimestamp(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Type and concurrency are not reported, though the object moves forward only and refuses
	 * updates.
	 */
	public int getType() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public URL getURL(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public URL getURL(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getUnicodeStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public InputStream getUnicodeStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public SQLWarning getWarnings() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void insertRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * All position checks throw, so next() returning false is the only signal that the rows have
	 * run out.
	 */
	public boolean isAfterLast() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isBeforeFirst() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Throws rather than reporting a state, since close sets no flag to report.
	 */
	public boolean isClosed() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isFirst() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isLast() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The only method in this block that returns normally. It answers false for every interface,
	 * so callers following the wrapper protocol do not go on to unwrap.
	 */
	public boolean isWrapperFor(Class<?> p1) throws SQLException {return false;}
	public boolean last() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void moveToCurrentRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void moveToInsertRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean previous() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void refreshRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean relative(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean rowDeleted() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean rowInserted() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean rowUpdated() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Fetch settings are refused. All rows are already in memory when the object is built.
	 */
	public void setFetchDirection(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void setFetchSize(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Refused for any interface. isWrapperFor above answers false, so this call is reached only
	 * when that answer is ignored.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Every update method throws, so the rows are read-only, and insertRow, updateRow and
	 * deleteRow refuse as well.
	 */
	public void updateArray(String p1, Array p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateArray(int p1, Array p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(String p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(int p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateAsciiStream(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBigDecimal(String p1, BigDecimal p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBigDecimal(int p1, BigDecimal p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(String p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(int p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBinaryStream(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(String p1, Blob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(int p1, Blob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(int p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBlob(int p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBoolean(String p1, boolean p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBoolean(int p1, boolean p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBytes(String p1, byte[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateBytes(int p1, byte[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateByte(String p1, byte p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateByte(int p1, byte p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(String p1, Reader p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(int p1, Reader p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateCharacterStream(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(String p1, Clob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(int p1, Clob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateClob(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateDate(String p1, Date p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateDate(int p1, Date p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateDouble(String p1, double p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateDouble(int p1, double p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateFloat(String p1, float p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateFloat(int p1, float p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateInt(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateInt(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateLong(String p1, long p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateLong(int p1, long p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNCharacterStream(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNCharacterStream(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNCharacterStream(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNCharacterStream(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(String p1, NClob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(int p1, NClob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(int p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNClob(int p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNString(String p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNString(int p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNull(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateNull(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateObject(String p1, Object p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateObject(String p1, Object p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateObject(int p1, Object p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateObject(int p1, Object p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateRef(String p1, Ref p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateRef(int p1, Ref p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateRowId(String p1, RowId p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateRowId(int p1, RowId p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateRow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateSQLXML(String p1, SQLXML p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateSQLXML(int p1, SQLXML p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateShort(String p1, short p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateShort(int p1, short p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateString(String p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateString(int p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateTimestamp(String p1, Timestamp p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateTimestamp(int p1, Timestamp p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateTime(String p1, Time p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public void updateTime(int p1, Time p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
