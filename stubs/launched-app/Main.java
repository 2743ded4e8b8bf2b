/*
 * Stand-in for the installed application that FinishAndLaunchPanel starts (INSTALL_PATH/NAME.jar):
 * it records its start in launched.txt of the folder it is given, then shows a window until it is
 * closed.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        FileWriter out = new FileWriter(new File(args[0], "launched.txt"), true);
        out.write("launched " + new Date() + " in " + args[0] + "\n");
        out.close();
        JFrame frame = new JFrame("Launched application");
        frame.add(new JLabel("The installed application runs."));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(320, 120);
        frame.setVisible(true);
    }
}
