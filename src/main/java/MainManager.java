import java.io.IOException;
import java.sql.Statement;

class MainManager implements Runnable {

    private Thread vcMainThread;
    private Statement vcSQuery;
    private IDDBMaster vcIM;
    private ErrorManager vcError;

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
                char vfInChar = (char) System.in.read();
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
                            asking:
                            while (true) {
                                if (System.in.available() != 0) {
                                    vfInChar = (char) System.in.read();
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
                                }
                            }
                        } else {
                            vfExit = true;
                            System.out.println("IDDBMaster Exit");
                        }
                        break;
                }
            } while (!vfExit);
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
