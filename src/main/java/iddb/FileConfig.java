package iddb;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------------
public class FileConfig{
	
	Properties plocal = new Properties();
	Properties pdbmslocal = new Properties();
	String fileIn = "JDBCIDDB.ini";
	
	
	public FileConfig()throws IOException{
		initfile();
		
	}
	
	//-----------------------------------------------------------------------
	void initfile()throws IOException {
		
		FileInputStream f = null;
		String tokena = null,tokenb = null;
		String strline;
		// Keys read before any section header go into the local set.
		int state = 1;
		
		f = openfile(fileIn);
		DataInputStream d = new DataInputStream(f);
		
		if (d != null) {
			while (d.available()>0) {
				strline = d.readLine();
				// Splitting on '=' and space cuts a value at its first space or '='; tokens past
				// the second are dropped.
				StringTokenizer st = new StringTokenizer(strline,"= ");
				
				if (st.countTokens() > 0) {
					tokena = st.nextToken().toLowerCase();
					// A lone token switches section only if it is a known header; any other
					// single-token line is skipped.
					if (st.countTokens() == 0) {
						if (tokena.equals("[local]")) {
							state = 1;
							continue;
						} else if (tokena.equals("[dbmslocal]")) {
							state = 2;
							continue;
						}							
						continue;						
					}
					tokenb = st.nextToken();
										
					switch (state) {
						case 1:
							plocal.put(tokena,tokenb);
							continue;
						case 2:
							pdbmslocal.put(tokena,tokenb);
							continue;
					}
				}
			}
			d.close();
			f.close();
		}
	}
	
	//-----------------------------------------------------------------------
	FileInputStream openfile(String fileIn) throws IOException{
	
		FileInputStream fin;
		
		try {
			fin = new FileInputStream(fileIn);
		} catch (FileNotFoundException e) {
			
			// When the file is missing, these defaults are written out with CRLF line ends, one
			// byte per char, and then read back.
			String [] data = {
				"[local]",
				"local = off",
				"",
				"[dbmslocal]",
				"driver = interbase.interclient.Driver",
				"url = jdbc:interbase://dbserver.example/d:\\data\\ta\\program\\perpus\\perpus.gdb",
				"user = dbuser",
				"password = YOUR_PASSWORD"
			};
			FileOutputStream fout = new FileOutputStream(fileIn);						
			for (int i=0;i<data.length;i++){
				for (int j=0; j<data[i].length(); j++) {
					fout.write(data[i].charAt(j));
				}
				fout.write(13);
				fout.write(10);
			}
			fout.close();
			fin = new FileInputStream(fileIn);
	
		}
		return fin;
	}

	public Properties getLocal() {
		return plocal;
	}
	//-----------------------------------------------------------------------
	public Properties getDBMSLocal() {
		return pdbmslocal;
	}

}
