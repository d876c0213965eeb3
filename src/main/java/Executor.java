/*
 * Runs parsed commands for a database whose tables are split across remote sites, using a local
 * catalog of iddb tables. Each remote site is reached through a RemoteAgent. executeQuery passes a
 * parsed command to fExecuteCommand, which checks the user level and picks a fCommand method.
 * Those methods read and write the catalog through one local Statement and send SQL to sites with
 * fPutRA or fPutRASingle. Each dispatch resets vcRSOut, vcSiteListCurrent and vcPutRALock, then
 * spins until fResultQuery or fResultUpdate has taken an answer from every target site. Inserts,
 * deletes and updates also write a row to the table's log table and raise its counter in
 * iddbtbcount, and a Replicator is run or locked around each command, depending on the replicator
 * type.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Only one dispatch can be waited on at a time, because vcRSOut, vcSiteListCurrent and vcPutRALock
 * are single shared fields that each dispatch overwrites.
 */
class Executor {
	 private ErrorManager vcError;
	 private int vcDebugLevel;

	 /**
	  * Both names point to the same Statement object, set in the constructor. Under JDBC a
	  * Statement has one open ResultSet, so each new query or update closes the ResultSet returned
	  * before it.
	  */
	 private Statement
		vcSUpdate,
		vcSQuery;

	 /**
	  * vcSite holds one String[5] per catalog site (id, driver, url, user, decrypted password).
	  * vcSiteList holds just the ids and grows and shrinks with the EXT SITE commands.
	  * vcSiteListCurrent is the list of sites still expected to answer the dispatch in progress.
	  */
	 private Vector 
		vcSite = new Vector(),
		vcSiteList = new Vector(),
		vcSiteListCurrent; 	// list of current remote access
						// this is used by fResultQuery

	private int vcQueryNo;
	/**
	 * Maps a site id to its RemoteAgent. fPutRA and fPutRASingle look agents up here, so a site id
	 * missing from this map cannot be dispatched to.
	 */
	public Hashtable
		vcRA = new Hashtable();

	 /* OPTIMIZATION : 1 = stand alone LOCAL
	 		   2 = distributed QUERY
	 		   3 = distributed DATA */
	private int
		vcOptimizerType=IDDBConstants.OPTIMIZER_SEMIJOIN;

	 /* INSERT DISTTYPE : 1 = RANDOM
	 		   2 = ROUND ROBIN
	 		   3 = SET THEORY */
	private int 
		vcInsertCounter,
		vcInsertType=IDDBConstants.INSERT_FRAGMENT;

	/**
	 * Chooses the target site for an insert when vcInsertType is INSERT_RANDOM.
	 */
	private Random
		vcRandom = new Random();

	/**
	 * The answer to the last command: the result sets gathered by fResultQuery, plus the RSi total
	 * built by fResultUpdate or set to 1 by the table DDL commands. executeQuery returns it, and
	 * it is set to null when the user level check fails.
	 */
	public ResultOut
		vcRSOut;

	 /* MANAGE VIEW TABLE */
	private String
		vcexecuteQueryEnd;

	 /* Replication : 0 = no replication
	 		  1 = synchron ; everytime have statement will execute
	 		  2 = asynchron ; execute replicator per periode */
	private int vcReplicatorType=IDDBConstants.REPLICATOR_ASYN;
	private long vcReplTimeAsyn=10000;
	private Replicator vcRepl;

	/**
	 * While true, fPutRAWait keeps spinning. Because the field is volatile, a write from another
	 * thread becomes visible to that loop.
	 */
	private volatile boolean vcPutRALock = true;
	/**
	 * Holds the DROP statements from a semijoin schedule. fExecuteQueryEnd runs them and then sets
	 * this list back to null.
	 */
	private Vector vcTableDropList;

	/******************************************************************/
	/* MAIN */
	/******************************************************************/

