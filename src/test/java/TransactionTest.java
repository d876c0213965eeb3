/*
 * Drives IDDBRun: each test starts the master, possibly with settings, and runs SETUP through the
 * TestSpeed script. It then sends statements through TestSpeed or TestTrans and checks the text
 * they print, or rows read straight from a site. start stops any earlier run first, so one test
 * can restart the master with other settings; @After stops the last run. Printed rows are
 * recognised by markers such as "row(" and "|001" in the script output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Transactions, replication and local mode, through TestTrans and TestSpeed. */
public class TransactionTest {
	/**
	 * Sites are created before the fragments that name them. Rows go by kodejur: '250' to ti,
	 * '220' to te, and '260' to tc, which is also marked default.
	 */
	static final String[] SETUP = {
		"extended site create ti, 'org.h2.Driver', 'jdbc:h2:tcp://localhost/ti', 'sa', 'sa'",
		"extended site create tc, 'org.h2.Driver', 'jdbc:h2:tcp://localhost/tc', 'sa', 'sa'",
		"extended site create te, 'org.h2.Driver', 'jdbc:h2:tcp://localhost/te', 'sa', 'sa'",
		"create table mahasiswa ( nrp char(10), nama char(30), kodejur char(3))",
		"extended table create mahasiswa site ti fragment kodejur = '250'",
		"extended table create mahasiswa site tc fragment kodejur = '260' default",
		"extended table create mahasiswa site te fragment kodejur = '220'"};
	static final String SELECT = "select * from mahasiswa";
	private IDDBRun run;

	@After
	public void stop() throws Exception {
		run.stop();
	}

	/**
	 * The settings go to the IDDBRun constructor; SETUP then runs on the new master.
	 */
	private void start(String... settings) throws Exception {
		if (run != null)
			run.stop();
		run = new IDDBRun(settings);
		run.startMaster();
		run.script("TestSpeed", SETUP);
	}

	@Test
	public void concurrentHoldsUpdatesUntilCommitAndRollsBackBrokenTransactions() throws Exception {
		start();
		String out = run.script("TestTrans",
			"1 insert into mahasiswa values ('001', 'budi', '250')",
			"1 " + SELECT,
			"2 " + SELECT,
			"4 " + SELECT,
			"2 insert into mahasiswa values ('002', 'ani', '260')",
			"3 insert into mahasiswa values ('003', 'cici', '220')",
			"1 insert into mahasiswa values ('004', 'dodi', '250')",
			"1 commit",
			"2 commit",
			"3 rollback");
		// None of the selects, run while the inserts were still open, printed a row.
		assertFalse(out, out.contains("row("));
		assertTrue(out, out.contains("ROLLBACK READ this transaction : 1"));
		out = run.script("TestSpeed", SELECT);
		// Only transaction 1's rows 001 and 004 remain; 002 is absent even though transaction 2
		// committed it, and 003 was rolled back.
		assertTrue(out, out.contains("|001") && out.contains("|004"));
		assertFalse(out, out.contains("|002") || out.contains("|003"));
		// Typing "s" asks the master for its status; zero connections means every TestTrans
		// session has closed.
		run.type("s\n");
		run.awaitMaster("Status : 0 connection");
	}

	@Test
	public void singleRefusesASecondTransactionAndNoneRunsAtOnce() throws Exception {
		start("transaction = single");
		String out = run.script("TestTrans",
			"1 insert into mahasiswa values ('001', 'budi', '250')",
			"1 commit",
			"2 insert into mahasiswa values ('002', 'ani', '260')",
			"2 " + SELECT,
			"3 " + SELECT);
		assertTrue(out, out.contains("row(0):|001"));
		// In single mode the second transaction is turned away with this message instead of
		// running.
		assertTrue(out, out.contains("Transaction Single mode, wait for next transaction"));
		assertFalse(out, out.contains("Now closing"));
		Thread.sleep(1000);
		run.type("s\n");
		run.awaitMaster("Status : 0 connection");

		start("transaction = none");
		out = run.script("TestTrans",
			"1 insert into mahasiswa values ('001', 'budi', '250')",
			"2 " + SELECT);
		assertTrue(out, out.contains("row(0):|001"));
	}

