/*
 * Serves one client connection of the coordinator over an IDDBStream: the constructor reads and
 * checks the login and, on success, prepares a thread whose run loop handles one command character
 * at a time in execute. Queries go through the shared CommunicationManager, and its lock is held
 * while the answer is written, so the manager's error and warning calls for the current connector
 * reach fPutError and fPutWarning during that query. A select answer is a 'T' header, then 'D'
 * rows with a null bitmask, then 'O'; an update is 'U' plus a count; an error is 'E' with text.
 * fSendFields must run before fSendTuple, because it fills the column visibility flags and hidden
 * count that the row encoding reads. Any I/O failure ends the loop, removes the connector from the
 * manager and closes the stream.
 */
import iddb.IDDBStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

/*                            <THE IDDB-PROJECT>
 *
 * FILE:        Connector.java
 * 
 * DESCRIPTION: Connection Object from the client to the IDDB-coordinator
 *
 */
class Connector implements Runnable {

    String IDDB_DATABASE;
    String IDDB_PASSWORD;
    String IDDB_USER;
    int IDDB_PORT;
    String IDDB_HOST;
    boolean IDDB_STATUS;
    String this_url;
    /**
     * The constructor replaces this default; fSendFields compares it to decide whether site-id
     * columns are hidden.
     */
    int vcOptimizerType = IDDBConstants.OPTIMIZER_SEMIJOIN;

    private static boolean CONNECTION_BAD = false;
    private static boolean CONNECTION_OK  = true;

    private IDDBStream vcIDDBStream;
    private static int STARTUP_CODE = 9301;
    Thread vcSThread;
    public boolean connected = false;
    int vcUserLevel;
    Integer vcConnectorNo;
    private ErrorManager vcError;
    private int vcDebugLevel;
    private CommunicationManager vcCommunicationManager;  
    /**
     * One flag per result column, true when the column is sent to the client; fSendFields fills it
     * and fSendTuple reads it.
     */
    private boolean[] vcFieldSiteId;
    /**
     * Number of columns hidden from the client in the current result.
     */
    private int vcFieldCountMinus;
    /**
     * Set by an 'S' command or by a commit or rollback, so a later stream failure is logged as a
     * normal exit instead of error 1405.
     */
    private boolean vcExitGood = false;
    private int vcTransactionLevel = 1;
    private boolean vcAutoCommit = true;
    /**
     * Set once a commit or rollback has run; at disconnect it forces auto commit on for the
     * removal.
     */
    private boolean vcCommit = false;
    private boolean vcErrorOut = false;	// an error was sent: it is the whole answer

