import java.io.StringBufferInputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class TransactionManager {
  private ErrorManager vcError;
  private int vcDebugLevel;

  private Hashtable vcQueueTrans = new Hashtable();
  private Hashtable vcQueueVariable = new Hashtable();
  private int vcTransNoCounter ;
  private int vcQueryNo = -1 ;
  private int vcDelay = 1000;

  private Parser vcParser;
  private OptimizerScheduler OptSch;
  private Statement vcStatement;
  private Executor vcExecutor;
  private int vcTransType = IDDBConstants.TRANS_CONCURRENT;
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
      ResultSet vfRS = vcStatement.executeQuery("select icounter from iddbtbcount where itbname='log' and isiteid='*'");
      if(vfRS.next()){
        vcLogCounter = vfRS.getInt(1);
      }
      else	vcLogCounter = 0 ;
    }
    catch (java.sql.SQLException vfEx){
      vcError.fPutError(1301, new StringBuffer ("Transaction Manager Error : Initialisation Fail, Exception: ")
                                  .append (vfEx.toString ()).toString());
    }
    OptSch	=new OptimizerScheduler(vpStatement,vpOptimizerType,vpError,vpDebugLevel);
  }
  public void fInsertExecutor(Executor vpExecutor){
    vcExecutor = vpExecutor;
    OptSch.fInsertExecutor(vpExecutor);
  }

  private parserout_t getParser(String vpQuery){
    parserout_t vfPO = null;
    if(vcParser == null){
      vcParser = new Parser (new StringBufferInputStream (new StringBuffer (String.valueOf(vpQuery)).append (";").toString ()));
      vcParser.insertError_DebugLevel (vcError, vcDebugLevel);
      if (vcDebugLevel < 2) {
        vcParser.disable_tracing ();
      }
    }
    else{
      Parser.ReInit(new StringBufferInputStream (new StringBuffer (String.valueOf(vpQuery)).append (";").toString ()));
    }
    try {
      vfPO = vcParser.query();
      if (vcDebugLevel >= 1) {
        System.out.println ("Sql grammar parsed successfully.");
      }
    } catch (ParseException vfEx) {
      vcError.fPutError(1101, new StringBuffer ("Parser Error : Encounter Error during parsing, Exception: ")
                                  .append (vfEx.toString ()).toString(), true);
    }
    return vfPO;
  }

  public ResultOut fRemoveTransaction(Integer vpConnectorNo, boolean vpAutoCommit, 
                          int vpTransactionLevel, String vpCommit){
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
          vfVariable=(variable_t)vcQueueVariable.get(vfTable);
          if(vfTrans.commit){
            long vfStartTime = System.currentTimeMillis();
            long vfCounter = 0;					
            if(vfCommand.po.command == IDDBConstants.COMMAND_SELECT){
              if(vfVariable.update.size()>0){
                while(((command_t)vfVariable.update.firstElement()).trans.transNo.intValue()<vfTransNo
                && vfCounter < vcDelay ){
                  vfCounter =System.currentTimeMillis() - vfStartTime;
                }
              }
              if(vfCounter>=vcDelay){
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1302, new StringBuffer ("Transaction Manager Error : BLOCKED by query 'update: ") 
                                .append (vfVariable.str).append ("' from Transaction No: ") 
                                .append(((command_t)vfVariable.update.firstElement()).trans.transNo.intValue())
                                .append(" ").append(vpCommit).append(" '") 
                                .append(vfCommand.command ).append ("' ROLLBACK READ this transaction: ") 
                                .append (vfTransNo).append (", because will not be commited").toString(), true);
              }
              else{
                if(vfVariable.tsUpdateCommitQCounter > vfCommand.counter && vfVariable.tsUpdate != vfTransNo){
                  vfValueReturn = -1;								
                  vfTrans.commit = false;
                  vcError.fPutError(1303, new StringBuffer ("Transaction Manager Error : This query was done before Transaction No: ") 
                                  .append (vfVariable.tsUpdate ) 
                                  .append (" Commit: ").append(vpCommit).append(" '") 
                                  .append(vfCommand.command ).append ("' ROLLBACK READ this transaction : ") 
                                  .append (vfTransNo).append (", because tsNow < tsUpdate, will not be commited").toString(), true);
                }
                else if(vfTransNo < vfVariable.tsUpdate){
                  vfVariable.tsRead=(vfVariable.tsRead>vfTransNo)
                                   ?vfVariable.tsRead:vfTransNo;
                }
              }
            }
            else if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
              vfStartTime = System.currentTimeMillis();
              vfCounter = 0;
              while(vfVariable.update.indexOf(vfCommand)>0
              && vfCounter < vcDelay){
                vfCounter = System.currentTimeMillis() - vfStartTime;
              }
              if(vfCounter>=vcDelay){
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1304, new StringBuffer (
                    "Transaction Manager Error : BLOCKED by query 'update: ") 
                      .append (vfVariable.str).append ("' from Transaction No: ") 
                      .append(((command_t)vfVariable.update.firstElement()).trans.transNo.intValue())
                      .append(" ").append(vpCommit).append(" '") 
                      .append(vfCommand.command ).append ("' ROLLBACK UPDATE this transaction: ") 
                      .append (vfTransNo).append (", because will not be commited").toString(), true);
              }
              else if (vfTransNo < vfVariable.tsUpdate ) { // tsNow < tsUpdate
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1305, new StringBuffer ("Transaction Manager Error : ") 
                                  .append(vpCommit).append(" '") 
                                  .append(vfCommand.command ) 
                                  .append ("' ROLLBACK UPDATE this Transaction No: ") 
                                  .append (vfTransNo ) 
                                  .append (", because tsNow < tsUpdate, will not be commited").toString(), true);
              }
              else if ( vfTransNo < vfVariable.tsRead  ) { // tsNow < tsRead
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1306, new StringBuffer ("Transaction Manager Error : ") 
                                  .append(vpCommit).append(" '") 
                                  .append(vfCommand.command ) 
                                  .append ("' ROLLBACK UPDATE this Transaction No: ") 
                                  .append (vfTransNo ) 
                                  .append (", because tsNow < tsRead, will not be commited").toString(), true);
              }
              else{
                vfVariable.tsUpdate = vfTransNo;  //tsNow >= tsRead  && tsNow >= tsUpdate
                vfVariable.tsUpdateCommitQCounter = vcQueryNo;
              }
            }
          }

