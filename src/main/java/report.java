/*
 * Builds a modal AWT dialog that runs one of several SQL reports, chosen by rmode, when it is
 * constructed, and fills a List with one space-padded text line per row. Modes 1 to 3 list the
 * mahasiswa, kuliah or frs tables. In mode 4 a frs_cari dialog is shown first, then a header for
 * one student or one course is printed, followed by the joined frs rows. Queries with parameters
 * go through query, which reuses the single ps field. After the dialog closes, callers read
 * getClose to learn whether the report succeeded.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.Rectangle;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class report extends Dialog {
  List list1;
  Button button1;

  /**
   * Pads s on the right with spaces up to width i, for example fillString("abc",6) gives "abc   ".
   * If s is already i characters or longer, l is zero or negative, the loop never runs, and s is
   * returned unchanged rather than cut. s must be non-null.
   */
  private String fillString(String s, int i)
  {
    String tmp = "";
    int l = i-s.length();
    for (int x=1; x<=l; x++)
      tmp += " ";
      s += tmp;
      return s;
  }

  /**
   * Holds the latest prepared statement so the next query call can close it. Closing a JDBC
   * statement also closes its ResultSet, so each result must be fully read before query is called
   * again.
   */
  private PreparedStatement ps;

  // Menjalankan query dengan parameter terikat pada koneksi milik statement,
  // setelah menutup query sebelumnya
  private ResultSet query(Statement s, String sql, String[] args) throws SQLException
  {
    if (ps != null)
      ps.close();
    ps = s.getConnection().prepareStatement(sql);
    // JDBC placeholders are numbered from 1, so args[n] binds to placeholder n+1. Every argument
    // is bound as a string.
    for (int n=0; n<args.length; n++)
      ps.setString(n+1, args[n]);
    return ps.executeQuery();
  }

  public report(Frame parent, String title, Statement s, int rmode, String strGlobal) {
    super(parent, title, true);
    setLayout(null);
    // Creates the native peer first so insets() reports the real border sizes used in the sizing
    // and placement below.
    addNotify();
    resize(insets().left + insets().right + 570, insets().top + insets().bottom + 375);
    list1 = new List();
    add(list1);
    list1.reshape(insets().left + 16, insets().top + 16, 534, 296);
    button1 = new Button("Ok");
    add(button1);
    button1.reshape(insets().left + 217, insets().top + 325, 131, 21);
    setResizable(false);

    try
    {
      ResultSet rs;      
      String tmp = "";
      int i;
      switch(rmode)
      {
        case 1 : //Laporan Mahasiswa
                // A null strGlobal lists every row; otherwise it is bound as the kodejur filter.
                if (strGlobal!=null)
                  rs = query(s, "select * from mahasiswa where kodejur = ?", new String[] {strGlobal});
                else
                  rs = s.executeQuery("select * from mahasiswa");
                i = 0;
                while (rs.next())
                {
                  i++;
                  // Example: for row 1 with first column "A1", the line starts "1 :A1" followed by
                  // 8 spaces and then "|". The colon comes after the third padded field.
                  tmp = i+" :"+fillString(rs.getString(1),10)+"|"+fillString(rs.getString(2),30)+"|"+fillString(rs.getString(3),20)+":";
                  list1.add(tmp);
                }
                break;
        case 2 : //Laporan Kuliah
                if (strGlobal!=null)
                  rs = query(s, "select * from kuliah where kodejur = ?", new String[] {strGlobal});
                else
                  rs = s.executeQuery("select * from kuliah");
                i=0;
                while (rs.next())
                {
                  i++;
                  tmp = i+" :"+fillString(rs.getString(1),6)+"|"+fillString(rs.getString(2),30)+"|"+fillString(rs.getString(3),20)+":";
                  list1.add(tmp);
                }
                break;
        case 3 : //Laporan FRS
                if (strGlobal!=null)
                  rs = query(s, "select * from frs where kodejur = ?", new String[] {strGlobal});
                else
                  rs = s.executeQuery("select * from frs");
                i = 0;
                while (rs.next())
                {
                  i++;
                  // Here the colon is appended before padding, so it sits inside the 20-character
                  // field instead of after it.
                  tmp= i+" :"+fillString(rs.getString(1),10)+"|"+fillString(rs.getString(2),6)+"|"+fillString(rs.getString(3)+":",20);
                  list1.add(tmp);
                }
                break;
        case 4 ://Laporan pencarian Mahasiswa/Kuliah
                // The choice of nrp, kode and jurusan is read from f right after f.show() returns.
                // fclose takes f's close flag, so getClose reports that dialog's outcome.
                frs_cari f = new frs_cari((Frame)getParent(), title, s, 4, strGlobal);

                f.show();
                fclose = f.getClose();
                if(fclose)
                {
                  //Mengambil data ttg mahasiswa atau kuliah
                  String nrp = f.getNrp();
                  String kode = f.getKode();
                  String jurusan = f.getJurusan();
                  String strTemp="", namatmp = "";
                  // A non-null nrp selects the per-student report; otherwise the per-course report
                  // uses kode.
                  if (nrp!=null)
                  {
                    //Laporan perkuliahan per mahasiswa
                    strTemp = "select * from mahasiswa where nrp = ? ";
                    // The kodejur clause, and its second bound argument, are added only when a
                    // jurusan was chosen, so the placeholder count always matches the args length.
                    strTemp += jurusan!=null? "and kodejur = ?" : "";
                    rs = jurusan!=null? query(s, strTemp, new String[] {nrp.trim(), jurusan.trim()}) : query(s, strTemp, new String[] {nrp.trim()});
                    if (rs.next() )
                    {
                      list1.add("Laporan kuliah yang diambil mahasiswa");
                      list1.add("NRP :"+rs.getString(1));
                      list1.add("Nama :"+rs.getString(2));
                      // jurusan is replaced by the student's own kodejur, so the frs query below
                      // filters by it. If no student row is found, jurusan keeps the value from
                      // frs_cari.
                      jurusan = rs.getString(3);
                      list1.add("Jurusan :"+jurusan);
                      // Every column of the mahasiswa row is read before this call, because query
                      // closes ps and with it that ResultSet.
                      rs = query(s, "select nama from jurusan where kodejur=?", new String[] {jurusan.trim()});
                      if (rs.next())
                        namatmp = rs.getString(1);
                      list1.add("  Nama Jurusan :"+namatmp);
                      list1.add("");
                      list1.add("No: Kode | Nama :");
                    }
                    strTemp = "select frs.kode, kuliah.nama, kuliah.kodejur from frs, kuliah where frs.kode = kuliah.kode and frs.nrp = ? ";
                    strTemp += jurusan!=null? "and frs.kodejur = ?" : "";
                    rs = jurusan!=null? query(s, strTemp, new String[] {nrp.trim(), jurusan.trim()}) : query(s, strTemp, new String[] {nrp.trim()});
                  }
                  else
                  {
                    //Laporan mahasiswa yang mengambil kuliah tsb.
                    strTemp = "select * from kuliah where kode = ? ";
                    strTemp += jurusan!=null? "and kodejur = ?" : "";
                    rs = jurusan!=null? query(s, strTemp, new String[] {kode.trim(), jurusan.trim()}) : query(s, strTemp, new String[] {kode.trim()});
                    if (rs.next() )
                    {
                      list1.add("Laporan mahasiswa yang mengambil kuliah");
                      list1.add("Kode :"+rs.getString(1));
                      list1.add("Nama :"+rs.getString(2));
                      // As in the student branch, the course's own kodejur replaces jurusan for
                      // the header and the frs filter.
                      jurusan = rs.getString(3);
                      list1.add("Jurusan :"+jurusan);
                      rs = query(s, "select nama from jurusan where kodejur=?", new String[] {jurusan.trim()});
                      if (rs.next())
                        namatmp = rs.getString(1);
                      list1.add("  Nama Jurusan :"+namatmp);
                      list1.add("");
                      list1.add("No: NRP | Nama :");
                    }
                    strTemp = "select frs.nrp, mahasiswa.nama, mahasiswa.kodejur from frs, mahasiswa where frs.nrp = mahasiswa.nrp and frs.kode = ? ";
                    strTemp += jurusan!=null? "and frs.kodejur = ?" : "";
                    rs = jurusan!=null? query(s, strTemp, new String[] {kode.trim(), jurusan.trim()}) : query(s, strTemp, new String[] {kode.trim()});
                  }

                  i=0;
                  while( rs.next() )
                  {
                    i++;
                    // The first column is padded to 6 when it holds a kode and to 10 when it holds
                    // an nrp. The jurusan column appears only when jurusan is non-null.
                    list1.add(i+" :"+fillString(rs.getString(1),nrp!=null?6:10)+"|"+fillString(rs.getString(2),30)+"|"+(jurusan!=null? fillString(rs.getString(3)+":",20):""));
                  }
                }
    }
      // Closes the last prepared statement. Plain executeQuery results from modes 1 to 3 without a
      // filter are not tied to ps.
      if (ps != null)
        ps.close();
    }
    catch(SQLException e)
    {
      System.out.println("Exception: "+e.toString());
      // Failure is reported to the caller through getClose as well as through the message dialog.
      fclose = false;
      DMesg d = new DMesg((Frame)getParent(), "Error", "Report gagal dibaca !");
      d.show();
    }
  }
  
  public synchronized void show() {
    Rectangle bounds = getParent().bounds();
    Rectangle abounds = bounds();
    // Centres the dialog on its parent, then shifts it 100 pixels right and down. Example: with a
    // parent at x=0 that is 800 wide and a dialog 580 wide, x is (800-580)/2+100 = 210.
    move((bounds.x+(bounds.width-abounds.width)/2)+100,(bounds.y+(bounds.height-abounds.height)/2)+100);
    super.show();
  }

  /**
   * notify requires holding this object's monitor, which synchronized provides. It wakes one
   * thread waiting on this dialog.
   */
  public synchronized void wakeUp() {
    notify();
  }

  /**
   * Both the Ok button and the window's close action dispose the dialog. Every other event is
   * passed to Dialog.
   */
  public boolean handleEvent(Event event) {
    if (event.id == Event.ACTION_EVENT && event.target == button1) {
      clickedButton1();
      return true;
    }
    if (event.id == Event.WINDOW_DESTROY) {
      dispose();
      return true;
    }
    return super.handleEvent(event);
  }

  public void clickedButton1() {
    dispose();
  }

  /**
   * Starts true, so a mode 1 to 3 report that finishes without an SQLException reports success.
   */
  private boolean fclose = true;

  public boolean getClose(){
    return fclose;
  }
}
