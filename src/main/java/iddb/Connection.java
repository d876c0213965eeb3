/*
 * Implements a JDBC connection to an IDDB server over an IDDBStream socket, or wraps an
 * IDDBLocalConnection when built with the local constructor. The remote constructor sends a
 * fixed-size startup packet, and cek_init_status accepts or rejects the server's reply. ExecSQL
 * drives the query protocol: it sends 'Q' plus the SQL, reads one-letter response tags until a
 * terminating one, and builds a ResultSet. commit, rollback and close are built on ExecSQL and on
 * the shared iddb_stream, which becomes null once the connection is closed by either side; most
 * optional JDBC features throw SQLFeatureNotSupportedException.
 */
package iddb;

import java.io.IOException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

public class Connection implements java.sql.Connection
{
    /**
     * Null once close() runs or the server sends 'S'; isClosed and ExecSQL rely on that null to
     * tell a closed remote connection.
     */
    protected IDDBStream    iddb_stream;
    private String		IDDB_HOST;
    private int		IDDB_PORT;
    private String		IDDB_USER;
    private String		IDDB_PASSWORD;
    private String		IDDB_DATABASE;
    /**
     * Starts as CONNECTION_BAD and becomes CONNECTION_OK only when the remote constructor finishes
     * without an exception.
     */
    private boolean		IDDB_STATUS;
    /**
     * These two public fields are the values assigned to IDDB_STATUS.
     */
    public boolean		CONNECTION_OK = true;
    public boolean		CONNECTION_BAD = false;
    private int 		STARTUP_CODE = 9301;
    /**
     * Auto-commit starts on, so commit and rollback do nothing until setAutoCommit(false)
     * succeeds.
     */
    private boolean 		autoCommit = true, readOnly = false;
    protected Driver 		this_driver;
    private String 		this_url;
    private String 		cursor;    // The positioned update/delete cursor name
    private IDDBLocalConnection IDDB_local_conn;
    /**
     * Chooses between forwarding to IDDB_local_conn and speaking the socket protocol in several
     * methods.
     */
    boolean 		local = false;
    /**
     * Sent as a 4-byte integer after each auto-commit change and returned by
     * getTransactionIsolation.
     */
    private int		vcTransactionIsolation = TRANSACTION_SERIALIZABLE;
    /**
     * Filled by each 'X' response in ExecSQL; a later 'X' replaces the earlier bytes.
     */
    byte[]			extendedData;
    /**
     * Set while commit() runs its "commit" statement, so a commit() call made during that time
     * returns at once.
     */
    boolean vcCommit = false;

    // Scrambles the password with a rotation derived from the user name
    String encrypt(String user, String passin)
    {
        // Example: user "ab" (97+98=195) and password "xyz" give 195 % 3 = 0, so "zyx" is written
        // from index 0; a sum of 97 gives rotation 1 and "xzy". An empty password returns "".
        if (passin.length() != 0)
            {
                byte[] buser = user.getBytes();
                byte[] bpassin = passin.getBytes();
                int totaluser = 0;
                for (int i=0; i<buser.length; i++)
                    totaluser += buser[i];
                // Keeps the rotation offset within the password length, so each output index is in
                // range.
                totaluser = totaluser % bpassin.length;
                byte[] bresult = new byte[bpassin.length];
                for (int i=0; i<bpassin.length; i++)
                    bresult[(totaluser+i) % bpassin.length] = bpassin[bpassin.length-i-1];
                return new String(bresult);
            } else return "";
    }

