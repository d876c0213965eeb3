import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/*                            <THE IDDB-PROJECT>
 *
 * FILE:        CommunicationManager.java
 * 
 * DESCRIPTION: Manages the connections
 *
 */
class CommunicationManager
{
    private ErrorManager vcError;
    private int vcDebugLevel;

    /**
     * Maps each logged-in client's connector number to its Connector. Only clients that passed the
     * login are put here, so the count and the error routing see no failed logins.
     */
    private Hashtable vcConnectorList = new Hashtable();
    private int vcPort = 9301;

    private ServerSocket vcServerSocket;
    private UserAuthentication vcUserAuthentication;
    private TransactionManager vcTransactionManager;
    private int vcConnectorNo;
    /**
     * The connector that messages from fPutError and fPutWarning are sent to. It is set by
     * fPutQuery and fRemoveConnector before they delegate.
     */
    private Integer vcConnectorNoCurrent;
    private int vcOptimizerType;

   /*                            <THE IDDB-PROJECT>
    * 
    * METHOD:      CommunicationManager
    * 
    * DESCRIPTION: Constructor
    *       
    */
    public CommunicationManager (UserAuthentication vpUserAuthentication,
				 int vpOptimizerType, ErrorManager vpError, int vpDebugLevel)
    {
        vcUserAuthentication = vpUserAuthentication;
	vcOptimizerType = vpOptimizerType;
	vcError = vpError;
	vcDebugLevel = vpDebugLevel;
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fInsertTransactionManager
    *
    * DESCRIPTION: Role is tranfered to vcTransactionManager
    * 
    * INPUT:       TransactionManager
    *
    */
    public void fInsertTransactionManager (TransactionManager vpTransactionManager) {

	vcTransactionManager = vpTransactionManager;
    }


   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fRun
    *
    * DESCRIPTION: waits for inputs on the port 9301
    *
    * EXCEPTIONS:  IOException
    *
    */
    public void fRun () throws IOException {

        // Binds port 9301. An accept failure leaves the loop and ends fRun with the IOException; a
        // failing login does not.
        vcServerSocket = new ServerSocket (vcPort);
        Socket vfSocket;
        while (true) {
	    // The number is taken before accept and counted up even when the login fails, so numbers
	    // are never reused.
	    System.out.println ("Wait for ConnectorNo : " + vcConnectorNo);
	    // next Connection-No
	    Integer vfConnectorNo = new Integer (vcConnectorNo++);
	    // wait for new connection
            vfSocket = vcServerSocket.accept ();
	    // connect the client the the IDDBdatabase and put into Connector-List 
	    // before its thread runs; a login that breaks off drops that client only
	    try {
		Connector vfConnector = new Connector (this, vcOptimizerType, 
						       vfConnectorNo, vfSocket, 
						       vcUserAuthentication, vcError, vcDebugLevel);
		if (vfConnector.connected) {
		    vcConnectorList.put (vfConnectorNo, vfConnector);
		    vfConnector.vcSThread.start ();
		}
	    } catch (IOException vfEx) {
		System.out.println (vfEx.getMessage ());
	    }
        }
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fPutQuery
    *
    * DESCRIPTION: Role is tranfered to vcTransactionManager
    * 
    */
    public synchronized ResultOut fPutQuery (Integer vpConnectorNo, boolean vpAutoCommit,
                                             int vpTransactionLevel, 
                                             String vpQuery, String vpUser, int vpUserLevel) {

        // Must be set before delegating, so that errors and warnings raised while the query runs
        // reach the client that sent it. The method is synchronized, so only one query is routed
        // at a time.
        vcConnectorNoCurrent = vpConnectorNo;
	return vcTransactionManager.fPutQuery (vpConnectorNo, vpAutoCommit, 
					       vpTransactionLevel, 
					       vpQuery, vpUser, vpUserLevel);
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      close
    *
    * DESCRIPTION: destroys all connectors of vcConnectorList
    *
    * EXCEPTIONS:  IOException
    *
    */
    public void close () throws IOException {

	Connector vfConnector;
	// Connectors are destroyed but stay in the list.
	Enumeration vfEn = vcConnectorList.elements ();
	while (vfEn.hasMoreElements ()) {
	    vfConnector = (Connector)vfEn.nextElement ();
	    if (vfConnector != null) 
		vfConnector.destroy ();
	}
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fExecuteQueryEnd
    *
    * DESCRIPTION: Role is tranfered to vcTransactionManager
    *
    */
    public synchronized void fExecuteQueryEnd () {

	vcTransactionManager.fExecuteQueryEnd ();
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fGetConnectorCount
    *
    * RETURNS:     The number of Connectors
    *
    */
    public int fGetConnectorCount () {

	// Counts only connectors that logged in and have not yet been removed.
	return vcConnectorList.size ();
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fPutError
    *
    */
    public void fPutError (String vpError) {

	((Connector)vcConnectorList.get (vcConnectorNoCurrent)).fPutError (vpError);
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fPutWarning
    *
    */
    public void fPutWarning (String vpWarning) {

	((Connector)vcConnectorList.get (vcConnectorNoCurrent)).fPutWarning (vpWarning);
    }

   /*                            <THE IDDB-PROJECT>
    *
    * METHOD:      fRemoveConnector
    *
    */
    public synchronized void fRemoveConnector (Integer vpConnectorNo, boolean vpAutoCommit, 
                                  int vpTransactionLevel) {

	// Set first, so that messages from the transaction rollback or commit still reach the leaving
	// client.
	vcConnectorNoCurrent = vpConnectorNo;
	vcTransactionManager.fRemoveTransaction (vpConnectorNo, vpAutoCommit, 
						 vpTransactionLevel, null);
	// Removed only after the transaction is gone, because messages raised inside
	// fRemoveTransaction look the connector up in this list.
	vcConnectorList.remove (vpConnectorNo);
    }
}
