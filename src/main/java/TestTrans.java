/*
 * Replays a script whose lines each hold a transaction number followed by an SQL statement, giving
 * every number its own connection so that interleaved transactions run against one JDBC database.
 * Arguments are driver class, URL, user, password and an optional script path defaulting to
 * TestTrans.sql. A connection is opened with auto-commit off and read-uncommitted isolation the
 * first time its number appears and is reused afterwards. Each executed statement's elapsed
 * milliseconds is printed, and all connections are closed at the end.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TestTrans {
    
    public static void main (String argv[]) throws IOException {
	boolean vfAutoCommit=true;
	FileInputStream fin = null;
        // Load the driver
        try	{
		Class.forName (argv[0]);    
	}   catch (ClassNotFoundException E){   
		System.err.println ("Exception: "+ E.toString ()); 
	}

	String fileIn;
	if (argv.length>4)
		fileIn=argv[4];
	else
		fileIn="TestTrans.sql";
	System.out.println("File Input : " + fileIn);
	try{
  		fin = new FileInputStream (fileIn);
	}catch (FileNotFoundException efin){
  		System.out.println("Error while try open file");
	}

	DataInputStream d = new DataInputStream (fin);

	int row=0;
	// one connection per transaction number
	Hashtable ListConn = new Hashtable();
	Statement s=null;
	try {
		// A missing file was only reported above; with fin null nothing is read and the run ends
		// here.
		if (fin == null) 
			return;
		while (d.available () > 0){
	  		String strline = d.readLine ();
			row++;
			// Tabs and line breaks separate tokens here as well as spaces.
			StringTokenizer st = new StringTokenizer (strline, " \t\n\r");
			String query;
			int nf;
			// A line needs a transaction number and at least one statement word; shorter lines are
			// skipped without output.
			if (st.countTokens () > 1){
				String transactionNo = st.nextToken ();
				System.out.println(transactionNo);
				// The number is parsed into an Integer key, so 01 and 1 share a connection; a
				// non-numeric first token throws NumberFormatException, which no handler here
				// catches.
				Integer itransactionNo=new Integer(transactionNo);
				Connection db=null;
				if ((db=(Connection)ListConn.get(itransactionNo))==null){
            				System.out.println("Connecting to Database URL = " + argv[1]);
            				db = DriverManager.getConnection(argv[1], argv[2], argv[3]);
            				System.out.println("AutoCommit : false");
            				db.setAutoCommit(false);
					db.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
					vfAutoCommit=false;
					System.out.println("Connected...Now creating a statement");
					ListConn.put(itransactionNo,db);
				}
				// A statement is created per line and closed after it, while the connection stays
				// open in ListConn.
				s = db.createStatement();
				ResultSet rs;
				String tokenb = st.nextToken ();
    				// Statements starting with extended are skipped unless the driver class name
    				// contains iddb, though the connection for their number has already been
    				// opened.
    				if (!tokenb.equalsIgnoreCase("extended") 
				|| argv[0].indexOf("iddb")!=-1){
				long vfTimerStart = System.currentTimeMillis();
				// The statement text starts at the first occurrence of the second token, so 2
				// select * from t runs select * from t.
				query=strline.substring(strline.indexOf(tokenb));
				if (tokenb.equalsIgnoreCase("select")){
	    				rs = s.executeQuery (query);
	    				if (rs != null){
						int i=0;
						String tmp="";
						ResultSetMetaData rsmd=rs.getMetaData();
						nf = rsmd.getColumnCount();
						while (rs.next()){
		    					System.out.print("row("+i+"):");
                					for(int x=1;x<=nf;x++){
                    					switch (rsmd.getColumnType(x)){
                        				case Types.CHAR:
                        				case Types.VARCHAR:
                        				case Types.DATE:
                        				case Types.TIME:
                        				case Types.TIMESTAMP:
                        				case Types.BINARY:
                        				case Types.VARBINARY:
                            					tmp=rs.getString(x);
                            				break;
                        				case Types.INTEGER:
                            					tmp=String.valueOf(rs.getInt(x));
                            				break;
                        				case Types.FLOAT:
                            					tmp=String.valueOf(rs.getFloat(x));
                            				break;
							default:
								System.out.println("Type : " +  
								rsmd.getColumnType(x) + 
								" float type : " +  
								Types.FLOAT + 
								" double type : " +  
								Types.DOUBLE + 
								" double type : " +  
								Types.DOUBLE );
        							tmp=String.valueOf(rs.getFloat(x));
                        				}
                					System.out.print("|" + tmp);
						}
    						System.out.println("|");
    						i++;
    					}
					}
				} else
					if (tokenb.equalsIgnoreCase("commit"))
					try{
						db.commit();
					}catch (SQLException e){
						System.out.println ("Exception: "+ e.toString ());
					}
					else{
						System.out.println(query);
						s.executeUpdate (query);
					}	
				
				long vfTimerEnd = System.currentTimeMillis();
				long vfTime=vfTimerEnd-vfTimerStart;
				System.out.println(vfTime);
				}
				s.close();
			}
		}
		System.out.println("Now closing the connection");
		d.close();
		fin.close();
		// Every connection opened during the run is closed here without a commit being issued.
		Enumeration enConn=ListConn.elements();
		while (enConn.hasMoreElements())
			((Connection)enConn.nextElement()).close();
	}catch (SQLException E){
		System.out.println ("Exception: "+ E.toString ());
	}
	}
    
}
