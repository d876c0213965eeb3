import java.util.Hashtable;
import java.util.Vector;

class table_t {
	public String      name;
	public Vector      site;           /* x,y,z,... */
	public Vector      fragment;       /* conditions... */
	public Hashtable   field;          /* field list .. namanya */
	public Vector      fieldorder;     /* urutan field .. namanya */
	/* join dihubungkan dengan and */
	/**
	 * Menyimpan kondisi dlm bentuk string.
	 * Misal: 
	 * a = 1 and b = 2
	 */
	public Vector      condJoin;
	/* select dihubungkan dengan or */
	public Vector      condSelect;
	/**
	 * Project untuk masing2 site
	 */
	public Vector      project;
	public Vector      order;

	public table_t(String n) {
		site = new Vector();
		fragment = new Vector();
		field = new Hashtable();
		fieldorder = new Vector();
		condJoin = new Vector();
		condSelect = new Vector();
		project = new Vector();
		order = new Vector();
		name = n;
	}
}
