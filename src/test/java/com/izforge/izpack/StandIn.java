package com.izforge.izpack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Runs a single-file stand-in of stubs/ as its README command does, until close. */
public class StandIn implements AutoCloseable
{
    public final int port;

    private final Process process;

    public StandIn(String source, String... args) throws IOException
    {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        String[] command = new String[args.length + 3];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "stubs/" + source;
        command[2] = String.valueOf(port);
        System.arraycopy(args, 0, command, 3, args.length);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // the stand-in prints one line once it listens
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    public String url()
    {
        return "http://localhost:" + port + "/";
    }

    public void close()
    {
        process.destroy();
    }
}