   /*                            <THE IDDB-PROJECT>
    * 
    * METHOD:      Connector
    *
    * DESCRIPTION: Constructor, reads the login of the client from the socket,
    *              checks it and makes the connector thread on success; the
    *              manager starts it once the connector is in its list
    * 
    * PRECONDITIONS: vpSocket...connection to the client
    *                vpOptimizerType...which optimizer is used
    * 
    */
    public Connector(CommunicationManager vpCommunicationManager, int vpOptimizerType, 
                     Integer vpConnectorNo, Socket vpSocket,
		     UserAuthentication vpUserAuthentication,
		     ErrorManager vpError, int vpDebugLevel)
    throws IOException
    {
	vcError = vpError;
	vcDebugLevel = vpDebugLevel;
	vcOptimizerType = vpOptimizerType;
	vcCommunicationManager = vpCommunicationManager;
	vcIDDBStream = new IDDBStream (vpSocket);
	vcConnectorNo = vpConnectorNo;
	try {
	    // Login layout: a 4-byte total length that counts itself, a 4-byte startup code, 20 bytes
	    // of database name, 20 bytes of user name, then the password in the remaining bytes.
	    int vfLen = vcIDDBStream.ReceiveInteger (4);

	    if (vcDebugLevel >= 1)
	        System.out.println ("vfLen : " + vfLen);

	    vfLen -= 4;

	    int vfStartupCode = vcIDDBStream.ReceiveInteger (4);

	    vfLen -= 4;

	    if (vcDebugLevel >= 1)
	        System.out.println ("vfStartupCode : " + vfStartupCode);

	    String vfDatabase = new String (vcIDDBStream.Receive (20));

	    vfLen -= 20;

	    if (vcDebugLevel >= 1)
	        System.out.println ("vfDatabase : " + vfDatabase);

            IDDB_USER = new String (vcIDDBStream.Receive (20));

	    vfLen -= 20;

	    IDDB_USER = IDDB_USER.trim ();

	    if (vcDebugLevel >= 1)
	        System.out.println ("IDDB_USER : " + IDDB_USER);

	    // The remainder after the 48 fixed bytes is the password length, e.g. a total of 60 leaves
	    // 12 bytes; the message adds 48 back to report the length the client sent.
	    if (vfLen < 0 || vfLen > 1000)
		throw new IOException ("Login length not valid: " + (vfLen + 48));
	    IDDB_PASSWORD = new String (vcIDDBStream.Receive (vfLen));

	    IDDB_PASSWORD = IDDB_PASSWORD.trim ();

	    if (vcDebugLevel >= 1)
	        System.out.println ("IDDB_PASSWORD : ********");

	    int vfUserAuthentication;
	    // A database other than iddb, after trimming padding, gets result 3 without asking
	    // authentication, and the user level stays 0.
	    if (!vfDatabase.trim ().equals ("iddb")) {
		vfUserAuthentication = 3;
	    }
	    else {
		vfUserAuthentication = vpUserAuthentication.passwd (IDDB_USER, IDDB_PASSWORD);
		vcUserLevel = vpUserAuthentication.getLevel ();
	    }
	    // The answer is sent before the stream is closed on failure, so a rejected client still
	    // gets its 'E' message.
	    send_result (vfUserAuthentication, IDDB_USER, vfDatabase.trim ());	    
	    if (vfUserAuthentication == 0)
	    {
		// The thread is only created here; the manager starts it after listing the connector.
		vcSThread = new Thread (this);
		connected = true;
	    } else
                vcIDDBStream.close ();
	}
        catch (IOException vfEx) {
	    // Close errors are swallowed so the caller sees the original login failure as error 1401.
	    try {
	        vcIDDBStream.close ();
	    } catch (IOException e) {}
            throw new IOException ("1401, Connector Error : While initialisation, Exception: " + 
          	            vfEx.toString ());
        }
    }

    /**
     * Maps authentication codes to the wire: 0 sends 'O', 1 to 3 log an error and send an 'E'
     * message, any other code sends nothing.
     */
    public void send_result (int vpResult, String user, String database)
    throws IOException
    {
        switch (vpResult)
        {
            case 0:
    		vcIDDBStream.SendChar ('O');
		if (vcDebugLevel >= 1)
		    System.out.println ("Connector no " + vcConnectorNo + " is connected");
                break;

            case 1:
    		vcError.fPutError (1402, "Connector Error : User: " + user + " not found !");
       		fPutError ("Connector Error : User: " + user + " not found !");
                break;

            case 2:
   		vcError.fPutError (1403, "Connector Error : Password not valid !");
		fPutError ("Connector Error : Password not valid !");
                break;
                
            case 3:
		vcError.fPutError (1404, "Connector Error : Database: " + database + 
				             " not valid, always use database: 'iddb'");
		fPutError ("Connector Error : Database: " + database + 
			             " not valid, always use database: 'iddb'");
                break;
        }
    }

    public void resume () 
    {
	vcSThread.resume ();
    }


