/*
 * A modal dialog that finds one kuliah row by kode or by nama within a chosen jurusan, then lets
 * the user update it, delete it or only view it, depending on the mode the caller passes. The Find
 * button runs a two-step flow held in kstate. In step 1 it queries and copies the found row into
 * the fields, saving the originals in oldkode and oldnama. In step 2 it writes the change, using
 * those originals to locate the row, and closes. The jurusan list is loaded from the jurusan table
 * unless the caller passes one fixed value.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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

public class klh_cari extends Dialog
{
	Statement s;
	/**
	 * Caller's mode: 1 turns the second Find click into an update, 2 into a delete, 3 only shows
	 * the row; any other value keeps the Find label and the second click just closes.
	 */
	int kmode;
	/**
	 * 1 while searching, 2 once a row has been found; it becomes 2 only after a successful find.
	 */
	int kstate;
	/**
	 * The found row's kode and nama, kept so the write can match the original row even after the
	 * user edits both fields.
	 */
	String oldkode;
	String oldnama;
	CheckboxGroup group1;
	TextField edit1;
	TextField edit2;
	Button button1;
	Button button2;
	Checkbox check1;
	Checkbox check2;
	Choice choice1;
	Label label6;
	
	public klh_cari(Frame parent, String title, Statement s, int kmode, String strGlobal)
	{
		super(parent, title, true);
		this.s = s;
		this.kmode = kmode;
		kstate = 1;
		setLayout(null);
		// Creates the native peer first so insets() returns the real border sizes; the content
		// area is then 378 by 174 inside the borders.
		addNotify();
		resize(insets().left + insets().right + 378, insets().top + insets().bottom + 174);
		group1 = new CheckboxGroup();
		check1 = new Checkbox("Kode", group1, true);
		add(check1);
		check1.reshape(insets().left + 4, insets().top + 26, 87, 18);
		edit1 = new TextField(19);
		add(edit1);
		edit1.reshape(insets().left + 100, insets().top + 29, 164, 28);
		check2 = new Checkbox("Nama", group1, false);
		add(check2);
		check2.reshape(insets().left + 4, insets().top + 55, 87, 20);
		edit2 = new TextField(19);
		add(edit2);
		edit2.reshape(insets().left + 100, insets().top + 55, 164, 28);
		choice1 = new Choice();
		add(choice1);
		choice1.reshape(insets().left + 100, insets().top + 85, 112, 26);
		label6 = new Label("Jurusan");
		add(label6);
		label6.reshape(insets().left + 28, insets().top + 85, 56, 19);
		button1 = new Button("Find");
		add(button1);
		button1.reshape(insets().left + 144, insets().top + 114, 91, 26);
		button2 = new Button("Close");
		add(button2);
		button2.reshape(insets().left + 249, insets().top + 114, 91, 26);
		// Matches the initial radio choice (Kode selected), so only the kode field is editable at
		// start.
		clickedCheck1();
		// With no fixed jurusan the list is filled from the database; otherwise the given value
		// becomes the only entry and is locked.
		if (strGlobal == null)
		{
			try
			{
				// The first column of each jurusan row becomes a list entry; on SQLException the
				// error is only printed and the list may be empty or partly filled.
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
		
		// Centres the dialog on its parent, e.g. a parent at x=100 with width 800 and a dialog
		// width of 378 gives x = 100 + (800 - 378) / 2 = 311.
		move(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/ 2);
		
		super.show();
	}
	
	public synchronized void wakeUp()
	{
		notify();
	}
	
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.ACTION_EVENT && evt.target == check2)
		{
			clickedCheck2();
			return true;
		}
		if (evt.id == Event.ACTION_EVENT && evt.target == check1)
		{
			clickedCheck1();
			return true;
		}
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
	
	// Runs a parameterised query on the statement's connection.
	private ResultSet query(String sql, String... args) throws SQLException
	{
		PreparedStatement ps = s.getConnection().prepareStatement(sql);
		// Binds the arguments in order to placeholders 1..n, all as strings.
		for (int n = 0; n < args.length; n++) ps.setString(n + 1, args[n]);
		return ps.executeQuery();
	}
	
	// Runs a parameterised update on the statement's connection.
	private int update(String sql, String... args) throws SQLException
	{
		PreparedStatement ps = s.getConnection().prepareStatement(sql);
		try
		{
			for (int n = 0; n < args.length; n++) ps.setString(n + 1, args[n]);
			return ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
	
	public void clickedButton1()
	{
		try
		{
			if (kstate == 1)
			{
				ResultSet rs;
				// The radio choice decides which field is searched; both the text and the jurusan
				// are trimmed, and only the first matching row is used.
				if (check1.getState())
					rs = query("select * from kuliah where kode = ? and kodejur = ?", edit1.getText().trim(), choice1.getSelectedItem().trim());
				else
					rs = query("select * from kuliah where nama = ? and kodejur = ?", edit2.getText().trim(), choice1.getSelectedItem().trim());
				if (!rs.next())
				{
					DMesg d = new DMesg((Frame) getParent(), "Error", "Kode atau Nama tidak ketemu !");
					d.show();
					return;
				}
				else
				{
					// Columns 1 and 2 of the kuliah row are taken as kode and nama.
					edit1.setText(rs.getString(1));
					edit2.setText(rs.getString(2));
					oldkode = edit1.getText();
					oldnama = edit2.getText();
					
					// Locks the radios here and the jurusan list below, so the second click acts
					// on the same row and jurusan that were found.
					check1.setEnabled(false);
					check2.setEnabled(false);
					switch (kmode)
					{
						case 1:
							button1.setLabel("Update");
							edit1.setEnabled(true);
							edit2.setEnabled(true);
							break;
						case 2:
							button1.setLabel("Delete");
							edit1.setEnabled(false);
							edit2.setEnabled(false);
							break;
						case 3:
							button1.setVisible(false);
							edit1.setEnabled(false);
							edit2.setEnabled(false);
							break;
					}
					kstate = 2;
					choice1.setEnabled(false);
				}
			}
			else if (kstate == 2)
			{
				if (edit1.getText().equals("") || edit2.getText().equals(""))
				{
					DMesg d = new DMesg((Frame) getParent(), "Error", "Kode atau Nama tidak boleh kosong !");
					d.show();
					return;
				}
				switch (kmode)
				{
					case 1:
						// The WHERE clause uses the saved kode, nama and jurusan, so the row is
						// found even if the user changed both fields.
						update("update kuliah set kode = ?, nama = ? where kode = ? and nama = ? and kodejur = ?", edit1.getText().trim(), edit2.getText().trim(), oldkode.trim(), oldnama.trim(), choice1.getSelectedItem().trim());
						// When the kode changed, frs rows in this jurusan that point at the old
						// kode are moved to the new one.
						if (!oldkode.equals(edit1.getText()))
							update("update frs set kode = ? where kode = ? and kodejur = ?", edit1.getText().trim(), oldkode.trim(), choice1.getSelectedItem().trim());
						break;
					case 2:
						// Removes the kuliah row, then every frs row with that kode in the same
						// jurusan.
						update("delete from kuliah where kode = ? and nama = ? and kodejur = ?", edit1.getText().trim(), edit2.getText().trim(), choice1.getSelectedItem().trim());
						update("delete from frs where kode = ? and kodejur = ?", edit1.getText().trim(), choice1.getSelectedItem().trim());
				}
				// Reached only if every write succeeded; an SQLException skips it and the dialog
				// stays open.
				dispose();
			}
		}
		catch (SQLException e)
		{
			// Both find and write errors land here; kstate is left as it was, so the user can
			// press the button again.
			System.out.println("Exception: " + e.toString());
			DMesg d = new DMesg((Frame) getParent(), "Error", "Kuliah gagal diproses !");
			d.show();
		}
	}
	
	public void clickedButton2()
	{
		dispose();
	}
	
	/**
	 * Selecting Kode makes only the kode field editable; clickedCheck2 does the reverse for Nama.
	 */
	public void clickedCheck1()
	{
		edit1.setEnabled(true);
		edit2.setEnabled(false);
	}
	
	public void clickedCheck2()
	{
		edit1.setEnabled(false);
		edit2.setEnabled(true);
	}
}
