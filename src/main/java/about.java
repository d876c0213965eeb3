/*
 * Modal About dialog that places fixed-position labels and an Ok button with no layout manager,
 * two of the labels showing the JDBC driver name and version the caller passes in. Showing it
 * centres it over its parent frame; the Ok button only hides it, while a window-close event
 * disposes it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;

public class about extends Dialog {

	Label label1;
	Label label2;
	Label label3;
	Label label4;
	Label label5;
	Label label6;
	Label label7;
	Label label8;
	Button button1;

	public about(Frame parent, String vpDBName, String vpDBVersion) {
		super(parent, "About", true);
		setLayout(null);
    	// The peer must exist before insets() reports the real border sizes, so this has to run
    	// before every size and position below.
    	addNotify();
    	resize(insets().left + insets().right + 271, insets().top + insets().bottom + 240);
    	label1 = new Label("Sistem Informasi Mahasiswa - Kuliah");
    	add(label1);
    	label1.reshape(insets().left + 26, insets().top + 13, 210, 13);	
		label2 = new Label("(c) Example Author");
		add(label2);
		label2.reshape(insets().left + 75, insets().top + 57, 112, 13);
    	label3 = new Label("T. Informatika ITS");
    	add(label3);
    	label3.reshape(insets().left + 81, insets().top + 80, 105, 13);
    	label4 = new Label("Juni 1998");
    	add(label4);
    	label4.reshape(insets().left + 96, insets().top + 101, 70, 13);
    	label5 = new Label("Versi 0.1.0");
    	add(label5);
    	label5.reshape(insets().left + 102, insets().top + 36, 63, 13);
		label6 = new Label("Driver JDBC :");
		add(label6);
		label6.reshape(insets().left + 15, insets().top + 130, 300, 13);
		label7 = new Label("Name: " + vpDBName);
		add(label7);
		label7.reshape(insets().left + 20, insets().top + 145, 300, 13);
		label8 = new Label("Version: " + vpDBVersion);
		add(label8);
		label8.reshape(insets().left + 20, insets().top + 160, 300, 13);
    	button1 = new Button("Ok");
    	add(button1);
    	button1.reshape(insets().left + 100, insets().top + 190, 70, 20);
		setResizable(false);
	}

	/**
	 * Centres the dialog on its parent: a 600x400 parent at (100,50) and a 271x240 dialog give x =
	 * 100 + (600-271)/2 = 264 and y = 50 + (400-240)/2 = 130.
	 */
	public synchronized void show() {
    	Rectangle bounds = getParent().bounds();
    	Rectangle abounds = bounds();

    	move(bounds.x + (bounds.width - abounds.width) / 2,
    	bounds.y + (bounds.height - abounds.height) / 2);

    	super.show();
    }

  /**
   * notify() needs this dialog's monitor, which the synchronized modifier provides; it wakes one
   * thread waiting on this object.
   */
  public synchronized void wakeUp() {
    notify();
  }

  public boolean handleEvent(Event event) {
    if (event.id == Event.ACTION_EVENT && event.target == button1) {
      clickedButton1();
      return true;
    } else if (event.id == Event.WINDOW_DESTROY) {
      dispose();
      return true;
    }
    return super.handleEvent(event);	// pass on other events
  }

  /**
   * Hiding keeps the dialog reusable, so it can be shown again.
   */
  public void clickedButton1() {
    setVisible(false);
  }
}
