/*
 * Holds one column's name, SQL type code and length, and turns the type code into a type name.
 */
package iddb;

import java.sql.SQLException;

public class Field 
{
	int sql_type			= -1;
	int length				= 0;
	Connection conn			= null;
	String name				= null;
	String type_name		= null;

	public Field(Connection c,String n,int type,int len) 
	{	conn = c;
		name = n;
		sql_type = type;
		length = len;
	}

	public int getSQLType() throws SQLException 
	{	return sql_type;
	}

	/**
	 * Only the CHAR, INTEGER and FLOAT codes get a name, and any other code returns null because
	 * nothing else sets type_name.
	 */
	public String getTypeName() throws SQLException 
	{	switch (sql_type)
		{	case java.sql.Types.CHAR:
				type_name = "CHAR";
				break;			
			case java.sql.Types.INTEGER:
				type_name = "INTEGER";
				break;			
			case java.sql.Types.FLOAT:
				type_name = "FLOAT";
				break;
		}
		return type_name;
	}

}
