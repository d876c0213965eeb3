/*
 * Reports coded errors and warnings to the console while the debug level is zero or higher, and
 * optionally to the client through the CommunicationManager. The stream overloads store their
 * stream and then take the client path, so fInsertCommunicationManager must be called before any
 * of them.
 */
import iddb.IDDBStream;

class ErrorManager {

    private int vcDebugLevel;
    private CommunicationManager vcCommunicationManager;
    /**
     * Set by the stream overloads and overwritten on each such call.
     */
    IDDBStream vcIDDBStream;

    ErrorManager (int vpDebugLevel)
    {
	vcDebugLevel = vpDebugLevel;
    }

   /*                            <THE IDDB-PROJECT>
    * 
    * METHOD:      fInsertCommunicationManager
    *
    * DESCRIPTION: insert the CommunicationManager on for connection to the client
    *       
    */
    public void fInsertCommunicationManager (CommunicationManager vpCommunicationManager) {
	vcCommunicationManager = vpCommunicationManager;
    }


    /**
     * With no stream given, the message goes only to the console, never to the client.
     */
    public void fPutError (int vpErrorCode, String vpError) {
	fPutError (vpErrorCode, vpError, false);
    }

    public void fPutError (int vpErrorCode, String vpError, IDDBStream vpIDDBStream) {
	vcIDDBStream = vpIDDBStream;
	fPutError (vpErrorCode, vpError, true);
    }

    public void fPutWarning (int vpWarningCode, String vpWarning) {
	fPutWarning (vpWarningCode, vpWarning, false);
    }

    public void fPutWarning (int vpWarningCode, String vpWarning, IDDBStream vpIDDBStream) {
	vcIDDBStream = vpIDDBStream;
	fPutWarning (vpWarningCode, vpWarning, true);
    }

    public void fPutError (int vpErrorCode, String vpError, boolean vpConnectorOut) {	
	if (vpConnectorOut)
	    vcCommunicationManager.fPutError (vpError);
	// A negative debug level silences the console, so level -1 with vpConnectorOut false produces
	// no output at all.
	if (vcDebugLevel >= 0)
	    System.err.println ("IDDB Error (" +vpErrorCode + "): " + vpError);
    }

    public void fPutWarning (int vpWarningCode, String vpWarning, boolean vpConnectorOut) {	
	if (vpConnectorOut)
	    vcCommunicationManager.fPutWarning (vpWarning);
	if (vcDebugLevel >= 0)
	    System.out.println ("IDDB Warning (" + vpWarningCode + "): " + vpWarning);
    }

}
