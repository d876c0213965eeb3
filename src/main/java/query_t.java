/**
 * Holds a query string with an Integer number and a boolean flag.
 */
class query_t
{
	Integer no;
	String query;
	boolean type;
	
	public query_t(Integer n, String s, boolean q)
	{
		no = n;
		query = s;
		type = q;
	}
}
