/*
 * Runs the sis_info_mhsklh window in this JVM against IDDBMaster, or against a plain H2 database,
 * and drives it as a user would. open starts the window on its own thread and waits for the
 * password dialog. await polls for a showing window of a given class, and click posts 1.0-style
 * ACTION_EVENTs on the event thread. menu finds an entry on the frame's menu bar by its labels.
 * Tests check dialog fields and read rows per site through IDDBRun. @After disposes every window,
 * closes the frame's db and stops the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The window sis_info_mhsklh in this JVM (it needs an X display),
 * its events delivered as AWT delivers them to its 1.0 handlers.
 * File, Exit calls System.exit, so it is left to a run by hand.
 */
public class WindowTest {
	private IDDBRun run;
	/**
	 * Stays null until a test reaches the main window, which is why stop checks it before closing
	 * db.
	 */
	private sis_info_mhsklh frame;

	@After
	public void stop() throws Exception {
		// Also disposes dialogs a failed test left open, so a later await cannot find them.
		for (Window w : Window.getWindows())
			w.dispose();
		if (frame != null)
			frame.db.close();
		run.stop();
	}

	/** Starts the window on an ini file of the working folder: its constructor waits in the password dialog. */
	private password open(String ini) throws Exception {
		// The constructor blocks in the password dialog, so it runs off the test thread; as a
		// daemon, a thread still waiting there does not keep the JVM alive.
		Thread t = new Thread(() -> new sis_info_mhsklh(new String[] {run.dir.resolve(ini).toString()}));
		t.setDaemon(true);
		t.start();
		password p = await(password.class);
		// as when a person types in it: it has the keyboard focus
		for (long end = System.currentTimeMillis() + 30000; p.getFocusOwner() == null; Thread.sleep(50))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the password dialog never got the focus");
		return p;
	}

	/** IDDBMaster, the window as sysdba, the sites and tables (Ext Create Table) and these rows. */
	private void login(String... rows) throws Exception {
		// startMaster returns the run, so it can be assigned in the same statement.
		run = new IDDBRun().startMaster();
		// Presses button1 without typing, so the fields are used as the dialog shows them.
		click(open("sis_info.ini").button1);
		frame = await(sis_info_mhsklh.class);
		click(menu("Option", "IDDB: Ext Create Table"));
		// Each row string follows "insert into", for example "jurusan values ('250', 'Teknik
		// Informatika')".
		try (Connection c = run.connect("sysdba", "MasterKey")) {
			for (String row : rows)
				c.createStatement().executeUpdate("insert into " + row);
		}
	}

	/**
	 * Polls every 50 ms for up to 30 seconds and returns the first showing window of the type;
	 * disposed windows are not showing, so stale ones are skipped.
	 */
	private static <T extends Window> T await(Class<T> type) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/** An ACTION_EVENT posted on the event thread, as AWT does; returns when handled or a modal dialog is up. */
	private static void click(Object target) throws Exception {
		// A menu item or button carries its label as the action argument; anything else, such as a
		// checkbox a test has just set true, gets Boolean.TRUE.
		Object arg = target instanceof MenuItem ? ((MenuItem) target).getLabel()
			: target instanceof java.awt.Button ? ((java.awt.Button) target).getLabel() : Boolean.TRUE;
		Event e = new Event(target, Event.ACTION_EVENT, arg);
		EventQueue.invokeLater(() -> {
			// MenuComponent and Component each declare their own postEvent, with no common
			// supertype, so the target is cast to whichever it is.
			if (target instanceof MenuComponent)
				((MenuComponent) target).postEvent(e);
			else
				((Component) target).postEvent(e);
		});
		// Returns once the queued post has been handled; if the handler opens a modal dialog, that
		// dialog keeps pumping events, so the empty task still runs and the test can continue.
		EventQueue.invokeAndWait(() -> {});
	}

	/** Opens a menu entry and returns the dialog it shows. */
	private <T extends Window> T open(Class<T> type, String... path) throws Exception {
		click(menu(path));
		return await(type);
	}

