/*
 * Pairs a type string with a value string, both kept as given in public fields.
 */
package iddb;

import java.sql.SQLException;

//------------------------------------------------------------------------------------
public class IDDBObject{
	public String value;
	public String type;
	
	public IDDBObject(String type, String value)throws SQLException{
		this.type=type;
		this.value=value;
	}
}