    /**
     * Opens the socket, sends the startup packet and waits for the server's answer. A failure at
     * any stage is raised as SQLException "Connection failed".
     */
    public Connection(String host, int port, Properties info, String database, String url, Driver driver) throws SQLException
    {
        // Total packet size. After the 4-byte length, the 4-byte startup code and the two 20-byte
        // name fields are subtracted, len is 50, which is the byte count given for the password.
        int len = 98;
        this_driver = driver;
        this_url = new String(url);
        IDDB_DATABASE = new String(database);
        // new String(null) throws NullPointerException, so a missing "password" or "user" property
        // fails here, before any network I/O.
        IDDB_PASSWORD = new String(info.getProperty("password"));
        IDDB_USER = new String(info.getProperty("user"));
        IDDB_PORT = port;
        IDDB_HOST = new String(host);
        IDDB_STATUS = CONNECTION_BAD;

        try
        {
            iddb_stream = new IDDBStream(host, port);
        }
        catch( IOException e )
        {
            throw new SQLException("Connection failed: " + e.toString());
        }

        // Now we need to construct and send a startup packet
        try
        {
            iddb_stream.SendInteger( len, 4 ); // length
            len -= 4;
            iddb_stream.SendInteger( STARTUP_CODE, 4 );
            len -=4;
            iddb_stream.Send( database.getBytes(), 20); // database name
            len -= 20;
            iddb_stream.Send( IDDB_USER.getBytes(), 20); // user name
            len -= 20;
            // The rotation key here is the fixed string "IdDb", not the connecting user name.
            iddb_stream.Send( encrypt("IdDb", IDDB_PASSWORD).getBytes(), len);
            // A rejection from the server arrives here as an IOException, which the catch below
            // turns into SQLException after closing the stream.
            cek_init_status();
        }
        catch( IOException e )
        {
            // The stream may already have been closed by cek_init_status; any IOException from
            // this second close is ignored so that the original error is the one reported.
            try
            {
                iddb_stream.close();
            }
            catch( IOException e2 )
            {
            }
            throw new SQLException("Connection failed: " + e.toString());
        }

        IDDB_STATUS = CONNECTION_OK;
    }

    /**
     * Opens no socket: iddb_stream stays null, and host, port, password and URL are left unset.
     */
    public Connection(IDDBLocalConnection localConnection, Properties info, Driver driver) throws SQLException
    {
        local = true;
        IDDB_USER = new String(info.getProperty("user"));
        IDDB_local_conn = localConnection;
        this_driver = driver;
    }

    /**
     * Reads one tag character. 'E' is followed by a message of up to 1000 characters; the stream
     * is closed and the message is thrown. Any other character is taken as acceptance and is not
     * read further.
     */
    public void cek_init_status() throws IOException
    {
        char c = (char)iddb_stream.ReceiveChar();
        switch( c )
            {
            case 'E':
                // An error occured, so pass the error message to the
                // user.
                String strbuf = iddb_stream.ReceiveString( 1000 );
                iddb_stream.close();
                throw new IOException( strbuf );
            default:
                return;
            }
    }

    /**
     * Creates a Statement for this connection; a local connection
     * wraps a statement of the local database.
     *
     * @return a Statement object
     * @exception SQLException passed through
     */
    public java.sql.Statement createStatement() throws SQLException
    {
        // A local statement wraps the local database's own statement and carries the user name
        // with it.
        if( !local )
            return new Statement(this);
        else
            return new Statement(this, IDDB_local_conn.createStatement(), IDDB_USER);
    }

    public java.sql.PreparedStatement prepareStatement(String sql)
    throws SQLException
    {
        return new PreparedStatement(this, sql);
    }

    public java.sql.CallableStatement prepareCall(String sql) throws SQLException
    {
        throw new SQLException("Callable Statements are not supported at this time");
    }

    /**
     * No translation is done; the SQL is returned unchanged.
     */
    public String nativeSQL(String sql) throws SQLException
    {
        return sql;
    }

    /**
     * Sends 'A', then 'Y' or 'N', then the current isolation level as 4 bytes. Nothing is sent
     * when the value is unchanged or the connection is local.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        try
            {
                if( this.autoCommit == autoCommit || local )
                    return;

                iddb_stream.SendChar('A');
                if( autoCommit )
                    iddb_stream.SendChar('Y');
                else
                    iddb_stream.SendChar('N');
                iddb_stream.SendInteger(vcTransactionIsolation, 4);
                // Updated only after all sends succeed, so an I/O error leaves the old mode in
                // place.
                this.autoCommit = autoCommit;
            }
        catch( IOException e )
        {
            throw new SQLException("I/O Error: " + e.toString());
        }
    }

    public boolean getAutoCommit() throws SQLException
    {
        return this.autoCommit;
    }

    /**
     * Runs "commit" only when auto-commit is off. The finally block clears vcCommit even if
     * ExecSQL throws, so later commits still run.
     */
    public void commit() throws SQLException
    {
        if(!vcCommit) {
            if(autoCommit) return;
            vcCommit = true;

            try {
                ExecSQL("commit");
            } finally {
                vcCommit = false;
            }
        }
    }

    public void rollback() throws SQLException
    {
        // Under auto-commit there is no open transaction, so nothing is sent.
        if( autoCommit ) return;

        ExecSQL("rollback");
    }

