/**
 * Plain record of two strings and three integers, with no behavior.
 */
class order_t
{
	String table;
	String name;
	int dir;
	int type;
	int length;
}