    /**
     * Handles one client command and returns true only once the connection has ended; unknown
     * command characters are read and ignored.
     */
    public boolean execute () {
	boolean vfExit = false;
        try {
     	    int vfChar = vcIDDBStream.ReceiveChar ();
            switch (vfChar) {
                case 'A':
		    // A character other than Y or N leaves auto commit unchanged; either way the case
		    // falls through and a 4-byte level is read.
		    vfChar = vcIDDBStream.ReceiveChar ();
		    switch (vfChar) {
			case 'Y':
			    vcAutoCommit = true;
			    break;
			case 'N':
			    vcAutoCommit = false;
			    break;
		    }
		    // the transaction level follows the auto commit flag
    		case 'L':
		    vcTransactionLevel = vcIDDBStream.ReceiveInteger (4);
		    break;

    		case 'Q':
		    fQuery ();
		    break;

		case 'S': 
		    // The loop keeps running after 'S'; the client closing the stream then arrives as the
		    // IOException below and is logged as normal.
		    vcExitGood = true;
		    vcIDDBStream.SendChar ('S');
		    break;

		default:
            }
        } 
        catch (IOException vfEx) {
	    if (vcExitGood) {
		System.out.println ("Connector no : " + vcConnectorNo + " normal out.");
            }
            else {
	        vcError.fPutError (1405, "Connector Error : Connector No : " + vcConnectorNo + 
				   " abnormal out !, Exception: " + vfEx);
	    }
	    // After a commit or rollback the transaction is removed as if auto commit were on.
	    if (vcCommit)
		vcAutoCommit = true;
	    vcCommunicationManager.fRemoveConnector (vcConnectorNo, vcAutoCommit, 
						     vcTransactionLevel);
	    try {
	        vcIDDBStream.close ();
	    } catch (IOException e) {}
	    vfExit = true;
        }
	return vfExit;
    }


    public synchronized boolean fQuery ()
    throws IOException
    {
        boolean vfExit = false;
        String vfQuery = vcIDDBStream.ReceiveString (1000);
	// Reset for each query so that one error from this query can be sent as its answer.
	vcErrorOut = false;

	// the result is read from the executor's statements: no other query runs until it is sent
	synchronized (vcCommunicationManager) {
	ResultOut vfRSOut = vcCommunicationManager.fPutQuery (vcConnectorNo, vcAutoCommit, 
							      vcTransactionLevel,
							      vfQuery, IDDB_USER, vcUserLevel);
	// A null result sends nothing here; a commit or rollback is answered with 'S' unless an error
	// was already sent.
	if (vfRSOut != null && (vfRSOut.command == IDDBConstants.COMMAND_COMMIT || vfRSOut.command == IDDBConstants.COMMAND_ROLLBACK)) {
	    vcExitGood = true;
	    vcCommit = true;
	    if (!vcErrorOut) vcIDDBStream.SendChar ('S');
	}
	else {
	    if (vfRSOut != null) {
		if (vfRSOut.command == IDDBConstants.COMMAND_SELECT) {
		    if (!vcErrorOut) fPutRSOut (vfRSOut);
		    // fExecuteQueryEnd runs after every select, even when an error kept the rows from
		    // being sent.
		    vcCommunicationManager.fExecuteQueryEnd ();
		}
		else if (!vcErrorOut)
		    fPutRSi (vfRSOut.RSi);
	    }
	}
	}
        return vfExit;
    }

