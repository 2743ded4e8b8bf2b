/*
 * Stand-in for the registration service that RegistrationHelper sends a registration to: it
 * appends each request body (the kind of registration and REG_DATA) as one line to a file.
 * Run: java stubs/registration-service/RegistrationService.java PORT FILE
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class RegistrationService
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] line = (new String(exchange.getRequestBody().readAllBytes(), "UTF-8") + "\n").getBytes("UTF-8");
            Files.write(Paths.get(args[1]), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("registration service stand-in on port " + args[0] + ", recording to " + args[1]);
    }
}
