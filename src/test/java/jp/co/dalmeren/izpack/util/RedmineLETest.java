/*
 * Tests the validators and the parameter-file job of this package, each test using its own
 * InstallData. Field validators are given a mocked ProcessingClient, and data validators read
 * variables that set assigns in pairs. The LDAP test starts a directory server from a source file
 * and checks connecting, searching and the variables the search sets. The last tests run
 * RedmineLEUserInputParamCreator and compare the 'key: value' file it writes under script/.
 */
package jp.co.dalmeren.izpack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.izforge.izpack.StandIn;
import com.izforge.izpack.installer.DataValidator.Status;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallDataFixture;
import com.izforge.izpack.panels.ProcessingClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RedmineLETest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each method, so each test starts with fresh install
     * data.
     */
    private final InstallData idata = InstallDataFixture.create();

    /**
     * Field 0 and getText return the same text, so a validator gets the value whichever of the two
     * it reads.
     */
    private ProcessingClient field(String text)
    {
        ProcessingClient client = mock(ProcessingClient.class);
        when(client.getFieldContents(0)).thenReturn(text);
        when(client.getText()).thenReturn(text);
        return client;
    }

    /**
     * Arguments alternate name and value, and a later pair overwrites an earlier value with the
     * same name.
     */
    private void set(String... pairs)
    {
        for (int i = 0; i < pairs.length; i += 2)
        {
            idata.setVariable(pairs[i], pairs[i + 1]);
        }
    }

    @Test
    public void portsMustBeInRangeAndFree() throws Exception
    {
        PortRangeEmptyValidator validator = new PortRangeEmptyValidator();
        // The empty string, 0, 65535 and a non-number are all refused.
        for (String wrong : new String[] {"", "0", "65535", "http"})
        {
            assertFalse(wrong, validator.validate(field(wrong)));
        }
        // Port 0 lets the system pick a free port; that port is refused while the socket holds it
        // and accepted once the socket is closed.
        ServerSocket used = new ServerSocket(0);
        String port = String.valueOf(used.getLocalPort());
        assertFalse(validator.validate(field(port)));
        used.close();
        assertTrue(validator.validate(field(port)));
    }

    @Test
    public void serviceNamesMustBeWellFormedAndUnused()
    {
        // The first entry of /etc/init.d serves as a name already in use, so the test needs that
        // folder to exist and not be empty.
        String[] units = new File("/etc/init.d").list();
        WindowsServiceValidator validator = new WindowsServiceValidator();
        // A name with an underscore is accepted; an empty name and a name with a space are
        // refused.
        assertTrue(validator.validate(field("RedmineLE_apache")));
        assertFalse(validator.validate(field("")));
        assertFalse(validator.validate(field("my service")));
        assertFalse(units[0], validator.validate(field(units[0])));
    }

    @Test
    public void namesAndPortsMustNotRepeatOpenDSIncludedOnlyWithoutLdap()
    {
        WindowsServiceNameAndPortRepetitionValidator validator = new WindowsServiceNameAndPortRepetitionValidator();
        set("apache_name", "apache", "redmine_name", "redmine", "hudson_name", "hudson", "apache_port", "80",
            "redmine_port", "3000", "hudson_port", "8080", "opends_name", "apache", "opends_port", "389",
            "opends_admin_port", "4444", "ldap_setting", "true");
        // opends_name repeats apache_name, yet the check passes while ldap_setting is true.
        assertEquals(Status.OK, validator.validateData(idata));
        set("ldap_setting", "false");
        // Once ldap_setting is false, the opends_* values are checked and the repeated name fails.
        assertEquals(Status.ERROR, validator.validateData(idata));
        set("opends_name", "opends", "opends_admin_port", "8080");
        // A distinct name still fails, because the admin port 8080 equals hudson_port.
        assertEquals(Status.ERROR, validator.validateData(idata));
        set("opends_admin_port", "4444");
        // Once every name and every port is distinct, the check passes.
        assertEquals(Status.OK, validator.validateData(idata));
    }

    @Test
    public void ldapValidatorsConnectSearchAndBindAgainstTheDirectory() throws Exception
    {
        LDAPConnectValidator connect = new LDAPConnectValidator();
        LDAPSearchValidator search = new LDAPSearchValidator();
        // With no LDAP variables set, connecting returns OK even though no server has been
        // started.
        assertEquals(Status.OK, connect.validateData(idata));
        // Closing the resource at the end of the block stops the server; its port field gives the
        // port to connect to.
        try (StandIn ldap = new StandIn("ldap/LdapServer.java"))
        {
            set("ldap_setting", "1", "ldap_host", "localhost", "ldap_port", String.valueOf(ldap.port),
                "ldap_base_dn", "dc=example,dc=com", "ldap_bind_dn", "cn=Directory Manager",
                "ldap_bind_password", "wrong", "ldap_user_attribute", "uid", "ldap_mail_attribute", "mail",
                "ldap_last_name_attribute", "sn", "ldap_first_name_attribute", "givenName",
                "admin_account", "admin", "admin_password", "secret");
            // A wrong bind password fails the connect check, and the correct one passes.
            assertEquals(Status.ERROR, connect.validateData(idata));
            set("ldap_bind_password", "manager");
            assertEquals(Status.OK, connect.validateData(idata));
            assertEquals(Status.OK, search.validateData(idata));
            // For the admin user, the search sets displayMailSnGivenNameLdapSetting to false.
            assertEquals("false", idata.getVariable("displayMailSnGivenNameLdapSetting"));
            set("admin_password", "wrong");
            // A wrong admin password fails the search, and so does an unknown account.
            assertEquals(Status.ERROR, search.validateData(idata));
            set("admin_account", "nobody", "admin_password", "secret");
            assertEquals(Status.ERROR, search.validateData(idata));
            set("admin_account", "nomail");
            assertEquals(Status.OK, search.validateData(idata));
            // For nomail the display flag is true, and the variables report the mail and givenName
            // attributes as missing and sn as present.
            assertEquals("true|true|false|true", idata.getVariable("displayMailSnGivenNameLdapSetting") + "|"
                    + idata.getVariable("notExistsLdapMail") + "|" + idata.getVariable("notExistsLdapSn") + "|"
                    + idata.getVariable("notExistsLdapGivenName"));
        }
    }

    /**
     * Runs the job with the temporary folder as install path and returns script/userInputParam.txt
     * with \n line ends; the script folder has to exist beforehand.
     */
    private String parameters() throws Exception
    {
        new File(dir.getRoot(), "script").mkdirs();
        idata.setInstallPath(dir.getRoot().getPath());
        new RedmineLEUserInputParamCreator().run(null, new String[0]);
        return new String(Files.readAllBytes(new File(dir.getRoot(), "script/userInputParam.txt").toPath()), "UTF-8")
                .replace(System.getProperty("line.separator"), "\n");
    }

    @Test
    public void aParameterFileThatCannotBeWrittenFailsTheJob()
    {
        // The install folder does not exist, so the file cannot be opened; the job's
        // RuntimeException carries the FileNotFoundException as its cause.
        idata.setInstallPath(new File(dir.getRoot(), "missing").getPath());
        try
        {
            new RedmineLEUserInputParamCreator().run(null, new String[0]);
            fail("the job went on");
        }
        catch (RuntimeException e)
        {
            assertTrue(e.toString(), e.getCause() instanceof FileNotFoundException);
        }
    }

    @Test
    public void theParameterFileFollowsLdapAndSmtpAndEscapesQuotes() throws Exception
    {
        set("apache_name", "apa\"che", "apache_port", "80", "redmine_name", "red\\mine", "redmine_port", "3000",
            "hudson_name", "hudson", "hudson_port", "8080", "ldap_setting", "false", "opends_name", "opends",
            "opends_port", "389", "opends_admin_port", "4444", "opends_base_dn", "dc=example", "admin_account", "admin",
            "admin_password", "pw", "admin_mail", "a@example.com", "admin_first_name", "Ada", "admin_last_name", "King",
            "smtp_setting", "1", "mail_sender_address", "r@example.com", "smtp_host", "mail", "smtp_port", "25",
            "smtp_auth", "true", "smtp_user", "u", "smtp_password", "p");
        // With ldap_setting false, opends_* lines are written and no ldap_* lines. Strings are
        // quoted, with '"' and '\' escaped by a backslash, so apa"che becomes "apa\"che". Ports
        // and flags are written bare, and smtp_setting '1' becomes true.
        assertEquals("apache_name: \"apa\\\"che\"\napache_port: 80\nredmine_name: \"red\\\\mine\"\nredmine_port: 3000\n"
                + "hudson_name: \"hudson\"\nhudson_port: 8080\nldap_setting: false\nopends_name: \"opends\"\n"
                + "opends_port: 389\nopends_admin_port: 4444\nopends_base_dn: \"dc=example\"\nadmin_account: \"admin\"\n"
                + "admin_password: \"pw\"\nadmin_mail: \"a@example.com\"\nadmin_first_name: \"Ada\"\n"
                + "admin_last_name: \"King\"\nsmtp_setting: true\nmail_sender_address: \"r@example.com\"\n"
                + "smtp_host: \"mail\"\nsmtp_port: 25\nsmtp_auth: true\nsmtp_user: \"u\"\nsmtp_password: \"p\"\n",
                parameters());

        set("ldap_setting", "true", "ldap_host", "dir", "ldap_port", "389", "ldap_base_dn", "dc=x", "ldap_anonymous",
            "0", "ldap_user_attribute", "uid", "ldap_first_name_attribute", "givenName", "ldap_last_name_attribute",
            "sn", "ldap_mail_attribute", "mail", "displayMailSnGivenNameLdapSetting", "true", "notExistsLdapMail",
            "true", "notExistsLdapSn", "false", "notExistsLdapGivenName", "false", "smtp_auth", "false");
        // With ldap_setting true, ldap_* lines replace the opends_* ones, ldap_anonymous '0'
        // becomes true, the admin name lines are left out for these flags, and smtp_auth false
        // ends the file at smtp_port.
        String ldap = parameters();
        assertTrue(ldap, ldap.contains("ldap_setting: true\nldap_host: \"dir\"\nldap_port: 389\nldap_base_dn: \"dc=x\"\n"
                + "ldap_anonymous: true\nldap_user_attribute: \"uid\"\n"));
        assertTrue(ldap, ldap.contains("admin_password: \"pw\"\nadmin_mail: \"a@example.com\"\nsmtp_setting: true\n"));
        assertTrue(ldap, ldap.endsWith("smtp_port: 25\n"));
        set("ldap_anonymous", "1", "ldap_bind_dn", "cn=m", "ldap_bind_password", "pw", "smtp_setting", "0");
        // ldap_anonymous '1' writes false followed by the bind DN and password lines, and
        // smtp_setting '0' writes false and ends the file.
        ldap = parameters();
        assertTrue(ldap, ldap.contains("ldap_anonymous: false\nldap_bind_dn: \"cn=m\"\nldap_bind_password: \"pw\"\n"));
        assertTrue(ldap, ldap.endsWith("smtp_setting: false\n"));
    }
}
