/**
 * Column reference by table and name, with value, type and condition data; all flags start false,
 * and only the project flag has a constructor parameter.
 */
class field_t{
	public String table;
	public String name;
	public val_t value;
	public int type;
	public int length;
	public  cond_t cond;
	public boolean notnullflag = false;
	public boolean primarykeyflag = false;
	public boolean condJoin = false;
	public boolean condSelect = false;
	public boolean project = false;
	public boolean order = false;
	public field_t(String t, String n, boolean p){
		table = t;
		name = n;
		project = p;
	}
	public field_t(String t, String n){
		table = t;
		name = n;
	}
	public field_t(){
	}
}
