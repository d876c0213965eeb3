/*
 * Modal AWT dialog that asks for a user name and a password, pre-filled from the constructor. It
 * is centered over its parent when shown. Ok or a window close disposes it, and the getters then
 * return the typed text.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;

public class password extends Dialog
{
	TextField edit1;
	TextField edit2;
	Label label1;
	Label label2;
	Button button1;
	
	public password(Frame parent, String user, String password)
	{
		// The final true makes the dialog modal, so show blocks input to the parent until it is
		// disposed.
		super(parent, "Password", true);
		setLayout(null);
		// Creating the peer first makes insets() return real border sizes for the sizing and
		// placement below.
		addNotify();
		// Gives a 260 by 110 client area inside the window borders.
		resize(insets().left + insets().right + 260, insets().top + insets().bottom + 110);
		edit1 = new TextField(user, 20);
		add(edit1);
		edit1.reshape(insets().left + 84, insets().top + 19, 168, 20);
		edit2 = new TextField(password, 20);
		add(edit2);
		edit2.reshape(insets().left + 84, insets().top + 52, 168, 19);
		label1 = new Label("User");
		add(label1);
		label1.reshape(insets().left + 15, insets().top + 26, 55, 13);
		label2 = new Label("Password");
		add(label2);
		label2.reshape(insets().left + 14, insets().top + 52, 63, 13);
		button1 = new Button("Ok");
		add(button1);
		button1.reshape(insets().left + 110, insets().top + 80, 60, 24);
		// Masks the password as asterisks.
		edit2.setEchoChar('*');
		setResizable(false);
	}
	
	public void show()
	{
		Rectangle bounds = getParent().bounds();
		Rectangle abounds = bounds();
		
		// Centers over the parent: for a parent at x 100 and 800 wide, with a 260-wide dialog, x
		// becomes 100 + 270 = 370.
		move(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/ 2);
		
		super.show();
	}
	
	public synchronized void wakeUp()
	{
		// Wakes one thread waiting on this dialog's monitor; synchronized supplies the lock notify
		// needs.
		notify();
	}
	
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT && evt.target == button1)
		{
			clickedButton1();
			return true;
		}
		if (evt.id == Event.WINDOW_DESTROY)
		{
			dispose();
			return true;
		}
		else return super.handleEvent(evt);
	}
	
	public void clickedButton1()
	{
		// No check is made on the input; the caller reads the fields after the dialog closes.
		dispose();
	}
	
	public String getUser()
	{
		return edit1.getText();
	}
	
	public String getPassword()
	{
		return edit2.getText();
	}
}
