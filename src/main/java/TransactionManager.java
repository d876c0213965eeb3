/*
 * Coordinates SQL statements from numbered connectors by ordering them with timestamps kept per
 * table. fPutQuery parses each statement with one reused Parser and logs it to the iddblog table.
 * It then either queues the statement in the connector's trans_t, when autocommit is off and the
 * mode is not TRANS_NONE, or stamps the tables and runs it at once through the OptimizerScheduler.
 * Per-table variable_t records in vcQueueVariable hold tsRead, tsUpdate and a list of pending
 * writes shared by all connectors. A COMMIT statement calls fRemoveTransaction, which rechecks
 * each queued command against those records and runs the transaction's writes only if it may still
 * commit.
 */
import java.io.StringBufferInputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class TransactionManager {
  private ErrorManager vcError;
  private int vcDebugLevel;

  /**
   * Maps a connector number to its open trans_t, with at most one entry per connector until its
   * COMMIT or ROLLBACK.
   */
  private Hashtable vcQueueTrans = new Hashtable();
  /**
   * Maps a table key (cname when set, else name) to its variable_t holding tsRead, tsUpdate,
   * tsUpdateCommitQCounter and the queue of pending write commands.
   */
  private Hashtable vcQueueVariable = new Hashtable();
  /**
   * Next transaction number to hand out; writes outside transactions also take numbers from it, so
   * both kinds share one increasing sequence.
   */
  private int vcTransNoCounter ;
  /**
   * Query sequence number; starting at -1 makes the first fPutQuery number 0, and a commit with a
   * non-null label also takes a number.
   */
  private int vcQueryNo = -1 ;
  /**
   * Milliseconds a commit spins waiting on earlier writes before it rolls the transaction back.
   */
  private int vcDelay = 1000;

  private Parser vcParser;
  private OptimizerScheduler OptSch;
  private Statement vcStatement;
  private Executor vcExecutor;
  private int vcTransType = IDDBConstants.TRANS_CONCURRENT;
  /**
   * Next row counter for the log table, loaded at construction and advanced after each successful
   * log insert.
   */
  private int vcLogCounter;  

  private UserAuthentication vcUserAuthentication;

  public TransactionManager(Statement vpStatement, UserAuthentication vpUserAuthentication, 
                      int vpTransType, int vpOptimizerType,
                      ErrorManager vpError, int vpDebugLevel){
    vcUserAuthentication = vpUserAuthentication;
    vcError=vpError;
    vcDebugLevel=vpDebugLevel;
    vcTransType = vpTransType;
    vcStatement = vpStatement;
    try{
      // With no matching row the counter starts at 0; on an SQL failure the error is reported and
      // the field keeps its default of 0.
      ResultSet vfRS = vcStatement.executeQuery("select icounter from iddbtbcount where itbname='log' and isiteid='*'");
      if(vfRS.next()){
        vcLogCounter = vfRS.getInt(1);
      }
      else	vcLogCounter = 0 ;
    }
    catch (java.sql.SQLException vfEx){
      vcError.fPutError(1301, "Transaction Manager Error : Initialisation Fail, Exception: "
                                  + vfEx.toString ());
    }
    // The scheduler is built even when reading the counter failed.
    OptSch	=new OptimizerScheduler(vpStatement,vpOptimizerType,vpError,vpDebugLevel);
  }
  /**
   * Keeps the executor and also passes it to the scheduler that runs the queries.
   */
  public void fInsertExecutor(Executor vpExecutor){
    vcExecutor = vpExecutor;
    OptSch.fInsertExecutor(vpExecutor);
  }

  /**
   * Appends ";" as the terminator and parses it. The first call builds the Parser, and later calls
   * reinitialise it through the static ReInit with a new stream. Returns null after reporting
   * error 1101 when parsing fails.
   */
  private parserout_t getParser(String vpQuery){
    parserout_t vfPO = null;
    if(vcParser == null){
      vcParser = new Parser (new StringBufferInputStream (vpQuery + ";"));
      vcParser.insertError_DebugLevel (vcError, vcDebugLevel);
      // Parser tracing stays on only at debug level 2 or higher.
      if (vcDebugLevel < 2) {
        vcParser.disable_tracing ();
      }
    }
    else{
      Parser.ReInit(new StringBufferInputStream (vpQuery + ";"));
    }
    try {
      vfPO = vcParser.query();
      if (vcDebugLevel >= 1) {
        System.out.println ("Sql grammar parsed successfully.");
      }
    } catch (ParseException vfEx) {
      vcError.fPutError(1101, "Parser Error : Encounter Error during parsing, Exception: "
                                  + vfEx.toString (), true);
    }
    return vfPO;
  }

  /**
   * Only acts when autocommit is off, the mode is not TRANS_NONE and the connector has a queued
   * transaction; otherwise returns null. For each queued command and each of its tables, it checks
   * timestamps while commit is still true and drops the command from that table's write queue. It
   * then runs every write if commit survived. Returns the last write's result, or null.
   */
  public ResultOut fRemoveTransaction(Integer vpConnectorNo, boolean vpAutoCommit, 
                          int vpTransactionLevel, String vpCommit){
    // A non-null label counts the commit as its own query, so the tsUpdateCommitQCounter stamped
    // below records where the commit fell.
    if(vpCommit!=null)		vcQueryNo++;
    ResultOut vfRSOut = null;
    trans_t vfTrans;
    variable_t vfVariable;
    String vfTable;
    command_t vfCommand ;
    int vfValueReturn = 0;
    if(!vpAutoCommit&&vcTransType!=IDDBConstants.TRANS_NONE&&vcQueueTrans.containsKey(vpConnectorNo)){
      vfTrans =(trans_t) vcQueueTrans.get(vpConnectorNo);
      int	vfTransNo = vfTrans.transNo;
      for (Enumeration vfEn = vfTrans.command.elements();vfEn.hasMoreElements();){
        vfCommand=(command_t)vfEn.nextElement();
        for (Enumeration vfEn2 = vfCommand.po.table.elements();vfEn2.hasMoreElements();){
          tname_t vfTName =(tname_t)vfEn2.nextElement();
          if(vfTName.cname!=null){
            vfTable = vfTName.cname;
          }
          else {
            vfTable = vfTName.name;
          }	
          // The record exists because fPutQuery created it when the command was queued.
          vfVariable=(variable_t)vcQueueVariable.get(vfTable);
          // Once commit turns false, later checks are skipped, but the removal below still runs
          // for each command.
          if(vfTrans.commit){
            long vfStartTime = System.currentTimeMillis();
            long vfCounter = 0;					
            // A read waits while the oldest pending write on the table belongs to an earlier
            // transaction. For example, if the head is from transaction 3 and this is transaction
            // 5, it spins for up to vcDelay ms.
            if(vfCommand.po.command == IDDBConstants.COMMAND_SELECT){
              if(vfVariable.update.size()>0){
                while(((command_t)vfVariable.update.firstElement()).trans.transNo.intValue()<vfTransNo
                && vfCounter < vcDelay ){
                  vfCounter =System.currentTimeMillis() - vfStartTime;
                }
              }
              // Waiting ran out, so the transaction is marked not to commit and error 1302 is
              // reported.
              if(vfCounter>=vcDelay){
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1302, "Transaction Manager Error : BLOCKED by query 'update: " 
                                + vfVariable.str + "' from Transaction No: " 
                                + ((command_t)vfVariable.update.firstElement()).trans.transNo.intValue()
                                + " " + vpCommit + " '" 
                                + vfCommand.command + "' ROLLBACK READ this transaction: " 
                                + vfTransNo + ", because will not be commited", true);
              }
              else{
                // Rejects the read if another transaction committed a write to this table after
                // the read was issued. For example, a read counter of 10 against a commit stamp of
                // 12 fails.
                if(vfVariable.tsUpdateCommitQCounter > vfCommand.counter && vfVariable.tsUpdate != vfTransNo){
                  vfValueReturn = -1;								
                  vfTrans.commit = false;
                  vcError.fPutError(1303, "Transaction Manager Error : This query was done before Transaction No: " 
                                  + vfVariable.tsUpdate 
                                  + " Commit: " + vpCommit + " '" 
                                  + vfCommand.command + "' ROLLBACK READ this transaction : " 
                                  + vfTransNo + ", because tsNow < tsUpdate, will not be commited", true);
                }
                else if(vfTransNo < vfVariable.tsUpdate){
                  // The read stays valid, and tsRead keeps the larger of itself and this
                  // transaction number.
                  vfVariable.tsRead=(vfVariable.tsRead>vfTransNo)
                                   ?vfVariable.tsRead:vfTransNo;
                }
              }
            }
            else if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
              // A write waits until its own command reaches index 0 of the table's write queue,
              // bounded by vcDelay ms.
              vfStartTime = System.currentTimeMillis();
              vfCounter = 0;
              while(vfVariable.update.indexOf(vfCommand)>0
              && vfCounter < vcDelay){
                vfCounter = System.currentTimeMillis() - vfStartTime;
              }
              // Still not at the head after the delay, so it is rolled back with error 1304.
              if(vfCounter>=vcDelay){
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1304,
                    "Transaction Manager Error : BLOCKED by query 'update: " 
                      + vfVariable.str + "' from Transaction No: " 
                      + ((command_t)vfVariable.update.firstElement()).trans.transNo.intValue()
                      + " " + vpCommit + " '" 
                      + vfCommand.command + "' ROLLBACK UPDATE this transaction: " 
                      + vfTransNo + ", because will not be commited", true);
              }
              else if (vfTransNo < vfVariable.tsUpdate ) { // tsNow < tsUpdate
                // A later-numbered transaction already wrote this table, so this write is rolled
                // back with error 1305.
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1305, "Transaction Manager Error : " 
                                  + vpCommit + " '" 
                                  + vfCommand.command 
                                  + "' ROLLBACK UPDATE this Transaction No: " 
                                  + vfTransNo 
                                  + ", because tsNow < tsUpdate, will not be commited", true);
              }
              else if ( vfTransNo < vfVariable.tsRead  ) { // tsNow < tsRead
                // A later-numbered transaction already read this table, so writing now would
                // change what it saw; error 1306.
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1306, "Transaction Manager Error : " 
                                  + vpCommit + " '" 
                                  + vfCommand.command 
                                  + "' ROLLBACK UPDATE this Transaction No: " 
                                  + vfTransNo 
                                  + ", because tsNow < tsRead, will not be commited", true);
              }
              else{
                // An accepted write stamps the table with this transaction number and the commit's
                // query number, which the read check at 122 compares against.
                vfVariable.tsUpdate = vfTransNo;  //tsNow >= tsRead  && tsNow >= tsUpdate
                vfVariable.tsUpdateCommitQCounter = vcQueryNo;
              }
            }
          }

