/*
 * Starts the master as a separate process through IDDBRun and checks its catalog, console,
 * argument handling and the user tool. Other tests show that it keeps serving after closed input,
 * broken logins and a failed user lookup. Each test sets run, and @After stops it, including the
 * one run in which the master never starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The server starts on its catalog, answers its console, and `user` manages the users. */
public class IDDBMasterTest {
	private IDDBRun run;

	@After
	public void stop() throws Exception {
		run.stop();
	}

	@Test
	public void startsOnItsCatalogAndAnswersTheConsole() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		Statement s = run.h2("iddb").createStatement();
		for (String table : new String[] {"iddbsite", "iddbtb", "iddbtbfield", "iddbtbsite", "iddbtbcount", "iddblog"})
			s.executeQuery("select count(*) from " + table);
		ResultSet rs = s.executeQuery("select iuser, ilevel from iddbuser");
		assertTrue(rs.next());
		assertEquals("sysdba", rs.getString(1).trim());
		assertEquals(0, rs.getInt(2));
		run.type("s");
		// Typing s prints the status, and q makes the master exit, which must end the process
		// within 30 s.
		run.awaitMaster("Status : 0 connection");
		run.type("q");
		run.awaitMaster("IDDBMaster Exit");
		assertTrue(run.master().waitFor(30, TimeUnit.SECONDS));

		// Restarting on the same catalog must keep exactly one user, so a second start does not
		// add another sysdba.
		run.startMaster();
		rs = s.executeQuery("select count(*) from iddbuser");
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	public void wrongArgumentPrintsTheSyntax() throws Exception {
		run = new IDDBRun();
		assertTrue(run.run("", "IDDBMaster", "-x").contains("Syntax : java IDDBMaster [-d[1-3]]"));
	}

	@Test
	public void userAddsModifiesAndDeletesUsers() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		assertTrue(run.run("", "user", "print").contains("sysdba"));
		run.run("secret1\n2\n", "user", "add", "budi");
		assertTrue(run.run("", "user", "print").contains("budi"));
		run.connect("budi", "secret1").close();
		run.run("newpass\n2\n", "user", "modify", "budi");
		run.connect("budi", "newpass").close();
		run.run("", "user", "del", "budi");
		assertTrue(!run.run("", "user", "print").contains("budi"));
		assertTrue(run.run("", "user").contains("user (ADD|DEL|MODIFY|PRINT) username"));
	}

	@Test
	public void endOfConsoleInputLeavesTheServerServing() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		// Closing the console's input must not make the master busy-loop. CPU time is sampled
		// after a 2 s settle, must grow by under 1000 ms over the next 4 s, and a login must still
		// work.
		run.master().getOutputStream().close();
		Thread.sleep(2000);
		long cpu = cpu();
		Thread.sleep(4000);
		assertTrue("IDDBMaster spins at the end of its input", cpu() - cpu < 1000);
		run.connect("sysdba", "MasterKey").close();
	}

	private long cpu() {
		return run.master().toHandle().info().totalCpuDuration().get().toMillis();
	}

	@Test(timeout = 180000)
	public void aBrokenLoginLeavesTheServerAccepting() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		// a client that drops at once, and logins whose length field is too small or too large
		int[] lengths = {-1, 8, Integer.MAX_VALUE};
		for (int i = 0; i < lengths.length; i++) {
			Socket s = new Socket("localhost", 9301);
			if (lengths[i] >= 0) {
				OutputStream out = s.getOutputStream();
				out.write(ByteBuffer.allocate(48).putInt(lengths[i]).putInt(9301).put("iddb".getBytes()).array());
				out.flush();
			}
			s.close();
			// The counter in this message rises by one per client, so each wait shows the master
			// is accepting again.
			run.awaitMaster("Wait for ConnectorNo : " + (i + 1));
		}
		// a login whose user lookup fails, and one with no user name, are refused
		Statement h2 = run.h2("iddb").createStatement();
		// Renaming iddbuser makes the user lookup fail, and the login must still be answered with
		// an error rather than break the server.
		h2.executeUpdate("alter table iddbuser rename to iddbuser0");
		refused("sysdba", "MasterKey");
		h2.executeUpdate("alter table iddbuser0 rename to iddbuser");
		refused("", "");
		run.connect("sysdba", "MasterKey").close();
	}

	private void refused(String user, String password) throws Exception {
		try {
			run.connect(user, password).close();
			fail(user);
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not found"));
		}
	}

	@Test
	public void unreachablePrimaryDatabaseEndsTheStart() throws Exception {
		// Port 9 gets no H2 server, so the catalog is unreachable. The master must report an IDDB
		// error and end rather than die with an uncaught exception.
		run = new IDDBRun("url = jdbc:h2:tcp://localhost:9/iddb");
		String out = run.run("", "IDDBMaster");
		assertTrue(out, out.contains("IDDB Error (1004)") && !out.contains("Exception in thread"));
	}
}
