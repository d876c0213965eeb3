/*
 * Executes SQL for one site on its own thread. The constructor opens a JDBC connection and starts
 * the thread; put hands over one query, and run's loop executes it and passes the ResultSet or
 * update count back to the Executor. The only shared state is the single slot vcQuery, where an
 * empty string means free: put fills it only when it is empty, and run empties it once the
 * statement has run, so a second put before then is reported as a full queue and dropped. stop
 * interrupts the loop, and close also closes the statement and connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class RemoteAgent implements Runnable
{
    // Private member
    private ErrorManager  vcError;
    private int           vcDebugLevel;
    
	private Executor      vcExecutor;
	private String        vcSiteId;
    private Thread        vcRAThread;
    
	// JDBC member & driver-connection parameter
	private String vcDriver;
	private String vcUrl;
	private String vcUser;
	private String vcPassword;
    private Connection vcConnection;
	private Statement vcSQuery;
	private Statement vcSUpdate;
    
	private Integer vcQueryNo;
	/**
	 * volatile so the worker thread sees a query written by put on another thread.
	 */
	private volatile String  vcQuery = "";
	/**
	 * true runs executeQuery, false runs executeUpdate.
	 */
	private boolean vcQueryType = true;

    public RemoteAgent(Executor vpExecutor, String vpSiteId, String vpDriver, String vpUrl, String vpUser, String vpPassword, ErrorManager vpError, int vpDebugLevel) {
		vcError      = vpError;
		vcDebugLevel = vpDebugLevel;
		vcSiteId     = vpSiteId;
		vcExecutor   = vpExecutor;
		fInitDb(vpDriver, vpUrl, vpUser, vpPassword);
        vcRAThread = new Thread(this);
        vcRAThread.start();
    }
    
    private void fInitDb(String vpDriver, String vpUrl, String vpUser, String vpPassword)
    {
    	vcDriver   = vpDriver;
    	vcUrl      = vpUrl;
    	vcUser     = vpUser;
    	vcPassword = vpPassword;
		try {
			Class.forName(vcDriver);
			//---Get a connection
			try {
				vcConnection = DriverManager.getConnection(vcUrl, vcUser, vcPassword);
				vcSQuery     = vcConnection.createStatement();
				// Queries and updates share one Statement object, so closedb closes that same
				// statement twice.
				vcSUpdate    = vcSQuery;
			}
			catch (SQLException vfEx) {vcError.fPutError(1501,"Remote Agent Error : Initialisation Fail, Exception: "+vfEx.toString());}
		}
		catch (ClassNotFoundException vfEx) {vcError.fPutError(1501,"Remote Agent Error : Initialisation Fail, Exception: "+vfEx.toString());}
    }
    
    public void closedb() {
		try {
			vcSQuery.close();
			vcSUpdate.close();
			vcConnection.close();
		}
		catch(SQLException vfEx) {vcError.fPutError(1502,"Remote Agent Error : Close Fail, Exception: "+vfEx.toString());}
    }

    public synchronized void put( Integer vpQueryNo, String vpQuery, boolean vpQueryType ) {
		// put holds the lock, but run reads and clears the slot without it; the empty string is
		// the only free marker.
		if (vcQuery.equals("")) {
			vcQueryNo = vpQueryNo;
       		vcQueryType = vpQueryType;
			vcQuery   = vpQuery;
		}
		else {vcError.fPutError(1503,"Remote Agent Error : Queue RemoteAgent, siteid: "+vcSiteId+" Full !");}
    }
    
    public void resume(){vcRAThread.resume();}
    
    public void run() {
		// Polls the slot continuously without waiting, and ends only after stop interrupts the
		// thread.
		while (!vcRAThread.isInterrupted()) {
			if (!vcQuery.equals("")) {
				if (vcDebugLevel >= 1) System.out.println("siteid:"+vcSiteId+" vcQueryNo:"+vcQueryNo+" query : "+vcQuery);
				// keep the query text for the error report, vcQuery is cleared below
				String vfQuery = vcQuery;
			   	try {
					if (vcQueryType) {
						ResultSet vfRS = vcSQuery.executeQuery(vcQuery);
						// The slot is cleared before the result is handed on, so the Executor can
						// put the next query as soon as it receives this result.
						vcQuery = "";
						vcExecutor.fResultQuery(vcSiteId, vfRS);
					}
					else {
						int vfRSi = vcSUpdate.executeUpdate(vcQuery);
						vcQuery = "";
						vcExecutor.fResultUpdate(vcSiteId, vfRSi);
					}
				}
			catch(Exception vfEx) {	// also the null statements of a site that never connected
				// -2 is reported as an update count for any failure, even when the failed
				// statement was a query.
				vcExecutor.fResultUpdate(vcSiteId,-2);
                vcQuery = "";
                vcError.fPutError(1504,"Remote Agent Error : Exception while running, siteid: "+vcSiteId+" vcQueryNo: "+vcQueryNo+" query: "+vfQuery+" Exception: "+vfEx.toString());
            }
			}
        }
    }
    
    public void stop() {vcRAThread.interrupt();}

	public void close() {this.stop(); this.closedb();}
    
}