   /*            <The IDDB - Project> 
    *
    * METHOD:      fSendTuple
    *
    * DESCRIPTION: Sends Tuples to the client
    *
    * PRECONDITIONS: number of fields (including optimizer fields)  
    *
    */    
    public void fSendTuple (int vpFieldCount, ResultSet vpRS, 
			    ResultSetMetaData vpRSMD)
    throws IOException
    {
	// Bitmask bytes cover visible columns only, rounded up: 10 columns with one hidden site-id
	// column give (10 - 1 + 7) / 8 = 2 bytes.
	int vfBim = (vpFieldCount - vcFieldCountMinus + 7) / 8;
	byte[] vfBitmask = new byte [vfBim]; 
	byte[][] vfAnswer = new byte[vpFieldCount][0];

	if (vcDebugLevel >= 1) 
	    System.out.println ("Print data :");

        try {        
	    while( vpRS.next() ) {
                // Bits run from the high bit of each byte downward, one per visible column, set
                // when the value is not SQL NULL.
                int vfWhichBit = 128;
		int vfWhichByte = 0;
		vfBitmask [vfWhichByte] = 0;
		int vfI;
		for (vfI = 0; vfI < vpFieldCount; vfI++) {
		    if (vcFieldSiteId [vfI]) {
			int vfColumnType = vpRSMD.getColumnType (vfI + 1);
			String vfBuffer = "";
			switch (vfColumnType) {
			    case Types.INTEGER :
				vfBuffer = Integer.toString (vpRS.getInt (vfI + 1));
				break;
			    case Types.FLOAT :
			        vfBuffer = Float.toString (vpRS.getFloat (vfI + 1));
				break;
			    case Types.DOUBLE :
			        // DOUBLE values are read with getFloat and sent as float text, matching the
			        // header that reports DOUBLE as FLOAT.
			        vfBuffer = Float.toString (vpRS.getFloat (vfI + 1));
				break;
			    case Types.CHAR :
			    default :
				vfBuffer = vpRS.getString (vfI + 1);
				break;
			}
			vfAnswer [vfI] = vfBuffer == null ? new byte [0] : vfBuffer.getBytes ();
			if (!vpRS.wasNull ())
			    vfBitmask [vfWhichByte] |= vfWhichBit;
			vfWhichBit >>= 1;
			if (vfWhichBit == 0) {
			    vfWhichByte++;
			    vfWhichBit = 128;
			    // When the visible count is a multiple of 8, the index passes the last byte, so no
			    // byte is cleared then.
			    if (vfWhichByte < vfBim)
			        vfBitmask [vfWhichByte] = 0;
			}
		    }
		}
		vcIDDBStream.SendChar ('D');
		vcIDDBStream.Send (vfBitmask);
	        vfWhichBit = 128;
                vfWhichByte = 0;
		// The second pass reads the bitmask back so only non-null visible values are sent, each as
		// a 4-byte length and then its bytes in the platform default charset.
		for (vfI = 0; vfI < vpFieldCount; vfI++) {
		    if (vcFieldSiteId [vfI]) {
			boolean isNull = (vfBitmask [vfWhichByte] & vfWhichBit) == 0;
			vfWhichBit >>= 1;
			if (vfWhichBit == 0) {
			    vfWhichByte++;
			    vfWhichBit = 128;
			}
			if (!isNull) {
		            if (vcDebugLevel >= 1)
		                System.out.print (" | ");
			    vcIDDBStream.SendInteger (vfAnswer[vfI].length, 4);
		            if (vcDebugLevel >= 1) 
				System.out.print (new String (vfAnswer [vfI]));
			    vcIDDBStream.Send (vfAnswer [vfI]);
			}
		    }
		}
		if (vcDebugLevel >= 1) 
		    System.out.println (" | ");
            }
	} catch (SQLException vfEx)
	{
            vcError.fPutError (1406, "Connector Error : While send Tupels, Exception: " + 
		               vfEx.toString ());
            // The SQL error becomes an IOException, which fPutRSOut does not catch, so it ends the
            // connection through execute.
            throw new IOException ("I/O Error: " + vfEx.toString ());
	}
    }


   /*            <The IDDB - Project> 
    *
    * METHOD:      fSendFields
    *
    * DESCRIPTION: sends the meta data to the client
    *
    * EXCEPTIONS:  SQLException      
    *
    */    
    private int fSendFields (ResultSetMetaData vpRSMD)
    throws SQLException
    {
	if (vcDebugLevel >= 1)
	    System.out.println ("Print header field : " + vcConnectorNo);

        vcFieldCountMinus = 0;
        int vfFieldCount = vpRSMD.getColumnCount();
	vcFieldSiteId = new boolean [vfFieldCount];

        // send the header of the tuples
        try {

	    // Header: 'T', the count of visible columns, then for each visible column its name, type
	    // code and precision.
	    vcIDDBStream.SendChar ('T');
	    int vfI;
	    for (vfI = 1; vfI <= vfFieldCount; vfI++) {
		// Columns named isiteid, in any case and after trimming, are hidden only under the
		// replicator optimizer.
		if (vcOptimizerType == IDDBConstants.OPTIMIZER_REPLICATOR && 
		    vpRSMD.getColumnName (vfI).trim ().equalsIgnoreCase ("isiteid")) {
		    vcFieldSiteId [vfI - 1] = false;
		    vcFieldCountMinus++;
		}
		else
		    vcFieldSiteId [vfI - 1] = true;
	    }
	    vcIDDBStream.SendInteger (vfFieldCount - vcFieldCountMinus, 4);

            for (vfI = 1; vfI <= vfFieldCount; vfI++)
            {
                if (vcFieldSiteId [vfI - 1]) {
                    if (vcDebugLevel >= 1)
		        System.out.print (" | " + vpRSMD.getColumnName(vfI));
		    vcIDDBStream.SendString( vpRSMD.getColumnName(vfI) );

		    if (vcDebugLevel >= 1)
		        System.out.print  (" | " + vpRSMD.getColumnType(vfI));

		    int vfColumnType = vpRSMD.getColumnType(vfI);
		    vfColumnType = (vfColumnType == Types.DOUBLE) ? Types.FLOAT : vfColumnType;
		    vcIDDBStream.SendInteger (vfColumnType, 4);

                    if (vcDebugLevel >= 1)
		        System.out.println (" | " + vpRSMD.getPrecision(vfI) + " | ");
		    vcIDDBStream.SendInteger (vpRSMD.getPrecision(vfI), 4);
		}
	    }
	    // Returns the full column count, hidden columns included, because fSendTuple walks every
	    // column index.
	    return vfFieldCount;

	} catch (IOException vfEx)
	{
            vcError.fPutError (1407, "Connector Error : While send Header of Tuples, " +
		               "Exception: " + vfEx.toString ());
	    // I/O errors become SQLException so that the caller's catch sends the client an error.
	    throw new SQLException ("I/O Error: " + vfEx.toString ());
	}
    }