    /**
     * A local connection closes its local database. A remote one commits, sends 'S', and expects
     * 'S' back.
     */
    public void close() throws SQLException
    {
        if( local )
            IDDB_local_conn.db.close();
        if( iddb_stream != null )
        {
            try
            {
                // Pending work is committed before the close request. An SQLException from commit
                // still passes through the finally block, so the stream is closed and nulled
                // anyway.
                commit();

                // Ask the server to close and wait for its acknowledgement
                iddb_stream.SendChar('S');
                int c = iddb_stream.ReceiveChar();
                if( c != 'S' )
                {
                    // This throw also goes through the finally block, so a refused close still
                    // ends with iddb_stream null.
                    throw new SQLException("Close Connection failed: ");
                }
            }
            catch( IOException e )
            {
            }
            finally
            {
                try
                {
                    if( iddb_stream != null )
                        iddb_stream.close();
                }
                catch( IOException e )
                {
                }
                iddb_stream = null;
            }
        }
    }

    /**
     * Is this database connection closed?
     *
     * @return true if the connection is closed
     * @exception SQLException passed through
     */
    public boolean isClosed() throws SQLException
    {
        // A local connection asks its database. A remote one counts as closed once iddb_stream is
        // null.
        return local ? IDDB_local_conn.db.isClosed() : (iddb_stream == null);
    }

