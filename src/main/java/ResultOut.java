/*
 * Holds an operation's outcome: a command code, an integer status that addRSi adds to rather than
 * replaces, and result sets kept in order.
 */
import java.sql.ResultSet;
import java.util.Vector;

public class ResultOut{

	int command;
	int RSi;
	Vector RS; 

	public ResultOut(){
		RS=new Vector();
	}

	public void addRS(ResultSet RS){
		this.RS.addElement(RS);
	}

	public void addRSi(int RSi){
		this.RSi+=RSi;
	}
}
