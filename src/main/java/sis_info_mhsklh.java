/*
 * Runs the main window of a student, course and FRS information program over JDBC. The constructor
 * reads connection settings from a text file, one per line, repeats a login dialog until a
 * connection opens, and then checks the driver name to decide which menus to build. Menu picks
 * reach action(), which routes them by parent menu label and item label to the selected* methods.
 * Those methods open dialogs or run DDL, all through the single shared Statement s and the current
 * strGlobal value. The connection must exist before the menus are built, because the vcIDDB and
 * vcIDDBLocal flags set from it decide which menus appear.
 */
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class sis_info_mhsklh extends Frame {
	/**
	 * Building the frame does all the work: it loads settings, logs in, builds the menus and shows
	 * the window.
	 */
	public static void main(String argv[]) {
		sis_info_mhsklh f = new sis_info_mhsklh(argv);
	}

	/**
	 * Holds settings by index: 0 is the driver class, 1 the URL, 2 the user, 3 the password, and 4
	 * to 15 feed the extended site definitions in selectedCreateTableExt.
	 */
	private String   vcDriver[] = new String[16];
	/**
	 * Number of settings lines actually read, at most 16; it is 4 when the built-in defaults are
	 * used.
	 */
	private int      vcDriverCount;
	private String   vcDBName;
	private String   vcDBVersion;
	private boolean  vcIDDB;
	private boolean  vcIDDBLocal;
	/**
	 * Holds the first kodejur read from jurusan on an IDDB Local driver, or the value chosen in
	 * selectedGlobal; it is passed to nearly every dialog and may be null.
	 */
	private String   strGlobal;

	/**
	 * Created only when vcIDDBLocal is false, which is also the only case where the Global item
	 * that uses it exists.
	 */
	private MenuItem menuItemJurusan;
	
	/**
	 * Both are opened by initdb, shared by every dialog and DDL method, and closed in
	 * selectedExit.
	 */
	Connection       db;
   Statement        s;

   Menu             menu1;
   Menu             menu5;
   Menu             menu2;
   Menu             menu6;
   Menu             menu3;
   Menu             menu7;
   Menu             menu4;

	public sis_info_mhsklh(String argv[]) {
		super("Sistem Informasi Mahasiswa-Kuliah");

		FileInputStream fin = null;
		String fileIn = null;

		/* baca resource vcDriver */
		if (argv.length == 1) {
			// A single argument names the settings file; otherwise sis_info.ini is read from the
			// working directory.
			fileIn = argv[0];
		} else
			fileIn = "sis_info.ini";
		try {
			fin = new FileInputStream(fileIn);
			try {
				DataInputStream d = new DataInputStream(fin);
				int row = 0;
				if (d != null) {
					// Reads lines until nothing remains or all 16 slots are full, so extra lines
					// are ignored; a 6-line file gives vcDriverCount 6.
					while (d.available() > 0 && row < vcDriver.length) {
						vcDriver[row] = d.readLine();
						row++;
					}
					vcDriverCount = row;
				}
				d.close();
				fin.close();
			} catch (IOException e) {
				System.out.println("Error while read file "+fileIn);
				try {
					fin.close();
				} catch (IOException e2) {
				}
				// A read error replaces slots 0 to 3 with built-in settings; any later slots
				// already read keep their values.
				vcDriver[0] = "iddb.Driver";
				vcDriver[1] = "jdbc:iddb://dbhost.example/iddb";
				vcDriver[2] = "dbuser";
				vcDriver[3] = "YOUR_PASSWORD";
				vcDriverCount = 4;
			}
		} catch (FileNotFoundException e) {
			System.out.println("Error while try open file "+fileIn);
			vcDriver[0] = "iddb.Driver";
			vcDriver[1] = "jdbc:iddb://dbhost.example/iddb";
			vcDriver[2] = "dbuser";
			vcDriver[3] = "YOUR_PASSWORD";
			vcDriverCount = 4;
		}

		setLayout(null);
		// addNotify creates the native peer so that insets() returns real border sizes, making the
		// client area 379 by 180.
		addNotify();
		resize(insets().left + insets().right + 379,
			insets().top + insets().bottom + 180);
		move(50,50);

		/* connection ke database */
		boolean vfExit = false;
		// The loop ends only when initdb returns true; each failed attempt shows an error and asks
		// again.
		while (vfExit==false) {
			password vfPassword = new password(this,
				vcDriver[2], vcDriver[3]);
			vfPassword.show();

			// The entered values overwrite slots 2 and 3, so the next dialog and initdb use them.
			vcDriver[2] = vfPassword.getUser();
			vcDriver[3] = vfPassword.getPassword();

			vfExit = initdb(vcDriver);

			if (vfExit==false) {
				DMesg d = new DMesg(this, "Error", "User atau Password salah !", true);
				d.show();
			}
		}

		try {
			/* baca meta data */
			DatabaseMetaData vfDMD = db.getMetaData();
			vcDBName = vfDMD.getDriverName();
			vcDBVersion = vfDMD.getDriverVersion();
			// A driver name containing IDDB sets vcIDDB. If the name also contains Local, the
			// first jurusan row supplies strGlobal; an empty jurusan table leaves vcIDDBLocal
			// false and strGlobal null.
			if (vcDBName.indexOf("IDDB") > -1) {
				vcIDDB = true;
				if (vcDBName.indexOf("Local") > -1) {
					ResultSet rs = s.executeQuery("select kodejur from jurusan");
					if (rs.next()) {
						strGlobal = rs.getString(1);
						vcIDDBLocal = true;
					} else {
						vcIDDBLocal = false;
					}
				}
			} else {
				vcIDDB = false;
				vcIDDBLocal = false;
			}
		} catch (SQLException e) {
			// On failure both flags keep their default of false, so the full menu set for a plain
			// driver is built.
			System.out.println("Error : "+fileIn);
		}

      /* set menu */
      MenuBar mb = new MenuBar();

      menu1 = new Menu("File");

      menu5 = new Menu("Mahasiswa");
		menu5.add(new MenuItem("Tambah"));
		menu5.add(new MenuItem("Ubah"));
		menu5.add(new MenuItem("Hapus"));
		menu5.add(new MenuItem("Tampil"));
		menu1.add(menu5);

      menu2 = new Menu("Kuliah");
		menu2.add(new MenuItem("Tambah"));
		menu2.add(new MenuItem("Ubah"));
		menu2.add(new MenuItem("Hapus"));
		menu2.add(new MenuItem("Tampil"));
		menu1.add(menu2);

      menu6 = new Menu("FRS");
		menu6.add(new MenuItem("Tambah"));
		menu6.add(new MenuItem("Ubah"));
		menu6.add(new MenuItem("Hapus"));
		menu6.add(new MenuItem("Tampil"));
		menu1.add(menu6);

		// For an IDDB Local connection the Jurusan item and the whole Option menu are left out.
		if (!vcIDDBLocal) {
			menuItemJurusan = new MenuItem("Jurusan");
			menu1.add(menuItemJurusan);
		}

		menu1.addSeparator();
		menu1.add(new MenuItem("Exit"));
		mb.add(menu1);

      menu3 = new Menu("Report");
		menu3.add(new MenuItem("Mahasiswa"));
		menu3.add(new MenuItem("Kuliah"));
		menu3.add(new MenuItem("FRS"));
		menu3.add(new MenuItem("FRS ?"));
		mb.add(menu3);

		if (!vcIDDBLocal) {
	      menu7 = new Menu("Option");
			menu7.add(new MenuItem("Global"));
			menu7.addSeparator();
			// Plain drivers get the ordinary create and drop items; IDDB drivers get the extended
			// ones.
			if (!vcIDDB) {
				menu7.add(new MenuItem("Create Table"));
				menu7.add(new MenuItem("Drop Table"));
			} else {
				menu7.add(new MenuItem("IDDB: Ext Create Table"));
				menu7.add(new MenuItem("IDDB: Ext Drop Table"));
			}
			mb.add(menu7);
		}

      menu4 = new Menu("Help");
		menu4.add(new MenuItem("About"));
		mb.add(menu4);

      setMenuBar(mb);

		show();
	}

	/**
	 * Loads the driver class named in slot 0, connects with slots 1 to 3 and creates the shared
	 * statement; returns false if either step throws.
	 */
	private boolean initdb(String vpDriver[]) {
		try {
			Class.forName(vpDriver[0]);
		} catch (java.lang.ClassNotFoundException e) {
			System.err.println("Exception: " + e.toString());
			return false;
		}
		try {
			db = DriverManager.getConnection(
				vpDriver[1], vpDriver[2], vpDriver[3]);
			s = db.createStatement();
			return true;
		} catch (SQLException e) {
			System.err.println("Exception: " + e.toString());
			return false;
		}
	}

	public synchronized void show() {
		// Every show first puts the window back at 50,50.
		move(50, 50);
		super.show();
	}

	public boolean handleEvent(Event event) {
		// Closing the window runs the same teardown as the Exit item.
		if (event.id == Event.WINDOW_DESTROY) {
			selectedExit();
			return true;
		}
		return super.handleEvent(event);
	}
	
	public boolean action(Event event, Object arg) {
		if (event.target instanceof MenuItem) {
			String label = (String)arg;
			// The parent label is needed because the Mahasiswa, Kuliah and FRS submenus share the
			// item labels Tambah, Ubah, Hapus and Tampil.
			String parent = ((Menu)(
				(MenuItem)event.target).getParent()).getLabel();
			if (parent.equalsIgnoreCase("Mahasiswa")) {
				if (label.equalsIgnoreCase("Tampil")) {
					// Search modes are 1 Ubah, 2 Hapus and 3 Tampil, and all three submenus use
					// the same numbering.
					selectedMhsCari(3);
					return true;
				} else if (label.equalsIgnoreCase("Hapus")) {
					selectedMhsCari(2);
					return true;
				} else if (label.equalsIgnoreCase("Ubah")) {
					selectedMhsCari(1);
					return true;
				} else if (label.equalsIgnoreCase("Tambah")) {
					selectedMhsTambah();
					return true;
				}
			} else if (parent.equalsIgnoreCase("Kuliah")) {
				if (label.equalsIgnoreCase("Tampil")) {
					selectedKlhCari(3);
					return true;
				} else if (label.equalsIgnoreCase("Hapus")) {
					selectedKlhCari(2);
					return true;
				} else if (label.equalsIgnoreCase("Ubah")) {
					selectedKlhCari(1);
					return true;
				} else if (label.equalsIgnoreCase("Tambah")) {
					selectedKlhTambah();
					return true;
				}
			} else if (parent.equalsIgnoreCase("FRS")) {
				if (label.equalsIgnoreCase("Tampil")) {
					selectedFRSCari(3);
					return true;
				} else if (label.equalsIgnoreCase("Hapus")) {
					selectedFRSCari(2);
					return true;
				} else if (label.equalsIgnoreCase("Ubah")) {
					selectedFRSCari(1);
					return true;
				} else if (label.equalsIgnoreCase("Tambah")) {
					selectedFRSTambah();
					return true;
				}
			} else {
				if (label.equalsIgnoreCase("About")) {
					selectedAbout();
					return true;
				} else if (label.equalsIgnoreCase("Global")) {
					selectedGlobal();
					return true;
				} else if (label.equalsIgnoreCase("Jurusan")) {
					selectedJurusan();
					return true;
				} else if (label.equalsIgnoreCase("Mahasiswa")) {
					selectedReport(1);
					return true;
				} else if (label.equalsIgnoreCase("Kuliah")) {
					selectedReport(2);
					return true;
				} else if (label.equalsIgnoreCase("FRS")) {
					selectedReport(3);
					return true;
				} else if (label.equalsIgnoreCase("FRS ?")) {
					selectedReport(4);
					return true;
				} else if (label.equalsIgnoreCase("Create Table")) {
					selectedCreateTable();
					return true;
				} else if (label.equalsIgnoreCase("Drop Table")) {
					selectedDropTable();
					return true;
				} else if (label.equalsIgnoreCase("IDDB: Ext Create Table")) {
					selectedCreateTableExt();
					return true;
				} else if (label.equalsIgnoreCase("IDDB: Ext Drop Table")) {
					selectedDropTableExt();
					return true;
				} else if (label.equalsIgnoreCase("Exit")) {
					selectedExit();
					return true;
				}
			}
		}
		// Non-menu events and unmatched labels go to the default AWT handling.
		return super.action(event, arg);
	}

	public void selectedExit() {
		hide();
		dispose();
		/* disconnect dengan database */
		try {
			// The statement is closed before its connection, and the process exits with status 0
			// even if closing fails.
			s.close();
			db.close();
		} catch (SQLException e) {
			System.out.println("Exception: " + e.toString());
		}
		System.exit(0);
	}

	public void selectedAbout() {
		about a = new about(this, vcDBName, vcDBVersion);
		a.show();
	}

	public void selectedMhsTambah() {
		mhs_tambah m = new mhs_tambah(this, s, strGlobal);
		m.show();
	}

	public void selectedMhsCari(int mmode) {
		// The mode picks the title suffix; mode 2 gives "Mahasiswa Hapus", and any other mode
		// leaves "Mahasiswa " with a trailing space.
		String title = "Mahasiswa ";
		switch (mmode) {
			case 1: title += "Ubah"; break;
			case 2: title += "Hapus"; break;
			case 3: title += "Tampil"; break;
		}
		mhs_cari m = new mhs_cari(this, title, s, mmode, strGlobal);
		m.show();
	}

	public void selectedKlhTambah() {
		klh_tambah k = new klh_tambah(this, s, strGlobal);
		k.show();
	}

	public void selectedReport(int rmode) {
		String title = "Report ";
		switch (rmode) {
			case 1: title += "Mahasiswa"; break;
			case 2: title += "Kuliah"; break;
			case 3: title += "FRS"; break;
			case 4: title += "FRS ?"; break;
		}
		report r = new report(this, title, s, rmode, strGlobal);
		// The report window is shown only when getClose() returns true after it is built.
		if (r.getClose())
			r.show();
	}

	public void selectedKlhCari(int mmode) {
		String title = "Kuliah ";
		switch (mmode) {
			case 1: title += "Ubah"; break;
			case 2: title += "Hapus"; break;
			case 3: title += "Tampil"; break;
		}
		klh_cari k = new klh_cari(this, title, s, mmode, strGlobal);
		k.show();
	}

	public void selectedFRSTambah() {
		frs_tambah f = new frs_tambah(this, s, strGlobal);
		f.show();
	}

	public void selectedFRSCari(int fmode) {
		String title = "FRS ";
		switch (fmode) {
			case 1: title += "Ubah"; break;
			case 2: title += "Hapus"; break;
			case 3: title += "Tampil"; break;
		}
		frs_cari f = new frs_cari(this, title, s, fmode, strGlobal);
		f.show();
	}

	public void selectedCreateTable() {
		// All four tables carry kodejur char(3), and all four statements share one try, so a
		// failure skips the rest.
		try {
			s.executeUpdate("create table mahasiswa ( nrp char(10), nama char(30), kodejur char(3))");
			s.executeUpdate("create table kuliah ( kode char(6), nama char(30), kodejur char(3))");
			s.executeUpdate("create table frs ( nrp char(10), kode char(6), kodejur char(3))");
			s.executeUpdate("create table jurusan (kodejur char(3), nama char(20))");
		} catch (SQLException e) {
			System.out.println("Exception: "+e.toString());
		}
	}

	public void selectedCreateTableExt() {
		try {
			// vcDriverCount never exceeds 16, so this branch runs only when all 16 slots were
			// read: slots 4 to 7 define ti, 8 to 11 tc, and 12 to 15 te.
			if (vcDriverCount >= vcDriver.length) {
				s.executeUpdate("extended site create ti, '"+vcDriver[4]+"', '"+vcDriver[5]+"', '"+vcDriver[6]+"', '"+vcDriver[7]+"'");
				s.executeUpdate("extended site create tc, '"+vcDriver[8]+"', '"+vcDriver[9]+"', '"+vcDriver[10]+"', '"+vcDriver[11]+"'");
				s.executeUpdate("extended site create te, '"+vcDriver[12]+"', '"+vcDriver[13]+"', '"+vcDriver[14]+"', '"+vcDriver[15]+"'");
			} else {
				s.executeUpdate("extended site create ti, 'interbase.interclient.Driver', 'jdbc:interbase://dbhost.example/d:\\ti.gdb', 'dbuser', 'YOUR_PASSWORD'");
				s.executeUpdate("extended site create tc, 'interbase.interclient.Driver', 'jdbc:interbase://dbhost.example/d:\\tc.gdb', 'dbuser', 'YOUR_PASSWORD'");
				s.executeUpdate("extended site create te, 'interbase.interclient.Driver', 'jdbc:interbase://dbhost.example/d:\\te.gdb', 'dbuser', 'YOUR_PASSWORD'");
			}
			// selectedCreateTable catches its own errors, so the fragment statements still run if
			// it fails.
			selectedCreateTable();
			// Each table is split by kodejur: 250 goes to ti, 260 to tc (marked default) and 220
			// to te.
			s.executeUpdate("extended table create mahasiswa site ti fragment kodejur = '250'");
			s.executeUpdate("extended table create mahasiswa site tc fragment kodejur = '260' default");
			s.executeUpdate("extended table create mahasiswa site te fragment kodejur = '220'");
			s.executeUpdate("extended table create kuliah site ti fragment kodejur = '250'");
			s.executeUpdate("extended table create kuliah site tc fragment kodejur = '260' default");
			s.executeUpdate("extended table create kuliah site te fragment kodejur = '220'");
			s.executeUpdate("extended table create frs site ti fragment kodejur = '250'");
			s.executeUpdate("extended table create frs site tc fragment kodejur = '260' default");
			s.executeUpdate("extended table create frs site te fragment kodejur = '220'");
			s.executeUpdate("extended table create jurusan site ti fragment kodejur = '250'");
			s.executeUpdate("extended table create jurusan site tc fragment kodejur = '260' default");
			s.executeUpdate("extended table create jurusan site te fragment kodejur = '220'");
		} catch (SQLException e) {
			System.out.println("Exception: "+e.toString());
		}
	}

	public void selectedDropTable() {
		try {
			s.executeUpdate("drop table mahasiswa");
			s.executeUpdate("drop table kuliah");
			s.executeUpdate("drop table frs");
			s.executeUpdate("drop table jurusan");
		} catch (SQLException e) {
			System.out.println("Exception: "+e.toString());
		}
	}

	public void selectedDropTableExt() {
		try {
			// Work runs in reverse of creation: fragments on each site first, then the base
			// tables, then the three sites.
			s.executeUpdate("extended table drop mahasiswa site ti");
			s.executeUpdate("extended table drop mahasiswa site tc");
			s.executeUpdate("extended table drop mahasiswa site te");
			s.executeUpdate("extended table drop kuliah site ti");
			s.executeUpdate("extended table drop kuliah site tc");
			s.executeUpdate("extended table drop kuliah site te");
			s.executeUpdate("extended table drop frs site ti");
			s.executeUpdate("extended table drop frs site tc");
			s.executeUpdate("extended table drop frs site te");
			s.executeUpdate("extended table drop jurusan site ti");
			s.executeUpdate("extended table drop jurusan site tc");
			s.executeUpdate("extended table drop jurusan site te");
			// selectedDropTable catches its own errors, so the sites are dropped even if a base
			// table drop fails.
			selectedDropTable();
			s.executeUpdate("extended site drop ti");
			s.executeUpdate("extended site drop tc");
			s.executeUpdate("extended site drop te");
		} catch (SQLException e) {
			System.out.println("Exception: "+e.toString());
		}
	}

	public void selectedJurusan() {
		// Unlike the other dialogs, this one receives the statement without strGlobal.
		jurusan j = new jurusan(this, s);
		j.show();
	}

	public void selectedGlobal() {
		global g = new global(this, s, strGlobal);
		g.show();
		// The dialog's result replaces strGlobal. A non-null value disables the Jurusan item and
		// null enables it again; menuItemJurusan exists whenever this item is reachable.
		strGlobal = g.getGlobal();
		if (strGlobal != null)
			menuItemJurusan.setEnabled(false);
		else
			menuItemJurusan.setEnabled(true);
	}

}
