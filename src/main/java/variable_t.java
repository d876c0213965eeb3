/**
 * Stores a string with three counters starting at -1 and a SortVector.
 */
class variable_t {
	public String str;
	int tsRead=-1;
	int tsUpdate=-1;
	int tsUpdateCommitQCounter=-1;
	public SortVector update=new SortVector();


	public variable_t(String str) {
		this.str=str;
	}
}
