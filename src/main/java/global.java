/*
 * Shows a modal dialog that sets the department scope: Global, held as null, or Local, held as the
 * department code picked from the jurusan list. The constructor preselects the scope from the
 * value passed in. Ok stores the new choice, and the caller reads it back through getGlobal after
 * the dialog closes. In the other dialogs here, a non-null value of this form locks the department
 * choice.
 */
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class global extends Dialog {
  Statement s;
  /**
   * Starts as the passed value and changes only on Ok, so Cancel or the close box returns the old
   * scope.
   */
  private String strGlobal;
  public global( Frame parent, Statement s, String sg )
  {
    super( parent, "Global", true );
    this.s = s;

    setLayout( null );
    addNotify();
    resize( insets().left + insets().right + 379, insets().top + insets().bottom + 180 );

    group1 = new java.awt.CheckboxGroup();

    button1 = new java.awt.Button( "Ok" );
    add( button1 );
    button1.reshape( insets().left + 161, insets().top + 117, 91, 26 );

    button2 = new java.awt.Button( "Cancel" );
    add( button2 );
    button2.reshape( insets().left + 273, insets().top + 117, 91, 26 );


    // Both checkboxes share group1, so exactly one scope is selected.
    check1 = new java.awt.Checkbox( "Global", group1, true );
    add( check1 );
    check1.reshape( insets().left + 21, insets().top + 26, 105, 20 );

    check2 = new java.awt.Checkbox( "Local", group1, false );
    add( check2 );
    check2.reshape( insets().left + 21, insets().top + 52, 105, 20 );

    choice1 = new java.awt.Choice();
    add( choice1 );
    choice1.reshape( insets().left + 126, insets().top + 52, 105, 65 );

    strGlobal = sg;
    try { 
      // A failed read prints, shows an error message and still builds the dialog with an empty
      // list.
      ResultSet rs = s.executeQuery( "select * from jurusan" );
      while( rs.next() )
        choice1.add( rs.getString(1) );
    }
    catch( SQLException e )
    {
      System.out.println( "Exception: " + e.toString() );
      DMesg d = new DMesg( parent, "Error", "Jurusan gagal dibaca !" );
      d.show();
    }

    // A non-null passed value preselects Local with that department highlighted; otherwise Global
    // is selected and the list is disabled.
    if( strGlobal != null )
    {
      choice1.select( strGlobal );
      check2.setState( true );
      clickedCheck2();
    }
    else
    {
      check1.setState( true );
      clickedCheck1();
    }
    setResizable( false );
  }

  public String getGlobal()
  {
    return strGlobal;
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
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == check2 )
    {
      clickedCheck2();
      return true;
    }
    else
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == check1 )
    {
      clickedCheck1();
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

  public void clickedCheck1()
  {
    choice1.setEnabled( false );
  }

  public void clickedCheck2()
  {
    choice1.setEnabled( true );
  }

  public void clickedButton1()
  {
    // Global yields null; Local yields the highlighted department code.
    if( check1.getState() )
      strGlobal = null;
    else
      strGlobal = choice1.getSelectedItem();
    dispose();
  }

  public void clickedButton2()
  {
    // Leaves strGlobal as passed in.
    dispose();
  }

  java.awt.CheckboxGroup group1;
  java.awt.Button button1;
  java.awt.Button button2;
  java.awt.Checkbox check1;
  java.awt.Checkbox check2;
  java.awt.Choice choice1;
}
