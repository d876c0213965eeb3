/*
 * A modal dialog that adds one kuliah row from a kode, a nama and the selected jurusan. Ok first
 * checks that both text fields are non-empty, then inserts the row with a prepared statement, and
 * closes only when the insert succeeds. Cancel or closing the window discards the input. The
 * jurusan list comes from the jurusan table unless the caller passes a fixed value, which then
 * becomes the only entry and is locked.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class klh_tambah extends Dialog
{
	Statement s;
	TextField edit1;
	TextField edit2;
	Button button1;
	Button button2;
	Label label1;
	Label label2;
	Choice choice1;
	Label label6;
	
	public klh_tambah(Frame parent, Statement s, String strGlobal)
	{
		super(parent, "Kuliah Tambah", true);
		this.s = s;
		setLayout(null);
		// Creates the native peer so insets() gives real border sizes before the fields are placed
		// relative to them.
		addNotify();
		resize(insets().left + insets().right + 378, insets().top + insets().bottom + 174);
		edit1 = new TextField(19);
		add(edit1);
		edit1.reshape(insets().left + 100, insets().top + 29, 164, 28);
		edit2 = new TextField(19);
		add(edit2);
		edit2.reshape(insets().left + 100, insets().top + 57, 164, 28);
		label1 = new Label("Kode");
		add(label1);
		label1.reshape(insets().left + 28, insets().top + 33, 65, 19);
		label2 = new Label("Nama");
		add(label2);
		label2.reshape(insets().left + 28, insets().top + 55, 65, 20);
		choice1 = new Choice();
		add(choice1);
		choice1.reshape(insets().left + 100, insets().top + 86, 112, 26);
		label6 = new Label("Jurusan");
		add(label6);
		label6.reshape(insets().left + 28, insets().top + 86, 56, 20);
		button1 = new Button("Ok");
		add(button1);
		button1.reshape(insets().left + 144, insets().top + 114, 91, 26);
		button2 = new Button("Cancel");
		add(button2);
		button2.reshape(insets().left + 249, insets().top + 114, 91, 26);
		// A null strGlobal means any jurusan may be chosen, so the list is loaded; otherwise only
		// the given one is offered.
		if (strGlobal == null)
		{
			try
			{
				// Each jurusan row's first column becomes an entry; an SQLException is only
				// printed, leaving the list possibly empty.
				ResultSet rs = s.executeQuery("select * from jurusan");
				while (rs.next()) choice1.add(rs.getString(1));
			}
			catch (SQLException e)
			{
				System.out.println("Exception: " + e.toString());
			}
		}
		else
		{
			choice1.add(strGlobal);
			choice1.setEnabled(false);
		}
		setResizable(false);
	}
	
	public synchronized void show()
	{
		Rectangle bounds = getParent().bounds();
		Rectangle abounds = bounds();
		
		// Centres on the parent frame: half of the width and height difference is added to the
		// parent's corner.
		move(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/ 2);
		
		super.show();
	}
	
	public synchronized void wakeUp()
	{
		notify();
	}
	
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT && evt.target == button2)
		{
			clickedButton2();
			return true;
		}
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
		// The check is on the raw text, so a field holding only spaces passes it.
		if (edit1.getText().equals("") || edit2.getText().equals(""))
		{
			DMesg d = new DMesg((Frame) getParent(), "Error", "Kode atau Nama tidak boleh kosong !");
			d.show();
			return;
		}
		try
		{
			// The VALUES list names no columns, so kode, nama and jurusan go into the table's
			// first three columns in that order.
			PreparedStatement ps = s.getConnection().prepareStatement("insert into kuliah values (?, ?, ?)");
			try
			{
				// Kode and nama are stored as typed; only the jurusan entry is trimmed.
				ps.setString(1, edit1.getText());
				ps.setString(2, edit2.getText());
				ps.setString(3, choice1.getSelectedItem().trim());
				ps.executeUpdate();
			}
			finally
			{
				// The statement is closed whether or not the insert throws.
				ps.close();
			}
		}
		catch (SQLException e)
		{
			// On failure a message is shown and the dialog stays open with the input intact, so
			// the user can correct it and retry.
			System.out.println("Exception: " + e.toString());
			DMesg d = new DMesg((Frame) getParent(), "Error", "Kuliah gagal ditambah !");
			d.show();
			return;
		}
		dispose();
	}
	
	public void clickedButton2()
	{
		dispose();
	}
}
