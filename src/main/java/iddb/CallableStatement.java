package iddb;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement
{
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

    public void registerOutParameter(int parameterIndex, int sqlType, int scale)
    throws SQLException {}

    public boolean isNull(int parameterIndex) throws SQLException {return true;}

    public boolean wasNull() throws SQLException {return false;}

    public String getChar(int parameterIndex)
    throws SQLException {return null;}

    public String getString(int parameterIndex)
    throws SQLException {return null;}

    public String getLongVarChar(int parameterIndex)
    throws SQLException {return null;}

    public boolean getBoolean(int parameterIndex)
    throws SQLException {return false;}

    public byte getByte(int parameterIndex)
    throws SQLException {return 0;}

    public short getShort(int parameterIndex)
    throws SQLException {return 0;}

    public int getInt(int parameterIndex)
    throws SQLException {return 0;}

    public long getLong(int parameterIndex)
    throws SQLException {return 0;}

    public float getFloat(int parameterIndex)
    throws SQLException {return 0;}

    public double getDouble(int parameterIndex)
    throws SQLException {return 0;}

    public BigDecimal getBigDecimal(int parameterIndex, int scale)
    throws SQLException {return null;}

    public byte[] getBytes(int parameterIndex)
    throws SQLException {return null;}

    public byte[] getBinaryStream(int parameterIndex)
    throws SQLException {return null;}

    public Date getDate(int parameterIndex)
    throws SQLException {return null;}

    public Time getTime(int parameterIndex)
    throws SQLException {return null;}

    public Timestamp getTimestamp(int parameterIndex)
    throws SQLException {return null;}

    public DatabaseMetaData getMetaData_2() { return null; }

    public Object getObject(int parameterIndex) throws SQLException {return null;}
}
