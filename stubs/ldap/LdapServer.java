/*
 * Stand-in for the LDAP server that LDAPConnectValidator and LDAPSearchValidator reach: an
 * in-memory directory of UnboundID's LDAP SDK on localhost, with base dc=example,dc=com, the bind
 * account "cn=Directory Manager" (password "manager"), the admin account uid=admin (password
 * "secret", with mail, sn and givenName) and uid=nomail (password "secret", without them).
 * Run: java -cp target/lib/unboundid-ldapsdk-6.0.11.jar stubs/ldap/LdapServer.java PORT
 */
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

public class LdapServer
{
    public static void main(String[] args) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "manager");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("localhost"), Integer.parseInt(args[0]), null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=admin,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: admin",
                "cn: Admin User", "sn: User", "givenName: Admin", "mail: admin@example.com", "userPassword: secret");
        server.add("dn: uid=nomail,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: nomail",
                "cn: nomail", "sn: -", "userPassword: secret");
        server.startListening();
        System.out.println("LDAP stand-in on port " + args[0]);
    }
}