	/**
	 * The first label picks a top-level menu and each later label picks an item of the previous
	 * one; the loops do not break, so on duplicate labels the last match wins. The result is null
	 * if any level has no match. A path that continues past a plain item fails on the Menu cast.
	 */
	private MenuItem menu(String... path) {
		MenuItem item = null;
		for (int i = 0; i < frame.getMenuBar().getMenuCount(); i++)
			if (frame.getMenuBar().getMenu(i).getLabel().equals(path[0]))
				item = frame.getMenuBar().getMenu(i);
		for (int p = 1; p < path.length && item != null; p++) {
			Menu m = (Menu) item;
			item = null;
			for (int i = 0; i < m.getItemCount(); i++)
				if (m.getItem(i).getLabel().equals(path[p]))
					item = m.getItem(i);
		}
		return item;
	}

	@Test
	public void passwordAsksAgainAndAboutShowsTheDriver() throws Exception {
		run = new IDDBRun().startMaster();
		password p = open("sis_info.ini");
		// A wrong password shows the DMesg message; after it is dismissed the dialog comes back
		// with the user name kept.
		p.edit2.setText("wrong");
		click(p.button1);
		DMesg d = await(DMesg.class);
		assertEquals("User atau Password salah !", d.label1.getText());
		click(d.button1);
		p = await(password.class);
		assertEquals("sysdba", p.edit1.getText());
		p.edit2.setText("MasterKey");
		click(p.button1);
		frame = await(sis_info_mhsklh.class);
		about a = open(about.class, "Help", "About");
		assertEquals("Name: IDDB JDBC Driver", a.label7.getText());
		assertEquals("Version: 1.0", a.label8.getText());
	}

	@Test
	public void extCreateTableJurusanAndExtDropTable() throws Exception {
		login();
		// After Ext Create Table, each site has all four tables, and they are empty.
		for (String site : new String[] {"ti", "tc", "te"})
			assertEquals(Arrays.asList("0|0|0|0"), run.rows(site, "select (select count(*) from mahasiswa), "
				+ "(select count(*) from kuliah), (select count(*) from frs), (select count(*) from jurusan)"));
		jurusan j = open(jurusan.class, "File", "Jurusan");
		// Each code lands only on its own site's jurusan table, as the fragments route it.
		for (String[] row : new String[][] {{"250", "Teknik Informatika"}, {"260", "Teknik Kimia"}, {"220", "Teknik Elektro"}}) {
			j.edit1.setText(row[0]);
			j.edit2.setText(row[1]);
			click(j.button1);
		}
		assertEquals(Arrays.asList("250|Teknik Informatika"), run.rows("ti", "select * from jurusan"));
		assertEquals(Arrays.asList("260|Teknik Kimia"), run.rows("tc", "select * from jurusan"));
		assertEquals(Arrays.asList("220|Teknik Elektro"), run.rows("te", "select * from jurusan"));
		// Entry 1 is 260 Teknik Kimia; button2 deletes it from tc, and the reopened list then has
		// 220 at index 1.
		j.list1.select(1);
		click(j.button2);
		assertEquals(Arrays.asList(), run.rows("tc", "select * from jurusan"));
		j = open(jurusan.class, "File", "Jurusan");
		assertEquals(2, j.list1.getItemCount());
		assertTrue(j.list1.getItem(1).startsWith("220 | Teknik Elektro"));
		click(j.button3);

		// Ext Drop Table leaves no table in PUBLIC at any site and no rows in iddbsite.
		click(menu("Option", "IDDB: Ext Drop Table"));
		for (String site : new String[] {"ti", "tc", "te"})
			assertEquals(Arrays.asList("0"), run.rows(site, "select count(*) from information_schema.tables where table_schema = 'PUBLIC'"));
		assertEquals(Arrays.asList("0"), run.rows("iddb", "select count(*) from iddbsite"));
	}

