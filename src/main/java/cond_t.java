/**
 * Plain data for one condition on a table column, with no behaviour.
 */
class cond_t{
	String table;
	String name;
	val_t value;
	int op;
	int bool;
	int type;
	int length;
	boolean hasbeencreatetable = false;
}
