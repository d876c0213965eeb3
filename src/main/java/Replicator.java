/*
 * Runs a background thread that periodically synchronises tables between this database and remote
 * sites through the Executor. After each sleep the thread spins until other code clears vcLock,
 * then fReplication walks every table/site pair listed in iddbtbsite. A site whose counter query
 * fails is set up from scratch: its counter table and the table itself are created there, and the
 * local rows tagged with that site are copied over. When a site answers with a counter ahead of
 * the local one, its log entries are replayed locally and the local counter advanced.
 * vcLockReplicator marks a pass in progress so close() can wait for it.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

class Replicator implements Runnable{
	private ErrorManager    vcError;
	private int     	vcDebugLevel;
	private java.lang.Thread vcReplThread;
	private long		vcSleep;
	private Executor	vcExecutor;
	private Connection 	vcConnection;
	/**
	 * Starts true, so no replication runs until other code sets it false; volatile so the spinning
	 * loop in run() sees a write made on another thread.
	 */
	public volatile boolean		vcLock;
	/**
	 * True for the whole of a pass, including one that ends in an SQLException; close() spins
	 * until it is false.
	 */
	public volatile boolean		vcLockReplicator;

	Replicator(long vpSleep,Executor vpExecutor, Connection vpConnection,ErrorManager vpError, int vpDebugLevel){
		super();
		vcSleep=vpSleep;
		vcExecutor=vpExecutor;
		vcError=vpError;
		vcDebugLevel=vpDebugLevel;
		vcConnection=vpConnection;
		vcLock=true;
		vcLockReplicator=false;
		// The thread is only created here; nothing replicates until start() is called.
		vcReplThread=new java.lang.Thread(this);
	}

	public void run(){
		// The interrupt flag is checked once per cycle; an interrupt during the sleep ends the
		// thread through the catch below instead.
		while(!vcReplThread.isInterrupted()){
			try{
				java.lang.Thread.sleep(vcSleep);
			}catch(InterruptedException vfEx){
				return;	// stop() ends the thread
			}

			// busy-wait until the lock is released
			while(vcLock);
			if (vcDebugLevel>=1)
				System.out.println("***********IN****** REPLICATOR *********************");
			fReplication();
			if (vcDebugLevel>=1)
				System.out.println("***********OUT***** REPLICATOR *********************");
		}
	}

	public void start(){
		vcReplThread.start();
	}

	public void resume(){
        	vcReplThread.resume();
	}

	public void stop(){
        	vcReplThread.interrupt();
	}

	/**
	 * Waits until a running replication has finished, then stops the thread.
	 */
	public void close(){
		while(vcLockReplicator);
        	// The interrupt is sent only after any running pass has finished, so a pass is not cut
        	// short; it takes effect at the thread's next sleep or loop check.
        	this.stop();
	}


	/**
	 * Performs one replication pass on the shared connection, handling each pair from iddbtbsite
	 * in turn; any SQLException ends the whole pass and is recorded as error 1603.
	 */
	public void fReplication(){
		vcLockReplicator=true;
		try{
			// vfSUpdate : for Updating
			Statement vfSUpdate = vcConnection.createStatement();
			// vfSQuery : for Query
			Statement vfSQuery = vcConnection.createStatement();
			// vfSTable : for the table/site list, read while vfSQuery runs the others
			Statement vfSTable = vcConnection.createStatement();
			ResultSet vfRSTable= vfSTable.executeQuery(
						"select itbname, isiteid from iddbtbsite");
			ResultSet vfRS;
			while(vfRSTable.next()){
				
				// TABEL NAME
				String vfTName	= vfRSTable.getString(1).trim();
				String vfSiteId = vfRSTable.getString(2).trim();
				// QUERY + TABEL COUNT + SITE  = vfRS2 type of ResultSet
				ResultSet vfRS2 = vfSUpdate.executeQuery(
										"select icounter from iddbtbcount " +
										"where isiteid = '" + vfSiteId + "'" +
										" and itbname = '" + vfTName	+ "'");
				// The local counter is read from the first row, so one iddbtbcount row is expected
				// for each listed pair.
				vfRS2.next();
				int vfTbCount	= vfRS2.getInt(1);
												
				// AMBIL SATU TABEL COUNT KE SATU RA	
				vcExecutor.fPutRASingle(
									"select icounter from iddbtbcount " +
									"where isiteid = '" + vfSiteId + "'" +
									" and itbname = '" + vfTName	+ "'",
										IDDBConstants.COMMAND_SELECT,vfSiteId);
							
				// The same counter query is sent to the site; an RSi of -2 means the site failed
				// it, and the site is then treated as lacking iddbtbcount and bootstrapped, while
				// any other value means the site answered and its counter can be compared.
				if (vcExecutor.vcRSOut.RSi==-2) { // ERROR FROM SITE
					//DATABASE TIDAK MENGERTI ITBCOUNT
					vcExecutor.fPutRASingle(
							"create table iddbtbcount ("
									+"itbname char(20) not null,"
											+"isiteid char(20) not null,"
									+" icounter integer not null)",IDDBConstants.COMMAND_CREATE_TABLE,vfSiteId);
											// Both outcomes of the create are recorded through the
											// error manager, 1604 when the site fails it and 1605
											// when it succeeds, and the bootstrap goes on either
											// way; the site's counter is then seeded with the
											// local value.
											if (vcExecutor.vcRSOut.RSi==-2)
												// ERROR FROM SITE
												vcError.fPutError(1604,"Replicator Error : Tabel: "+
											"iddbtbcount already created at site: " +
											vfSiteId);
				else	
					vcError.fPutError(1605,
										"Replicator Error : Create Tabel: iddbtbcount at site: " +
												vfSiteId);
					// INSERT TABEL COUNT
					vcExecutor.fPutRASingle(
									"insert into iddbtbcount values(" +
														"'" + vfTName + "', " +
											"'" + vfSiteId + "'," +
									vfTbCount + ")",
												IDDBConstants.COMMAND_INSERT,vfSiteId);
								// FIELD INFORMATION
					String vfQuery; // QUERY FOR CREATE TABLE
					// The definition is rebuilt from iddbtbfield rows in ino order: column 2 is
					// the field name, column 3 the JDBC type code and column 4 the char length.
					// Rows (name, CHAR, 20) and (age, INTEGER) give create table T (name char(20),
					// age integer).
					vfQuery = "create table " + vfTName + " (";
												vfRS=vfSQuery.executeQuery(
											"select * from iddbtbfield where itbname = '" + 
												vfTName + "' order by ino");
												String vfQueryTmp="";
												Vector vfFieldType= new Vector();
												while(vfRS.next()) {
													if (!vfQueryTmp.equals(""))
														vfQueryTmp += ", "; //SEPARATOR ","
													vfQueryTmp += vfRS.getString(2) + " "; // FIELD NAME
													int vfFType=vfRS.getInt(3);
													switch (vfFType) {
														case Types.CHAR:
															vfQueryTmp += "char(" + vfRS.getInt(4) + ")";
															break;
														case Types.INTEGER:
															vfQueryTmp += "integer";
															break;
														case Types.FLOAT:
															vfQueryTmp += "float";
															break;
													}
						// Type codes are kept in column order so the copy loop below can read each
						// source column with the matching getter.
						vfFieldType.addElement(new Integer(vfFType));
					}
					vfQuery+=vfQueryTmp + ")";
						// FINALL `CREATE TABEL` FOR THIS SITE
						vcExecutor.fPutRASingle(vfQuery,IDDBConstants.COMMAND_CREATE_TABLE,vfSiteId);
						if (vcExecutor.vcRSOut.RSi==-2) // ERROR FROM SITE
							vcError.fPutError(1604,"Replicator Error : Tabel: "+
								vfTName + " already created at site: " + vfSiteId);
						else
							vcError.fPutError(1605,
								"Replicator Error : Create Tabel: "+
								vfTName + " at site: " + vfSiteId);
												// DUPLICATE THE DATA FROM SOURCE SITE
												vfRS=vfSQuery.executeQuery(
									"select * from "+vfTName +
														" where isiteid='"+ 
																	vfSiteId + 
																"'");
												vfQuery="";
												while (vfRS.next()){
		int vfI=1;
		// vfI walks result columns from 1 alongside the saved type codes, so the table's select *
		// column order must match the ino order in iddbtbfield.
		for (Enumeration vfEn = vfFieldType.elements();vfEn.hasMoreElements(); vfI++){
			int vfFType = ((Integer) vfEn.nextElement()).intValue();
													if (!vfQuery.equals(""))
														vfQuery += ", "; //SEPARATOR ","
													switch (vfFType) {
														case Types.CHAR:
															// Embedded single quotes are doubled, so it's is
															// sent as 'it''s'.
															vfQuery += "'" + Tools.fReplaceString(vfRS.getString(vfI),"'","''") + "'";
															break;
														case Types.INTEGER:
															vfQuery += vfRS.getInt(vfI);
															break;
														case Types.FLOAT:
															vfQuery += vfRS.getFloat(vfI);
															break;
													}
				}
				// Each source row becomes one insert sent to the site, e.g. values ('abc', 7, 1.5)
				// for a char, an integer and a float column.
				vfQuery ="insert into " + vfTName + " values (" +
																vfQuery + ")";
													if (vcDebugLevel>=1)
														System.out.println(vfQuery);
													vcExecutor.fPutRASingle(vfQuery,IDDBConstants.COMMAND_INSERT,vfSiteId);
													vfQuery="";
												}

				} else { // ONLY UPDATE
					// AMBIL ELEMEN KE SATU RA	
					ResultSet vfRSRA=(ResultSet) vcExecutor.vcRSOut.RS.
														elementAt(0);
					// The site's counter is the first column of the first row of the first result
					// set in the executor's output.
					vfRSRA.next();	
				int vfTbCountRA=vfRSRA.getInt(1);
				// Only a site ahead of the local counter triggers work. With local 5 and site 8,
				// log rows from counter 5 upward are fetched from the site.
				if (vfTbCount<vfTbCountRA){

											if (vcDebugLevel>=1)
												System.out.println("***REPLICATOR*** UPDATE different at isiteid : "
														+vfSiteId);
											// CARI OPERASI2 TABLE 
											vcExecutor.fPutRASingle(
											"select * from log" + 
											vfTName + 
											" where icounter>="+vfTbCount+" and isiteid<>'*'" +
										" order by icounter",IDDBConstants.COMMAND_SELECT,vfSiteId);
											vfRSRA=(ResultSet) vcExecutor.vcRSOut.RS.
																	elementAt(0);
											// Column 2 of each log row must equal the next
											// expected counter; a gap or duplicate stops the
											// replay with error 1602, and the counter written
											// after the loop covers only the rows applied, e.g. 8
											// after applying 5, 6 and 7.
											while (vfRSRA.next()){
												// INSERT LOG
												int vfTbCountX=vfRSRA.getInt(2);
												if (vfTbCount!=vfTbCountX){
													vcError.fPutError(1602,"Replicator Error : "+
													"Different operation comparation log number !" +
													" : TbCount: "+vfTbCount+" TbCountX: "+vfTbCountX);
													break;
												}
												String vfIOperationRA= vfRSRA.getString(3).trim();
												int vfIType = vfRSRA.getInt(4);
					String vfQueryUpdate =null;
												// An insert gets the site id added as a last value
												// by cutting at its final ')', so insert into T
												// values ('a', 1) becomes insert into T values ('a',
												// 1, 'S1'). Other statements are narrowed to this
												// site's rows: delete from T gets where isiteid =
												// 'S1', and one already containing where gets and
												// isiteid = 'S1'.
												if (vfIType== IDDBConstants.COMMAND_INSERT)
					vfQueryUpdate=vfIOperationRA.substring(0,vfIOperationRA.lastIndexOf(")")) +
															", '" + vfSiteId + "')"; // INSERT `QUERY ISITEID'
												else // UPDATE,DELETE
						if (vfIOperationRA.toLowerCase().indexOf("where") == -1) //NO WHERE CLAUSE
												vfQueryUpdate=vfIOperationRA + 
															" where isiteid = '"+vfSiteId + "'";
					else//OTHERWISE
												vfQueryUpdate=vfIOperationRA+" and isiteid = '"+vfSiteId + "'";
				// The rewritten statement runs locally, then the original text is logged locally
				// under the current counter, which the post-increment advances for the next row.
				if (vcDebugLevel>=2)
					System.out.println("***REPLICATOR*** Query : "+vfQueryUpdate);
												// UPDATE DATABASE
												vfSUpdate.executeUpdate(vfQueryUpdate);
					// INSERT TO LOG
												vfSUpdate.executeUpdate("insert into log" + vfTName + 
														" values('" + 
														new Date(System.
															currentTimeMillis()).toString() + 
														"'," + vfTbCount++ + ",'"+
														Tools.
														fReplaceString(vfIOperationRA,"'","''") +
														"'," +
														vfIType+",'"+
														vfRSRA.getString(5).trim() +
														"','"+vfSiteId+"')");
											
											}
											// UPDATE COUNT
											vfSUpdate.executeUpdate("update iddbtbcount set " +
											 					"icounter='" + vfTbCount + 
																"' " +
															"where isiteid = '"+vfSiteId + 
																"' and itbname = '"+vfTName+"'");
										}
					}
				}
				vfSUpdate.close();
				vfSQuery.close();
				vfSTable.close();
				

		}catch (SQLException vfEx){
			vcError.fPutError(1603,"Replicator Error in SQL statement, Exception: " 
								+ vfEx.toString());
		}
		// Cleared after the catch, so a pass ending in an SQLException also releases close().
		vcLockReplicator=false;
	}
}
