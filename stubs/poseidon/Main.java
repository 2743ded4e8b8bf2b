/*
 * Stand-in for the installed application that PoseidonFinishPanel starts (lib/poseidon.jar): it
 * only records its start in started.txt of its working folder, the install folder.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        FileWriter out = new FileWriter("started.txt", true);
        out.write("started " + new Date() + " " + Arrays.toString(args) + "\n");
        out.close();
    }
}