// remove command_t from Variable
          if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
            // Removal happens whether or not the transaction commits, so another transaction's
            // write behind it can reach index 0.
            vfVariable.update.removeElement(vfCommand);
          }	
        }
        if (vcDebugLevel >= 1) {
          System.out.println(
          "vfTransNo (" + vfTrans.transNo.intValue() + "):" +
           ((vfValueReturn !=-1&&vfTrans.commit)
            ?"Commit":"not Commit") + "vfTrans");
        }
      }
      // Writes run only here, in the order they were queued; reads already ran when they were
      // issued. An SQLException on one write is reported as 1307, and the remaining writes still
      // run.
      if(vfTrans.commit ){
        for (Enumeration vfEn1=vfTrans.command.elements();vfEn1.hasMoreElements();){
          vfCommand=(command_t)vfEn1.nextElement();
          if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
            try {
              // Each write overwrites vfRSOut, so only the last one's result is returned.
              vfRSOut = OptSch.executeQuery(vfCommand.po);
            }
            catch (java.sql.SQLException vfEx){
              vcError.fPutError(1307, "Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: "
                                      + vfEx.toString (), true);
            }
          }
        }
      }
      // The transaction is cleared and unregistered whether it committed or not.
      vfTrans.command.removeAllElements();
      vcQueueTrans.remove(vpConnectorNo);
      return vfRSOut;
    }
    return vfRSOut;
  }
  /**
   * Entry point for each statement. Returns a read's result set, a ResultOut with RSi=1 for a
   * queued write, or an empty ResultOut for COMMIT or ROLLBACK. Returns null on a parse failure,
   * which comes before any logging, and on rejection or SQL error.
   */
  public ResultOut fPutQuery(Integer vpConnectorNo, boolean vpAutoCommit, 
                          int vpTransactionLevel, String vpQuery, String vpUser, int vpUserLevel){
    vcQueryNo++;
    parserout_t vfPO = getParser(vpQuery);
    if(vfPO == null) return null;
    vfPO.vcUser=vpUser;
    vfPO.vcUserLevel=vpUserLevel;
    vfPO.query = vpQuery;
    vfPO.queryno = vcQueryNo;
    command_t vfCommand = new command_t(vpConnectorNo, vpQuery,vfPO);
    trans_t vfTrans;
    int vfTransNo=0;
    variable_t vfVariable;
    String vfTable;
    ResultOut vfRSOut = null;
    int	vfValueReturn;
    vfCommand.counter = vcQueryNo;
    // Doubling single quotes lets the query and user sit inside the string literals of the log
    // SQL.
    String vfQuery = Tools.fReplaceString(vpQuery,"'","''");
    String vfUser = (vpUser == null) ? null : Tools.fReplaceString(vpUser,"'","''");
    if (vcDebugLevel >= 1) {
      System.out.println(vfQuery);
    }
// write log (insert into iddblog values(date, counter, query, command, user))
    try{
      // The row uses the current counter, then the counter is incremented and saved; if the insert
      // throws, the increment is skipped.
      vcStatement.executeUpdate("insert into iddblog values('" + new Date(System.currentTimeMillis()).toString() + "'," + vcLogCounter + ", '" + vfQuery + "'," + vfPO.command + ",'" + vfUser + "')" );
      vcStatement.executeUpdate("update iddbtbcount set icounter = " + ++vcLogCounter + " where itbname='log' and isiteid = '*'");
    }
    catch (java.sql.SQLException vfEx){
      vcError.fPutError(1308, "Transaction Manager Error : Encounter Error during write log, Exception: "
                                      + vfEx.toString (), true);
    }

    // In TRANS_SINGLE mode, while any transaction is open, only the connector that owns one may
    // continue; others get error 1309 and null.
    if(vcTransType==IDDBConstants.TRANS_SINGLE
    && vcQueueTrans.size()>0 && !vcQueueTrans.containsKey(vpConnectorNo)){
      vcError.fPutError(1309, "Transaction Manager Error : Transaction Single mode, wait for next transaction", true);
      return vfRSOut;
    }
// inside a transaction: queue the command for this connector
    if(vfPO.command < IDDBConstants.COMMAND_CREATE_TABLE && !vpAutoCommit && vcTransType!=IDDBConstants.TRANS_NONE){
      // Reuses the connector's open transaction, or opens one with the next number.
      if(vcQueueTrans.containsKey(vpConnectorNo)){
        vfTrans = (trans_t) vcQueueTrans.get(vpConnectorNo);
        vfTransNo = vfTrans.transNo;
      }
      else{
        // For example, with the counter at 7 the new transaction gets 7 and the counter becomes 8.
        vfTransNo = vcTransNoCounter;
        vcQueueTrans.put(vpConnectorNo,vfTrans = new trans_t(new Integer(vcTransNoCounter++),vpConnectorNo));
      }
      try{
        if(vfPO.command == IDDBConstants.COMMAND_COMMIT ){
// commit this connector's transaction
          vfRSOut =
           fRemoveTransaction(vpConnectorNo, vpAutoCommit, vpTransactionLevel,"COMMIT" );
          // fRemoveTransaction's result is replaced by an empty ResultOut.
          vfRSOut = new ResultOut();
        }
        else if(vfPO.command == IDDBConstants.COMMAND_ROLLBACK){
// abort: drop the pending updates of this transaction
          for (Enumeration vfEn = vfTrans.command.elements();vfEn.hasMoreElements();){
            // Takes each non-select command of this transaction out of its tables' write queues,
            // so other transactions' commits no longer wait on it.
            vfCommand=(command_t)vfEn.nextElement();
            for (Enumeration vfEn2 = vfCommand.po.table.elements();vfEn2.hasMoreElements();){
              tname_t vfTName =(tname_t)vfEn2.nextElement();
              if(vfTName.cname!=null){
                vfTable = vfTName.cname;
              }
              else {
                vfTable = vfTName.name;
              }	
              if(vfCommand.po.command != IDDBConstants.COMMAND_SELECT){
                vfVariable=(variable_t)vcQueueVariable.get(vfTable);
                vfVariable.update.removeElement(vfCommand);
              }
            }
          }
          vfTrans.command.removeAllElements();
          vcQueueTrans.remove(vpConnectorNo);
          vfRSOut = new ResultOut();
        }
        else{
          // Linking the command to its transaction lets the commit checks read the transaction
          // number of whatever sits at a queue head.
          vfCommand.trans = vfTrans;
          vfTrans.command.addElement(vfCommand);
          // Counts tables, so a select naming several tables is checked against each one but
          // executed only once.
          int vfVariableCount = 0;
          for (Enumeration vfEn = vfPO.table.elements();vfEn.hasMoreElements();){
            tname_t vfTName =(tname_t)vfEn.nextElement();
            if(vfTName.cname!=null){
              vfTable = vfTName.cname;
            }
            else {
              vfTable = vfTName.name;
            }	
            if(vcQueueVariable.containsKey(vfTable)){
              vfVariable=(variable_t)vcQueueVariable.get(vfTable);
            }
            else {
              // The first reference to a table creates its record with fresh timestamps.
              vcQueueVariable.put(vfTable,vfVariable=new variable_t(vfTable));
            }
            if(vfPO.command == IDDBConstants.COMMAND_SELECT){
              if(vfTransNo<vfVariable.tsUpdate){  // tsNow<tsUpdate
                // The transaction is only flagged; it stays queued until COMMIT or ROLLBACK ends
                // it.
                vfValueReturn = -1;
                vfTrans.commit = false;
                vcError.fPutError(1310, "Transaction Manager Error : Query: "
                                  + vfCommand.command + " ROLLBACK READ this Transaction No: "
                                  + vfTransNo + ", because tsNow < tsUpdate, will not be commited", true);
              }
              else if(vfVariableCount==0){ // tsNow >= tsUpdate, only read once
                // Reads inside a transaction execute immediately, while writes wait for the
                // commit.
                vfRSOut = OptSch.executeQuery(vfPO);
              }
            }
            else if(vfPO.command > IDDBConstants.COMMAND_SELECT){
              if (vfTransNo < vfVariable.tsUpdate ) { // tsNow < tsUpdate
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1311, "Transaction Manager Error : Query: " 
                                  + vfCommand.command 
                                  + " ROLLBACK UPDATE this Transaction No: " 
                                  + vfTransNo 
                                  + ", because tsNow < tsUpdate, will not be commited", true);
              }
              else if ( vfTransNo < vfVariable.tsRead ) { // tsNow < tsRead
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1312, "Transaction Manager Error : Query: " 
                                  + vfCommand.command 
                                  + " ROLLBACK UPDATE this Transaction No: " 
                                  + vfTransNo 
                                  + ", because tsNow < tsRead, will not be commited", true);
              }
              else{					// tsNow >= tsRead && tsNow >= tsUpdate
                // The write is queued on the table and returns RSi=1; it runs only when the
                // transaction commits.
                vfVariable.update.putElement(vfCommand);
                vfRSOut = new ResultOut();
                vfRSOut.RSi=1;
              }
            }
            vfVariableCount++;
          }
        }
      }
      catch (java.sql.SQLException vfEx){
        vcError.fPutError(1307, "Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: "
                                + vfEx.toString (), true);
      }
    }
    else{
// outside a transaction: update the timestamps and execute directly
      try{
        // Outside a transaction, reads raise tsRead to the counter without using up a number,
        // while writes take one. For example, with the counter at 9 a write sets tsUpdate to 9 and
        // the counter to 10, so queued transactions numbered below 9 fail their checks.
        if(vfPO.command < IDDBConstants.COMMAND_CREATE_TABLE ){
          for (Enumeration  vfEn = vfPO.table.elements() ; vfEn.hasMoreElements() ;) {
            tname_t vfTName =(tname_t)vfEn.nextElement();
            if(vfTName.cname!=null){
              vfTable = vfTName.cname;
            }
            else {
              vfTable = vfTName.name;
            }	
            if(vcQueueVariable.containsKey(vfTable)){
              vfVariable=(variable_t) vcQueueVariable.get(vfTable);
            }
            else{
             vcQueueVariable.put(vfTable,vfVariable=new variable_t(vfTable));
            }
            if(vfPO.command == IDDBConstants.COMMAND_SELECT){
              vfVariable.tsRead=(vfVariable.tsRead>vcTransNoCounter)
                                ?vfVariable.tsRead:vcTransNoCounter;	
            }
            else{
              vfVariable.tsUpdate = vcTransNoCounter++;
              vfVariable.tsUpdateCommitQCounter = vcQueryNo;
            }
          }
        }
        // Runs every statement here, including those at or above COMMAND_CREATE_TABLE, which skip
        // the stamping.
        vfRSOut = OptSch.executeQuery(vfPO);
      }
      catch(java.sql.SQLException vfEx2){
        vcError.fPutError(1307, "Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: "
                                + vfEx2.toString (), true);
      }
    }
    if(vfRSOut!=null){
      // Tags the result with the command code so the caller can tell what kind of statement
      // produced it.
      vfRSOut.command=vfPO.command;
    }
    return vfRSOut;
  }
  /**
   * Passes the end-of-query notice on to the scheduler.
   */
  public void fExecuteQueryEnd(){
    OptSch.fExecuteQueryEnd();
  }
}
