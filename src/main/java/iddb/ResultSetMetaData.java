/*
 * Answers JDBC column metadata for a result set from an array of Field objects, one per column,
 * where JDBC's 1-based column number maps to array slot number minus one. Only the column count,
 * name and SQL type are read from the fields; every other per-column query throws
 * SQLFeatureNotSupportedException, and wrapping reports none.
 */
package iddb;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Column count, names and types of a ResultSet, from its Fields.
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData
{
	/**
	 * Slot i describes column i + 1; the constructor keeps the caller's array itself, so later
	 * changes to it show through here.
	 */
	Field[] fields;

	/**
	 * fields must not be null, or getColumnCount and the getters fail with NullPointerException.
	 */
	public ResultSetMetaData(Field[] fields)
	{	this.fields = fields;
	}

	public int getColumnCount() throws SQLException
	{	return fields.length;
	}

	/**
	 * With three fields, column 3 reads fields[2]; column 0 or 4 throws
	 * ArrayIndexOutOfBoundsException, not SQLException.
	 */
	public String getColumnName(int column) throws SQLException
	{	return fields[column - 1].name;
	}

	/**
	 * The type code comes from the Field itself, with the same 1-based indexing and out-of-range
	 * behavior as getColumnName.
	 */
	public int getColumnType(int column) throws SQLException
	{	return fields[column - 1].getSQLType();
	}

	// The rest of java.sql.ResultSetMetaData: not supported
	public String getCatalogName(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getColumnClassName(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getColumnDisplaySize(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Label is unsupported rather than falling back to the name, so callers that ask for labels
	 * get an exception.
	 */
	public String getColumnLabel(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getColumnTypeName(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getPrecision(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getScale(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getSchemaName(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getTableName(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isAutoIncrement(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isCaseSensitive(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isCurrency(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isDefinitelyWritable(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int isNullable(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isReadOnly(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isSearchable(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isSigned(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Returning false matches unwrap below, which throws for every interface.
	 */
	public boolean isWrapperFor(Class<?> p1) throws SQLException {return false;}
	public boolean isWritable(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public <T> T unwrap(Class<T> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
