/*
 * Tests an INI reader and nine BAIInputPanel instances that share one install data and one mocked
 * frame. The INI test reads files line by line and records each line's type code, chapter, key and
 * value, both with and without a byte order mark. The panel test activates panels 1 to 8 for each
 * device type and records which of them do not call skipPanel on the frame. It then sets the
 * variables that the last panel validates, checks the configuration file that is written and
 * checks that the install folder's start script runs.
 */
package com.izforge.izpack.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;

import com.izforge.izpack.installer.FrameFixture;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallDataFixture;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class SendXMSTest
{
    /**
     * This sample is copied to samples/ under the install folder. The expected output keeps the
     * kept comment, Retries and Header in [SendXMS] and keeps [Mail]. It drops the top comment,
     * Charset, the inline '; dropped' tail and the old [Device] entries, and replaces Phone.
     */
    private static final String SAMPLE = "; top comment\n[SendXMS]\n; kept comment\nCharset=ISO-8859-1\nPhone=000\n"
            + "Retries=3 ; dropped\nHeader=a=b\n[Device]\n; dropped\nDeviceType=TCP\n[Mail]\nServer=localhost\n";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes bytes to a path relative to the temporary folder, creating parent folders first, so
     * that nested names such as 'Send XMS/samples/sendxms.cfg' work.
     */
    private File write(String name, byte[] bytes) throws Exception
    {
        File file = new File(dir.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void iniFileReadsChaptersKeysValuesAndComments() throws Exception
    {
        // The input holds a comment, a chapter line with surrounding whitespace, a key whose value
        // contains '=' and has a trailing comment, a line with no '=' and a blank line.
        byte[] text = "; c\n\t[Main]  \nkey = a=b ; tail\nplain text\n\n".getBytes("UTF-8");
        // These are the UTF-8 byte order mark bytes; the second file prepends them, and its
        // expected output is identical to the plain file's.
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        byte[] withBom = new byte[bom.length + text.length];
        System.arraycopy(bom, 0, withBom, 0, 3);
        System.arraycopy(text, 0, withBom, 3, text.length);
        for (File file : new File[] {write("plain.ini", text), write("bom.ini", withBom)})
        {
            IniFile ini = new IniFile(file.getPath(), "UTF8");
            assertEquals(IniFile.OK, ini.Open());
            StringBuilder read = new StringBuilder();
            for (int type = ini.ReadLine(); type != IniFile.EOF; type = ini.ReadLine())
            {
                read.append(type).append('|').append(ini.GetChapter()).append('|').append(ini.GetKey()).append('|')
                        .append(ini.GetValue()).append('\n');
            }
            // The type codes are 3 for a comment, 2 for a chapter (with empty key and value) and 1
            // for a keyed line. 'key = a=b ; tail' splits at its first '=' into 'key ' and ' a=b',
            // and the tail is dropped. The line without '=' still reports the key 'key ', and the
            // blank line produces no record.
            assertEquals("3|||; c\n2|Main||\n1|Main|key | a=b\n1|Main|key |plain text\n", read.toString());
        }
        // The one-argument constructor takes only the path; opening a file that does not exist
        // returns -1.
        assertEquals(-1, new IniFile(new File(dir.getRoot(), "missing.ini").getPath()).Open());
    }

    @Test
    public void thePanelsKeepTheDevicePagesOfTheTypeAndWriteTheConfiguration() throws Exception
    {
        InstallData idata = InstallDataFixture.create();
        // The frame is a Mockito mock, which is why getResource can be stubbed below and why its
        // recorded calls can be inspected.
        InstallerFrame frame = FrameFixture.create(idata);
        ResourceManager.create(idata);
        // thenAnswer opens a fresh stream on every call, whereas thenReturn would hand one
        // already-consumed stream to every later caller.
        when(frame.getResource("userInputSpec.xml")).thenAnswer(new Answer<InputStream>()
        {
            public InputStream answer(InvocationOnMock invocation)
            {
                return getClass().getResourceAsStream("/res/userInputSpec.xml");
            }
        });
        File home = new File(dir.getRoot(), "Send XMS");
        idata.setInstallPath(home.getPath());
        write("Send XMS/samples/sendxms.cfg", SAMPLE.getBytes("UTF-8"));
        // This executable only touches a marker file next to itself, which the end of the test
        // waits for.
        write("Send XMS/sendxms", "#!/bin/sh\ntouch \"$0.started\"\n".getBytes()).setExecutable(true);
        // Panels are stored by their instanceNumber, so the test relies on the nine new panels
        // numbering themselves 0 to 8.
        BAIInputPanel[] panels = new BAIInputPanel[9];
        for (int i = 0; i < 9; i++)
        {
            BAIInputPanel panel = new BAIInputPanel(frame, idata);
            panels[panel.instanceNumber] = panel;
        }
        // Each row pairs a device type with the indices of panels 1 to 8 expected to stay shown:
        // page 8 appears for every type, and Telex keeps all of them.
        String[][] kept = {{"Modem", "1 7 8"}, {"voice-modem", "1 7 8"}, {"ISDN-Modem", "1 7 8"}, {"CAPI 2.0", "2 8"},
            {"CAPI 2.0 (Bintec)", "4 8"}, {"VoIP", "5 8"}, {"CAPI 2.0 (AVM)", "3 8"}, {"GSM 07.05", "6 7 8"},
            {"TCP", "8"}, {"Telex", "1 2 3 4 5 6 7 8"}};
        for (String[] type : kept)
        {
            idata.setVariable("XMSdeviceType", type[0]);
            List<String> shown = new ArrayList<String>();
            for (int i = 1; i < 9; i++)
            {
                // Clearing the recorded calls before each activation means the skipPanel check
                // sees only the calls made by that panel.
                clearInvocations(frame);
                panels[i].panelActivate();
                if (mockingDetails(frame).getInvocations().toString().indexOf("skipPanel") < 0)
                {
                    shown.add(String.valueOf(i));
                }
            }
            // The device type is passed as the assertion message, so a failure names the type that
            // went wrong.
            assertEquals(type[0], type[1], String.join(" ", shown));
        }

        idata.setVariable("XMSdeviceType", "Modem");
        // The first panel is validated with only Modem chosen, before any of the variables that
        // panel 8 reads have been set.
        assertTrue(panels[0].isValidated());
        idata.setVariable("XMSphone", "4930123456");
        idata.setVariable("XMSdevice", "/dev/null");
        // The spool folder is given as a relative name and is created under the install folder;
        // the receive folder is absolute and is created as given.
        idata.setVariable("XMSspoolDir", "spool");
        idata.setVariable("XMSreceiveDir", new File(dir.getRoot(), "in").getPath());
        idata.setVariable("XMSunsentDir", "/dev/null");
        idata.setVariable("XMSlockDir", "lock");
        assertTrue(panels[8].isValidated());
        assertTrue(new File(home, "spool").isDirectory() && new File(dir.getRoot(), "in").isDirectory());
        String cfg = new String(Files.readAllBytes(new File(home, "sendxms.cfg").toPath()), "UTF-8");
        // The file is written with the platform line separator, so every \n in the expected text
        // is replaced with it.
        String nl = System.getProperty("line.separator");
        // The expected file has an encoding comment and a fixed header first. [SendXMS] lists the
        // entered values before the sample's kept comment and its remaining keys. [Mail] follows,
        // then a [Device] section filled in for the Modem type.
        assertEquals(("; encoding=UTF-8\n; This file has been created by the SendXMS-Installer, for more examples\n"
                + "; have a look to the file samples/sendxms.cfg (or to the manual :-)).\n\n[SendXMS]\nPhone=4930123456\n"
                + "LongDistancePrefix=\nSpoolDir=spool\nReceiveDir=" + new File(dir.getRoot(), "in").getPath() + "\n"
                + "UnsentDir=/dev/null\nLockDir=lock\n; kept comment\nRetries=3\nHeader=a=b\n\n[Mail]\nServer=localhost\n\n"
                + "[Device]\nDeviceType=Modem\nLineType=Analog\nWaitAfterWrite=0.05\nDevice=/dev/null\nDialPrefix=ATDT\n"
                + "Baud=9600\n").replace("\n", nl), cfg);
        File started = new File(home, "sendxms.started");
        // The marker may appear only after isValidated has returned, so the test polls up to 50
        // times at 100 ms intervals, about 5 seconds.
        for (int i = 0; i < 50 && !started.exists(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue("sendxms was not started", started.exists());
    }
}
