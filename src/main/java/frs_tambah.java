/*
 * Shows a modal dialog that adds one FRS row. It fills the NRP, course code and department lists
 * from the database and locks the department when a fixed one is given. Ok checks the selections,
 * inserts them and closes. Cancel or the close box closes without writing.
 */
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frs_tambah extends Dialog {
  Statement s;
  public frs_tambah( Frame parent, Statement s, String strGlobal )
  {
    super( parent, "FRS Tambah", true );
    this.s = s;

    setLayout( null );
    addNotify();
    // Insets are added so the usable area is 379 by 179.
    resize( insets().left + insets().right + 379, insets().top + insets().bottom + 179 );

    label1 = new java.awt.Label( "NRP" );
    add( label1 );
    label1.reshape( insets().left + 12, insets().top + 23, 56, 19 );

    label2 = new java.awt.Label( "Kode" );
    add( label2 );
    label2.reshape( insets().left + 12, insets().top + 49, 56, 19 );

    label6 = new java.awt.Label( "Jurusan" );
    add( label6 );
    label6.reshape( insets().left + 12, insets().top + 75, 56, 19 );

    //
    // Choice NRP dan Kode
    //
    choice2 = new java.awt.Choice();
    add( choice2 );
    choice2.reshape( insets().left + 89, insets().top + 23, 120, 19 );

    choice3 = new java.awt.Choice();
    add( choice3 );
    choice3.reshape( insets().left + 89, insets().top + 49, 120, 19 );

    //
    // Choice jurusan
    //
    choice1 = new java.awt.Choice();
    add( choice1 );
    choice1.reshape( insets().left + 89, insets().top + 75, 112, 26 );

    button1 = new java.awt.Button( "Ok" );
    add( button1 );
    button1.reshape( insets().left + 180, insets().top + 120, 91, 20 );

    button2 = new java.awt.Button( "Cancel" );
    add( button2 );
    button2.reshape( insets().left + 292, insets().top + 120, 77, 20 );

    //
    // Load Jurusan
    //
    if( strGlobal == null )
    {
      // Every jurusan row's first column goes into the list; a failure only prints and leaves the
      // list partly filled.
      try { 
        ResultSet rs = s.executeQuery( "select * from jurusan" );
        while( rs.next() )
          choice1.add( rs.getString(1) );
      }
      catch( SQLException e )
      {
        System.out.println( "Exception: " + e.toString() );
      }
    }
    else
    {
      // A given department is the only entry and cannot be changed.
      choice1.add( strGlobal ); 
      choice1.setEnabled( false );
    }

    //
    // Load NRP dan Kode
    //
    try { 
      // Each result set is read fully before the Statement is executed again, since that closes
      // the previous ResultSet.
      ResultSet rs = s.executeQuery( "select nrp from mahasiswa" );
      while( rs.next() )
        choice2.add( rs.getString(1) );

      rs = s.executeQuery( "select kode from kuliah" );
      while( rs.next() )
        choice3.add( rs.getString(1) );
    }
    catch( SQLException e )
    {
      System.out.println( "Exception: " + e.toString() );
    }
    setResizable( false );
  }
  /**
   * Centres the dialog over its parent using integer halves of the width and height differences.
   */
  public synchronized void show()
  {
    java.awt.Rectangle bounds = getParent().bounds();
    java.awt.Rectangle abounds = bounds();
    
    move( bounds.x + (bounds.width - abounds.width) / 2,
        bounds.y + (bounds.height - abounds.height)/2);
    super.show();
  }

  public synchronized void wakeUp()
  {
    notify();
  }

  public boolean handleEvent( Event event )
  {
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == button2 )
    {
      clickedButton2();
      return true;
    }
    else
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == button1 )
    {
      clickedButton1();
      return true;
    }
    else
    if (event.id == java.awt.Event.WINDOW_DESTROY )
    {
      dispose();
      return true;
    }
    else
      return super.handleEvent(event);
  }

  public void clickedButton1()
  {
    // An empty NRP or code stops the insert and leaves the dialog open.
    if( choice2.getSelectedItem().equals( "" ) ||
        choice3.getSelectedItem().equals( "" ))
    {
      DMesg d = new DMesg( (Frame) getParent(), "Error", "NRP atau Kode tidak boleh kosong !" );
      d.show();
      return;
    }
    try {
      // Values bind by position, so the table's first three columns receive NRP, course code and
      // department in that order.
      PreparedStatement ps = s.getConnection().prepareStatement( "insert into frs values (?, ?, ?)" );
      try {
        ps.setString( 1, choice2.getSelectedItem() );
        ps.setString( 2, choice3.getSelectedItem() );
        // Only the department is trimmed; NRP and code go in as listed.
        ps.setString( 3, choice1.getSelectedItem().trim() );
        ps.executeUpdate();
      }
      finally {
        // Closes the statement even when executeUpdate throws.
        ps.close();
      }
    }
    catch( SQLException e )
    {
      // On failure the dialog stays open so the user can change the selection and retry.
      System.out.println( "Exception: " + e.toString() );
      DMesg d = new DMesg( (Frame) getParent(), "Error", "FRS gagal ditambah !" );
      d.show();
      return;
    }
    // Reached only after a successful insert.
    dispose();
  }

  public void clickedButton2()
  {
    dispose();
  }

  java.awt.Button button1;
  java.awt.Button button2;
  java.awt.Choice choice1;
  java.awt.Label label6;
  java.awt.Label label1;
  java.awt.Label label2;
  java.awt.Choice choice2;
  java.awt.Choice choice3;
}
