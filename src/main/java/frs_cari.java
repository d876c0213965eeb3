/*
 * Shows a modal dialog that finds one FRS entry by NRP, course code and department, then updates,
 * deletes, views or returns it, depending on the mode passed in. The constructor builds the
 * controls and fills the three choice lists from the jurusan, mahasiswa and kuliah tables through
 * the shared Statement. The first Find click queries frs. In modes 1 to 3 it relabels or hides the
 * button, and the next click writes the change. In mode 4 the dialog closes at once, and the
 * caller then reads getClose and the getters.
 */
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class frs_cari extends Dialog {

  /**
   * Used directly for loading the lists; its connection prepares every find, update and delete
   * statement.
   */
  Statement s;
  /**
   * Mode 1 updates, 2 deletes, 3 only shows the match, and 4 closes after a match so the caller
   * can read the chosen keys.
   */
  int fmode;
  /**
   * 1 means the next button1 click searches; 2 means a row was found and the next click writes the
   * update or delete.
   */
  int fstate = 1;
  /**
   * Columns 1 and 2 of the found row; the update uses them to pick out the row even after the NRP
   * and code selections change.
   */
  String oldnrp;
  String oldkode;

  public frs_cari( Frame parent, String title, Statement s, int fmode, String strGlobal )
  {
    super( parent, title, true );
    this.s = s;
    this.fmode = fmode;

    setLayout( null );
    addNotify(); 
    // The insets are added so the usable area stays 378 by 180 whatever the window border takes.
    resize( insets().left + insets().right + 378, insets().top + insets().bottom + 180 );

    label6 = new java.awt.Label( "Jurusan" );
    add( label6 );
    label6.reshape( insets().left + 40, insets().top + 85, 56, 17 );

    label1 = new java.awt.Label( "NRP" );
    add( label1 );
    label1.reshape( insets().left + 40, insets().top + 29, 56, 17 );
 
    label2 = new java.awt.Label( "Kode" );
    add( label2 );
    label2.reshape( insets().left + 40, insets().top + 57, 56, 18 );

    //
    // Choice NRP dan Kode
    //
    choice2 = new java.awt.Choice();
    add( choice2 );
    choice2.reshape( insets().left + 110, insets().top + 28, 167, 24 );

    choice3 = new java.awt.Choice();
    add( choice3 );
    choice3.reshape( insets().left + 110, insets().top + 54, 168, 26 );

    //
    // Choice Jurusan
    //
    choice1 = new java.awt.Choice();
    add( choice1 );
    choice1.reshape( insets().left + 110, insets().top + 85, 112, 26 );

    //
    // Check NRP dan Kode
    //
    if( fmode == 4 )
    {
    
      // In search mode checkboxes take the labels' places, so the labels are hidden to avoid
      // overlap.
      label1.hide();
      label2.hide();
      label6.hide();

      // check1 and check2 share a group, so exactly one of NRP or code is the search key; check3
      // is an independent department filter.
      group1 = new java.awt.CheckboxGroup();
      check1 = new java.awt.Checkbox( "NRP", group1, true );
      add( check1 );
      check1.reshape( insets().left + 25, insets().top + 29, 56, 17 );

      check2 = new java.awt.Checkbox( "Kode", group1, false );
      add( check2 );
      check2.reshape( insets().left + 25, insets().top + 57, 56, 17 );

      check3 = new java.awt.Checkbox( "Jurusan" );
      add( check3 );
      check3.reshape( insets().left + 25, insets().top + 85, 70, 17 );
      // With a fixed department the filter stays unchecked and cannot be turned on, so getJurusan
      // returns null.
      if( strGlobal != null )
        check3.setEnabled( false );

      // Applies the starting states: NRP choice on, code choice off, and department choice off
      // because check3 starts unchecked.
      clickedCheck1();
      clickedCheck3();
    }

    button1 = new java.awt.Button( "Find" );
    add( button1 );
    button1.reshape( insets().left + 156, insets().top + 114, 91, 26 );

    button2 = new java.awt.Button( "Close" );
    add( button2 );
    button2.reshape( insets().left + 261, insets().top + 114, 91, 26 );

    //
    // Load Jurusan
    //
    if( strGlobal == null )
    {
      try {
        // Column 1 of each jurusan row is the department code listed; a failure only prints,
        // leaving the list partly filled.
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
      choice1.add( strGlobal );
      choice1.setEnabled( false );
    }

    //
    // Load NRP dan Kode
    //
    try {
      // Each result set is read to the end before the next executeQuery, because running the same
      // Statement again closes its previous ResultSet.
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

  public synchronized void show()
  {
    // Centres on the parent: a parent at x 100 and 600 wide with a 400-wide dialog gives x = 100 +
    // 200 / 2 = 200.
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
    if (event.id == java.awt.Event.ACTION_EVENT && event.target == check3 )
    {
      clickedCheck3();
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
      // Closed as with Close: no confirmed search
      fclose = false;
      dispose();
      return true;
    }
    else
      return super.handleEvent(event);
  }

  public void clickedButton1()
  {
    try {
      PreparedStatement ps;
      // First click: look up a matching frs row.
      if( fstate == 1 )
      {
        String tmp;
        if( fmode == 4 )
        {
          if( check1.getState() )
          {
            // The trailing space lets the filter be appended; NRP plus Jurusan gives "... nrp = ?
            // and kodejur = ?" with the NRP at 1 and the department at 2.
            tmp = "select * from frs where nrp = ? ";
            tmp += check3.getState() ? "and kodejur = ?" : "";
            ps = s.getConnection().prepareStatement( tmp );
            ps.setString( 1, choice2.getSelectedItem().trim() );
          }
          else
          {
            tmp = "select * from frs where kode = ? ";
            tmp += check3.getState() ? "and kodejur = ?" : "";
            ps = s.getConnection().prepareStatement( tmp );
            ps.setString( 1, choice3.getSelectedItem().trim() );
          }
          // Each branch binds exactly one key at index 1, so the department is always parameter 2.
          if( check3.getState() )
            ps.setString( 2, choice1.getSelectedItem().trim() );
        }
        else
        {
          // Modes 1 to 3 need all three values to name a single FRS entry.
          tmp = "select * from frs where nrp = ? and kode = ? and kodejur = ?";
          ps = s.getConnection().prepareStatement( tmp );
          ps.setString( 1, choice2.getSelectedItem().trim() );
          ps.setString( 2, choice3.getSelectedItem().trim() );
          ps.setString( 3, choice1.getSelectedItem().trim() );
        }
        ResultSet rs = ps.executeQuery();
        // With no match, fstate stays 1, so the user can change the selection and search again.
        if( !rs.next() )
        {
          ps.close();
          DMesg d = new DMesg( (Frame) getParent(), "Error", "NRP atau Kode tidak ketemu !" );
          d.show();
          return;
        }
        // Only the first matching row is read.
        oldnrp = rs.getString(1);
        oldkode = rs.getString(2);
        ps.close();
      
        switch( fmode )
        {
          case 1:
            button1.setLabel( "Update" );
            choice2.setEnabled( true );
            choice3.setEnabled( true );
            break;
          case 2:
            button1.setLabel( "Delete" );
            choice2.setEnabled( false );
            choice3.setEnabled( false );
            break;
          case 3:
            button1.setVisible( false );
            choice2.setEnabled( false );
            choice3.setEnabled( false );
            break;
          case 4:
            // Search mode closes here with fclose still true; the caller then reads the selections
            // through the getters.
            dispose();
            return;
        }
        fstate = 2;
        // Locking the department means the update or delete below uses the same kodejur that was
        // searched.
        choice1.setEnabled( false );
      }
      else
      if( fstate == 2 )
      {
        if( choice2.getSelectedItem().equals( "" ) ||
            choice3.getSelectedItem().equals( "" ))
        {
          DMesg d = new DMesg( (Frame) getParent(), "Error", "Kode atau Nama tidak boleh kosong !" );
          d.show();
          return;
        }
        switch( fmode )
        {
          case 1:
            // Rewrites the key in place: a found row (A, K1) with K2 now selected becomes (A, K2)
            // in the same department.
            ps = s.getConnection().prepareStatement(
              "update frs set nrp = ?, kode = ? where nrp = ? and kode = ? and kodejur = ?" );
            ps.setString( 1, choice2.getSelectedItem().trim() );
            ps.setString( 2, choice3.getSelectedItem().trim() );
            ps.setString( 3, oldnrp );
            ps.setString( 4, oldkode.trim() );
            ps.setString( 5, choice1.getSelectedItem().trim() );
            ps.executeUpdate();
            ps.close();
            break; 
          case 2:
            ps = s.getConnection().prepareStatement(
              "delete from frs where nrp = ? and kode = ? and kodejur = ?" );
            ps.setString( 1, choice2.getSelectedItem().trim() );
            ps.setString( 2, choice3.getSelectedItem().trim() );
            ps.setString( 3, choice1.getSelectedItem().trim() );
            ps.executeUpdate();
            ps.close();
            break; 
        }
        // After a write the dialog closes with fclose true; mode 3 never gets here because its
        // button is hidden.
        dispose();
      }
    }
    catch( SQLException e )
    {
      // Any SQL failure keeps the dialog open and leaves fstate as it was.
      System.out.println( "Exception: " + e.toString() );
      DMesg d = new DMesg( (Frame) getParent(), "Error", "FRS gagal diproses !" );
      d.show();
    }
  }

  public void clickedButton2()
  {
    // Marks the dialog as cancelled so getClose returns false.
    fclose = false;
    dispose();
  }
  
  public void clickedCheck1()
  {
    choice2.setEnabled( true );
    choice3.setEnabled( false );
  }

  public void clickedCheck2()
  {
    choice2.setEnabled( false );
    choice3.setEnabled( true );
  }

  public void clickedCheck3()
  {
    choice1.setEnabled( check3.getState() );
  }

  /**
   * Stays true unless Close or the window's close box is used.
   */
  boolean fclose = true;
  public boolean getClose() 
  {
    return fclose;
  }

  /**
   * Returns the NRP only when the NRP checkbox is checked, else null; the getters are only set up
   * in search mode.
   */
  public String getNrp()
  {
    String nrp = null;
    if( check1.getState() )
      nrp = choice2.getSelectedItem();
    return nrp;
  }
  
  public String getKode()
  {
    String kode = null;
    if( check2.getState() )
      kode = choice3.getSelectedItem();
    return kode;
  }

  public String getJurusan()
  {
    String jurusan = null;
    if( check3.getState() )
      jurusan = choice1.getSelectedItem();
    return jurusan;
  }

  java.awt.CheckboxGroup group1;
  java.awt.Button button1;
  java.awt.Button button2;
  java.awt.Choice choice1;
  java.awt.Label label6;
  java.awt.Label label1;
  java.awt.Label label2;
  java.awt.Choice choice2;
  java.awt.Choice choice3;
  java.awt.Checkbox check1;
  java.awt.Checkbox check2;
  java.awt.Checkbox check3;
}
