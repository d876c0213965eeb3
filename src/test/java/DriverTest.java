/*
 * One IDDBRun serves the whole class: @BeforeClass starts the master and fragments jurusan over
 * the three sites, and @AfterClass stops it. The tests therefore share rows, and the commit test
 * uses its own table, komit. Each test logs in through the iddb driver, or wraps a direct H2
 * connection, and checks what comes back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The iddb JDBC driver logs in to IDDBMaster and runs statements there. */
public class DriverTest {
	private static IDDBRun run;

	@BeforeClass
	public static void start() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		run.sites(run.connect("sysdba", "MasterKey").createStatement(), "jurusan", "kodejur char(3), nama char(20)");
	}

	@AfterClass
	public static void stop() throws Exception {
		run.stop();
	}

	@Test
	public void refusesWrongLogins() throws Exception {
		// Each entry holds user, password, database and the expected message part. The first
		// password differs from MasterKey only in the case of one letter.
		String[][] logins = {{"sysdba", "Masterkey", "iddb", "Password not valid"},
			{"nobody", "MasterKey", "iddb", "User: nobody not found"},
			{"sysdba", "MasterKey", "other", "Database: other not valid"}};
		for (String[] login : logins) {
			try {
				DriverManager.getConnection("jdbc:iddb://localhost:9301/" + login[2], login[0], login[1]);
				fail(login[3]);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(login[3]));
			}
		}
	}

	@Test
	public void preparedStatementsBringBackRowsCountsAndErrors() throws Exception {
		Connection c = run.connect("sysdba", "MasterKey");
		// Switching auto-commit off and back on must leave the statements below committing as
		// usual.
		c.setAutoCommit(false);
		c.setAutoCommit(true);
		PreparedStatement insert = c.prepareStatement("insert into jurusan values (?, ?)");
		insert.setString(1, "250");
		// The value holds a quote, so the insert and the select both show that parameter values
		// containing one come through intact.
		insert.setString(2, "Teknik O'Brien");
		insert.executeUpdate();
		PreparedStatement select = c.prepareStatement("select kodejur, nama from jurusan where nama = ?");
		select.setString(1, "Teknik O'Brien");
		assertEquals(Arrays.asList("250|Teknik O'Brien"), IDDBRun.rows(select.executeQuery()));
		Statement s = c.createStatement();
		assertEquals(Arrays.asList("250"), IDDBRun.rows(s.executeQuery("select kodejur from jurusan")));
		try {
			s.executeQuery("select * from nothere where a = 1");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nothere"));
		}
		c.close();
	}

	@Test
	public void commitAfterACommitInAutoCommitStillCommits() throws Exception {
		Connection c = run.connect("sysdba", "MasterKey");
		run.fragments(c.createStatement(), "komit", "kodejur char(3), nama char(20)");
		// The connection starts in auto-commit mode. This first commit comes before the switch to
		// manual mode that the later commit depends on.
		c.commit();
		c.setAutoCommit(false);
		c.createStatement().executeUpdate("insert into komit values ('250', 'Budi')");
		try {
			c.commit();
			fail("commit did nothing");
		} catch (SQLException e) {
			// The commit is answered with a closed remote connection, and the client marks itself
			// closed. A fresh connection still finds the inserted row.
			assertTrue(e.getMessage(), e.getMessage().contains("Remote Close Connection"));
		}
		assertTrue(c.isClosed());
		c = run.connect("sysdba", "MasterKey");
		assertEquals(Arrays.asList("250|Budi"), IDDBRun.rows(c.createStatement().executeQuery("select kodejur, nama from komit")));
		c.close();
	}

	@Test
	public void localConnectionIsOpenUntilClosed() throws Exception {
		Properties info = new Properties();
		info.put("user", "sysdba");
		// Built directly over a plain H2 connection to ti, with no Driver, so isClosed must follow
		// the wrapped connection's close.
		Connection c = new iddb.Connection(new iddb.IDDBLocalConnection(run.h2("ti")), info, null);
		assertFalse(c.isClosed());
		c.close();
		assertTrue(c.isClosed());
	}
}
