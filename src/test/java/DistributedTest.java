/*
 * Runs the master end to end over three H2 sites, ti, tc and te. Each test builds its own IDDBRun,
 * and the @After method stops it. Most tests go through semijoinSites, which registers the sites
 * and fragments mahasiswa by kodejur. They then send SQL through the iddb driver and check both
 * the merged answer and each site's rows, read straight from H2. The looping tests restart the
 * master with one ini setting changed and stop each run themselves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** IDDBMaster spreads the rows over the sites and answers from them. */
public class DistributedTest {
	private IDDBRun run;

	@After
	public void stop() throws Exception {
		if (run != null)
			run.stop();
	}

	/**
	 * The same statement is used for the whole test, so later checks also show that the connection
	 * survives the errors before them.
	 */
	private Statement semijoinSites() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		Statement s = run.connect("sysdba", "MasterKey").createStatement();
		run.sites(s, "mahasiswa", "nrp char(10), nama char(30), kodejur char(3)");
		return s;
	}

	@Test
	public void scriptSpreadsRowsByFragmentAndAnswersFromAllSites() throws Exception {
		run = new IDDBRun();
		run.startMaster();
		run.script("TestSpeed", TransactionTest.SETUP);
		// The fragment rules send 250 to ti, 260 to tc and 220 to te; 999 matches no rule and goes
		// to tc, the default site. The or-condition keeps 001, 002 and 004, and the master orders
		// them by nrp descending.
		String out = run.script("TestSpeed",
			"insert into mahasiswa values ('001', 'Budi', '250')",
			"insert into mahasiswa values ('002', 'Ani', '260')",
			"insert into mahasiswa values ('003', 'Cici', '220')",
			"insert into mahasiswa values ('004', 'Dodo', '999')",
			"select nrp, nama from mahasiswa where kodejur = '250' or kodejur >= '260' order by nrp desc");
		assertTrue(out, out.contains("row(0):|004       |Dodo                          |\n"
			+ "row(1):|002       |Ani                           |\n"
			+ "row(2):|001       |Budi                          |\n"));
		assertEquals(Arrays.asList("001"), run.rows("ti", "select nrp from mahasiswa"));
		assertEquals(Arrays.asList("002", "004"), run.rows("tc", "select nrp from mahasiswa order by nrp"));
		assertEquals(Arrays.asList("003"), run.rows("te", "select nrp from mahasiswa"));
		// Only te received a row, so te alone must show the log entry and a count of 1.
		assertEquals(Arrays.asList("0|te"), run.rows("te", "select icounter, isiteid from logmahasiswa"));
		assertEquals(Arrays.asList("1"), run.rows("te", "select icounter from iddbtbcount"));
		// The master's own iddb database keeps a log of the insert it routed to te, including the
		// user who sent it.
		assertEquals(Arrays.asList("2|insert into mahasiswa values ('003', 'Cici', '220')|sysdba"),
			run.rows("iddb", "select itype, ioperation, iuser from iddblog where ioperation like '%Cici%'"));
	}

	@Test
	public void joinsTablesOverTheSites() throws Exception {
		Statement s = semijoinSites();
		// frs gets the same three kodejur rules, so both join sides are spread over ti and tc.
		run.fragments(s, "frs", "nrp char(10), kode char(6), kodejur char(3)");
		s.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
		s.executeUpdate("insert into mahasiswa values ('002', 'Ani', '260')");
		s.executeUpdate("insert into frs values ('001', 'K1', '250')");
		s.executeUpdate("insert into frs values ('002', 'K1', '260')");
		s.executeUpdate("insert into frs values ('002', 'K2', '260')");
		// Only the K1 rows, 001 and 002, join. The result comes back in the requested descending
		// order even though the rows sit on two sites.
		assertEquals(Arrays.asList("002|Ani|260", "001|Budi|250"), IDDBRun.rows(s.executeQuery(
			"select frs.nrp, mahasiswa.nama, mahasiswa.kodejur from frs, mahasiswa where frs.nrp = mahasiswa.nrp and frs.kode = 'K1' order by frs.nrp desc")));
		// Worked order: kode descending puts the single K2 row first, then the K1 rows by nrp
		// ascending, 001 before 002.
		assertEquals(Arrays.asList("002|K2", "001|K1", "002|K1"), IDDBRun.rows(s.executeQuery(
			"select nrp, kode from frs order by kode desc, nrp")));
	}

	@Test
	public void updateAndDeleteReachEverySiteWithTheirConditions() throws Exception {
		Statement s = semijoinSites();
		s.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
		s.executeUpdate("insert into mahasiswa values ('002', 'Ani', '260')");
		s.executeUpdate("insert into mahasiswa values ('003', 'Cici', '220')");
		// 001 has kodejur 250, so this condition matches no row anywhere and the name stays
		// unchanged.
		s.executeUpdate("update mahasiswa set nama = 'Budi Baru' where nrp = '001' and kodejur = '260'");
		s.executeUpdate("update mahasiswa set nama = 'Cici Baru' where nrp = '003' and kodejur = '220'");
		// The delete reaches both ti and tc, so only te's row remains, with its new name.
		s.executeUpdate("delete from mahasiswa where nrp = '001' or nrp = '002'");
		assertEquals(Arrays.asList("003|Cici Baru|220"), IDDBRun.rows(s.executeQuery("select * from mahasiswa")));
		assertEquals(Arrays.asList(), run.rows("ti", "select * from mahasiswa"));
		try {
			// Changing a fragmentation column could move a row to another site, and the master
			// refuses it.
			s.executeUpdate("update mahasiswa set kodejur = '250' where nrp = '003'");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("kodejur have fragmentation rule"));
		}
	}

	@Test
	public void mistakesAreAnsweredAndTheConnectionGoesOn() throws Exception {
		Statement s = semijoinSites();
		s.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
		// mistakes and answers are paired by index. answers[i] is a substring expected in the
		// error for mistakes[i], so both arrays must stay aligned when one is edited.
		String[] mistakes = {"create table mahasiswa (nrp char(10))", "drop table nothere",
			"insert into nothere values (1)", "select nosuch from mahasiswa", "selct * from mahasiswa",
			"select m.nrp from mahasiswa m, mahasiswa n where m.nrp = n.nrp order by nrp",
			"create table mahasiswapascasarjana ( nrp char(10))", "select nrp from mahasiswa where nrpmahasiswapascasarjana = '1'",
			"select nrp from mahasiswa order by nama", "select * from nothere"};
		String[] answers = {"mahasiswa exist", "nothere not exist", "nothere not exist", "mahasiswa.nosuch",
			"Parser Error", "must use name/alias", "name is too longmahasiswapascasarjana", "name too longnrpmahasiswapascasarjana",
			"must exist in SELECT", "nothere not exist"};
		for (int i = 0; i < mistakes.length; i++) {
			try {
				s.executeQuery(mistakes[i]);
				fail(mistakes[i]);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(answers[i]));
			}
			// Rechecked after every mistake: each error must leave the statement usable and the
			// data unchanged.
			assertEquals(Arrays.asList("001|Budi"), IDDBRun.rows(s.executeQuery("select nrp, nama from mahasiswa")));
		}
		assertFalse(run.masterOut(), run.masterOut().contains("(1713)"));
	}

	@Test
	public void statementsRefusedAtASiteAreAnsweredAsErrors() throws Exception {
		Statement s = semijoinSites();
		s.executeUpdate("insert into mahasiswa values ('002', 'Ani', '260')");
		// Dropping the table directly at te makes every command the master sends there fail,
		// without the master knowing.
		Connection te = run.h2("te");
		te.createStatement().execute("drop table mahasiswa");
		te.close();
		// The insert has kodejur 250, so it goes to ti, and its 13-character nrp does not fit
		// char(10). The update and delete reach te, which no longer has the table.
		String[] refused = {"insert into mahasiswa values ('0123456789012', 'Budi', '250')",
			"update mahasiswa set nama = 'Ani Baru' where nrp = '002'", "delete from mahasiswa where nrp = '002'"};
		for (String command : refused)
			try {
				s.executeUpdate(command);
				fail(command);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("While execute a command: " + command));
			}
		// After these refusals, a valid insert is still routed to ti and copied into the master's
		// iddb database.
		s.executeUpdate("insert into mahasiswa values ('003', 'Cici', '250')");
		assertEquals(Arrays.asList("003"), run.rows("ti", "select nrp from mahasiswa"));
		assertTrue(run.rows("iddb", "select nrp from mahasiswa").contains("003"));
	}

	@Test(timeout = 180000)
	public void commandsAnswerWithoutSitesAndAfterFailures() throws Exception {
		// Asynchronous replication with a repl_time_asyn of 2000. The 6000 ms sleep below is three
		// of those intervals, enough for the copy to reach iddb.
		run = new IDDBRun("replicator = asynchronous", "repl_time_asyn = 2000");
		run.startMaster();
		Statement s = run.connect("sysdba", "MasterKey").createStatement();
		run.sites(s, "mahasiswa", "nrp char(10), nama char(30), kodejur char(3)");
		s.executeUpdate("create table kosong (a integer)");
		// kosong has no fragment rules; a delete or update that matches nothing must answer 0, not
		// an error.
		assertEquals(0, s.executeUpdate("delete from kosong where a = 1"));
		assertEquals(0, s.executeUpdate("update kosong set a = 2 where a = 1"));
		// This site's driver class differs from the org.h2.Driver the other sites use, and it
		// stays registered for the rest of the test.
		s.executeUpdate("extended site create tx, 'org.h2.Drivr', 'jdbc:h2:tcp://localhost/tx', 'sa', 'sa'");
		String[] failing = {"insert into mahasiswa values ('002', 'Ani', null)", "create table tmpmahasiswa (nrp char(10))"};
		for (String command : failing)
			try {
				// Either the command or the select after it may throw; the test only requires that
				// one of them does, with the site error text.
				s.executeUpdate(command);
				s.executeQuery("select nrp from mahasiswa");
				fail(command);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("While execute a command"));
			}
		s.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
		Thread.sleep(6000);
		assertEquals(Arrays.asList("001"), run.rows("iddb", "select nrp from mahasiswa"));
	}

	@Test
	public void guestMaySelectButNotInsert() throws Exception {
		Statement s = semijoinSites();
		// The user tool reads the password and then a level from its input.
		run.run("tamu123\n3\n", "user", "add", "tamu");
		// Passwords one character short and one too long must both be refused.
		for (String password : new String[] {"tamu12", "tamu1234"})
			try {
				run.connect("tamu", password);
				fail(password);
			} catch (SQLException e) {
			}
		Statement guest = run.connect("tamu", "tamu123").createStatement();
		assertEquals(Arrays.asList(), IDDBRun.rows(guest.executeQuery("select * from mahasiswa")));
		try {
			guest.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("must have level USER"));
		}
	}

	@Test
	public void directAndReplicatorOptimizersAnswerFromSitesAndPrimaryCopy() throws Exception {
		// Each pass builds and stops its own run. run is set to null afterwards so the @After
		// method does not stop the last one a second time.
		for (String optimizer : new String[] {"direct", "replicator"}) {
			run = new IDDBRun("optimizer = " + optimizer);
			run.startMaster();
			Statement s = run.connect("sysdba", "MasterKey").createStatement();
			run.sites(s, "mahasiswa", "nrp char(10), nama char(30), kodejur char(3)");
			s.executeUpdate("insert into mahasiswa values ('001', 'Budi', '250')");
			s.executeUpdate("insert into mahasiswa values ('002', 'Ani', '260')");
			List<String> rows = IDDBRun.rows(s.executeQuery("select * from mahasiswa"));
			// Sorted because rows gathered from several sites arrive in no fixed order.
			rows.sort(null);
			assertEquals(optimizer, Arrays.asList("001|Budi|250", "002|Ani|260"), rows);
			if (optimizer.equals("replicator"))
				try {
					IDDBRun.rows(s.executeQuery("select nosuch from mahasiswa"));
					fail();
				} catch (SQLException e) {
					assertTrue(e.getMessage(), e.getMessage().contains("While execute a command"));
				}
			run.stop();
		}
		run = null;
	}

	@Test
	public void randomAndOrderInsertsSpreadRowsOverTheSites() throws Exception {
		for (String insert : new String[] {"random", "order"}) {
			run = new IDDBRun("insert = " + insert);
			run.startMaster();
			Statement s = run.connect("sysdba", "MasterKey").createStatement();
			run.sites(s, "mahasiswa", "nrp char(10), nama char(30), kodejur char(3)");
			for (int i = 0; i < 12; i++)
				s.executeUpdate("insert into mahasiswa values ('" + i + "', 'Budi', '250')");
			int sites = 0, rows = 0;
			for (String site : new String[] {"ti", "tc", "te"}) {
				int n = run.rows(site, "select nrp from mahasiswa").size();
				sites += n > 0 ? 1 : 0;
				rows += n;
			}
			assertEquals(insert, 12, rows);
			assertTrue(insert, sites >= 2);
			run.stop();
		}
		run = null;
	}
}
