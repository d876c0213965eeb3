/*
 * Bundles a transaction's number and communicator number with a command Vector, created empty, and
 * a commit flag set true at construction.
 */
import java.util.Vector;

class trans_t {
	public Integer transNo;
	
	/**
	 *  nomor komunikator yg digunakan transaksi ini
	 */
	public Integer communicatorNo;
	
	public Vector command;
	public boolean commit;
	
	public trans_t(Integer transNo,Integer communicatorNo) {
		command = new Vector();
		commit = true;
		
		this.transNo = transNo;
		this.communicatorNo = communicatorNo;
	}
}