	@Test
	public void mahasiswaTambahUbahHapusTampil() throws Exception {
		login("jurusan values ('250', 'Teknik Informatika')", "jurusan values ('260', 'Teknik Kimia')");
		mhs_tambah t = open(mhs_tambah.class, "File", "Mahasiswa", "Tambah");
		click(t.button1);
		DMesg d = await(DMesg.class);
		assertEquals("NRP atau Nama tidak boleh kosong !", d.label1.getText());
		click(d.button1);
		t.edit1.setText("5196200002");
		t.edit2.setText("Siti");
		t.choice1.select("260");
		click(t.button1);
		assertEquals(Arrays.asList("5196200002|Siti|260"), run.rows("tc", "select * from mahasiswa"));

		mhs_cari c = open(mhs_cari.class, "File", "Mahasiswa", "Ubah");
		c.edit1.setText("5196200002");
		c.choice1.select("260");
		// The first click finds the row and relabels button1 "Update"; the second click stores the
		// edited name.
		click(c.button1);
		assertEquals("Update", c.button1.getLabel());
		c.edit2.setText("Siti Aminah");
		click(c.button1);
		assertEquals(Arrays.asList("5196200002|Siti Aminah|260"), run.rows("tc", "select * from mahasiswa"));

		c = open(mhs_cari.class, "File", "Mahasiswa", "Tampil");
		// With check2 set, the search goes by the name in edit2 and fills the NRP into edit1;
		// Tampil hides button1 after showing the row.
		c.check2.setState(true);
		click(c.check2);
		c.edit2.setText("Siti Aminah");
		c.choice1.select("260");
		click(c.button1);
		assertEquals("5196200002", c.edit1.getText().trim());
		assertFalse(c.button1.isVisible());
		click(c.button2);

		c = open(mhs_cari.class, "File", "Mahasiswa", "Hapus");
		c.edit1.setText("5196200002");
		// Before 260 is chosen, the NRP is not found; once the right jurusan is chosen, the first
		// click finds the row and the second deletes it.
		click(c.button1);
		d = await(DMesg.class);
		assertEquals("NRP atau Nama tidak ketemu !", d.label1.getText());
		click(d.button1);
		c.choice1.select("260");
		click(c.button1);
		assertEquals("Delete", c.button1.getLabel());
		click(c.button1);
		assertEquals(Arrays.asList(), run.rows("tc", "select * from mahasiswa"));
	}

	@Test
	public void kuliahAndFrsTambahUbahHapusTampil() throws Exception {
		login("jurusan values ('250', 'Teknik Informatika')", "mahasiswa values ('5196100001', 'Budi', '250')",
			"kuliah values ('TI1002', 'Jaringan', '250')");
		klh_tambah t = open(klh_tambah.class, "File", "Kuliah", "Tambah");
		t.edit1.setText("TI1001");
		t.edit2.setText("Basis Data");
		click(t.button1);
		klh_cari k = open(klh_cari.class, "File", "Kuliah", "Ubah");
		k.edit1.setText("TI1001");
		click(k.button1);
		k.edit2.setText("Basis Data Lanjut");
		click(k.button1);
		assertEquals(Arrays.asList("TI1001|Basis Data Lanjut|250", "TI1002|Jaringan|250"), run.rows("ti", "select * from kuliah order by kode"));
		k = open(klh_cari.class, "File", "Kuliah", "Tampil");
		k.check2.setState(true);
		click(k.check2);
		k.edit2.setText("Basis Data Lanjut");
		click(k.button1);
		assertEquals("TI1001", k.edit1.getText().trim());
		click(k.button2);

		frs_tambah f = open(frs_tambah.class, "File", "FRS", "Tambah");
		// Only the course is chosen; Budi is the only student, so the row is for 5196100001.
		f.choice3.select("TI1001");
		click(f.button1);
		assertEquals(Arrays.asList("5196100001|TI1001|250"), run.rows("ti", "select * from frs"));
		frs_cari c = open(frs_cari.class, "File", "FRS", "Ubah");
		c.choice3.select("TI1001");
		click(c.button1);
		assertEquals("Update", c.button1.getLabel());
		c.choice3.select("TI1002");
		click(c.button1);
		assertEquals(Arrays.asList("5196100001|TI1002|250"), run.rows("ti", "select * from frs"));
		c = open(frs_cari.class, "File", "FRS", "Tampil");
		c.choice3.select("TI1002");
		click(c.button1);
		assertFalse(c.button1.isVisible());
		click(c.button2);
		c = open(frs_cari.class, "File", "FRS", "Hapus");
		c.choice3.select("TI1002");
		// As in Ubah, the first click finds the row and the second deletes it.
		click(c.button1);
		click(c.button1);
		assertEquals(Arrays.asList(), run.rows("ti", "select * from frs"));

		k = open(klh_cari.class, "File", "Kuliah", "Hapus");
		k.edit1.setText("TI1001");
		click(k.button1);
		click(k.button1);
		assertEquals(Arrays.asList("TI1002|Jaringan|250"), run.rows("ti", "select * from kuliah"));
	}

