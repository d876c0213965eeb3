/*                        < THE IDDB-PROJECT > 
 *
 * FILE:        DMesg.java
 *
 * DESCRIPTION: Displays a dialog which contains a message
 *
 */

public
// This is the message Dialog

class DMesg extends java.awt.Dialog
{
    java.awt.Label label1;
    java.awt.Button button1;
    java.awt.Button button2;


   /*                        < THE IDDB-PROJECT > 
    *
    * CONSTRUCTOR: DMesg(java.awt.Frame parent, String title, String mesg)
    *
    * DESCRIPTION: Allocates a modal Dialog box, that displays the message mesg together with
    *              a Ok button. Close window if the user clicks on the button.
    */

    public DMesg(java.awt.Frame parent, String title, String mesg)
    {
	super(parent, title, true);

	init(parent, title, mesg, false);
    }

   /*                        < THE IDDB-PROJECT > 
    *
    * CONSTRUCTOR: DMesg(java.awt.Frame parent, String title, String mesg, 
    *                    boolean close)
    * 
    * DESCRIPTION: Allocates a modal Dialog box, that displays the message mesg together with
    *              two buttons (Ok and Close).
    *              Close window if the user clicks on the Ok button.
    *              Close application if the user clicks on the Close button.
    *
    * PRECONDITIONS: close ... true shows the Close button as well, false only the Ok button
    */

    public DMesg(java.awt.Frame parent, String title, 
		 String mesg, boolean close)
    {
	super(parent, title, true);
	
	init(parent, title, mesg, close);
    }


    public void init(java.awt.Frame parent, String title, String mesg, boolean close)
    {
	setLayout(null);
	addNotify();
	resize(insets().left + insets().right + 320, insets().top + insets().bottom + 180);
	label1 = new java.awt.Label(mesg, java.awt.Label.CENTER);
	add(label1);
	label1.reshape(insets().left + 7,insets().top + 26,300,40);

	if (!close)
	{
	    button1 = new java.awt.Button("Ok");
	    add(button1);
	    button1.reshape(insets().left + 130,insets().top + 124,91,19);
	}
	else
	{
	    button1 = new java.awt.Button("Ok");
	    add(button1);
	    button1.reshape(insets().left + 70,insets().top + 124,91,19);
	    button2 = new java.awt.Button("Close");
	    add(button2);
	    button2.reshape(insets().left + 170,insets().top + 124,91,19);
	}

	setResizable(false);
    }


    public void show()
    {
	java.awt.Rectangle bounds = getParent().bounds();
	java.awt.Rectangle abounds = bounds();
	
	move(bounds.x + (bounds.width - abounds.width)/2, 
	     bounds.y + (bounds.height - abounds.height)/2);
    	
	super.show();
    }
    
    public synchronized void wakeUp()
    {
    	notify();
    }
    
    public boolean handleEvent(java.awt.Event event)
    {
	if (event.id == java.awt.Event.ACTION_EVENT && event.target == button1)
	{
	    clickedButton1();
	    return true;
	}
	else if (event.id == java.awt.Event.ACTION_EVENT && event.target == button2)
	{
	    clickedButton2();
	    return true;
	}
	else if (event.id == java.awt.Event.WINDOW_DESTROY)
    	{
	    dispose();
	    return true;
    	}
    	else
    	    return super.handleEvent(event);
    }

// Button clicked events

    public void clickedButton1()
    {
	dispose();
    }

    public void clickedButton2()
    {
	System.exit(1);
    }
}