    /**
     * A connection's database is able to provide information describing
     * Its tables, its supported SQL grammar, its stored procedures, the
     * Capabilities of this connection, etc.  This information is made
     * Available through a getMetaData method.
     *
     * @return A DatabaseMetaData object describing the
     * Database
     * @exception SQLException passed through
    */
    public java.sql.DatabaseMetaData getMetaData() throws SQLException
    {
        return new DatabaseMetaData(this);
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        // Only stored locally; nothing is sent to the server.
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException
    {
        return this.readOnly;
    }

    public void setCatalog(String catalog) throws SQLException
    {
        // No-op
    }

    public String getCatalog() throws SQLException
    {
        return null;
    }

    /*
     * Only levels 0 and 1 are accepted; the level is sent to the
     * server as 'L' followed by the level as a 4 byte integer.
     */
    public void setTransactionIsolation(int level) throws SQLException
    {
        try
        {
            if(level != TRANSACTION_READ_UNCOMMITTED && level != TRANSACTION_NONE)
                throw new SQLException("That Transaction Isolation Level is not implemented");

            // Stored before the local check, so a local connection just records the level. A
            // rejected level such as TRANSACTION_READ_COMMITTED leaves the field unchanged.
            vcTransactionIsolation = level;
            if( local )
                return;
            iddb_stream.SendChar('L');
            switch(level)
            {
            case TRANSACTION_NONE:
                iddb_stream.SendInteger(TRANSACTION_NONE, 4);
                break;
            case TRANSACTION_READ_UNCOMMITTED:
                iddb_stream.SendInteger(TRANSACTION_READ_UNCOMMITTED, 4);
                break;
            // The filter above lets only the two handled levels reach this switch.
            default:
            }
        }
        catch( IOException e )
        {
            throw new SQLException("I/O Error: " + e.toString());
        }
    }

    public int getTransactionIsolation() throws SQLException
    {
        return vcTransactionIsolation;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

    public void clearWarnings() throws SQLException
    {
    }

    // Sends a query and reads the server's responses until it is done.
    public synchronized ResultSet ExecSQL(String sql) throws SQLException
    {
        Field[] fields = null;
        Vector tuples = new Vector();
        String recv_status = null;
        SQLException final_error = null;
        boolean qexit = false;
        // Stays 1 when the server sends no 'U' response.
        int updateCount = 1;
        boolean extended = false;

        // Protect the sql from being too large.

        if( sql.length() > 1000 )
        {
            // The length limit is checked before the connection state, so an over-long statement
            // is rejected even on a closed connection.
            throw new SQLException("SQL Statement too long: " + sql);
        }

        if( iddb_stream == null )
        {
            throw new SQLException("Connection has been closed");
        }

        try
        {
            iddb_stream.SendChar( 'Q' );
            iddb_stream.SendString( sql );
            while (!qexit)
            {
                int c = iddb_stream.ReceiveChar();
                switch( c )
                {
                case 'T':
                    // Only one set of field descriptions is allowed per query.
                    if (fields != null)
                        throw new SQLException("Cannot handle multiple result groups");
                    fields = ReceiveFields();
                    break;
                case 'D':
                    // Rows are decoded using the field count, so 'T' must come before any 'D'.
                    if (fields == null)
                        throw new SQLException("Tuple received before MetaData");
                    tuples.addElement(iddb_stream.ReceiveTuple(fields.length, true));
                    break;
                // A 'W' message is treated like an error: it ends the loop and is thrown after it.
                case 'W':
                    String msg = iddb_stream.ReceiveString( 1000 );
                    final_error = new SQLException(msg);
                    qexit= true;
                    break;
                case 'X':
                    // A length-prefixed block, stored on the connection rather than in the
                    // returned ResultSet.
                    int extendedCount = iddb_stream.ReceiveInteger(4);
                    extendedData = iddb_stream.Receive(extendedCount);
                    extended = true;
                    break;
                case 'U':
                    updateCount = iddb_stream.ReceiveInteger(4);
                    break;
                case 'E':
                    String message = iddb_stream.ReceiveString(1000);
                    final_error = new SQLException(message);
                    qexit = true;
                    break;
                case 'O':
                    qexit = true;
                    break;
                case 'S':
                    // The server closed the connection
                    qexit = true;
                    iddb_stream.close();
                    // Nulling the stream makes isClosed() true and makes later ExecSQL calls fail
                    // before anything is sent.
                    iddb_stream = null;
                    throw new SQLException("Remote Close Connection") ;
                default:
                    throw new SQLException("Unknown Response Type: " + (char)c);
                }
            }
        }
        catch( IOException e )
        {
            throw new SQLException("I/O Error: " + e.toString() );
        }

        // Return an exception upon error
        //
        if( final_error != null )
            throw final_error;

        // When no 'T' arrived, fields is null and tuples is empty; recv_status is always null
        // here.
        return new ResultSet(this, fields, tuples, recv_status, updateCount);
    }

    /**
     * Reads a 4-byte field count, then for each field a name of up to 21 characters, a 4-byte type
     * id and a 4-byte length. A count of 0 gives an empty array.
     */
    private Field[] ReceiveFields() throws SQLException
    {
        int nf = 0;
        Field[] fields = null;

        try
        {
            nf = iddb_stream.ReceiveInteger( 4);
            fields = new Field[nf];

            for( int i=0 ; i<nf ; i++ )
            {
                String typname = iddb_stream.ReceiveString( 21);
                int typid = iddb_stream.ReceiveInteger( 4);
                int typlen = iddb_stream.ReceiveInteger( 4);

                fields[i] = new Field(this, typname, typid, typlen);
            }
        }
        catch( IOException e )
        {
            throw new SQLException("I/O Error: " + e.toString() );
        }

        return fields;
    }

    public void setCursorName(String cursor) throws SQLException
    {
        // Only kept locally and returned by getCursorName; nothing is sent.
        this.cursor = cursor;
    }

    public String getCursorName() throws SQLException
    {
        return cursor;
    }

    public String getURL() throws SQLException
    {
        return this_url;
    }
    public String getUserName() throws SQLException
    {
        return IDDB_USER;
    }

    // The rest of java.sql.Connection: not supported
    public void abort(Executor p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Array createArrayOf(String p1, Object[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Blob createBlob() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Clob createClob() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public NClob createNClob() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public SQLXML createSQLXML() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.Statement createStatement(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.Statement createStatement(int p1, int p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Struct createStruct(String p1, Object[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Properties getClientInfo() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public String getClientInfo(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public int getHoldability() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public int getNetworkTimeout() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public String getSchema() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Map<String, Class<?>> getTypeMap() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public boolean isValid(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * Unlike its neighbours, this returns false instead of throwing, so callers probing for
     * wrappers get a plain answer.
     */
    public boolean isWrapperFor(Class<?> p1) throws SQLException {return false;}
    public java.sql.CallableStatement prepareCall(String p1, int p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.PreparedStatement prepareStatement(String p1, String[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.PreparedStatement prepareStatement(String p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.PreparedStatement prepareStatement(String p1, int p2, int p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public java.sql.PreparedStatement prepareStatement(String p1, int[] p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void releaseSavepoint(Savepoint p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void rollback(Savepoint p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    /**
     * The client-info setters must throw SQLClientInfoException, because their JDBC signatures
     * declare only that exception.
     */
    public void setClientInfo(Properties p1) throws SQLClientInfoException {throw new SQLClientInfoException();}
    public void setClientInfo(String p1, String p2) throws SQLClientInfoException {throw new SQLClientInfoException();}
    public void setHoldability(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setNetworkTimeout(Executor p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Savepoint setSavepoint() throws SQLException {throw new SQLFeatureNotSupportedException();}
    public Savepoint setSavepoint(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setSchema(String p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public void setTypeMap(Map<String, Class<?>> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
    public <T> T unwrap(Class<T> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