	@Test
	public void reportsAndGlobal() throws Exception {
		login("jurusan values ('250', 'Teknik Informatika')", "jurusan values ('260', 'Teknik Kimia')",
			"mahasiswa values ('5196100001', 'Budi', '250')", "mahasiswa values ('5196200002', 'Siti', '260')",
			"kuliah values ('TI1001', 'Basis Data', '250')", "kuliah values ('TK2001', 'Termodinamika', '260')",
			"frs values ('5196100001', 'TI1001', '250')", "frs values ('5196200002', 'TK2001', '260')");
		report r = open(report.class, "Report", "Mahasiswa");
		assertEquals(2, r.list1.getItemCount());
		assertTrue(r.list1.getItem(0).startsWith("1 :5196100001|Budi"));
		click(r.button1);
		r = open(report.class, "Report", "Kuliah");
		assertEquals(2, r.list1.getItemCount());
		click(r.button1);
		r = open(report.class, "Report", "FRS");
		// Each report line is the row number, a colon, then the fields joined by "|".
		assertEquals("2 :5196200002|TK2001|260:", r.list1.getItem(1).trim());
		click(r.button1);

		frs_cari c = open(frs_cari.class, "Report", "FRS ?");
		c.check2.setState(true);
		click(c.check2);
		c.choice3.select("TK2001");
		click(c.button1);
		r = await(report.class);
		assertEquals("Laporan mahasiswa yang mengambil kuliah", r.list1.getItem(0));
		assertEquals("  Nama Jurusan :Teknik Kimia", r.list1.getItem(4).replaceAll(" +$", ""));
		assertTrue(r.list1.getItem(7).startsWith("1 :5196200002|Siti"));
		click(r.button1);

		// Fixing the global jurusan to 260 disables File, Jurusan, limits reports to that jurusan,
		// and locks the jurusan choice in Tambah.
		global g = open(global.class, "Option", "Global");
		g.check2.setState(true);
		click(g.check2);
		g.choice1.select("260");
		click(g.button1);
		assertFalse(menu("File", "Jurusan").isEnabled());
		r = open(report.class, "Report", "Mahasiswa");
		assertEquals(1, r.list1.getItemCount());
		assertTrue(r.list1.getItem(0).startsWith("1 :5196200002|Siti"));
		click(r.button1);
		mhs_tambah t = open(mhs_tambah.class, "File", "Mahasiswa", "Tambah");
		assertEquals("260", t.choice1.getSelectedItem());
		assertFalse(t.choice1.isEnabled());
	}

	@Test
	public void plainJdbcCreateTableAndDropTable() throws Exception {
		run = new IDDBRun();
		// The ini names the H2 driver, a database URL, then sa twice; no master is started, so the
		// window uses that database directly.
		Files.write(run.dir.resolve("plain.ini"), "org.h2.Driver\njdbc:h2:tcp://localhost/plain\nsa\nsa\n".getBytes());
		click(open("plain.ini").button1);
		frame = await(sis_info_mhsklh.class);
		// On plain JDBC the IDDB entries are absent, and Create Table makes the four tables in one
		// database.
		assertNull(menu("Option", "IDDB: Ext Create Table"));
		click(menu("Option", "Create Table"));
		String tables = "select count(*) from information_schema.tables where table_schema = 'PUBLIC'";
		assertEquals(Arrays.asList("4"), run.rows("plain", tables));
		click(menu("Option", "Drop Table"));
		assertEquals(Arrays.asList("0"), run.rows("plain", tables));
	}

