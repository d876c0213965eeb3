/*
 * Runs SQL on a wrapped JDBC statement after recording each insert, delete or update in a
 * per-table log table. log reads the table's counter and site id from iddbtbcount, writes one row
 * into "log" plus the table name, then stores the counter plus one. Any first word other than
 * select, insert, delete or update throws before the statement runs.
 */
package iddb;

import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

public class IDDBLocalStatement{
	/**
	 * Operation codes stored in the log row's fourth column; log relies on SELECT being the
	 * lowest, so op > SELECT means a write.
	 */
	int SELECT = 1;
	int INSERT = 2;
	int DELETE = 3;
	int UPDATE = 4;
    java.sql.Statement s;

    public IDDBLocalStatement(java.sql.Statement s){
	this.s=s;
    }

    public java.sql.ResultSet executeQuery(String s,String user)throws SQLException {
		log(s, user);
		return this.s.executeQuery(s);
    }

    public int executeUpdate(String s,String user)throws SQLException  {
		log(s, user);
		return this.s.executeUpdate(s);
    }
    
    //cuman buat escape single quote
    //tujuan agar bisa query string yang
    //ada single quote nya dalam log transaksi
    private String fReplaceString( String vpString, String vpA, String vpB )
	{
		String vfTmp = vpString;
		int vfI = 0;
		int vfX = vfTmp.indexOf( vpA, vfI );
		while( vfX >= 0 )
		{
			vfTmp = vfTmp.substring( 0, vfX ) + vpB + vfTmp.substring( vfX + vpA.length() );
			vfI = vfX + vpB.length();
			vfX = vfTmp.indexOf( vpA, vfI );
	    }
	    return vfTmp;
    }
    
    public void log(String str,String logUser)throws SQLException {
		str.toLowerCase();
		// An empty or blank query leaves op at 0, so nothing is logged and the statement still
		// runs.
		StringTokenizer st=new StringTokenizer(str.toLowerCase());
		int op = 0;
		if(st.countTokens() > 0){
		    String operation = st.nextToken();
		    if(operation.equals("select"))
		    	op = SELECT;
			else if(operation.equals("insert"))
		    	op = INSERT;
			else if(operation.equals("delete"))
		    	op = DELETE;
			else if(operation.equals("update"))
		    	op = UPDATE;
			else
				throw new SQLException("\nError query : "+str+"\nQuery not available in IDDB local mode\n");
		}
		if(op>SELECT){
			// Two tokens must follow the verb: for "update t set ..." they are t and set, for
			// "delete from t" they are from and t.
			if(st.countTokens() < 2)
				throw new SQLException("No table name");
			else{
				String logTable;
				if (op==UPDATE){
					logTable=st.nextToken();								
				}
				else{
					st.nextToken();//this token is from "into" or "from"
					logTable=st.nextToken();
				}
				java.sql.ResultSet vfRS;
				String logstr="";
				try {
					java.sql.Connection vfConn = s.getConnection();
					java.sql.PreparedStatement vfSelect = vfConn.prepareStatement("select icounter, isiteid from iddbtbcount where itbname = ? and isiteid <> '*'");
					vfSelect.setString(1, logTable);
					vfRS = vfSelect.executeQuery();
					// If no row matches, getInt throws; the catch below only prints a message, and
					// the caller's statement still runs.
					vfRS.next();
					int vfTbCount =vfRS.getInt(1); 
					String siteid = vfRS.getString(2).trim();
					vfRS.close();
					vfSelect.close();
	
					
					// For "insert into orders values (1)", logTable is "orders" and the row goes
					// into logorders.
					logstr = "insert into log"+logTable+" values (?, ?, ?, ?, ?, ?)"; 
	
					java.sql.PreparedStatement vfInsert = vfConn.prepareStatement(logstr);
					vfInsert.setString(1, new Date(System.currentTimeMillis()).toString());
					// The counter value read above becomes this entry's sequence number; the
					// update below then stores it plus one.
					vfInsert.setInt(2, vfTbCount);
					vfInsert.setString(3, str);
					vfInsert.setInt(4, op);
					vfInsert.setString(5, logUser);
					vfInsert.setString(6, "l"+siteid);
					vfInsert.executeUpdate();
					vfInsert.close();
				
					java.sql.PreparedStatement vfUpdate = vfConn.prepareStatement("update iddbtbcount set icounter = ? where itbname = ?");
					vfUpdate.setInt(1, ++vfTbCount);
					vfUpdate.setString(2, logTable);
					vfUpdate.executeUpdate();
					vfUpdate.close();
					
				}
				//kalau log table untuk table itu belum ada
				//cek di table iddbtbcount
				catch (SQLException e) {
					System.out.println("Error : logTable not found !, use IDDBMaster to create logTable : " + logTable + " !");
				}															
			}
	    }
	}
}
