import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.tools.Server;

/**
 * Test helper: runs the programs as their users do. An H2 TCP server on
 * the shipped port serves the databases from a fresh folder; IDDBMaster,
 * user, TestSpeed and TestTrans run as processes in a working folder that
 * holds the repo's .ini files, with the settings a test changes.
 */
class IDDBRun {
	/**
	 * No port given, so the driver's default 9301 is used.
	 */
	static final String URL = "jdbc:iddb://localhost/iddb";
	final Path dir;
	private final Server h2;
	private Process master;
	private final StringBuffer masterOut = new StringBuffer();

	/**
	 * Each setting is "key = value", with the key ending at the first space. It replaces whole
	 * lines starting "key = " in all three ini files; a file without that key is unchanged. Values
	 * pass through replaceAll, so '$' and '\' would be read as replacement syntax.
	 */
	IDDBRun(String... settings) throws Exception {
		dir = Files.createTempDirectory("iddb");
		for (String ini : new String[] {"IDDBMaster.ini", "JDBCIDDB.ini", "sis_info.ini"}) {
			// The ini files are read from the current folder, so the tests must run from the repo
			// root.
			String text = new String(Files.readAllBytes(Paths.get(ini)));
			for (String setting : settings) {
				String key = setting.substring(0, setting.indexOf(' '));
				text = text.replaceAll("(?m)^" + key + " = .*$", setting);
			}
			Files.write(dir.resolve(ini), text.getBytes());
		}
		System.setProperty("h2.optimizeOr", "false");
		// H2's TCP server runs in this JVM on 9092, H2's default port, which the portless site
		// URLs rely on. -ifNotExists lets remote clients create ti, tc, te and iddb in the fresh
		// data folder.
		h2 = Server.createTcpServer("-tcpPort", "9092", "-ifNotExists", "-baseDir",
			dir.resolve("data").toString()).start();
	}

	/** Starts IDDBMaster and waits for it to listen. */
	IDDBRun startMaster() throws Exception {
		master = start("IDDBMaster");
		pump(master.getInputStream(), masterOut);
		pump(master.getErrorStream(), masterOut);
		// The master prints connector 0 once it listens.
		awaitMaster("Wait for ConnectorNo : 0");
		return this;
	}

	void awaitMaster(String text) throws Exception {
		// Polls every 50 ms for up to 60 s. masterOut is a StringBuffer because the pump threads
		// append to it.
		long end = System.currentTimeMillis() + 60000;
		while (masterOut.indexOf(text) < 0) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("IDDBMaster never said '" + text + "':\n" + masterOut);
			Thread.sleep(50);
		}
	}

	String masterOut() {
		return masterOut.toString();
	}

	/** Types keys at IDDBMaster's console. */
	void type(String keys) throws IOException {
		OutputStream in = master.getOutputStream();
		in.write(keys.getBytes());
		in.flush();
	}

	Process master() {
		return master;
	}

	Connection connect(String user, String password) throws Exception {
		Class.forName("iddb.Driver");
		return DriverManager.getConnection(URL, user, password);
	}

	/** Runs a program of the repo in the working folder, with input typed in; returns all it printed. */
	String run(String input, String... command) throws Exception {
		Process p = start(command);
		// Closing the input right after writing it makes the program see end of input. Output is
		// collected until exit, then the pumps are joined so nothing is lost.
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		StringBuffer out = new StringBuffer();
		Thread t = pump(p.getInputStream(), out);
		Thread e = pump(p.getErrorStream(), out);
		if (!p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(Arrays.toString(command) + " did not end:\n" + out);
		}
		t.join();
		e.join();
		return out.toString();
	}

	/** Writes a script in the working folder and runs it with TestSpeed (or TestTrans) as sysdba. */
	String script(String program, String... lines) throws Exception {
		// Each call overwrites test.sql, one statement per line.
		Files.write(dir.resolve("test.sql"), (String.join("\n", lines) + "\n").getBytes());
		return run("", program, "iddb.Driver", URL, "sysdba", "MasterKey", "test.sql");
	}

	/** The three sites of sis_info.ini and a table fragmented over them by kodejur, as the window's Ext Create Table makes them. */
	void sites(java.sql.Statement s, String table, String columns) throws SQLException {
		for (String site : new String[] {"ti", "tc", "te"})
			s.executeUpdate("extended site create " + site + ", 'org.h2.Driver', 'jdbc:h2:tcp://localhost/" + site + "', 'sa', 'sa'");
		fragments(s, table, columns);
	}

	void fragments(java.sql.Statement s, String table, String columns) throws SQLException {
		s.executeUpdate("create table " + table + " (" + columns + ")");
		s.executeUpdate("extended table create " + table + " site ti fragment kodejur = '250'");
		// tc is the default site, so rows whose kodejur is not 250, 260 or 220 go there.
		s.executeUpdate("extended table create " + table + " site tc fragment kodejur = '260' default");
		s.executeUpdate("extended table create " + table + " site te fragment kodejur = '220'");
	}

	/** The rows of a query on one H2 database, each as its trimmed values joined by '|'. */
	List<String> rows(String database, String query) throws SQLException {
		Connection c = h2(database);
		try {
			return rows(c.createStatement().executeQuery(query));
		} finally {
			c.close();
		}
	}

	static List<String> rows(java.sql.ResultSet rs) throws SQLException {
		List<String> rows = new ArrayList<String>();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= n; i++)
				row.append(i > 1 ? "|" : "").append(String.valueOf(rs.getString(i)).trim());
			rows.add(row.toString());
		}
		return rows;
	}

	/** A direct connection to one of the H2 databases (iddb, ti, tc, te). */
	Connection h2(String database) throws SQLException {
		return DriverManager.getConnection("jdbc:h2:tcp://localhost/" + database, "sa", "sa");
	}

	Process start(String... command) throws IOException {
		List<String> line = new ArrayList<String>();
		// Child programs use this JVM's java and classpath, and the temp folder as working folder
		// so they read its ini files.
		line.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		line.add("-cp");
		line.add(System.getProperty("java.class.path"));
		line.addAll(Arrays.asList(command));
		return new ProcessBuilder(line).directory(dir.toFile()).start();
	}

	private static Thread pump(final InputStream in, final StringBuffer out) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					// read returns -1 at end of stream, ending the loop. The thread is a daemon so
					// it never keeps the test JVM alive.
					for (int n; (n = in.read(buf)) > 0; )
						out.append(new String(buf, 0, n));
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * The master is killed and waited for so port 9301 is free before H2 stops.
	 */
	void stop() throws Exception {
		if (master != null && master.isAlive()) {
			master.destroyForcibly();
			master.waitFor();
		}
		h2.stop();
	}
}
