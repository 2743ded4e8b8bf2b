/*
 * Stand-in for the licence service that RegistrationHelper.getLicenseStatus asks about a licence
 * file. It always refuses: whatever it is sent, it answers the status letter 'J'.
 * Run: java stubs/licence-service/LicenceService.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenceService
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] refused = "J".getBytes();
            exchange.sendResponseHeaders(200, refused.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(refused);
            }
        });
        server.start();
        System.out.println("licence service stand-in on port " + args[0]);
    }
}