	public Executor(
		Connection 	vpConnection,
		int 		vpInsertType, 	// INSERT DISTTYPE
		int 		vpOptimizerType,// OPTIMIZER TYPE
		int 		vpReplicatorType,
		long 		vpReplTimeAsyn,
		ErrorManager 	vpError,
		int 		vpDebugLevel ) {

		vcError = vpError;
		vcDebugLevel = vpDebugLevel;

		vcInsertType = vpInsertType;
		vcOptimizerType = vpOptimizerType;

		vcReplicatorType = vpReplicatorType;
		vcReplTimeAsyn = vpReplTimeAsyn;

		// If the Statement cannot be created, the error is reported and construction goes on,
		// leaving vcSUpdate and vcSQuery null.
		try {
			vcSUpdate = vpConnection.createStatement();
			vcSQuery = vcSUpdate;
		} catch ( SQLException vfEx ) {
					vcError.fPutError ( 1701, "Executor Error : Initialisation failed,"
										+ " Exception: " +vfEx.toString() );
		}

		// Loads iddbsite through vcSUpdate and creates one RemoteAgent per site, so the Statement
		// must exist before this call.
		fInitRA();

		// With REPLICATOR_SYN the Replicator is only created, and fCommandInsert and
		// fCommandSelect call its fReplication directly. With REPLICATOR_ASYN it is started, and
		// its vcLock is cleared so fExecuteCommand can set it around each command.
		if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
			vcRepl = new Replicator ( vcReplTimeAsyn,this,vpConnection,vpError,vpDebugLevel );
			if ( vcReplicatorType == IDDBConstants.REPLICATOR_ASYN ) {
				vcRepl.start();
				vcRepl.vcLock = false;
			}
		}
	}

	/**
	 * Closes the agents first, then the local Statement, then the Replicator if one was created.
	 */
	public void close(){
		fCloseRA();
		try {
			vcSUpdate.close();
		} catch ( SQLException vfEx ) {
					vcError.fPutError ( 1702, "Executor Error : Close failed,"
										+ " Exception: " +vfEx.toString() );
		}
		if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE )
			vcRepl.close();
	}

	/******************************************************************/
	/* Executing command using RemoteAgent Package */
	/******************************************************************/
	private void fPutRAWait() {
		// Returns once fResultQuery or fResultUpdate clears vcPutRALock after the last expected
		// site has answered. If no answer arrives, the loop does not end.
		while ( vcPutRALock ) {
		}
	}

	/**
	 * Sends one query to every site in vpSiteList under a fresh query number and blocks until all
	 * of them answer. The list object itself becomes vcSiteListCurrent and is emptied by the
	 * answer callbacks, so callers pass a clone of vcSiteList or of their own list.
	 */
	private void fPutRA ( String vpQuery, int vpCommand, Vector vpSiteList ) {
		// The shared state is set before any put, so an answer that comes back at once finds the
		// right list and result holder.
		vcSiteListCurrent = vpSiteList;	
		vcRSOut = new ResultOut();
		// The lock is raised before the puts, so an early answer that clears it is not overwritten
		// afterwards. With an empty list nothing is sent and the wait returns at once.
		vcPutRALock = !vpSiteList.isEmpty();	// no site, no answer to wait for
		String vfSiteId;
		// vcQueryNo is increased once per dispatch, so every site in this dispatch gets the same
		// number. For example, with vcQueryNo at 7 this call uses 7 and the next dispatch uses 8.
		Integer vfQueryNo = new Integer( vcQueryNo++ );

		Enumeration vfEn = vpSiteList.elements();
		// The boolean passed to put is true only for COMMAND_SELECT, which decides whether an
		// answer goes to fResultQuery or to fResultUpdate.
		while ( vfEn.hasMoreElements() ) {
			vfSiteId = (String) vfEn.nextElement();
			(( RemoteAgent )vcRA.get( vfSiteId ) ).put ( vfQueryNo, vpQuery, vpCommand==IDDBConstants.COMMAND_SELECT );
		}

		fPutRAWait();
	}

	/******************************************************************/
	/* Executing command using RemoteAgent Package for 1 RA */
	/******************************************************************/
	void fPutRASingle ( String vpQuery, int vpCommand, String vpSiteId ) {
		// This is the one-site form of fPutRA. It uses a new one-element list as
		// vcSiteListCurrent, so the caller's site id is never removed from any list the caller
		// keeps.
		vcRSOut = new ResultOut();
		vcPutRALock = true;
		vcSiteListCurrent = new Vector();
		vcSiteListCurrent.addElement( vpSiteId );

		Integer vfQueryNo = new Integer(vcQueryNo++);

		(( RemoteAgent )vcRA.get( vpSiteId )).put( vfQueryNo, vpQuery, vpCommand==IDDBConstants.COMMAND_SELECT );

		fPutRAWait();
	}

	/******************************************************************/
	/* Command CREATE TABLE */
	/******************************************************************/
	private void fCommandCreateTable ( parserout_t vpPO ) throws SQLException {
		String 	vfQuery,
			    vfQueryTmp;
		int vfPKF,
			vfNNF,
			vfNo;
		ResultSet vfRS;

		Enumeration 
			vfEn;

		// Only the first table named in the parsed command is used.
		tname_t vfTName = (tname_t) (vpPO.table.elements().nextElement());

		// checking if table exist
		vfRS = vcSQuery.executeQuery("select * from iddbtb where itbname = '"+vfTName.name + "'");
		// Each create checks the catalog first, so an existing name is reported with error 1703
		// and nothing is written.
		if ((vfRS != null) && vfRS.next() ) {
			vcError.fPutError ( 1703, "Executor Error: Table : " + vfTName.name + " exist", true );
			return;
		}


		// put info to dbtb
		vfQuery = "insert into iddbtb values( '"
				+  vfTName.name + "' ,'"
				+ vpPO.vcUser + "' )";

		if ( vcDebugLevel >= 1 )
			System.out.println(vfQuery);

		vcSUpdate.executeUpdate( vfQuery );

		// create table structur dan put to dbtbfield
		vfQueryTmp = "";

		// vfNo numbers the columns from 0 in parser order, and this number is stored as the last
		// value of each iddbtbfield row. Other methods sort on it with order by ino to rebuild the
		// column order.
		vfNo = 0;
		vfEn = vpPO.field.elements();
		while ( vfEn.hasMoreElements() ) {
			field_t vfField = (field_t) vfEn.nextElement();
			vfPKF = (vfField.primarykeyflag)?1:0;
			vfNNF = (vfField.notnullflag)?1:0;

			vfQuery = "insert into iddbtbfield values('"
					+  vfTName.name + "' ,'"
					+  vfField.name + "' ,"
					+ vfField.type + " ,"
					+ vfField.length + " ,"
					+ vfNNF+ " ,"
					+ vfPKF+ ", "
					+ vfNo++ + ")";

			if ( vcDebugLevel >= 1 )
			System.out.println(vfQuery);

			vcSUpdate.executeUpdate( vfQuery );

			if ( !(vfQueryTmp.equals("")) )
				vfQueryTmp += ", ";

			vfQueryTmp += vfField.name + " ";
			// For CHAR, INTEGER and FLOAT the column gets a type; any other java.sql.Types value
			// adds only the column name to the DDL. For example, fields id INTEGER and nm CHAR
			// length 10 give "id integer, nm char(10)".
			switch ( vfField.type ) {
				case Types.CHAR:
					vfQueryTmp += "char(" + vfField.length + ")"; break;
				case Types.INTEGER:
					vfQueryTmp += "integer"; break;
				case Types.FLOAT:
					vfQueryTmp += "float"; break;
			}
		}

		//insert counter
		vcSUpdate.executeUpdate("insert into iddbtbcount "
			+ "values('" + vfTName.name + "','*',0)");

		// The local copy of the table has an extra isiteid column, and the local log table has the
		// same layout that fCommandExtTableCreate creates at each site.
		if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
			// create table
			vcSUpdate.executeUpdate( "create table "
				+ vfTName.name
				+ "(" + vfQueryTmp + ", isiteid char(20))");

			// create log table
			vcSUpdate.executeUpdate( "create table " 
				+  "log" + vfTName.name
				+ " (idate char(40) not null, icounter integer not null,"
				+ "ioperation char(250), itype integer, iuser char(20), isiteid char(20))");
		}

		// Marks success; executeQuery hands this new ResultOut back to the caller.
		vcRSOut = new ResultOut();
		vcRSOut.RSi = 1;
	}

	/******************************************************************/
	/* Command DROP TABLE */
	/******************************************************************/
	private void fCommandDropTable ( parserout_t vpPO ) throws SQLException {
		ResultSet vfRS;
		String vfQuery;

		tname_t vfTName = (tname_t) (vpPO.table.elements().nextElement());

		// checking if table exist
		vfRS = vcSQuery.executeQuery("select * from iddbtb where itbname = '"+vfTName.name + "'");
		// The iddbtb row read here has the table name in column 1 and the owner in column 2,
		// following the insert in fCommandCreateTable.
		if (vfRS == null || !vfRS.next() ) {
			vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name + " not exist", true );
			return;
		}

		// checking privilege level
		if ( vpPO.vcUserLevel == IDDBConstants.USER_LEVEL_ROOT ) {
			// A ROOT-level caller may drop the table only if the owner is at a different level or
			// is the caller. Callers at other levels that passed fExecuteCommand skip this check.
			String vfUser = vfRS.getString ( 2 );
			int vfUserLevel;
			vfRS = vcSQuery.executeQuery("select ilevel from iddbuser where iuser = '"+vfUser + "'");
			vfRS.next();
			vfUserLevel = vfRS.getInt( 1 );

			// The owner's iddbuser row is read without a check, so its absence makes getInt throw,
			// and fExecuteCommand reports that as error 1713.
			if ( vfUserLevel == vpPO.vcUserLevel && !vfUser.equals( vpPO.vcUser ) ){
				vcError.fPutError ( 1705, "Executor Error : User " + vpPO.vcUser +
									" level ROOT is not the owner of table", true);
				return;
			}
		}

		// deleting info from dbtb
		vcSUpdate.executeUpdate("delete from iddbtb where itbname = '"
					+ vfTName.name + "'");

		// deleting info from dbtbfield
		vcSUpdate.executeUpdate("delete from iddbtbfield where itbname = '"
					+ vfTName.name + "'");

		//deleting info from dbtbsite
		vcSUpdate.executeUpdate( "delete from iddbtbsite where itbname = '"
					+ vfTName.name + "'" );

		// The catalog rows are removed in all modes. The local table, log table and counter row
		// exist only when a replicator is configured, so they are dropped only then.
		if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
			// deleting table
			vcSUpdate.executeUpdate("drop table " + vfTName.name);

			// deleting log table
			vcSUpdate.executeUpdate("drop table log" + vfTName.name);

			// deleting from tbcount
			vcSUpdate.executeUpdate("delete from iddbtbcount where itbname='" +
				vfTName.name + "'");
		}

		vcRSOut = new ResultOut();
		vcRSOut.RSi = 1;
	}

	/******************************************************************/
	/* Command INSERT */
	/******************************************************************/
	private void fCommandInsert (parserout_t vpPO ) throws SQLException {
		ResultSet vfRS;
		boolean vfCond;
		boolean vfExp,
			vfFound;
                int vfTbCount;
		String vfQueryInsert,
		       vfQueryReplication,
		       vfQueryInsertRA;
		String vfSiteId, vfSiteIdDefault, vfSiteIdTmp;
		Enumeration vfEn;
		Vector vfRA;

		tname_t vfTName = (tname_t)(vpPO.table.elements().nextElement());

		// checking if table exist
		vfRS = vcSQuery.executeQuery("select * from iddbtbfield where itbname = '" + vfTName.name + "'");
		if (vfRS == null || !vfRS.next() ) {
			vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name + " not exist", true );
			return;
		}

		// set FieldList from parser
		Hashtable vfFieldList = new Hashtable();
		// Pairs the n-th parser value with the n-th iddbtbfield row and keys the result by the
		// catalog column name. The catalog supplies name, type, length and flags, and the parser
		// supplies only the value. If the parser has fewer values than catalog rows, the insert
		// stops with error 1706.
		vfEn = vpPO.field.elements();
		do {
			if ( !vfEn.hasMoreElements() ) {
				vcError.fPutError( 1706, "Executor Error : Count of field not same with structur field of table in 'iddbtbfield'", true );
				return;
			}

			field_t vfPOF = (field_t) vfEn.nextElement();

			field_t vfF = new field_t();
			vfF.name = vfRS.getString( 2 ).trim();
			vfF.type = vfRS.getInt ( 3 );
			vfF.length = vfRS.getInt ( 4 );
			vfF.value = vfPOF.value;
			vfF.notnullflag = (vfRS.getInt ( 5 ) == 1);
			vfF.primarykeyflag = (vfRS.getInt ( 6 ) == 1);

			vfFieldList.put ( vfF.name, vfF );
		} while ( vfRS.next() );

		// search in table dbtbsite
		vfRS = vcSQuery.executeQuery("select * from iddbtbsite where itbname = '" + vfTName.name + "'");

		vfSiteId = "";
		vfSiteIdDefault = null;
		vfRA = new Vector ();
		vfFound = false;
		vfCond = true;
		int vfCounter = 0;

		// Scans the fragmentation rows of iddbtbsite. Their columns follow the insert in
		// fCommandExtTableCreate: 2 site id, 3 field name, 5 int value, 6 float value, 7 char
		// value, 8 operator, 9 boolean link, 10 default flag. vfRA collects each site id when it
		// changes from the previous row.
		while ( vfRS.next() ) {
			vfSiteIdTmp = vfRS.getString( 2 ).trim();
			// When the site id changes while vfFound is already true, the loop stops before
			// vfSiteId is replaced, so vfSiteId names the site whose conditions matched.
			if ( !vfSiteId.equals( vfSiteIdTmp ) ) {
				if ( vfFound )
					break;

				vfCounter = 0;
				vfSiteId = vfSiteIdTmp;
				vfEn = vpPO.cond.elements();
				vfRA.addElement(vfSiteId);
			}
			else
				vfCounter++;

			// A default row carries no condition; it only records the fallback site and does not
			// change vfFound.
			if ( vfRS.getInt(10)==1 )
				vfSiteIdDefault = vfSiteIdTmp;

			else if ( vcInsertType == IDDBConstants.INSERT_FRAGMENT ) {
				// The row's field name selects the parsed value to test, and the catalog type of
				// that field picks the comparison. The stored value is read from the column that
				// matches that type.
				field_t vfField = (field_t)vfFieldList.get( vfRS.getString( 3 ).trim() );
				vfExp = true;

				switch ( vfRS.getInt(8) ) {
					//-- EQ --//
					case IDDBConstants.EQ_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								// The parsed CHAR value keeps its surrounding quotes, since it is
								// also written raw into the insert SQL, so the stored value is
								// wrapped in quotes before comparing. Only this equality case
								// trims the stored value.
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ).trim() + "'" )==0);
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal == vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal == vfRS.getFloat( 6 ) ); break;
						}
						break;
					//-- LS --//
					case IDDBConstants.LT_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ) + "'" ) < 0 );
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal < vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal < vfRS.getFloat( 6 ) ); break;
						}
						break;
					//-- GT --//
					case IDDBConstants.GT_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ) + "'" ) > 0 );
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal > vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal > vfRS.getFloat( 6 ) ); break;
						}
						break;
					//-- NE --//
					case IDDBConstants.NE_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ) + "'" ) != 0 );
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal != vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal != vfRS.getFloat( 6 ) ); break;
						}
						break;
					//-- LE --//
					case IDDBConstants.LE_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ) + "'" ) <= 0 );
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal <= vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal <= vfRS.getFloat( 6 ) ); break;
						}
						break;
					//-- GE ---//
					case IDDBConstants.GE_OP:
						switch ( vfField.type ) {
							case Types.CHAR:
								vfExp = (vfField.value.charVal.compareTo( "'" + vfRS.getString( 7 ) + "'" ) >= 0 );
								break;
							case Types.INTEGER:
								vfExp = (vfField.value.intVal >= vfRS.getInt( 5 ) ); break;
							case Types.FLOAT:
								vfExp = (vfField.value.floatVal >= vfRS.getFloat( 6 ) ); break;
						}
				}

				// Combines the test with earlier rows of the same site. NO_BOOL starts a new
				// result, AND and OR fold in the new test. For example, "age > 30" (NO_BOOL) then
				// "age < 50" (AND) with age 40 gives true, then true.
				switch ( vfRS.getInt(9) ) {
					case IDDBConstants.NO_BOOL: /* IF */
						vfFound = vfExp; break;
					case IDDBConstants.AND_BOOL: /* AND */
						vfFound = ( (vfFound) && (vfExp) ); break;
					case IDDBConstants.OR_BOOL: /* OR */
						vfFound = ( (vfFound) || (vfExp) );
				}
			}
		}

		// Values are added in parser order with no column list, so they must follow the column
		// order of the table at the site. CHAR values keep their quotes.
		vfQueryInsert = "insert into " + vfTName.name
				+ " values (";
		int vfI = 0;
		vfEn = vpPO.field.elements();
		while ( vfEn.hasMoreElements() ) {
			if (vfI != 0) 
				vfQueryInsert += ", ";

			field_t vfF = (field_t) vfEn.nextElement();
			switch (vfF.value.type) {
				case IDDBConstants.INT_TYPE:
					vfQueryInsert += vfF.value.intVal; break;
				case IDDBConstants.CHAR_TYPE:
					vfQueryInsert += vfF.value.charVal; break;
				case IDDBConstants.FLOAT_TYPE:
					vfQueryInsert += vfF.value.floatVal; break;
			}
			vfI++;
		}

		vfQueryReplication = vfQueryInsert;

		vfQueryInsert += ")";

		// now will determine which agent ( vfSiteId ) will be executed
		switch ( vcInsertType ) {
			case IDDBConstants.INSERT_RANDOM:
				// Random and round-robin spread rows over every site that has fragmentation rows
				// for the table, and ignore the conditions.
				vfI = Math.abs( vcRandom.nextInt() ) % vfRA.size();
				vfSiteId = (String)vfRA.elementAt( vfI );
				break;
			case IDDBConstants.INSERT_ORDER: /* ROUND ROBIN */
				// The counter is increased before use. With three sites and vcInsertCounter at 0,
				// the first insert goes to index 1, then 2, then 0.
				vcInsertCounter = ++vcInsertCounter % vfRA.size();
				vfSiteId = (String)vfRA.elementAt( vcInsertCounter );
				break;
			case IDDBConstants.INSERT_FRAGMENT: /* SET THEORY */
				// In fragment mode vfSiteId already holds the matched site when vfFound is true.
				// Otherwise the row goes to the default site, and without one the insert stops
				// with error 1716.
				if ( !vfFound ) {
					if ( vfSiteIdDefault == null ) {
						vcError.fPutError ( 1716, "Executor Error : Table: " + vfTName.name + " not found which site DEFAULT to be inserted", true );
						return;
					}

					vfSiteId = vfSiteIdDefault;
				}
		}

		// get tbcount.icounter
		fPutRASingle ("select icounter from iddbtbcount where itbname = '" + vfTName.name + "'", IDDBConstants.COMMAND_SELECT, vfSiteId );
			// The counter is read from the target site, not from the local catalog. The first
			// result set is used, because the dispatch went to only one site.
			vfRS = (ResultSet)vcRSOut.RS.elementAt( 0 );		
			vfRS.next();

		vfTbCount = vfRS.getInt( 1 ); // first of all we get current tbcount to the site where the table to inserted

		// put to replicatork log table
		vfQueryInsertRA = "insert into " 
				+ "log" + vfTName.name
				+ " values('" + new Date( System.currentTimeMillis() ).toString() + "',"
				+ vfTbCount + ",'"
				+ Tools.fReplaceString( vfQueryInsert, "'", "''" ) + "',"
				+ IDDBConstants.COMMAND_INSERT + ",'"
				+ vpPO.vcUser + "'";
		vfQueryReplication = vfQueryInsertRA;

		// The log row holds the time, the counter read before the insert, the insert text with
		// each single quote doubled so it fits in a quoted literal, the command type, the user and
		// the target site.
		vfQueryInsertRA += ",'" + vfSiteId + "')";

		// The insert runs first. Only if it succeeds are the log row and the counter update sent,
		// so a refused row leaves no log entry and does not raise the counter.
		fPutRASingle( vfQueryInsert, IDDBConstants.COMMAND_INSERT, vfSiteId );	// execute insert
		if ( vcRSOut.RSi == -2 ) {	// the site refused the row: no log row for the replicator
			vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );
			return;
		}
		// The counter is raised by one after the log row is written. For example, a counter of 4
		// gives a log row numbered 4 and a new counter of 5.
		fPutRASingle( vfQueryInsertRA, IDDBConstants.COMMAND_INSERT, vfSiteId );// execute insert log
		fPutRASingle( "update iddbtbcount set icounter = " + ++vfTbCount +
				" where itbname = '" + vfTName.name +"'", IDDBConstants.COMMAND_INSERT, vfSiteId ); // updating tbcount

		// In synchronous mode the replicator runs after each insert, once the log row exists.
		if ( vcReplicatorType == IDDBConstants.REPLICATOR_SYN ) {
			vcRepl.fReplication();
		}
	}


	/******************************************************************/
	/* Command DELETE */
	/******************************************************************/
	private void fCommandDelete (parserout_t vpPO) throws SQLException {
		int vfTbCount;
		ResultSet vfRS;
		Enumeration vfEn;

		String vfQueryDelete,
			vfQueryRAReplication,
			vfQueryReplication;
		Vector vfRA;

		tname_t vfTName = (tname_t)(vpPO.table.elements().nextElement());

		// checking if table exist
		vfRS = vcSQuery.executeQuery("select * from iddbtb where itbname = '" + vfTName.name + "'");
		// Unlike insert, delete and update check iddbtb and use the local counter row with site id
		// '*'. They send the statement and its log row to several sites at once.
		if (vfRS != null && vfRS.next() ) {

			// looking for site id where table fragmented
			vfRS = vcSQuery.executeQuery("select isiteid from iddbtbsite where itbname = '" + vfTName.name + "'");
			// iddbtbsite has one row per fragmentation condition, so a site id appears here once
			// per condition it defines.
			vfRA = new Vector ();
			while ( vfRS.next() )
				vfRA.addElement( vfRS.getString(1).trim() );

			// The first condition's boolean link is ignored and each later one adds " and " or "
			// or ". The operator and value text come from Tools.fOp and Tools.fValue. With an
			// empty condition list the statement ends in "where ".
			vfQueryDelete = "delete from "
					+ vfTName.name +" where ";
			int vfI = 0;
			vfEn = vpPO.cond.elements();
			while ( vfEn.hasMoreElements() ) {
				cond_t vfCond = (cond_t) ( vfEn.nextElement() );

				if (vfI != 0) {
					switch ( vfCond.bool ) {
						case IDDBConstants.AND_BOOL:
							vfQueryDelete += " and ";
							break;
						case IDDBConstants.OR_BOOL:
							vfQueryDelete += " or ";
					}
				}
				vfQueryDelete += " " + vfCond.name + Tools.fOp ( vfCond.op ) + Tools.fValue ( vfCond.value );
				vfI++;
			} // end while

			if ( vcDebugLevel >=1 )
				System.out.println ( vfQueryDelete );

			// lempar query
			if ( vcInsertType == IDDBConstants.INSERT_FRAGMENT )
				fPutRA ( vfQueryDelete, IDDBConstants.COMMAND_DELETE, (Vector)vfRA.clone() );
			else
				fPutRA ( vfQueryDelete, IDDBConstants.COMMAND_DELETE, (Vector)vcSiteList.clone() );
			if ( vcRSOut.RSi == -2 )	// a site failed
				vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );

			// get tbcount.icounter
			vfRS = vcSQuery.executeQuery("select icounter from iddbtbcount where itbname = '" 
					+ vfTName.name + "' and isiteid = '*'" );
			// This read and the update below use the local catalog. The sites each received the
			// same log row and keep their own counters.
			vfRS.next();
			vfTbCount = vfRS.getInt( 1 ); // first of all we get current tbcount
                
			// nulis ke tb log
			vfQueryRAReplication = "insert into " 
					+ "log" + vfTName.name
					+ " values('" + new Date( System.currentTimeMillis() ).toString() + "',"
					+ vfTbCount + ",'"
					+ Tools.fReplaceString( vfQueryDelete, "'", "''" ) + "',"
					+ IDDBConstants.COMMAND_DELETE + ",'"
					+ vpPO.vcUser + "'";
			// The statement sent to the sites and the one kept locally end up identical, both
			// tagged with site id '*'.
			vfQueryReplication = vfQueryRAReplication;
			vfQueryRAReplication += ",'" + "*" + "')";
			vfQueryReplication += ",'" + "*" + "')";

			// lempar query
			if ( vcInsertType == IDDBConstants.INSERT_FRAGMENT )
				fPutRA ( vfQueryRAReplication, IDDBConstants.COMMAND_INSERT, (Vector)vfRA.clone() );
			else
				fPutRA ( vfQueryRAReplication, IDDBConstants.COMMAND_INSERT, (Vector)vcSiteList.clone() );

			// nambahin tbcount
			vcSUpdate.executeUpdate( "update iddbtbcount set icounter = " + ++vfTbCount +
					" where itbname = '" + vfTName.name +"' and isiteid = '*'" ); // updating tbcount

			// nulis log
			if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
				// The log row is written locally before the statement runs on the local copy, and
				// only when a replicator is configured.
				vcSUpdate.executeUpdate( vfQueryReplication );
				vcSUpdate.executeUpdate( vfQueryDelete );
			}
		}
		else {
			vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name + " not exist", true );
			return;
		}
	}

	/******************************************************************/
	/* Command UPDATE */
	/******************************************************************/
	private void fCommandUpdate ( parserout_t vpPO ) throws SQLException {
		int vfTbCount;
		ResultSet vfRS;
		Enumeration vfEn,vfEn1;
		String vfQueryUpdate,
		       vfQueryRAReplication,
		       vfQueryReplication;

		Vector vfRA;

		tname_t vfTName = (tname_t)(vpPO.table.elements().nextElement());

		// checking if table exist
		vfRS = vcSQuery.executeQuery("select * from iddbtb where itbname = '" + vfTName.name + "'");
		// Follows the same steps as fCommandDelete, with one more check that rejects any change to
		// a column used in a fragmentation rule.
		if (vfRS != null && vfRS.next() ) {
			// looking for site id where table fragmented
			vfRS = vcSQuery.executeQuery("select isiteid from iddbtbsite where itbname = '" + vfTName.name + "'");
			vfRA = new Vector ();
			while ( vfRS.next() )
				vfRA.addElement( vfRS.getString(1).trim() );

			// checking field to updated
			vfRS = vcSQuery.executeQuery("select ifname from iddbtbsite where itbname = '" + vfTName.name + "'");
			// Each ifname row is compared with every field in the SET list. A match stops the
			// update with error 1707 before anything is sent. Default rows store an empty name, so
			// they never match.
			while ( vfRS.next() ) {
				String vfRSg = vfRS.getString( 1 ).trim();
				vfEn = vpPO.field.elements();
				while ( vfEn.hasMoreElements() ) {
					field_t vfF = (field_t) vfEn.nextElement();
					if ( vfF.name.equals( vfRSg ) ) {
						vcError.fPutError ( 1707, "Executor Error : field: " + vfRSg + " have fragmentation rule"
							+ " will not be changed", true );
						return;
					}
				}
			}

			// Builds "update T set a = v, b = w where ..." from the parser fields, with values
			// formatted by Tools.fValue.
			vfQueryUpdate = "update "
					+ vfTName.name +" set ";
			int vfI = 0;
			vfEn = vpPO.field.elements();
			while ( vfEn.hasMoreElements() ) {
				field_t vfF = (field_t) ( vfEn.nextElement() );

				if (vfI != 0) 
					vfQueryUpdate += ", ";

				vfQueryUpdate += " " + vfF.name + " = " + Tools.fValue ( vfF.value );
				vfI++;
			} // end while

			// The WHERE part is built the same way as in fCommandDelete: the first link is ignored
			// and each later one adds and or or.
			vfQueryUpdate += " where ";
			vfI = 0;
			vfEn1 = vpPO.cond.elements();
			while ( vfEn1.hasMoreElements() ) {
				cond_t vfCond = (cond_t) ( vfEn1.nextElement() );

				if (vfI != 0) {
					switch ( vfCond.bool ) {
						case IDDBConstants.AND_BOOL:
							vfQueryUpdate += " and "; break;
						case IDDBConstants.OR_BOOL:
							vfQueryUpdate += " or ";
					}
				}
				vfQueryUpdate += " " + vfCond.name + Tools.fOp ( vfCond.op ) + Tools.fValue ( vfCond.value );
				vfI++;
			} // end while

			if ( vcDebugLevel >=1 )
				System.out.println ( vfQueryUpdate );

			// sending command ( vfQueryUpdate ) to Remote Agent
			if ( vcInsertType == IDDBConstants.INSERT_FRAGMENT )// if fragmentation type is Set Theory
				fPutRA ( vfQueryUpdate, IDDBConstants.COMMAND_UPDATE, (Vector)vfRA.clone() );
			else
				fPutRA ( vfQueryUpdate, IDDBConstants.COMMAND_UPDATE, (Vector)vcSiteList.clone() );
			if ( vcRSOut.RSi == -2 )	// a site failed
				vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );

			// get tbcount.icounter
			vfRS = vcSQuery.executeQuery("select icounter from iddbtbcount where itbname = '" 
				+ vfTName.name + "' and isiteid = '*'" );
			vfRS.next();
			// As in delete, the log row is numbered with the local '*' counter, which is then
			// raised by one.
			vfTbCount = vfRS.getInt( 1 ); // first of all we get current tbcount

			// nulis ke tb log
			vfQueryRAReplication = "insert into " 
									+ "log" + vfTName.name
									+ " values('" + new Date( System.currentTimeMillis() ).toString() + "',"
									+ vfTbCount + ",'"
									+ Tools.fReplaceString( vfQueryUpdate, "'", "''" ) + "',"
									+ IDDBConstants.COMMAND_UPDATE + ",'"
									+ vpPO.vcUser + "'";
			vfQueryReplication = vfQueryRAReplication;

			vfQueryRAReplication += ",'" + "*" + "')";
			vfQueryReplication += ",'" + "*" + "')";

			// nulis log ke RemoteAgent
			if ( vcInsertType == IDDBConstants.INSERT_FRAGMENT )// if fragmentation type is Set Theory
				fPutRA ( vfQueryRAReplication, IDDBConstants.COMMAND_INSERT, (Vector)vfRA.clone() );
			else
				fPutRA ( vfQueryRAReplication, IDDBConstants.COMMAND_INSERT, (Vector)vcSiteList.clone() );

			// nambahin tbcount
			vcSUpdate.executeUpdate( "update iddbtbcount set icounter = " + ++vfTbCount +
					" where itbname = '" + vfTName.name +"' and isiteid = '*'" ); // updating tbcount

			// nulis log
			if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
				// The log row is written locally first, then the update runs on the local copy.
				vcSUpdate.executeUpdate( vfQueryReplication );
				vcSUpdate.executeUpdate( vfQueryUpdate );
			}
		}
		else {
			vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name + " not exist", true );
			return;
		}
	}

	/******************************************************************/
	/* Command SELECT */
	/******************************************************************/
	private void fCommandSelect ( parserout_t vpPO, Vector ScheduleList ) {
		// In synchronous mode the replicator runs before any read, whichever optimizer is set.
		if ( vcReplicatorType == IDDBConstants.REPLICATOR_SYN ) {
			vcRepl.fReplication();
		}

		// The existence check applies only to the REPLICATOR and DIRECT optimizers. SEMIJOIN
		// trusts the schedule list.
		switch ( vcOptimizerType ) {
			case IDDBConstants.OPTIMIZER_SEMIJOIN: /* WISE */ 
				break;

			case IDDBConstants.OPTIMIZER_REPLICATOR: /* LOCAL */		
			case IDDBConstants.OPTIMIZER_DIRECT: /* QUERY ONLY */

				// checking table existence; the check stops at the first table found
				Enumeration vfEn = vpPO.table.elements();
				while ( vfEn.hasMoreElements () ) {
					tname_t vfTName = (tname_t) vfEn.nextElement();
					try {
						ResultSet vfRS = vcSQuery.executeQuery ( "select * from iddbtb where itbname = '" + 
											vfTName.name + "'" );
						if ( vfRS != null && vfRS.next() )
							break;
						vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name+" not exist", true);
						return;
					} catch ( SQLException vfEx ) {
						vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );
						return;
					}
				}
				break;
		}

		try {
			switch ( vcOptimizerType ) {
				case IDDBConstants.OPTIMIZER_SEMIJOIN: /* WISE */
					// Runs the schedule list in order. Remote SELECTs copy rows into local tables
					// named by the next entry, local commands run on vcSUpdate, DROPs are
					// deferred, and the last local SELECT becomes the answer.
					vcTableDropList = new Vector();
					ResultSet vfRSSelect = null;
					Enumeration vfEn = ScheduleList.elements();
					while ( vfEn.hasMoreElements () ) {
						schedule_t vfSchedule = (schedule_t) vfEn.nextElement();
						if ( vcDebugLevel >= 1 )
							System.out.println ( vfSchedule.query );

						// Skipped here because the remote SELECT branch below runs the INSERT
						// entry that follows it, by reading it ahead.
						if ( vfSchedule.command == IDDBConstants.COMMAND_INSERT ) //INSERT SITE
							continue;
						if ( vfSchedule.RA ) {	// from remote site
							if ( vfSchedule.command == IDDBConstants.COMMAND_SELECT ) { // SELECT REMOTE SITE
								// A remote SELECT is always followed by an entry whose query is
								// the target table name, whose site list says where to run the
								// SELECT, and whose field list describes the columns. That entry
								// is read here, so the loop does not visit it again.
								String vfSchSelectRA = vfSchedule.query;
								vfSchedule = (schedule_t) vfEn.nextElement();
					
								// get result from command (vfSchSelectRA)
								Enumeration vfEn2 = vfSchedule.site.elements();
								// Each site's result is read in full into two lists before any
								// insert is run. The inserts go through vcSUpdate and fPutRA, and
								// both would disturb the result set while it is being read.
								while ( vfEn2.hasMoreElements () ) {	// for each RA
									Vector vfQInsertRAList = new Vector();
									Vector vfQInsertList = new Vector();
									String vfSiteId = (String)vfEn2.nextElement();

									fPutRASingle ( vfSchSelectRA, IDDBConstants.COMMAND_SELECT, vfSiteId );
										ResultSet vfRS = (ResultSet)vcRSOut.RS.elementAt( 0 );
									// Each row gives two inserts: one with every column for the
									// local table, and one with only the condJoin columns.
									while ( vfRS.next() ) {
										String vfQueryInsert = "";
										String vfQueryInsertRA = "";
										String vfStr;
										// The columns are read by position, starting at 1, in the
										// order of the target entry's field list, so the SELECT
										// must return them in that order.
										int vfI = 1;
										Enumeration vfEn3 = vfSchedule.field.elements();
										while ( vfEn3.hasMoreElements () ) {
											field_t vfF = (field_t)vfEn3.nextElement();
											if ( !vfQueryInsert.equals("") )
												vfQueryInsert += ", ";

											vfStr = "";
											switch ( vfF.type ) {
												case Types.CHAR:
													// CHAR values are quoted, with each single quote
													// inside them doubled. INTEGER values are written as
													// numbers, and FLOAT or DOUBLE values are read as
													// float. Other types add an empty value.
													vfStr = "'" + Tools.fReplaceString( vfRS.getString( vfI ), "'", "''" ) + "'";
													break;
												case Types.INTEGER:
													vfStr = "" + vfRS.getInt( vfI );
													break;
												case Types.FLOAT:
												case Types.DOUBLE:
													vfStr = "" + vfRS.getFloat( vfI );
											}
											vfQueryInsert += vfStr;

											if ( vfF.condJoin ) {
												if ( !vfQueryInsertRA.equals("") )
													vfQueryInsertRA += ", ";

												vfQueryInsertRA += vfStr;
											}

											vfI++;
										}

										vfQueryInsertRA = "insert into " + vfSchedule.query + " values ("
											+  vfQueryInsertRA + ")";
										vfQueryInsert = "insert into " + vfSchedule.query + " values ("
											+  vfQueryInsert + ")";

										vfQInsertRAList.addElement( vfQueryInsertRA );
										vfQInsertList.addElement( vfQueryInsert );
									}

									// The two lists grow together, one entry per row, so one
									// hasMoreElements check serves both enumerations.
									Enumeration vfEn3RA = vfQInsertRAList.elements();
									Enumeration vfEn4 = vfQInsertList.elements();
									while ( vfEn4.hasMoreElements() ) {
										String vfQueryInsertRA = (String)vfEn3RA.nextElement();
										String vfQueryInsert = (String)vfEn4.nextElement();

										// When the target entry's RA flag is set, the condJoin row
										// goes to every site in vcSiteList. The full row is always
										// inserted locally.
										if ( vfSchedule.RA )
											fPutRA ( vfQueryInsertRA , vfSchedule.command,
														(Vector)vcSiteList.clone() );
										if ( vcDebugLevel >= 1 )
											System.out.println ( vfQueryInsert );

										vcSUpdate.executeUpdate( vfQueryInsert ); // execute insert
									}
								}
								continue;
							}

							fPutRA ( vfSchedule.query, vfSchedule.command,
										(Vector)vcSiteList.clone() );
							if ( vcDebugLevel >= 1 ) {
								System.out.println ( "****----- keluar dari fPutRA" );
							}
						}
						else {
							if( vfSchedule.command==IDDBConstants.COMMAND_SELECT ) { //SELECT
								if ( vcDebugLevel >= 1 )
									System.out.println ( vfSchedule.query );
								try {
								// Each local SELECT replaces vfRSSelect, so only the last one
								// reaches the caller. A failure is reported and the schedule goes
								// on.
								vfRSSelect = vcSQuery.executeQuery( vfSchedule.query );
								} catch (SQLException vfEx) {
									vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );
								}
								continue;
							}
							try {
							if ( vfSchedule.command==IDDBConstants.COMMAND_DROP_TABLE ) { // DROP, deferred to fExecuteQueryEnd
								vcTableDropList.addElement ( vfSchedule.query );
								continue;
							}

							if ( vcDebugLevel >= 1 )
								System.out.println ( vfSchedule.query );
								vcSUpdate.executeUpdate ( vfSchedule.query );
							} catch (SQLException vfEx) {
								vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );
							}
						}
					}

					// vfRSSelect stays null when the schedule has no local SELECT, and the caller
					// then gets a ResultOut holding one null entry.
					vcRSOut = new ResultOut();
					vcRSOut.RS.addElement( vfRSSelect );
					break;

				case IDDBConstants.OPTIMIZER_DIRECT: /* QUERY ONLY */
					// sending command ( vpPO.query ) to Remote Agent
					fPutRA ( vpPO.query, IDDBConstants.COMMAND_SELECT, (Vector)vcSiteList.clone() );
					break;

				case IDDBConstants.OPTIMIZER_REPLICATOR: /* LOCAL_ONLY */
					// query to local database
					vcRSOut = new ResultOut();
					vcRSOut.RS.addElement( vcSQuery.executeQuery( vpPO.query ) );
					break;
			}
		} catch ( SQLException vfEx ) {
			vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query, true );
		}
	}

	/******************************************************************/
	/* fExecuteQueryEnd */
	/* drops the temporary tables collected during a distributed select */
	/******************************************************************/
	void fExecuteQueryEnd () {
		// The whole try block is the body of this if, so nothing is dropped under the other
		// optimizers. The list must have been filled by a semijoin select before this is called.
		if ( vcOptimizerType == IDDBConstants.OPTIMIZER_SEMIJOIN )
			 // every select will be drop temp table
		try {
			Enumeration vfEn;
			vfEn = vcTableDropList.elements();
			while ( vfEn.hasMoreElements() ) {
				String vfQuery = (String)vfEn.nextElement();
				if ( vcDebugLevel >= 1 )
					System.out.println ( vfQuery );
				vcSQuery.executeUpdate( vfQuery );
			}
			// Reached only if every DROP succeeded. After an SQLException the list is kept, and
			// the error is printed rather than sent to vcError.
			vcTableDropList = null;
		} catch ( SQLException vfEx ) {
			System.out.println ( "Exception: " + vfEx.toString() );
		}

		return;
	}

	/******************************************************************/
	/* Command EXT TABLE CREATE */
	/******************************************************************/
	private void fCommandExtTableCreate (parserout_t vpPO ) throws SQLException {
		ResultSet vfRS;
		String vfQuery, vfQueryTmp, vfQuery1;
		Hashtable vfField;

		tname_t vfTName = (tname_t) vpPO.table.elements().nextElement();

		// checking table & site
		vfRS = vcSQuery.executeQuery( "select * from iddbtb where itbname = '" + vfTName.name + "'" );
		if ( vfRS != null && vfRS.next() ) {
			// Adding a site to a table needs three things: the table in iddbtb, the site in
			// iddbsite, and no earlier iddbtbsite row for this pair. Otherwise it stops with error
			// 1704, 1708 or 1709.
			vfRS = vcSQuery.executeQuery( "select * from iddbsite where isiteid = '" + vpPO.siteid + "'" );
			if ( vfRS != null && vfRS.next() ) {
				// checking site ever exist
				vfRS = vcSQuery.executeQuery( "select * from iddbtbsite where itbname = '" + vfTName.name + "'"
											+ " and isiteid = '" + vpPO.siteid + "'" );

				if ( vfRS != null && vfRS.next() ) {
					vcError.fPutError( 1709, "Executor Error : Siteid: " + vpPO.siteid + " ever exist", true );
					return ;
				}

				// checking if default site must be 1, so before this set 0
				int vfDefault = 0;
				// A table keeps at most one default site here, because setting a new default first
				// clears ifdefault on any earlier one.
				if ( vpPO.sdefault ) {// makasud DEFAULT tu di sini 1, jdi klo site lain di unset
					vfRS = vcSQuery.executeQuery( "select * from iddbtbsite where itbname = '" + vfTName.name + "'"
												+ " and ifdefault = 1" );
					if ( vfRS != null && vfRS.next() )
						vcSUpdate.executeUpdate( "update iddbtbsite set ifdefault = 0 where itbname = '" + vfTName.name + "'"
											+ " and ifdefault = 1" );

					vfDefault = 1;
				}

				// load field structur from table iddbtbfield
				vfField = new Hashtable();
				// The field map is used only to check the condition field names below.
				vfRS = vcSQuery.executeQuery( "select * from iddbtbfield where itbname = '" + vfTName.name + "'"
											+ " order by ino" );

				while ( vfRS.next() ) {
					field_t vfF = new field_t();
					vfF.table = vfRS.getString( 1 );
					vfF.name = vfRS.getString( 2 ).trim();
					vfF.type = vfRS.getInt( 3 );
					vfF.length = vfRS.getInt( 4 );
					vfF.notnullflag = (vfRS.getInt( 5 ) == 1);
					vfF.primarykeyflag = (vfRS.getInt( 6 ) == 1);

					vfField.put( vfF.name, vfF );
				}

				if ( !vpPO.sdefault ) {

					// searching where conditin to check field
					Enumeration vfEn = vpPO.cond.elements();

					while ( vfEn.hasMoreElements() ) {
						cond_t vfCond = (cond_t)vfEn.nextElement();

						// check that the condition field exists in the table
						if ( !vfField.containsKey( vfCond.name ) ) {
							vcError.fPutError( 1710, "Executor Error : Field: " + vfCond.name + " not found", true );
							return ;
						}

						vfQuery1 = null;
						// The value goes into the column that matches its type, and the other two
						// get zero or an empty string. For example, an INT condition of 30 gives
						// "30, 0.0, ''", and a CHAR value keeps its own quotes. The value type is
						// stored too, so fCommandInsert can read the right column back.
						switch ( vfCond.value.type ) {
							case IDDBConstants.INT_TYPE:
								// intval;
								vfQuery1 = "" + vfCond.value.intVal + ", " + 0.0 + ", " + "''"; break;
							case IDDBConstants.CHAR_TYPE:
								// charval
								vfQuery1 = "" + 0 + ", " + 0.0 + ", " + vfCond.value.charVal; break;
							case IDDBConstants.FLOAT_TYPE:
								// floatval
								vfQuery1 = "" + 0 + ", " + vfCond.value.floatVal + ", " + "''"; break;
						}

						// One row is written per condition, with the operator and boolean link
						// that fCommandInsert later applies in the same order. These rows always
						// have ifdefault 0, because vfDefault stays 0 when no default is asked
						// for.
						vcSUpdate.executeUpdate( "insert into iddbtbsite values ( '" + vfTName.name
							+ "', '" + vpPO.siteid + "', '" + vfCond.name
							+ "', " + vfCond.value.type + ", " + vfQuery1
							+ ", " + vfCond.op + ", " + vfCond.bool
							+ ", " + vfDefault + ")" );
					}
				}
				else
					vcSUpdate.executeUpdate( "insert into iddbtbsite values ( '" + vfTName.name
						+ "', '" + vpPO.siteid + "', '" + ""
						+ "', " + 0 + ", " + 0
						+ ", " + 0 + ", " + "''"
						+ ", " + 0 + ", " + 0
						+ ", " + vfDefault + ")" );

				// issue command CREATE TABLE to RA
				vfQuery = "create table " + vfTName.name + " (";
					// get FIELD STRUCTUR FROM iddbtbfield
				vfRS = vcSQuery.executeQuery( "select * from iddbtbfield where itbname = '" + vfTName.name + "'"
											+ " order by ino" );

				// The column DDL is rebuilt from the catalog in ino order, with the same type
				// mapping as fCommandCreateTable, so the site table has the column order that
				// fCommandInsert relies on.
				vfQueryTmp = "";
				while ( vfRS.next() ) {
						if ( !vfQueryTmp.equals("") )
								vfQueryTmp += ", ";

						vfQueryTmp += vfRS.getString ( 2 ) + " ";
						switch ( vfRS.getInt ( 3 ) ) {
								case Types.CHAR:
										vfQueryTmp += "char(" + vfRS.getInt ( 4 ) + ")"; break;
								case Types.INTEGER:
										vfQueryTmp += "integer"; break;
								case Types.FLOAT:
										vfQueryTmp += "float"; break;
						}
				}

				vfQuery += vfQueryTmp + ")";
				// The data table, log table and counter row are created at the site one after
				// another. Each call waits for that site's answer before the next is sent.
				fPutRASingle( vfQuery, IDDBConstants.COMMAND_CREATE_TABLE, vpPO.siteid );

				// buat replication
				vfQuery = "create table " 
						+ "log" + vfTName.name
						+ " (idate char(40) not null, icounter integer not null,"
						+ "ioperation char(250), itype integer, iuser char(20), isiteid char(20))";

				fPutRASingle( vfQuery, IDDBConstants.COMMAND_UPDATE, vpPO.siteid );
				fPutRASingle("insert into iddbtbcount values('" +
					vfTName.name + "', '" + vpPO.siteid + "'," + 0 + ")",IDDBConstants.COMMAND_INSERT, vpPO.siteid );

				// The local counter row for this site is kept only when a replicator is
				// configured, matching the local tables made in fCommandCreateTable.
				if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
					vcSUpdate.executeUpdate ("insert into iddbtbcount values('" +
						vfTName.name + "', '" + vpPO.siteid + "'," + 0 + ")" );
				}
			}
			else {
				vcError.fPutError ( 1708, "Executor Error : Siteid: " + vpPO.siteid + " not exist", true );
				return ;
			}
		}
		else {
			vcError.fPutError ( 1704, "Executor Error : Table: " + vfTName.name + " not exist", true );
			return ;
		}
	}

	/******************************************************************/
	/* Command EXT TABLE DROP */
	/******************************************************************/
	private void fCommandExtTableDrop ( parserout_t vpPO ) throws SQLException {
		String vfQueryExtTableDrop;
		ResultSet vfRS;

		tname_t vfTName = (tname_t) vpPO.table.elements().nextElement();

		// checking table & site
		vfRS = vcSQuery.executeQuery( "select * from iddbtbsite where itbname = '" + vfTName.name + "'"
				+ " and isiteid = '" + vpPO.siteid + "'" );

		// Only the pair named in the command is removed. Other sites of the table and the table's
		// catalog rows are kept.
		if ( vfRS != null && vfRS.next() ) {
			// delete from table iddbtbsite
			vfQueryExtTableDrop = "delete from iddbtbsite where isiteid = '" + vpPO.siteid + "'"
					+ " and itbname = '" + vfTName.name + "'";

			if ( vcDebugLevel >= 1 )
				System.out.println( vfQueryExtTableDrop );

			vcSUpdate.executeUpdate( vfQueryExtTableDrop );

			// issuiing drop table command to Remote Agent
			vfQueryExtTableDrop = "drop table " + vfTName.name;

			if ( vcDebugLevel >= 1 )
				System.out.println( vfQueryExtTableDrop );

			// The site drops its copy of the table, then its log table, then its counter row.
			fPutRASingle( vfQueryExtTableDrop, IDDBConstants.COMMAND_DROP_TABLE, vpPO.siteid );

			// issuiing drop tabel log
			vfQueryExtTableDrop = "drop table " + "log" + vfTName.name;

			if ( vcDebugLevel >= 1 )
				System.out.println( vfQueryExtTableDrop );

			fPutRASingle( vfQueryExtTableDrop, IDDBConstants.COMMAND_DROP_TABLE, vpPO.siteid );

			// deleting from tbcount
			fPutRASingle("delete from iddbtbcount where itbname='" +
					vfTName.name + "' and isiteid='" + vpPO.siteid + "'", IDDBConstants.COMMAND_DELETE, vpPO.siteid);

			// deleting from replicator package
			if ( vcReplicatorType != IDDBConstants.REPLICATOR_NONE ) {
				// Locally the counter row and the rows tagged with this site id are deleted from
				// the local copy and its log table. The local tables themselves stay.
				vcSUpdate.executeUpdate ("delete from iddbtbcount where itbname='" +
					vfTName.name + "' and isiteid='" + vpPO.siteid + "'" );

				vcSUpdate.executeUpdate ("delete from " + vfTName.name + " where isiteid = '" + vpPO.siteid + "'" );
				vcSUpdate.executeUpdate ("delete from " + "log" + vfTName.name + " where isiteid = '" + vpPO.siteid + "'" );
			}
		}
		else {
			vcError.fPutError ( 1711, "Executor Error : Table: " + vfTName.name + " or Siteid: "
								  + vpPO.siteid + " not exist", true );
			return ;
		}
	}

	/******************************************************************/
	/* Command EXT SITE CREATE */
	/******************************************************************/
	private void fCommandExtSiteCreate (parserout_t vpPO ) throws SQLException {
		ResultSet vfRS;
		String	vfQuery;

		// checking if Siteid ever exist
		vfRS = vcSQuery.executeQuery( "select isiteid from iddbsite where isiteid = '" + vpPO.siteid + "'" );
		// The site id must be new in iddbsite. Otherwise the command stops with error 1712 and
		// nothing is written.
		if (vfRS.next() ) {
			vcError.fPutError ( 1712, "Executor Error : Siteid: " + vpPO.siteid + " already exist", true );
			return ;
		}

		// adding to table dbsite
		vfQuery = "insert into iddbsite values ('" + vpPO.siteid
				+ "', " + vpPO.driver
				+ ", " + vpPO.url
				+ ", " + vpPO.user
				+ ", '" + Tools.encrypt ( vpPO.user.substring ( 1, vpPO.user.length()-1 ),
										vpPO.password.substring ( 1, vpPO.password.length()-1 ) ) + "'"
				+ ")";

		if ( vcDebugLevel >= 1 )
			System.out.println ( vfQuery );

		// iddbsite stores driver, url and user exactly as parsed, quotes included. Tools.encrypt
		// gets user and password with their first and last characters removed. The agent below
		// gets each value with its quotes turned into spaces and then trimmed.
		vcSUpdate.executeUpdate ( vfQuery );

		// This check comes after the iddbsite row is written, so a site id that is already in vcRA
		// keeps that new row and no new agent is made.
		if ( vcRA.containsKey( vpPO.siteid ) ) {
			vcError.fPutError ( 1712, "Executor Error : Siteid: " + vpPO.siteid + " already exist", true );
			return;
		}

		// creating new RemoteAgent
		vcRA.put( vpPO.siteid,
			new RemoteAgent( this, vpPO.siteid,
				vpPO.driver.replace('\'',' ').trim(),
				vpPO.url.replace('\'',' ').trim(),
				vpPO.user.replace('\'',' ').trim(),
				vpPO.password.replace('\'',' ').trim(),
				vcError, vcDebugLevel ) );

		// creating table dbtbcount
		vfQuery = "create table iddbtbcount (itbname char(20) not null,"
				+ "isiteid char(20) not null, icounter integer not null)";
		// Each site gets its own iddbtbcount table, which later table commands fill. The site
		// joins vcSiteList only after this succeeds.
		fPutRASingle( vfQuery, IDDBConstants.COMMAND_CREATE_TABLE, vpPO.siteid );

		vcSiteList.addElement( vpPO.siteid );
	}

	/******************************************************************/
	/* Command EXT SITE DROP */
	/******************************************************************/
	private void fCommandExtSiteDrop ( parserout_t vpPO ) throws SQLException {
		ResultSet vfRS;
		String vfQuery;

		// checking if Siteid exist
		vfRS = vcSQuery.executeQuery( "select isiteid from iddbsite where isiteid = '" + vpPO.siteid + "'" );
		// The site must exist in iddbsite. Its iddbsite row and all its iddbtbsite rows are then
		// removed locally.
		if ( !vfRS.next() ) {
			vcError.fPutError( 1708, "Executor Error : Siteid: " + vpPO.siteid + " not exist", true );
			return ;
		}

		// deleting from table dbsite
		vfQuery = "delete from iddbsite where isiteid = '" + vpPO.siteid + "'";
		if ( vcDebugLevel >= 1 )
			System.out.println ( vfQuery );
		vcSUpdate.executeUpdate( vfQuery );

		vfQuery = "delete from iddbtbsite where isiteid = '" + vpPO.siteid + "'";
		if ( vcDebugLevel >= 1 )
			System.out.println ( vfQuery );
		vcSUpdate.executeUpdate( vfQuery );

		// deleting table dbtbcount
		vfQuery = "drop table iddbtbcount";
		// The drop is sent while the agent is still in vcRA, because fPutRASingle looks it up
		// there. Afterwards the site leaves vcSiteList and its agent is removed and closed.
		fPutRASingle( vfQuery, IDDBConstants.COMMAND_DROP_TABLE, vpPO.siteid );

		// deleting RA
		vcSiteList.removeElement( vpPO.siteid );
		(( RemoteAgent )vcRA.remove( vpPO.siteid ) ).close();
	}


	/******************************************************************/
	private void fExecuteCommand (parserout_t vpPO, Vector vpScheduleList ) {
		String vfLevel = null;

		// In asynchronous mode this spins until the replicator clears vcLockReplicator, then holds
		// vcLock for the whole command. The catch below means every command reaches the release.
		if ( vcReplicatorType == IDDBConstants.REPLICATOR_ASYN ) {
			while( vcRepl.vcLockReplicator ) { }
			vcRepl.vcLock = true;
		}

		try {
			// A lower level number means more privilege, because each command is allowed when the
			// user level is at or below its threshold. For example, a ROOT user passes the USER
			// check for inserts, while a GUEST is refused.
			switch ( vpPO.command) {
				case IDDBConstants.COMMAND_EMPTY: break;
				case IDDBConstants.COMMAND_SELECT:
					// When the level is too high, only vfLevel is set and the command is not run.
					// The error is reported after the lock is released.
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_GUEST )
						fCommandSelect ( vpPO, vpScheduleList );
					else vfLevel = "GUEST";
					break;
				case IDDBConstants.COMMAND_INSERT:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_USER )
						fCommandInsert ( vpPO );
					else vfLevel = "USER";
					break;
				case IDDBConstants.COMMAND_DELETE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_USER )
						fCommandDelete ( vpPO );
					else vfLevel = "USER";
					break;
				case IDDBConstants.COMMAND_UPDATE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_USER )
						fCommandUpdate ( vpPO );
					else vfLevel = "USER";
					break;

				case IDDBConstants.COMMAND_CREATE_TABLE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_ROOT )
						fCommandCreateTable ( vpPO );
					else vfLevel = "ROOT";
					break;

				case IDDBConstants.COMMAND_DROP_TABLE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_ROOT )
						fCommandDropTable ( vpPO );
					else vfLevel = "ROOT";
					break;

				case IDDBConstants.COMMAND_EXT_TABLE_CREATE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_ROOT )
						fCommandExtTableCreate ( vpPO );
					else vfLevel = "ROOT";
					break;

				case IDDBConstants.COMMAND_EXT_TABLE_DROP:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_ROOT )
						fCommandExtTableDrop ( vpPO );
					else vfLevel = "ROOT";
					break;

				case IDDBConstants.COMMAND_EXT_SITE_CREATE:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_SYSDBA )
						fCommandExtSiteCreate ( vpPO );
					else vfLevel = "SYSDBA";
					break;

				case IDDBConstants.COMMAND_EXT_SITE_DROP:
					if ( vpPO.vcUserLevel <= IDDBConstants.USER_LEVEL_SYSDBA )
						fCommandExtSiteDrop ( vpPO );
					else vfLevel = "SYSDBA";
					break;
			}
		} catch ( Exception vfEx ) {	// any failure, so the replicator lock below is released
			vcError.fPutError ( 1713, "Executor Error : While execute a command: " + vpPO.query,
						true );
		}
		// Released after the command runs, whether it succeeded or an exception was caught.
		if ( vcReplicatorType == IDDBConstants.REPLICATOR_ASYN )
			vcRepl.vcLock = false;

		if ( vfLevel != null ) {
			vcError.fPutError ( 1714, "Executor Error : User: " + vpPO.vcUser + ", must have level " +
					vfLevel + " or higher !",
					true );
			// executeQuery then returns null, so callers can tell a refused command from an empty
			// result.
			vcRSOut = null;
		}
	}

	/**
	 * Returns vcRSOut as the command left it. Commands that neither dispatch nor set it, such as
	 * an empty command or one that failed its catalog checks, return the ResultOut of an earlier
	 * call, or null before any.
	 */
	public ResultOut executeQuery (parserout_t vpPO, Vector ScheduleList ) {
		fExecuteCommand( vpPO, ScheduleList );
		return vcRSOut;
	}

	private void fCloseRA () {
		Enumeration vfEn = vcRA.elements();
		while ( vfEn.hasMoreElements() ) {
			((RemoteAgent)vfEn.nextElement()).close();
		}
		// Clearing the map after closing means later lookups in vcRA find no agent for any site.
		vcRA.clear();
	}


	/**
	 * Must run after the Statement exists and before any dispatch, because fPutRA and fPutRASingle
	 * need each site's agent in vcRA.
	 */
	private void fInitRA () {
		fGetRADb();

		Enumeration vfEn = vcSite.elements(); // get site info
		while ( vfEn.hasMoreElements() ) {
			String[]	vfStr;

			vfStr = (String[])vfEn.nextElement();
			// Only id, driver, url and user are printed; the password is shown as asterisks.
			if ( vcDebugLevel >= 1 ) {
				System.out.println ( "Init RA : " + vfStr[0] + " | " + vfStr[1] + " | " +
					vfStr[2] + " | " + vfStr[3] + " | " + "****" );
			}
			vcRA.put(
				vfStr[0], 
				new RemoteAgent ( this, vfStr[0], vfStr[1], vfStr[2], vfStr[3],
					vfStr[4], vcError, vcDebugLevel)
			);
		}
	}

	/**
	 * Reads iddbsite in the order the database returns it. The fifth column is passed to
	 * Tools.decrypt together with the user, so each array holds the password in the form
	 * RemoteAgent receives.
	 */
	private void fGetRADb () {
		String[] vfStr;

		try {
			ResultSet vfRS = vcSUpdate.executeQuery( "select * from iddbsite" );

			while ( vfRS.next() ) {
				vfStr = new String[5];

				vfStr[0] = vfRS.getString( 1 ).trim();
				vfStr[1] = vfRS.getString( 2 ).trim();
				vfStr[2] = vfRS.getString( 3 ).trim();
				vfStr[3] = vfRS.getString( 4 ).trim();
				vfStr[4] = Tools.decrypt( vfStr[3], vfRS.getString( 5 ).trim() );

				vcSite.addElement( vfStr );
				vcSiteList.addElement( vfStr[0] );
			}
		} catch ( SQLException e ) {
			// On failure the sites read so far stay in vcSite and vcSiteList, and only those get
			// agents.
			vcError.fPutError( 1715, "Executor Error : While load data SiteId from table 'iddbsite'" );
		}
	}

	/**
	 * Called once per answering site for a SELECT dispatch. It is synchronized because answers
	 * from several sites update the same vcRSOut and list, and the last removal clears the wait.
	 */
	synchronized void fResultQuery ( String vpSiteId, ResultSet vpRS ) {
		vcRSOut.RS.addElement( vpRS );
		vcSiteListCurrent.removeElement( vpSiteId );
		if ( vcSiteListCurrent.size() == 0 )
			vcPutRALock = false;
	}

	/**
	 * -2 marks a failed site and stays once set, while other counts add up. For example, answers
	 * of 1, -2 and 3 leave RSi at -2, and answers of 1 and 3 leave it at 4, starting from a new
	 * ResultOut.
	 */
	synchronized void fResultUpdate ( String vpSiteId, int vpRSi ) {
		vcRSOut.RSi = ( vpRSi == -2 || vcRSOut.RSi == -2 ) ? -2 : vcRSOut.RSi + vpRSi;	// -2: a site failed
		vcSiteListCurrent.removeElement( vpSiteId );
		if ( vcSiteListCurrent.size() == 0 )
			vcPutRALock = false;
	}
}
