package com.izforge.izpack.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.izforge.izpack.LocaleDatabase;
import com.izforge.izpack.StandIn;
import com.izforge.izpack.util.AbstractUIHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NSPanelActionsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private InstallData idata;

    private final Screen screen = new Screen();

    @Before
    public void setUp() throws Exception
    {
        idata = InstallDataFixture.create();
        // Only the activation text is defined. The test expects another key,
        // NSExpiredCheckPreAction.stopped, to be shown as the key itself.
        idata.langpack = new LocaleDatabase(new ByteArrayInputStream(
                "<langpack><str id='RegistrationHelper.activate' txt='Activate it'/></langpack>".getBytes()));
        idata.setVariable("REGDATA_NAME", "Ada Lovelace");
        // An empty company is left out of the encoded data.
        idata.setVariable("REGDATA_COMPANY", "");
        idata.setVariable("REGDATA_EMAIL", "ada@example.org");
        idata.setVariable("REGDATA_CAN_EMAIL", "true");
    }

    @Test
    public void registrationSendsTheEncodedDataWithTheKindTheVariablesChoose() throws Exception
    {
        File record = new File(dir.getRoot(), "registrations.txt");
        try (StandIn service = new StandIn("registration-service/RegistrationService.java", record.getPath()))
        {
            idata.setVariable("REGISTRATION_URL", service.url());
            String[][] kinds = {{"INST_TYPE", "beta"}, {"INST_TYPE", "FREE"}, {"OEM_NO_ACTIVATION", "TRUE"},
                {"OEM_NO_ERRORS_ON_ACTIVATION", "true"}};
            for (String[] kind : kinds)
            {
                // INST_TYPE is removed each round, but the OEM variables stay set once set, so the
                // last two rounds run with no type.
                idata.getVariables().remove("INST_TYPE");
                idata.setVariable(kind[0], kind[1]);
                assertTrue(new NSRegisterPostAction().executePostAction(idata, screen));
            }
            assertTrue(new NSRegisterPostAction().executePostAction(idata, null));
        }
        // Form encoding turns the space into + and @ into %40.
        String data = "&name=Ada+Lovelace&email=ada%40example.org";
        assertEquals(data, idata.getVariable("REG_DATA"));
        List<String> sent = Files.readAllLines(record.toPath());
        // FREE is sent in lower case, and without INST_TYPE the OEM variables also give kind free.
        // The post made with no screen carries no canemail.
        assertEquals("kind=beta" + data + "&canemail=1", sent.get(0));
        assertEquals("kind=free" + data + "&canemail=1", sent.get(1));
        assertEquals("kind=free" + data + "&canemail=1", sent.get(2));
        assertEquals("kind=free" + data + "&canemail=1", sent.get(3));
        assertEquals("kind=free" + data, sent.get(4));
        assertEquals(5, sent.size());
    }

    @Test
    public void registrationWithoutAKindSendsNothingAndAFailureIsShown() throws Exception
    {
        idata.setVariable("REGDATA_CAN_EMAIL", "no");
        assertTrue(new NSRegisterPostAction().executePostAction(idata, screen));
        assertTrue(idata.getVariable("REG_DATA").endsWith("&canemail=0"));
        // Without a type or a URL, nothing is sent and nothing is shown.
        assertTrue(screen.shown.isEmpty());
        idata.setVariable("INST_TYPE", "BETA");
        // Nothing is expected to listen on port 1, so the post fails and one message is shown.
        // With no screen, the failure shows nothing, yet the action still returns true.
        idata.setVariable("REGISTRATION_URL", "http://localhost:1/");
        assertTrue(new NSRegisterPostAction().executePostAction(idata, screen));
        assertEquals(1, screen.shown.size());
        assertTrue(new NSRegisterPostAction().executePostAction(idata, null));
        assertEquals(1, screen.shown.size());
    }

    @Test
    public void theExpiredCheckPassesWithoutALicenceFileAndStopsOnTheServiceRefusal() throws Exception
    {
        NSExpiredCheckPreAction check = new NSExpiredCheckPreAction();
        // Without USE_LICENSE_FILE, the check passes and shows nothing.
        assertTrue(check.executePreAction(idata, screen));
        assertTrue(screen.shown.isEmpty());

        idata.setVariable("USE_LICENSE_FILE", "true");
        idata.setVariable("LICENSE_FILE", new File(dir.getRoot(), "missing.lic").getPath());
        File licence = dir.newFile("product.lic");
        try (StandIn service = new StandIn("licence-service/LicenceService.java"))
        {
            idata.setVariable("LICENSE_SERVICE_URL", service.url());
            // A missing licence file leads to the activation text and, on the service's refusal,
            // an exit with status 1. AUTOMATIC_ACTIVATE stays unset.
            assertStops(check);
            assertEquals("[Activate it, NSExpiredCheckPreAction.stopped]", screen.shown.toString());
            assertNull(idata.getVariable("AUTOMATIC_ACTIVATE"));

            idata.setVariable("LICENSE_FILE", licence.getPath());
            // With an existing licence file, the check returns false instead of ending the
            // installer.
            assertFalse(check.executePreAction(idata, screen));
        }
        // an unreachable service answers no status, and refuses the activation
        assertStops(check);
    }

    /** Runs the check, which must end the installer (Housekeeper's exit with 1). */
    private void assertStops(NSExpiredCheckPreAction check)
    {
        // This manager allows everything except exit, which becomes a SecurityException naming the
        // status. It is removed in finally so it does not stay in force for other tests.
        System.setSecurityManager(new SecurityManager()
        {
            public void checkPermission(Permission permission)
            {
            }

            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            check.executePreAction(idata, screen);
            // fail's AssertionError is not a SecurityException, so the catch below does not take
            // it.
            fail("the installation went on");
        }
        catch (SecurityException e)
        {
            assertEquals("exit 1", e.getMessage());
        }
        finally
        {
            System.setSecurityManager(null);
        }
    }

    /** A screen that records what the actions show. */
    static class Screen extends JPanel implements AbstractUIHandler
    {
        /**
         * Each of the four emit methods adds its message here, whatever the title.
         */
        final List<String> shown = new ArrayList<String>();

        public void emitNotification(String message)
        {
            shown.add(message);
        }

        public boolean emitWarning(String title, String message)
        {
            shown.add(message);
            return true;
        }

        public void emitError(String title, String message)
        {
            shown.add(message);
        }

        public void emitErrorAndBlockNext(String title, String message)
        {
            shown.add(message);
        }

        public int askQuestion(String title, String question, int choices)
        {
            // Every question is answered yes.
            return ANSWER_YES;
        }

        public int askQuestion(String title, String question, int choices, int defaultChoice)
        {
            return ANSWER_YES;
        }
    }
}