	@Test
	public void replicatorBringsSiteRowsIntoThePrimaryCopy() throws Exception {
		start("optimizer = replicator");
		String out = run.script("TestSpeed", "insert into mahasiswa values ('001', 'budi', '250')", SELECT);
		assertTrue(out, out.contains("row(0):|001"));

		// With asynchronous replication, the select right after the insert prints no row; the row
		// appears only after waiting as long as the repl_time_asyn value.
		start("optimizer = replicator", "replicator = asynchronous", "repl_time_asyn = 10000");
		out = run.script("TestSpeed", "insert into mahasiswa values ('001', 'budi', '250')", SELECT);
		assertFalse(out, out.contains("row("));
		Thread.sleep(10000);
		out = run.script("TestSpeed", SELECT);
		assertTrue(out, out.contains("row(0):|001"));

		// Restarts without the SETUP script; "q" must make the master exit, and its process must
		// end within 30 seconds.
		run.stop();
		run = new IDDBRun("replicator = none");
		run.startMaster();
		run.type("q\n");
		run.awaitMaster("IDDBMaster Exit");
		assertTrue(run.masterOut(), run.master().waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	public void replicatorRebuildsALostSiteAndEndsAtAGapInASiteLog() throws Exception {
		start();
		// The doubled quote is SQL escaping, so the site stores O'Brien.
		run.script("TestSpeed", "insert into mahasiswa values ('001', 'O''Brien', '250')", "insert into mahasiswa values ('003', 'Cici', '220')");
		// Drops the fragment, its count and log tables directly in the H2 databases of ti and te,
		// behind the master's back.
		for (String site : new String[] {"ti", "te"}) {
			java.sql.Connection c = run.h2(site);
			c.createStatement().executeUpdate("drop table iddbtbcount, mahasiswa, logmahasiswa");
			c.close();
		}
		// After one select through the master, each site again holds its own row, and the iddb
		// copy holds both.
		run.script("TestSpeed", SELECT);
		assertEquals(Arrays.asList("001|O'Brien"), run.rows("ti", "select nrp, nama from mahasiswa"));
		assertEquals(Arrays.asList("003|Cici"), run.rows("te", "select nrp, nama from mahasiswa"));
		assertEquals(Arrays.asList("001", "003"), run.rows("iddb", "select nrp from mahasiswa order by nrp"));

		// A 220-character title goes into a char(240) column; the later insert, status and quit
		// must still complete.
		char[] title = new char[220];
		Arrays.fill(title, 'x');
		run.script("TestSpeed", "create table buku ( judul char(240), kodejur char(3))",
			"extended table create buku site tc fragment kodejur = '260' default",
			"insert into buku values ('" + new String(title) + "', '260')");
		run.script("TestSpeed", "insert into buku values ('y', '260')");
		run.type("s\n");
		run.awaitMaster("Status : 0 connection");
		run.type("q\n");
		run.awaitMaster("IDDBMaster Exit");
		assertTrue(run.masterOut(), run.master().waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	public void localClientWritesItsSiteAndTheReplicatorBringsTheRows() throws Exception {
		start("optimizer = replicator");
		local("on");
		String out = run.script("TestTrans",
			"1 INSERT INTO mahasiswa VALUES ('011', 'Eko', '250')",
			"1 UPDATE mahasiswa SET nama = 'Edi' WHERE nrp = '011'",
			"1 insert into mahasiswa values ('012', 'fani', '250')");
		assertFalse(out, out.contains("Exception"));
		local("off");
		out = run.script("TestSpeed", SELECT);
		// nrp is char(10), so '011' prints padded to ten characters before the next column.
		assertTrue(out, out.contains("|011       |Edi") && out.contains("|012       |fani"));
	}

	/**
	 * Rewrites JDBCIDDB.ini in the run folder, replacing every "local = word" with the given
	 * value; an ini without such a line is written back unchanged.
	 */
	private void local(String value) throws Exception {
		java.nio.file.Path ini = run.dir.resolve("JDBCIDDB.ini");
		Files.write(ini, new String(Files.readAllBytes(ini)).replaceAll("local = \\w+", "local = " + value).getBytes());
	}
}