// remove command_t from Variable
          if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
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
      if(vfTrans.commit ){
        for (Enumeration vfEn1=vfTrans.command.elements();vfEn1.hasMoreElements();){
          vfCommand=(command_t)vfEn1.nextElement();
          if(vfCommand.po.command > IDDBConstants.COMMAND_SELECT){
            try {
              vfRSOut = OptSch.executeQuery(vfCommand.po);
            }
            catch (java.sql.SQLException vfEx){
              vcError.fPutError(1307, new StringBuffer ("Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: ")
                                      .append (vfEx.toString ()).toString(), true);
            }
          }
        }
      }
      vfTrans.command.removeAllElements();
      vcQueueTrans.remove(vpConnectorNo);
      return vfRSOut;
    }
    return vfRSOut;
  }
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
    String vfQuery = Tools.fReplaceString(vpQuery,"'","''");
    String vfUser = (vpUser == null) ? null : Tools.fReplaceString(vpUser,"'","''");
    if (vcDebugLevel >= 1) {
      System.out.println(vfQuery);
    }
// write log (insert into iddblog values(date, counter, query, command, user))
    try{
      vcStatement.executeUpdate(new StringBuffer("insert into iddblog values('")							.append(new Date(System.currentTimeMillis()).toString()).append("',")							.append(vcLogCounter).append(", '")							.append(vfQuery).append("',")							.append(vfPO.command).append(",'")							.append(vfUser).append("')").toString() );
      vcStatement.executeUpdate(new StringBuffer("update iddbtbcount set icounter = ")							.append(++vcLogCounter)							.append(" where itbname='log' and isiteid = '*'").toString());
    }
    catch (java.sql.SQLException vfEx){
      vcError.fPutError(1308, new StringBuffer ("Transaction Manager Error : Encounter Error during write log, Exception: ")
                                      .append (vfEx.toString ()).toString(), true);
    }

    if(vcTransType==IDDBConstants.TRANS_SINGLE
    && vcQueueTrans.size()>0 && !vcQueueTrans.containsKey(vpConnectorNo)){
      vcError.fPutError(1309, "Transaction Manager Error : Transaction Single mode, wait for next transaction", true);
      return vfRSOut;
    }
