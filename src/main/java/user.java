/*
 * A command-line tool for managing rows of the iddbuser table through JDBC, using the driver, URL,
 * user and password from FileConfig's primary DBMS properties. run checks the arguments, init
 * opens the connection and a shared Statement, and then the add, del, modify or print command
 * runs. If any of these raises an SQLException, the table is created and an add or modify is tried
 * again. Passwords are stored after encrypt scrambles them with a rotation keyed on the user name.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class user {
    /**
     * Filled by init and initdb; db and statement stay null if connecting fails, because initdb
     * only prints the error.
     */
    private FileConfig fc;
    private String ddrv, durl, duser, dpassword;
    private Connection db;
    private Statement statement;
    public void init() throws IOException {
		fc = new FileConfig();
		Properties pdbmsprimary = fc.getDBMSPrimary();
		ddrv = pdbmsprimary.getProperty("driver");
		durl = pdbmsprimary.getProperty("url");
		duser = pdbmsprimary.getProperty("user");
		dpassword = pdbmsprimary.getProperty("password");
		initdb();
    }
    public static void main(String[] argv) throws IOException {
	user u = new user();
	u.run(argv);
    }
    /**
     * Same scramble as the driver's encrypt, but keyed on the stored user name. Example: "ab" and
     * "xyz" give rotation 195 % 3 = 0 and the result "zyx".
     */
    String encrypt(String username, String passin) {
	if (passin.length() != 0) {
	    byte buser[] = username.getBytes();
	    byte bpassin[] = passin.getBytes();
	    int totaluser = 0;
	    for (int i=0; i<buser.length; i++) {
		totaluser += buser[i];
	    }
	    totaluser = totaluser % bpassin.length;
	    byte bresult[] = new byte[bpassin.length];
	    for (int i=0; i<bpassin.length; i++)
	    	bresult[(totaluser+i) % bpassin.length] = bpassin[bpassin.length-i-1];
	    return new String(bresult);
	} else return "";
    }
    String decrypt(String username, String passout) {
	byte buser[] = username.getBytes();
	byte bpassout[] = passout.getBytes();
	int totaluser = 0;
	for (int i=0; i<buser.length; i++) {
	    totaluser += buser[i];
	}
	totaluser = totaluser % bpassout.length;
	byte bresult[] = new byte[bpassout.length];
	for (int i=0; i<bpassout.length; i++)
	    bresult[bpassout.length-i-1] = bpassout[(totaluser+i) % bpassout.length];
	return new String(bresult);
    }
    public void run(String[] argv) {
	String password;
	int level;
	DataInputStream InputKey;

	if (argv.length < 1) {
	    help();
	    return;
	} else {
	    // Lower-casing lets ADD, Del and similar spellings match. Every command except print also
	    // needs a user name as the second argument.
	    argv[0] = argv[0].toLowerCase();
	    if (!(argv[0].equals("print")))
		if (argv.length < 2) {
		    help();
		    return;
		}
	}

	InputKey = new DataInputStream(System.in);
	String username = null;
	// Stays null for print, which needs no user name.
	if (argv.length >= 2) username = argv[1];
	password = null;
	level = 0;
	try {
	    init();
	    if (argv[0].equals("add")) {
		System.out.print("Password : ");
		password = InputKey.readLine();
		System.out.print("Level ( 0:SYSDBA, 1:ROOT, 2:USER, 3:GUEST) integer value(0-3)) : ");
		// Any integer is stored as given; the 0 to 3 range is not checked. Non-numeric input
		// throws NumberFormatException, which none of the catch clauses below handle.
		level = Integer.valueOf(InputKey.readLine()).intValue();
		PreparedStatement ps = db.prepareStatement("insert into iddbuser values (?, ?, ?)");
		ps.setString(1, username);
		ps.setString(2, encrypt(username, password));
		ps.setInt(3, level);
		ps.executeUpdate();
	    } else if (argv[0].equals("del")) {
		PreparedStatement ps = db.prepareStatement("delete from iddbuser where iuser=?");
		ps.setString(1, argv[1]);
		ps.executeUpdate();
	    } else if (argv[0].equals("modify")) {
		System.out.print("Password : ");
		password = InputKey.readLine();
		System.out.print("Level ( 0:SYSDBA, 1:ROOT, 2:USER, 3:GUEST) integer value(0-3)) : ");
		level = Integer.valueOf(InputKey.readLine()).intValue();
		PreparedStatement ps = db.prepareStatement("update iddbuser set ipassword = ?, ilevel = ? where iuser = ?");
		ps.setString(1, encrypt(username, password));
		ps.setInt(2, level);
		ps.setString(3, username);
		ps.executeUpdate();
	    } else if (argv[0].equals("print")) {
		ResultSet rs = statement.executeQuery("select * from iddbuser");
		System.out.println("iuser                * ipassword                                          *ilv");
		while (rs.next()) {
		    System.out.print(rs.getString(1) + " | ");
		    System.out.print(rs.getString(2) + " | ");
		    System.out.println(rs.getInt(3));
		}
	    }
	    // Reached only on success; the recovery path below closes the connection separately.
	    close();
	} catch (SQLException e) {
	    // Assume the user table is missing: create it and retry the change
	    try {
		System.out.println("Create a new table iddbuser");
		statement.executeUpdate("CREATE TABLE IDDBUSER (IUSER CHAR(20) NOT NULL , IPASSWORD CHAR(50), ILEVEL INTEGER)");
		if (argv[0].equals("add")) {
		    PreparedStatement ps = db.prepareStatement("insert into iddbuser values (?, ?, ?)");
		    ps.setString(1, username);
		    // password and level still hold the values read before the failing statement, so the
		    // retry stores the same data.
		    ps.setString(2, encrypt(username, password));
		    ps.setInt(3, level);
		    ps.executeUpdate();
		} else if (argv[0].equals("modify")) {
		    PreparedStatement ps = db.prepareStatement("update iddbuser set ipassword = ?, ilevel = ? where iuser = ?");
		    ps.setString(1, encrypt(username, password));
		    ps.setInt(2, level);
		    ps.setString(3, username);
		    ps.executeUpdate();
		}
		try {
		    close();
		} catch (IOException ea) {
		    System.out.println("Exception: " + ea.toString());
		}
	    } catch (SQLException ea) {
		System.out.println("Exception: " + ea.toString());
	    }
	} catch (IOException e) {
	    System.out.println("Exception: " + e.toString());
	}
    }
    public void help() {
	System.out.println("IDDB user manajemen program, version 0.1.0 (alpha)");
	System.out.println("(c) Example Author, 1998");
	System.out.println("Example Institute, Example City");
	System.out.println("");
	System.out.println("user (ADD|DEL|MODIFY|PRINT) username");
	System.out.println("ADD     : untuk menambah user.");
	System.out.println("DEL     : untuk menghapus user.");
	System.out.println("MODIFY  : untuk mengganti password user.");
	System.out.println("PRINT   : untuk menampilkan semua user.");
	System.out.println("  Level   : 0:SYSDBA | 1:ROOT | 2:USER | 3:GUEST");
	System.out.println("  SYSDBA  : dapat melakukan semua perintah-perintah yang ada di server IDDB.");
	System.out.println("  ROOT    : dapat membuat/menghapus table, update, dan baca data.");
	System.out.println("  USER    : dapat akses update dan baca data.");
	System.out.println("  GUEST   : hanya akses baca data.");
    }
    /**
     * closedb handles its own SQLException, so this IOException is declared but not raised by the
     * shown code.
     */
    void close() throws IOException {
	closedb();
    }
    private void initdb() {
	// Load the driver
	try {
	    // Loading the class lets the driver register itself with DriverManager. A missing class is
	    // only printed, and the connection attempt goes ahead anyway.
	    Class.forName(ddrv);
	}
	catch( ClassNotFoundException e ) {
	    System.err.println("Exception: " + e.toString());
	}
	// Connect to the database
	try {
	    db = DriverManager.getConnection (durl, duser, dpassword);
	    statement = db.createStatement();
	} catch (SQLException e) {
	    System.out.println("Exception: " + e.toString());
	}
    }
    public void closedb() {
	try {
	    // The statement is closed before the connection; an exception from statement.close skips
	    // db.close.
	    statement.close();
	    db.close();
	} catch (SQLException e) {
	    System.out.println("Exception: " + e.toString());
	}
    }
}
