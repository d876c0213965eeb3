/**
 * Pairs a command string with its communicator number and parser output; callers set trans and
 * counter afterwards.
 */
class command_t{
	public trans_t trans;

	public Integer 	communicatorNo;
	public String command;
	public parserout_t po;
	public int counter;

	public command_t(Integer communicatorNo, String command, parserout_t po) {
		this.communicatorNo=communicatorNo;
		this.command=command;
		this.po=po;
	}
}
