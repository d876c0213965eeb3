/*
 * Starts the distributed database master. It reads settings through FileConfig, connects to the
 * main DBMS over JDBC, makes sure the catalog tables exist, then builds and links the
 * authentication, communication, executor and transaction managers. main parses the debug flag and
 * calls init; only when init succeeds does it run the communication manager and then close
 * everything. init must run before run, close or fGetConnectorCount, since they use the managers
 * it creates.
 */
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class IDDBMaster {
    int vcOperationQuery = 2;
    private Executor vcExecutor;
    private ErrorManager vcError;
    private CommunicationManager vcCommunicationManager;
    private TransactionManager vcTransactionManager;
    private UserAuthentication vcUserAuthentication;
    private String vcDriver;
    private String vcUrl;
    private String vcUser;
    private String vcPassword;
    private Connection vcConnection;
    /**
     * Stays null when initdb fails, and init uses that as its signal that the connection failed.
     */
    public Statement vcStatement;
    private String vcOwner = "dbadmin";
    private int vcDebugLevel;

    public boolean init() throws IOException {
        // Get from configuration file
        FileConfig vfFileConfig = new FileConfig();
        Properties vfPDBMSPrimary = vfFileConfig.getDBMSPrimary();

        // Connection settings are read as plain strings from the [dbmsprimary] section.
        vcDriver = vfPDBMSPrimary.getProperty("driver");
        vcUrl = vfPDBMSPrimary.getProperty("url");
        vcUser = vfPDBMSPrimary.getProperty("user");
        vcPassword = vfPDBMSPrimary.getProperty("password");

        Properties vfPServer = vfFileConfig.getServer();
        // Each server option is mapped to an IDDBConstants code by case-insensitive match; a value
        // that matches none of the listed words leaves its code at 0.
        int vfOptimizerType = 0;
        int vfTransType = 0;
        int vfInsertType = 0;
        int vfReplicatorType = 0;
        int vfReplTimeAsyn = 0;

        String vfTemp = vfPServer.getProperty("optimizer");
        if (vfTemp.equalsIgnoreCase("semijoin") == true) {
            vfOptimizerType = IDDBConstants.OPTIMIZER_SEMIJOIN;
        } else if (vfTemp.equalsIgnoreCase("replicator") == true) {
            vfOptimizerType = IDDBConstants.OPTIMIZER_REPLICATOR;
        } else if (vfTemp.equalsIgnoreCase("direct") == true) {
            vfOptimizerType = IDDBConstants.OPTIMIZER_DIRECT;
        }

        vfTemp = vfPServer.getProperty("transaction");
        if (vfTemp.equalsIgnoreCase("single") == true) {
            vfTransType = IDDBConstants.TRANS_SINGLE;
        } else if (vfTemp.equalsIgnoreCase("concurrent") == true) {
            vfTransType = IDDBConstants.TRANS_CONCURRENT;
        } else if (vfTemp.equalsIgnoreCase("none") == true) {
            vfTransType = IDDBConstants.TRANS_NONE;
        }

        vfTemp = vfPServer.getProperty("insert");
        if (vfTemp.equalsIgnoreCase("random") == true) {
            vfInsertType = IDDBConstants.INSERT_RANDOM;
        } else if (vfTemp.equalsIgnoreCase("order") == true) {
            vfInsertType = IDDBConstants.INSERT_ORDER;
        } else if (vfTemp.equalsIgnoreCase("fragment") == true) {
            vfInsertType = IDDBConstants.INSERT_FRAGMENT;
        }

        String vfReplicator = vfPServer.getProperty("replicator");
        if (vfReplicator.equalsIgnoreCase("synchronous") == true) {
            vfReplicatorType = IDDBConstants.REPLICATOR_SYN;
        } else if (vfReplicator.equalsIgnoreCase("asynchronous") == true) {
            vfReplicatorType = IDDBConstants.REPLICATOR_ASYN;
        } else if (vfReplicator.equalsIgnoreCase("none") == true) {
            vfReplicatorType = IDDBConstants.REPLICATOR_NONE;
        }

        // repl_time_asyn must parse as an integer or Integer.valueOf throws; the default file
        // writes 10000.
        vfReplTimeAsyn = Integer.valueOf(vfPServer.getProperty("repl_time_asyn")).intValue();

        // The replicator optimizer needs a replicator, so this pairing is rejected before any
        // database work.
        if (vfOptimizerType == IDDBConstants.OPTIMIZER_REPLICATOR && vfReplicatorType == IDDBConstants.REPLICATOR_NONE) {
            System.out.println("1002, IDDBMaster Error : File configuration IDDBMaster.ini: optimizer = replicator, but replicator = off !");
            return false;
        }
        // The error manager is created before initdb because initdb reports connection failures
        // through it.
        vcError = new ErrorManager(vcDebugLevel);
        initdb();
        // A null statement means initdb failed, and its cause has already been reported through
        // vcError.
        if (vcStatement == null) return false;

        try {
            // A catalog failure stops startup before any manager is built.
            fCheckTableExist();
        } catch (SQLException vfEx) {
            System.out.println("1003, IDDBMaster Error : While check existing MAIN table catalog IDDB, Exception: " + vfEx.toString());
            return false;
        }

        //Prepare user authentication
        vcUserAuthentication = new UserAuthentication(vcConnection, vcError);

        //Prepare communication to client
        vcCommunicationManager = new CommunicationManager(vcUserAuthentication, vfOptimizerType, vcError, vcDebugLevel);
        // Links are set after construction, forming the chain communication manager to transaction
        // manager to executor; the error manager also gets the communication manager.
        vcError.fInsertCommunicationManager(vcCommunicationManager);
        vcExecutor = new Executor(vcConnection, vfInsertType, vfOptimizerType, vfReplicatorType, vfReplTimeAsyn, vcError, vcDebugLevel);

        //Prepare transactional 
        vcTransactionManager = new TransactionManager(vcStatement, vcUserAuthentication, vfTransType, vfOptimizerType, vcError, vcDebugLevel);
        vcCommunicationManager.fInsertTransactionManager(vcTransactionManager);
        vcTransactionManager.fInsertExecutor(vcExecutor);
        return true;
    }

    public int fGetConnectorCount() {
        // Delegates to the communication manager, so it needs a successful init first.
        return vcCommunicationManager.fGetConnectorCount();
    }

    public static void main(String[] argv) throws IOException {
        System.out.println("ITS Distributed DataBase (IDDB)");
        System.out.println("Version 0.1.0 (alpha), June 1998");
        System.out.println("Copyright (C) Example Author   ( e-mail: author@iddb.example )");
        System.out.println("Informatic Engineering ITS");
        System.out.println();
        IDDBMaster vfIM = new IDDBMaster();
        // With no arguments the debug level stays 0, and more than one argument is rejected.
        if (argv.length == 1) {
            if (argv[0].indexOf("-d") < 0) {
                System.out.println("Wrong argument");
                System.out.println("Syntax : java IDDBMaster [-d[1-3]]");
                System.out.println("         -d : debugging level");
                return;
            } else {
                if (argv[0].length() > 2) {
                    // The digits after the first two characters give the level, e.g. "-d2" gives
                    // 2. A bare "-d" gives level 1, and any level outside 1..3 stops the program.
                    vfIM.vcDebugLevel = Integer.valueOf(argv[0].substring(2)).intValue();
                    if (vfIM.vcDebugLevel < 1 || vfIM.vcDebugLevel > 3) {
                        System.out.println("Wrong argument level of debugging");
                        System.out.println("Syntax : java IDDBMaster [-d[1-3]]");
                        System.out.println("         -d : debugging level");
                        return;
                    }
                } else {
                    vfIM.vcDebugLevel = 1;
                }
            }
        } else if (argv.length > 1) {
            System.out.println("Wrong argument");
            System.out.println("Syntax : java IDDBMaster [-d[1-3]]");
            System.out.println("         -d : debugging level");
            return;
        }
        // close is called only after run returns, and only when init succeeded.
        if (vfIM.init() == true) {
            new MainManager(vfIM, vfIM.vcError);
            vfIM.run();
            vfIM.close();
        }
    }

    public void run() throws IOException {
        vcCommunicationManager.fRun();
    }

    public void close() throws IOException {
        // The managers that were given the connection are shut down before closedb closes it.
        vcCommunicationManager.close();
        vcExecutor.close();
        vcUserAuthentication.close();
        closedb();
    }

    private void initdb() {
        // Level 3 sends JDBC driver manager logging to standard output.
        if (vcDebugLevel >= 3) {
            DriverManager.setLogStream(System.out);
        }
        try {
            // Loading the driver class by name registers it with DriverManager before
            // getConnection. Either failure is logged and leaves vcStatement null.
            Class.forName(vcDriver);
            try {
                vcConnection = DriverManager.getConnection(vcUrl, vcUser, vcPassword);
                vcStatement = vcConnection.createStatement();
            } catch (SQLException vfEx) {
                vcError.fPutError(1004, "IDDBMaster Error : While Initialisation Connection to MAIN DBMS, Exception: " + vfEx.toString());
            }
        } catch (ClassNotFoundException vfEx) {
            vcError.fPutError(1005, "IDDBMaster Error : While Try to load class Driver JDBC MAIN DBMS, Exception: " + vfEx.toString());
        }
    }

    private void closedb() {
        try {
            // The statement is closed before its connection.
            vcStatement.close();
            vcConnection.close();
        } catch (SQLException vfEx) {
            vcError.fPutError(1006, "IDDBMaster Error : Fail in close, Exception: " + vfEx.toString());
        }
    }

    // Returns true if the table already existed, false if it was just created
    private boolean fCheckTable(String vpStrTable, String vpStrCreate) throws SQLException {
        boolean vfReturn = false;

        try {
            vcStatement.executeUpdate(vpStrCreate);
        } catch (SQLException vfEx) {
            // An error whose text mentions "table" or "create" is taken to mean the table already
            // exists. Any other error is rethrown as a new SQLException that carries only the
            // message text. vpStrTable is not used.
            if (vfEx.toString().toLowerCase().indexOf("table") == -1 && vfEx.toString().toLowerCase().indexOf("create") == -1) {
                throw new SQLException(vfEx.toString());
            } else {
                vfReturn = true;
            }
        }
        return vfReturn;
    }

    /**
     * Creates each catalog table that is missing, and seeds two rows only when their table is
     * first created: a default user row in iddbuser, and the counter row ('log','*',0) in
     * iddbtbcount when iddblog is new. Because of this, restarts do not add these rows again.
     */
    private void fCheckTableExist() throws SQLException {
        if (fCheckTable("iddbuser", "CREATE TABLE IDDBUSER (IUSER CHAR(20) NOT NULL ,IPASSWORD CHAR(50),ILEVEL INTEGER)") == false) {
            vcStatement.executeUpdate("insert into iddbuser values('sysdba','KretsaMye',0)");
        }
        fCheckTable("iddbsite", "CREATE TABLE IDDBSITE (ISITEID CHAR(20) NOT NULL ,IDRIVER CHAR(50),IURL CHAR(100),IUSER CHAR(20),IPASSWORD CHAR(50))");
        fCheckTable("iddbtb", "CREATE TABLE IDDBTB (ITBNAME CHAR(20) NOT NULL,IOWNER CHAR(20))");
        fCheckTable("iddbtbfield", "CREATE TABLE IDDBTBFIELD (ITBNAME CHAR(20) NOT NULL,INAME CHAR(20) NOT NULL,ITYPE INTEGER,ILENGTH INTEGER,INOTNULL INTEGER,IPKEY INTEGER,INO INTEGER)");
        fCheckTable("iddbtbsite", "CREATE TABLE IDDBTBSITE (ITBNAME CHAR(20) NOT NULL,ISITEID CHAR(20) NOT NULL,IFNAME CHAR(20) NOT NULL,IFTYPE INTEGER,IFINTEGER INTEGER,IFFLOAT FLOAT,IFCHAR CHAR(50),IFOP INTEGER,IFBOOL INTEGER,IFDEFAULT INTEGER)");
        fCheckTable("iddbtbcount", "CREATE TABLE IDDBTBCOUNT (ITBNAME CHAR(20) NOT NULL,ISITEID CHAR(20) NOT NULL,ICOUNTER INTEGER NOT NULL)");
        if (fCheckTable("iddblog", "CREATE TABLE IDDBLOG (IDATE CHAR(40) NOT NULL,ICOUNTER INTEGER NOT NULL,IOPERATION CHAR(250),ITYPE INTEGER,IUSER CHAR(20))") == false) {
            vcStatement.executeUpdate("insert into iddbtbcount values('log','*',0)");
        }
    }
}