	/** A change the database refuses is shown to the user and leaves its dialog open, on plain JDBC. */
	@Test
	public void refusedChangesAreShownAndKeepTheDialog() throws Exception {
		run = new IDDBRun();
		Files.write(run.dir.resolve("plain.ini"), "org.h2.Driver\njdbc:h2:tcp://localhost/plain\nsa\nsa\n".getBytes());
		click(open("plain.ini").button1);
		frame = await(sis_info_mhsklh.class);
		click(menu("Option", "Create Table"));
		jurusan j = open(jurusan.class, "File", "Jurusan");
		j.edit1.setText("2600"); // kodejur is char(3)
		j.edit2.setText("Teknik Kimia");
		click(j.button1);
		refused("Jurusan gagal ditambah !");
		// The refused code is not added to the list; the three-character code 260 then goes in.
		assertEquals(0, j.list1.getItemCount());
		j.edit1.setText("260");
		click(j.button1);
		click(j.button3);

		mhs_tambah m = open(mhs_tambah.class, "File", "Mahasiswa", "Tambah");
		m.edit1.setText("51962000021"); // nrp is char(10)
		m.edit2.setText("Siti");
		click(m.button1);
		refused("Mahasiswa gagal ditambah !");
		m.edit1.setText("5196200002");
		click(m.button1);
		klh_tambah k = open(klh_tambah.class, "File", "Kuliah", "Tambah");
		k.edit1.setText("TK20011"); // kode is char(6)
		k.edit2.setText("Termodinamika");
		click(k.button1);
		refused("Kuliah gagal ditambah !");
		k.edit1.setText("TK2001");
		click(k.button1);
		// The cross join shows exactly one mahasiswa row and one kuliah row.
		assertEquals(Arrays.asList("5196200002|Siti|260|TK2001|Termodinamika|260"), run.rows("plain", "select * from mahasiswa, kuliah"));
		mhs_cari c = open(mhs_cari.class, "File", "Mahasiswa", "Ubah");
		c.edit1.setText("5196200002");
		click(c.button1);
		// Changing the found NRP to eleven characters is refused, and the dialog stays showing.
		c.edit1.setText("51962000021");
		click(c.button1);
		refused("Mahasiswa gagal diproses !");
		assertTrue(c.isShowing());
		click(c.button2);

		// Report, FRS ? closed with the window's close control shows no report
		frs_cari r = open(frs_cari.class, "Report", "FRS ?");
		// Posts the close event directly, then checks for two seconds that no report window ever
		// shows.
		EventQueue.invokeLater(() -> r.postEvent(new Event(r, Event.WINDOW_DESTROY, null)));
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				assertFalse(w instanceof report && w.isShowing());

		try (Connection db = run.h2("plain")) {
			// With frs renamed away, both the FRS insert and the jurusan delete are refused, and
			// the jurusan row stays.
			db.createStatement().executeUpdate("alter table frs rename to frs_x");
			frs_tambah f = open(frs_tambah.class, "File", "FRS", "Tambah");
			click(f.button1);
			refused("FRS gagal ditambah !");
			click(f.button2);
			j = open(jurusan.class, "File", "Jurusan");
			j.list1.select(0);
			click(j.button2);
			refused("Jurusan gagal dihapus !");
			assertEquals(1, j.list1.getItemCount());
			assertEquals(Arrays.asList("260|Teknik Kimia"), run.rows("plain", "select * from jurusan"));
			db.createStatement().executeUpdate("alter table frs_x rename to frs");
		}
		// With frs back, the delete succeeds and the jurusan dialog closes.
		click(j.button2);
		assertFalse(j.isShowing());
		assertEquals(Arrays.asList(), run.rows("plain", "select * from jurusan"));
	}

	/**
	 * Waits for the message dialog, checks its text and dismisses it with its button.
	 */
	private static void refused(String message) throws Exception {
		DMesg d = await(DMesg.class);
		assertEquals(message, d.label1.getText());
		click(d.button1);
	}
}
