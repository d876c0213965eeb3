/*
 * Checks a user name and password against the iddbuser table over one Statement that the
 * constructor creates and close releases. passwd looks up the row, decrypts the stored and
 * supplied passwords, and returns 0 for a match, 1 for an unknown user or 2 for a wrong password.
 * The level from the latest lookup is kept in a field that getLevel returns.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

class UserAuthentication {
  
  private ErrorManager vcError;
  private Statement s;
  /**
   * Level of the most recent lookup; -1 when the user was not found or the query failed.
   */
  private int level;
      
  public UserAuthentication(Connection c, ErrorManager vpError){
    vcError=vpError;
    try{
      s = c.createStatement();
    }
    catch (java.sql.SQLException vfEx) {
      vcError.fPutError(1201, "User Authentication Error : Initialisation Fail, Exception: "
                                  + vfEx.toString ());
    }
  }  
  public void close() {
    try{
      s.close();
    }
    catch (java.sql.SQLException vfEx) {
      vcError.fPutError(1202, "User Authentication Error : Close Fail, Exception: "
                                  + vfEx.toString ());
    }
  }
  /**
   * Returns the name and password, or two empty strings on a miss or error, and sets level as a
   * side effect.
   */
  private String[] find(Statement s, String user){
    String[] str = new String[2];
    ResultSet rs;
    try {
      rs = s.executeQuery("select iuser, ipassword, ilevel from iddbuser where iuser='"
          + (user == null ? null : Tools.fReplaceString(user, "'", "''")) + "'");
      if (rs.next()) {
        str[0] = rs.getString(1); // name
        str[1] = rs.getString(2); // password		
        level = rs.getInt(3);
      } else {
        str[0] = ""; // name
        str[1] = ""; // password		
        level = -1;
      }
    }
    catch (java.sql.SQLException vfEx) {
      vcError.fPutError(1203, "User Authentication Error : While find data user: "
                                      + user
                                      + " and password from 'iddbuser', Exception: "
                                      + vfEx.toString ());
      str[0] = ""; // not found
      str[1] = "";
      level = -1;
    }
    return str;
  }
  /**
   * Synchronized so that one caller at a time runs the lookup and sets level. The stored password
   * is decrypted keyed by the stored name, and the supplied one with a fixed key.
   */
  public synchronized int passwd(String user, String xpassword){
    int vreturn=0;
    String[] str = find(s, user);
    String huser=str[0].trim();
    String hpassword=Tools.decrypt(huser,str[1].trim());
    String password=Tools.decrypt("IdDb",xpassword);
    // A level of -1 yields 1 before any comparison; the name must match exactly.
    if(level!=-1 && Tools.strcmp(huser,user)==0) //Cek user?
      if(Tools.strcmp(hpassword,password)==0) //Cek password?
        vreturn=0;
      else
        vreturn=2;
    else
      vreturn=1;
    return (vreturn);
  }
  public int getLevel(){
    return level;
  }
}
