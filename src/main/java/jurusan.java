/*
 * Shows a modal dialog that lists departments as "code | name" and lets the user add or delete
 * them. Add inserts the two typed fields and appends the list entry, and the dialog stays open.
 * Delete reads the code back from the selected entry, removes that department's rows from the
 * dependent tables and jurusan, then drops the entry and closes. All SQL goes through the shared
 * Statement and its connection.
 */
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

public class jurusan extends Dialog {
  Statement s;
  public jurusan( Frame parent, Statement s )
  {
    super( parent, "Jurusan", true );
    this.s = s;

    setLayout( null );
    addNotify();
    resize( insets().left + insets().right + 359, insets().top + insets().bottom + 178 );

    list1 = new java.awt.List();
    add( list1 );
    list1.reshape( insets().left + 21, insets().top + 65, 210, 71 );

    edit1 = new java.awt.TextField(5);
    add( edit1 );
    edit1.reshape( insets().left + 21, insets().top + 26, 49, 19 );

    button1 = new java.awt.Button( "Add" );
    add( button1 );
    button1.reshape( insets().left + 266, insets().top + 39, 70, 19 );

    button2 = new java.awt.Button( "Delete" );
    add( button2 );
    button2.reshape( insets().left + 266, insets().top + 71, 70, 20 );

    button3 = new java.awt.Button( "Close" );
    add( button3 );
    button3.reshape( insets().left + 266, insets().top + 117, 70, 19 );

    label1 = new java.awt.Label( "Kode" );
    add( label1 );
    label1.reshape( insets().left + 14, insets().top + 6, 49, 14 );

    label2 = new java.awt.Label( "Nama" );
    add( label2 );
    label2.reshape( insets().left + 84, insets().top + 6, 49, 13 );

    edit2 = new java.awt.TextField(18);
    add( edit2 );
    edit2.reshape( insets().left + 91, insets().top + 26, 154, 19 );

    try { 
      ResultSet rs = s.executeQuery( "select * from jurusan" );
      while( rs.next() )
        list1.add( rs.getString(1) + " | " + rs.getString(2) );
    } 
    catch( SQLException e )
    {
      System.out.println( "Exception: " + e.toString() );
    }
    setResizable( false );
  }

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
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == button3 )
    {
      clickedButton3();
      return true;
    }
    else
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
    if (event.id == java.awt.Event.GOT_FOCUS && event.target == list1 )
    {
      // List focus events are consumed here and passed to an empty handler.
      gotFocusList1(event);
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

  public void gotFocusList1(Event ev)
  {
  }

  public void clickedButton1()
  {
    // The text is stored exactly as typed, with no trimming or empty check.
    String kodejur = edit1.getText();
    String nama = edit2.getText();
    try {
      PreparedStatement ps = s.getConnection().prepareStatement( "insert into jurusan values ( ?, ? )" );
      try {
        ps.setString( 1, kodejur );
        ps.setString( 2, nama );
        ps.executeUpdate();
      }
      finally {
        // Closes the statement even if the insert throws, and the exception still reaches the
        // catch below.
        ps.close();
      }
      // Only a department that was stored is listed
      list1.add( kodejur + " | " + nama );
    }
    catch( SQLException e )
    {
      System.out.println( "Exception: " + e.toString() );
      DMesg d = new DMesg( (Frame) getParent(), "Error", "Jurusan gagal ditambah !" );
      d.show();
    }
  }

  public void clickedButton2()
  {
    String l = list1.getSelectedItem();
    // Nothing selected: nothing to delete
    if( l == null )
      return;
    // Splits on both space and bar, so "TI | Teknik Informatika" gives "TI" as its first token.
    StringTokenizer st = new StringTokenizer( l, "| " );
    String kodejur = st.nextToken();
    try {
      // The department goes last: if a delete fails, it stays listed and
      // Delete can be clicked again
      deleteByKodejur( "mahasiswa", kodejur );
      deleteByKodejur( "kuliah", kodejur );
      deleteByKodejur( "frs", kodejur );
      deleteByKodejur( "jurusan", kodejur );
    } 
    catch( SQLException e )
    {
      System.out.println( "Exception: " + e.toString() );
      DMesg d = new DMesg( (Frame) getParent(), "Error", "Jurusan gagal dihapus !" );
      d.show();
      return;
    }
    list1.remove( l );
    // A successful delete closes the dialog, unlike Add.
    dispose();
  }

  // Deletes all rows of the given table that belong to the department
  private void deleteByKodejur( String table, String kodejur ) throws SQLException
  {
    PreparedStatement ps = s.getConnection().prepareStatement(
        "delete from " + table + " where kodejur = ?" );
    try {
      ps.setString( 1, kodejur );
      ps.executeUpdate();
    }
    finally {
      ps.close();
    }
  }

  public void clickedButton3()
  {
    // Close the dialog
    dispose();
  }

  java.awt.List list1;
  java.awt.TextField edit1;
  java.awt.TextField edit2;
  java.awt.Button button1;
  java.awt.Button button2;
  java.awt.Button button3;
  java.awt.Label label1;
  java.awt.Label label2;
}
