/*
 * Registers itself with DriverManager when the class loads, and turns a jdbc:iddb URL into an
 * iddb.Connection. If the FileConfig it builds says local = on, it loads the configured JDBC
 * driver and wraps a direct connection in IDDBLocalConnection. Otherwise it takes host, optional
 * port and database from the URL for the socket-based Connection.
 */
package iddb;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The IDDB JDBC driver for jdbc:iddb://host[:port]/database: connects to
 * IDDBMaster, or with local = on in JDBCIDDB.ini to the [dbmslocal] database.
 */
public class Driver implements java.sql.Driver
{
	/**
	 * Runs once on class load, for example through Class.forName("iddb.Driver"), so DriverManager
	 * can find this driver; a registration failure is only printed.
	 */
	static
	{	try
		{	DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e)
		{	e.printStackTrace();
		}
	}

	/**
	 * Returning null for another scheme lets DriverManager try its other drivers.
	 */
	public java.sql.Connection connect(String url, Properties info) throws SQLException
	{	if (!acceptsURL(url))
			return null;

		FileConfig config;
		// A new FileConfig is built on every connect, and its IOException comes back as an
		// SQLException naming JDBCIDDB.ini.
		try
		{	config = new FileConfig();
		}
		catch (IOException e)
		{	throw new SQLException("JDBCIDDB.ini: " + e.toString());
		}

		// Only the exact value on selects local mode; a missing key counts as off.
		if (config.getLocal().getProperty("local", "off").equals("on"))
		{	Properties dbms = config.getDBMSLocal();
			try
			{	Class.forName(dbms.getProperty("driver"));
			}
			catch (ClassNotFoundException e)
			{	throw new SQLException("Local driver not found: " + e.toString());
			}
			// In local mode the iddb URL is not parsed at all.
			java.sql.Connection db = DriverManager.getConnection(dbms.getProperty("url"),
				dbms.getProperty("user"), dbms.getProperty("password"));
			return new Connection(new IDDBLocalConnection(db), info, this);
		}

		// host[:port]/database
		String address = url.substring("jdbc:iddb://".length());
		int slash = address.indexOf('/');
		// Without a slash after the host there is no database part.
		if (slash < 0)
			throw new SQLException("Invalid URL: " + url);
		String host = address.substring(0, slash);
		int port = 9301;
		int colon = host.indexOf(':');
		if (colon >= 0)
		{	port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		return new Connection(host, port, info, address.substring(slash + 1), url, this);
	}

	public boolean acceptsURL(String url) throws SQLException
	{	return url.startsWith("jdbc:iddb:");
	}

	public int getMajorVersion()
	{	return 1;
	}

	public int getMinorVersion()
	{	return 0;
	}

	public boolean jdbcCompliant()
	{	return false;
	}

	// The rest of java.sql.Driver: not supported
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {throw new SQLFeatureNotSupportedException();}
	public DriverPropertyInfo[] getPropertyInfo(String p1, Properties p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
}
