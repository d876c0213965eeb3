/*
 * Runs a console control loop on its own thread, which the constructor starts at once, so input is
 * read as soon as the object exists. The loop reads standard input one character at a time. 's'
 * prints the connector count from IDDBMaster. 'q' shuts down: it asks for confirmation when
 * connectors remain, then closes IDDBMaster and ends the process. An IOException is reported
 * through ErrorManager as error 1001.
 */
import java.io.IOException;
import java.sql.Statement;

class MainManager implements Runnable {

    private Thread vcMainThread;
    private Statement vcSQuery;
    private IDDBMaster vcIM;
    private ErrorManager vcError;

    /**
     * vpIM and vpError must be ready before this runs, because the thread may call them right
     * away.
     */
    MainManager(IDDBMaster vpIM, ErrorManager vpError) {
        vcSQuery = vpIM.vcStatement;
        vcIM = vpIM;
        vcError = vpError;
        vcMainThread = new Thread(this);
        vcMainThread.start();
    }

    @Override
    public void run() {
        try {
            System.out.print("Press q to quit or s to see status connection.\n");
            boolean vfExit = false;
            do {
                // Reading is byte by byte, so the newline after a key is read too; it matches no
                // case and is skipped, which is why typing s then Enter prints the status once.
                int vfIn = System.in.read();
                if (vfIn < 0) return; // end of input: no console, the server runs on
                char vfInChar = (char) vfIn;
                switch (vfInChar) {
                    case 's':
                    case 'S':
                        int vfConnectorCount = vcIM.fGetConnectorCount();
                        System.out.print("Status : " + vfConnectorCount + " connection\n");
                        break;
                    case 'q':
                    case 'Q':
                        vfConnectorCount = vcIM.fGetConnectorCount();
                        if (vfConnectorCount > 0) {
                            System.out.print("It has " + vfConnectorCount + " connection ");
                            System.out.print("Do you still want to exit ? [y/n] : ");
                            // Any character other than y or n is skipped, including the newline
                            // left over from "q\n". With input "q\n" then "n\n", the loop skips
                            // '\n', breaks on 'n' with vfExit still false, and the outer loop
                            // resumes.
                            asking:
                            while (true) {
                                if ((vfIn = System.in.read()) >= 0) {
                                    vfInChar = (char) vfIn;
                                    if (vfInChar == 'n' || vfInChar == 'N' || vfInChar == 'y' || vfInChar == 'Y') {
                                        switch (vfInChar) {
                                            case 'y':
                                            case 'Y':
                                                vfExit = true;
                                                System.out.println("\nIDDBMaster Exit");
                                                break;
                                        }
                                        break asking;
                                    }
                                } else break asking; // end of input: no answer
                            }
                        } else {
                            vfExit = true;
                            System.out.println("IDDBMaster Exit");
                        }
                        break;
                }
            } while (!vfExit);
            // Runs only on the exit path; System.exit ends the process, so nothing after it runs.
            vcIM.close();
            System.exit(0);
        } catch (IOException vfEx) {
            vcError.fPutError(1001, "IDDBMaster Error : In MainManager, Exception: " + vfEx.toString());
        }
    }

    public void resume() {
        vcMainThread.resume();
    }

    public void stop() {
        vcMainThread.stop();
    }
}
