/*
 * Loads an INI-style configuration file into two Properties maps, one per section, and writes a
 * default file first when none exists. The constructor fixes the file name and calls initfile.
 * initfile gets a stream from openfile and puts each key/value line into the map of the section
 * named last. Callers then read the maps through getServer and getDBMSPrimary.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class FileConfig {
// Start of variables declaration
Properties pserver;
Properties pdbmsprimary;

String fileIn;
    
// End of variables declaration

public FileConfig() throws IOException {
	pserver = new Properties();
	pdbmsprimary = new Properties();
	fileIn = "IDDBMaster.ini";
	initfile();
}

void initfile() throws IOException {
	FileInputStream f = null;
	DataInputStream d;
	String strline;
	String tokena = null, tokenb = null;
	StringTokenizer st;
	// Lines that come before any section marker go to the server map, because state starts at 1.
	int state = 1;

	f = openfile(fileIn);
	d = new DataInputStream(f);
	if (d != null) {
	    while (d.available()>0) {
		strline = d.readLine();
		// Both '=' and space act as separators, so "repl_time_asyn = 10000" gives key
		// "repl_time_asyn" and value "10000". Keys are lower-cased, values are kept as written,
		// and any tokens after the second are ignored.
		st = new StringTokenizer(strline,"= ");
		if (st.countTokens()>0) {
     		    tokena = st.nextToken().toLowerCase();
		    if (st.countTokens()==0) {
			// if token contain only tokena is a mark
			if (tokena.equals("[server]")==true) state = 1;
			else if (tokena.equals("[dbmsprimary]")==true) state = 2;
		    }
		    else {
			tokenb = st.nextToken();
			switch (state) {
			case 1 : pserver.put(tokena, tokenb);break;
			case 2 : pdbmsprimary.put(tokena,tokenb); break;
			}
		    }
	        }
	    }
	    d.close();
	    f.close();
	}
   
}

FileInputStream openfile(String fileIn) throws IOException {
  String data[] = {	"[server]",
			"optimizer = semijoin",
			"transaction = concurrent",
			"insert = fragment",
			"replicator = synchronous",
			"repl_time_asyn = 10000",
			"",
			"[dbmsprimary]",
			"driver = sun.jdbc.odbc.JdbcOdbcDriver",
			"url = jdbc:odbc:iddbmaster",
			"user = dbadmin",
			"password = CHANGE_ME"
		  };
  FileInputStream fin;

  try {  
    fin = new FileInputStream(fileIn);
  } catch (FileNotFoundException e) {
    int i,j;
    FileOutputStream fout;
    System.out.println("Warning: Create new file configuration : "+fileIn);
    System.out.println("Warning: You must change option for your environment, especially for [dbmsprimary] options !");
    // Each default line is written one char per byte with a CR LF ending, and the new file is then
    // reopened for reading.
    fout = new FileOutputStream(fileIn);
    for (i = 0; i < data.length; i++) {
	for (j = 0; j < data[i].length(); j++) fout.write(data[i].charAt(j));
	fout.write(13);
	fout.write(10);
    }
    fout.close();
    fin = new FileInputStream(fileIn);
  }

  return fin;
}

public Properties getServer() {
	return pserver;
}

public Properties getDBMSPrimary() {
	return pdbmsprimary;
}

}