// inside a transaction: queue the command for this connector
    if(vfPO.command < IDDBConstants.COMMAND_CREATE_TABLE && !vpAutoCommit && vcTransType!=IDDBConstants.TRANS_NONE){
      if(vcQueueTrans.containsKey(vpConnectorNo)){
        vfTrans = (trans_t) vcQueueTrans.get(vpConnectorNo);
        vfTransNo = vfTrans.transNo;
      }
      else{
        vfTransNo = vcTransNoCounter;
        vcQueueTrans.put(vpConnectorNo,vfTrans = new trans_t(new Integer(vcTransNoCounter++),vpConnectorNo));
      }
      try{
        if(vfPO.command == IDDBConstants.COMMAND_COMMIT ){
// commit this connector's transaction
          vfRSOut =
           fRemoveTransaction(vpConnectorNo, vpAutoCommit, vpTransactionLevel,"COMMIT" );
          vfRSOut = new ResultOut();
        }
        else if(vfPO.command == IDDBConstants.COMMAND_ROLLBACK){
// abort: drop the pending updates of this transaction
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
          vfCommand.trans = vfTrans;
          vfTrans.command.addElement(vfCommand);
          int vfVariableCount = 0;
          for (Enumeration ex = vfPO.table.elements();ex.hasMoreElements();){
            tname_t vfTName =(tname_t)ex.nextElement();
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
              vcQueueVariable.put(vfTable,vfVariable=new variable_t(vfTable));
            }
            if(vfPO.command == IDDBConstants.COMMAND_SELECT){
              if(vfTransNo<vfVariable.tsUpdate){  // tsNow<tsUpdate
                vfValueReturn = -1;
                vfTrans.commit = false;
                vcError.fPutError(1310, new StringBuffer ("Transaction Manager Error : Query: ")
                                  .append(vfCommand.command).append(" ROLLBACK READ this Transaction No: ")
                                  .append (vfTransNo).append (", because tsNow < tsUpdate, will not be commited").toString(), true);
              }
              else if(vfVariableCount==0){ // tsNow >= tsUpdate, only read once
                vfRSOut = OptSch.executeQuery(vfPO);
              }
            }
            else if(vfPO.command > IDDBConstants.COMMAND_SELECT){
              if (vfTransNo < vfVariable.tsUpdate ) { // tsNow < tsUpdate
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1311, new StringBuffer ("Transaction Manager Error : Query: ") 
                                  .append(vfCommand.command ) 
                                  .append (" ROLLBACK UPDATE this Transaction No: ") 
                                  .append (vfTransNo ) 
                                  .append (", because tsNow < tsUpdate, will not be commited").toString(), true);
              }
              else if ( vfTransNo < vfVariable.tsRead ) { // tsNow < tsRead
                vfValueReturn = -1;								
                vfTrans.commit = false;
                vcError.fPutError(1312, new StringBuffer ("Transaction Manager Error : Query: ") 
                                  .append(vfCommand.command ) 
                                  .append (" ROLLBACK UPDATE this Transaction No: ") 
                                  .append (vfTransNo ) 
                                  .append (", because tsNow < tsRead, will not be commited").toString(), true);
              }
              else{					// tsNow >= tsRead && tsNow >= tsUpdate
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
        vcError.fPutError(1307, new StringBuffer ("Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: ")
                                .append (vfEx.toString ()).toString(), true);
      }
    }
    else{
// outside a transaction: update the timestamps and execute directly
      try{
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
        vfRSOut = OptSch.executeQuery(vfPO);
      }
      catch(java.sql.SQLException vfEx2){
        vcError.fPutError(1307, new StringBuffer ("Transaction Manager Error : Encounter Error during TransactionManager Proccess, Exception: ")
                                .append (vfEx2.toString ()).toString(), true);
      }
    }
    if(vfRSOut!=null){
      vfRSOut.command=vfPO.command;
    }
    return vfRSOut;
  }
  public void fExecuteQueryEnd(){
    OptSch.fExecuteQueryEnd();
  }
}
