/*
 * Keeps command_t objects sorted ascending by trans.transNo: putElement inserts each new one
 * before the first larger number, so equal numbers stay in arrival order.
 */
import java.util.Enumeration;
import java.util.Vector;

class SortVector extends Vector
{
    public SortVector()
    {
		super();
    }
	public synchronized void putElement(command_t obj)
	{
		boolean insert=false;
		Enumeration en=elements();
		command_t o;
		int i=0;
		while(en.hasMoreElements()){
			o=((command_t)en.nextElement());
			if (o.trans.transNo.intValue()>obj.trans.transNo.intValue()){
				insert=true;
				insertElementAt(obj,i);
				break;
			}else
				if (o.trans.transNo.intValue()==obj.trans.transNo.intValue()){
					i++;
				}else
					i++;
		}
		// No larger number was found, or the vector is empty, so the command goes at the end.
		if (!insert)
			addElement(obj);

	}
}
