/*
 * Times SQL statements read one per line from a script against a JDBC database. The first four
 * arguments are driver class, URL, user and password; an optional fifth names the script (default
 * TestSpeed.sql) and an optional sixth of true turns auto-commit off. Consecutive lines sharing a
 * first word form a group: each statement's elapsed milliseconds is printed, and when the first
 * word changes, and at the end, the group's total and integer average follow. Select results are
 * printed row by row, and lines starting with extended run only when the driver class name
 * contains iddb.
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
import java.util.StringTokenizer;

class TestSpeed {
    
    public static void main (String argv[]) throws IOException {
	boolean vfAutoCommit=true;
        // Load the driver
        try	{
            // A missing driver is only reported; the getConnection call below then fails with an
            // SQLException if no driver accepts the URL.
            Class.forName (argv[0]);    
	}   catch (ClassNotFoundException E){   
            System.err.println ("Exception: "+ E.toString ()); 
	}

        try{
            System.out.println("Connecting to Database URL = " + argv[1]);
            Connection db = DriverManager.getConnection(argv[1], argv[2], argv[3]);
	    // Manual commit mode also lowers isolation to read-uncommitted, and vfAutoCommit then
	    // enables the periodic commits in the read loop.
	    if (argv.length>5 &&
			argv[5].equalsIgnoreCase("true")){
            		System.out.println("AutoCommit : false");
            		db.setAutoCommit(false);
				db.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				vfAutoCommit=false;
			}
			System.out.println("Connected...Now creating a statement");

			Statement s = db.createStatement();
			FileInputStream fin = null;
			String tokena=null, tokenb=null;
			int state=1;
			String fileIn;
			ResultSet rs=null;

			if (argv.length>4)
			fileIn=argv[4];
		else
			fileIn="TestSpeed.sql";
			System.out.println("File Input : " + fileIn);
			try{
	  			fin = new FileInputStream (fileIn);
			}catch (FileNotFoundException efin){
	  			System.out.println("Error while try open file");
	  			db.close();
	  			return;
			}
	
	
			DataInputStream d = new DataInputStream (fin);
	
	
			int row=0;
			int xSum=0;
			int xI=0;
			String xTokena="";
			if (d != null)
				while (d.available () > 0){
	  				String strline = d.readLine ();
					row++;
					if (!vfAutoCommit){
						if (row%6==0)
							db.commit();
						else
							if (row%3==0)
								s.executeUpdate("commit");
					}
					StringTokenizer st = new StringTokenizer (strline, " ");
					if (st.countTokens () > 0){
		    				tokena = st.nextToken ();
		    				if (tokena.equalsIgnoreCase("extended") && argv[0].indexOf("iddb")==-1)
		      					continue;
						// The first group prints no summary because xTokena starts empty; a
						// summarised group always has xI of at least 1, since the line that opened
						// it is counted below.
						if (!tokena.equalsIgnoreCase(xTokena)){
							if (!xTokena.equalsIgnoreCase(""))
								System.out.println(xTokena.toUpperCase() + " TOTAL : " + xSum + "  Rata-rata: " + xSum/xI);
							xTokena=tokena;
							xI=0;
							xSum=0;
							System.out.println("\n" + xTokena.toUpperCase());
						}
						// The measured time covers execution and, for selects, printing every row.
						long vfTimerStart = System.currentTimeMillis();
						if (tokena.equalsIgnoreCase("select")){
							rs = s.executeQuery (strline);
		    					if (rs != null){
								int i=0;
								String tmp="";
								ResultSetMetaData rsmd=rs.getMetaData();
								int nf = rsmd.getColumnCount();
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
									// Other column types print their type code next to the FLOAT
									// and DOUBLE codes, then are read as float anyway.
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
					s.executeUpdate (strline);
				long vfTimerEnd = System.currentTimeMillis();
				long vfTime=vfTimerEnd-vfTimerStart;
				xI++;
				xSum+=vfTime;

    				System.out.println(xI + ". " + vfTime + " | " + strline);
				}
      			}
      			// Summarises the last group, which no following first word closed.
      			if (!xTokena.equalsIgnoreCase(""))
      				System.out.println(xTokena.toUpperCase() + " TOTAL : " + xSum + "  Rata-rata: " + xSum/xI);
      			System.out.println("Now closing the connection");
      			d.close();
	    		fin.close();
			s.close();
            	db.close();
        	}catch (SQLException E){
    			System.out.println ("Exception: "+ E.toString ());
		}
	}
    
}