    public void fPutRSOut (ResultOut vpRSOut) 
    throws IOException
    {
	ResultSet vfRS;
	ResultSetMetaData vfRSMD = null;

	int vfI = 0;
	int vfFieldCount = 0;
	// Every result set is sent under the header built from the first one's metadata; with no
	// result sets only 'O' is sent.
	Enumeration vfEn = vpRSOut.RS.elements ();
	while (vfEn.hasMoreElements ()) {
	    vfRS = (ResultSet)vfEn.nextElement ();
	    try {
		if (vfI == 0) {
		    vfRSMD = vfRS.getMetaData ();
		    vfFieldCount = fSendFields (vfRSMD);
		}
		fSendTuple (vfFieldCount, vfRS, vfRSMD);
	    }
	    catch  (SQLException vfEx) {
		vcError.fPutError (1408, "Connector Error : While send Result, " + 
				   "Exception: " + vfEx.toString ());            
		fPutError ("Connector Error : While send Result, Exception: " + vfEx.toString ());
		// Returns without the closing 'O'; the 'E' message is the whole answer.
		return;
	    }
	    vfI++;
	}
	vcIDDBStream.SendChar ('O');
    }

    /**
     * Update answer: 'U', a 4-byte count, then 'O'; a send failure is only logged.
     */
    public void fPutRSi (int vpRSi) 
    {
	try {
	    vcIDDBStream.SendChar ('U');
	    vcIDDBStream.SendInteger (vpRSi, 4);
	    vcIDDBStream.SendChar ('O');
	}
	catch  (IOException vfEx) {
	    vcError.fPutError (1409, "Connector Error : While send count of Updated Tuples, " + 
		               "Exception: " + vfEx.toString ());            
	}
    }

    public void fPutError (String vpError) 
    {
	if (vcErrorOut) return;	// the first error is the answer
	vcErrorOut = true;
	try {
	    vcIDDBStream.SendChar ('E');
	    vcIDDBStream.SendString (vpError);
	}
	catch  (IOException vfEx) {
	    vcError.fPutError (1410, "Connector Error : While send Error, " + 
		               "Exception: " + vfEx.toString ());            
	}
    }

    /**
     * Unlike errors, any number of warnings can be sent during one query.
     */
    public void fPutWarning (String vpWarning) 
    {
	try {
	    vcIDDBStream.SendChar ('W');
	    vcIDDBStream.SendString (vpWarning);
	}
	catch  (IOException vfEx) {
	    vcError.fPutError (1411, "Connector Error : While send Warning, " + 
		               "Exception: " + vfEx.toString ());            
	}
    }


    /**
     * Loops until execute reports that the connection has ended.
     */
    public void run ()
    {
	while (true) {
	    if (execute ())
		break;
	}
    }

    /**
     * Uses vcSThread, which exists only after a successful login.
     */
    public void stop ()
    {
	vcSThread.stop ();
    }

    /**
     * Stops the thread first, then closes the stream; the manager's close calls this for each
     * listed connector.
     */
    public void destroy ()
    throws IOException
    {
	stop ();
	vcIDDBStream.close ();
    }
}
