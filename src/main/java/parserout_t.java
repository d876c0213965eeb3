/*
 * Mutable holder for parse results and connection settings; the constructor empties the
 * collections, zeroes the counters and clears the flags, leaving strings null.
 */
import java.util.Hashtable;
import java.util.Vector;

class parserout_t
{
	int command;
	Vector cond;
	Vector field;
	Hashtable order;
	Hashtable table;
	int SelectLimit;
	boolean selectDistinct;
	boolean selectWildcard;
	boolean fieldName;
	String siteid;
	String driver;
	String url;
	String user;
	String password;
	boolean sdefault;
	String curDB;
	String query;
	int queryno;
	String vcUser;
	int vcUserLevel;
	
	parserout_t()
	{
		command = 0;
		cond = new Vector();
		field = new Vector();
		order = new Hashtable();
		table = new Hashtable();
		SelectLimit = 0;
		selectDistinct = false;
		selectWildcard = false;
		fieldName = false;
		// sdefault is the only flag that starts true.
		sdefault = true;
	}
}
