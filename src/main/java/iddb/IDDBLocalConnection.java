/*
 * Wraps a JDBC connection so every statement it creates logs its writes through IDDBLocalStatement
 * before running them.
 */
package iddb;

import java.sql.SQLException;

//------------------------------------------------------------------------------------
public class IDDBLocalConnection{
	java.sql.Connection db;
	
	public IDDBLocalConnection (java.sql.Connection c){
		db = c;
	}
	
	public IDDBLocalStatement createStatement()throws SQLException{
		return (new IDDBLocalStatement(db.createStatement()));
	}
	
}
