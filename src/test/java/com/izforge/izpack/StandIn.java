package com.izforge.izpack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Runs a single-file stand-in of stubs/ as its README command does, until close has ended it. */
public class StandIn implements AutoCloseable
{
    public final int port;

    private final Process process;

    /** Runs stubs/SOURCE PORT ARGS... with the tests' class path. */
    public StandIn(String source, String... args) throws IOException
    {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        String[] command = new String[args.length + 5];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "stubs/" + source;
        command[4] = String.valueOf(port);
        System.arraycopy(args, 0, command, 5, args.length);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // the stand-in prints one line once it listens
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    public String url()
    {
        return "http://localhost:" + port + "/";
    }

    public void close() throws InterruptedException
    {
        process.destroy();
        process.waitFor();
    }
}
