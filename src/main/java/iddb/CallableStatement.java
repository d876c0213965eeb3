/*
 * Implements the JDBC CallableStatement interface on top of the package's PreparedStatement, so a
 * callable statement reuses the parent's handling of SQL text and IN parameters. The class keeps
 * no state of its own, and the constructor only forwards the connection and SQL to the parent.
 * Index-based OUT-parameter methods are accepted but do nothing: registration records nothing, and
 * each typed getter returns a fixed default (null, false or zero) whatever the index and whatever
 * was executed. Every method that names a parameter by String, and the remaining getter and
 * registration overloads, throw SQLFeatureNotSupportedException, so callers can only use
 * positional parameters.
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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Declares no fields, so every value read back through a getter comes from a constant inside that
 * method and never depends on the executed SQL or on earlier calls.
 */
public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement
{
    /**
     * Package-private, so only code in the iddb package can create one; any SQLException thrown by
     * the PreparedStatement constructor passes out unchanged.
     */
    CallableStatement(Connection connection, String sql) throws SQLException
    {
        super(connection, sql);
    }

    /*
     * OUT parameters are not supported: registering them does nothing
     * and the get<Type>() methods only return default values.
    */

    public void registerOutParameter(int parameterIndex, int sqlType)
    throws SQLException {}

    /**
     * Like the two-argument form, it ignores the scale and stores nothing, so a later getter at
     * this index still returns its default.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale)
    throws SQLException {}

    /**
     * Reports every index as null, including indexes never registered or out of range, because the
     * index is never checked.
     */
    public boolean isNull(int parameterIndex) throws SQLException {return true;}

    /**
     * Returns false even right after isNull returned true, because the two methods share no state.
     */
    public boolean wasNull() throws SQLException {return false;}

    /**
     * Returns null for any index, with no check against the placeholders in the SQL.
     */
    public String getChar(int parameterIndex)
    throws SQLException {return null;}

    /**
     * Index-based getString yields null, while getString(String) further down throws, so switching
     * a caller from positions to names turns a null into an exception.
     */
    public String getString(int parameterIndex)
    throws SQLException {return null;}

    public String getLongVarChar(int parameterIndex)
    throws SQLException {return null;}

    /**
     * Returns false for every index, so a real false cannot be told apart from an unset value.
     */
    public boolean getBoolean(int parameterIndex)
    throws SQLException {return false;}

    /**
     * The numeric getters from here to getDouble return zero of their type; getInt(1) and
     * getInt(99) both give 0, so a zero result carries no information.
     */
    public byte getByte(int parameterIndex)
    throws SQLException {return 0;}

    public short getShort(int parameterIndex)
    throws SQLException {return 0;}

    public int getInt(int parameterIndex)
    throws SQLException {return 0;}

    public long getLong(int parameterIndex)
    throws SQLException {return 0;}

    /**
     * The int literal 0 widens to 0.0f here and to 0.0 in getDouble.
     */
    public float getFloat(int parameterIndex)
    throws SQLException {return 0;}

    public double getDouble(int parameterIndex)
    throws SQLException {return 0;}

    /**
     * Returns null without reading scale; the one-argument getBigDecimal(int) further down throws
     * instead, so the overload chosen decides between null and an exception.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale)
    throws SQLException {return null;}

    /**
     * Returns null rather than an empty array, so callers must check for null before reading a
     * length.
     */
    public byte[] getBytes(int parameterIndex)
    throws SQLException {return null;}

    /**
     * Returns null for every index; the declared result is a byte array.
     */
    public byte[] getBinaryStream(int parameterIndex)
    throws SQLException {return null;}

    /**
     * The Date, Time and Timestamp getters without a Calendar return null; their Calendar
     * overloads further down throw.
     */
    public Date getDate(int parameterIndex)
    throws SQLException {return null;}

    public Time getTime(int parameterIndex)
    throws SQLException {return null;}

    public Timestamp getTimestamp(int parameterIndex)
    throws SQLException {return null;}

    /**
     * Takes no arguments and returns null; its name differs from getMetaData, so it cannot
     * override that method.
     */
    public DatabaseMetaData getMetaData_2() { return null; }

    /**
     * Returns null for any index, while the getObject overloads taking a class or a type map
     * throw.
     */
    public Object getObject(int parameterIndex) throws SQLException {return null;}

    // The rest of java.sql.CallableStatement: not supported
    public Array getArray(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Each method from here to the end throws SQLFeatureNotSupportedException on entry, before
     * looking at its arguments, so even null or invalid arguments produce that exception.
     */
    public Array getArray(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public BigDecimal getBigDecimal(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Unlike the two-argument getBigDecimal(int, int) above, this index form throws.
     */
    public BigDecimal getBigDecimal(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Blob getBlob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Blob getBlob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Name-based getters throw even for types whose index form returns a default, for example
     * getBoolean(1) gives false while getBoolean("x") throws.
     */
    public boolean getBoolean(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public byte getByte(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public byte[] getBytes(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Character streams are refused for both names and indexes, as are the Clob and NClob getters
     * that follow.
     */
    public Reader getCharacterStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Reader getCharacterStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Clob getClob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Clob getClob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Date getDate(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * The Calendar overloads throw for both names and indexes, unlike getDate(int), which returns
     * null.
     */
    public Date getDate(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Date getDate(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public double getDouble(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public float getFloat(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public int getInt(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public long getLong(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Reader getNCharacterStream(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Reader getNCharacterStream(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public NClob getNClob(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public NClob getNClob(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public String getNString(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public String getNString(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Object getObject(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public <T> T getObject(String p1, Class<T> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * The index-based getObject with a target class or a type map throws, even though plain
     * getObject(int) returns null.
     */
    public <T> T getObject(int p1, Class<T> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Ref getRef(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Ref, RowId, SQLXML and URL results are refused by both name and index.
     */
    public Ref getRef(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public RowId getRowId(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public RowId getRowId(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public SQLXML getSQLXML(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public SQLXML getSQLXML(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public short getShort(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public String getString(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Time getTime(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Time getTime(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Time getTime(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Timestamp getTimestamp(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public URL getURL(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public URL getURL(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Name-based registration throws, while registerOutParameter(int, int) and (int, int, int)
     * return silently; the index form taking a type name throws as well.
     */
    public void registerOutParameter(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void registerOutParameter(String p1, int p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void registerOutParameter(String p1, int p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void registerOutParameter(int p1, int p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Every setter that picks a parameter by name throws; this class redefines no index-based
     * setter, so those are left entirely to the parent.
     */
    public void setAsciiStream(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * The int-length and long-length stream overloads behave the same: both throw before reading
     * the stream.
     */
    public void setAsciiStream(String p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setAsciiStream(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBigDecimal(String p1, BigDecimal p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBinaryStream(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBinaryStream(String p1, InputStream p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBinaryStream(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Blob, Clob and NClob setters by name throw whether given a LOB object, a stream or a reader
     * with a length.
     */
    public void setBlob(String p1, Blob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBlob(String p1, InputStream p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBlob(String p1, InputStream p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBoolean(String p1, boolean p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setByte(String p1, byte p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setBytes(String p1, byte[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setCharacterStream(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setCharacterStream(String p1, Reader p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setCharacterStream(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setClob(String p1, Clob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setClob(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setClob(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setDate(String p1, Date p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setDate(String p1, Date p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setDouble(String p1, double p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setFloat(String p1, float p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setInt(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setLong(String p1, long p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNCharacterStream(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNCharacterStream(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNClob(String p1, NClob p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNClob(String p1, Reader p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNClob(String p1, Reader p2, long p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNString(String p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Setting null by name throws, including the form that carries a type name.
     */
    public void setNull(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNull(String p1, int p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * All three setObject overloads by name throw, whatever target type or scale is passed.
     */
    public void setObject(String p1, Object p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setObject(String p1, Object p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setObject(String p1, Object p2, int p3, int p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setRowId(String p1, RowId p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setSQLXML(String p1, SQLXML p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setShort(String p1, short p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setString(String p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setTime(String p1, Time p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setTime(String p1, Time p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setTimestamp(String p1, Timestamp p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setTimestamp(String p1, Timestamp p2, Calendar p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Last of the name-based setters; with it every method whose first parameter is a String
     * throws.
     */
    public void setURL(String p1, URL p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
