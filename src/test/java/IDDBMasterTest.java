import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Issue 2: the server starts on its catalog, answers its console, and `user` manages the users. */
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
		run.awaitMaster("Status : 0 connection");
		run.type("q");
		run.awaitMaster("IDDBMaster Exit");
		assertTrue(run.master().waitFor(30, TimeUnit.SECONDS));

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
}
