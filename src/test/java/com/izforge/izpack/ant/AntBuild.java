/*
 * Builds and runs a real Ant project for tests. The constructor writes build.xml into the given
 * folder, wrapping the body in a project whose default target is main and that starts with the
 * definitions for the project's tasks, and then parses it. Messages logged at INFO or above
 * collect in log instead of going to a stream. run executes main and returns the same build, so a
 * test can chain construction and run.
 */
package com.izforge.izpack.ant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/** A real Ant project parsed from a build file text, with the project's tasks defined. */
public class AntBuild
{
    /**
     * These sit at project level, ahead of the body, so every target in the body can use these
     * task and type names.
     */
    private static final String TASKS = "<taskdef name='banner' classname='com.izforge.izpack.ant.BannerTask'/>"
            + "<taskdef name='docsdbversion' classname='com.izforge.izpack.ant.DocsDBVersionAssignTask'/>"
            + "<typedef name='izregexp' classname='com.izforge.izpack.ant.RegExRegularExpression'/>"
            + "<typedef name='izsubstitution' classname='com.izforge.izpack.ant.RegExSubstitution'/>"
            + "<taskdef name='dbtask' classname='com.izforge.izpack.ant.database.DatabaseTask'/>"
            + "<taskdef name='update' classname='com.izforge.izpack.ant.database.Update'/>"
            + "<taskdef name='insert' classname='com.izforge.izpack.ant.database.Insert'/>"
            + "<taskdef name='query' classname='com.izforge.izpack.ant.database.Query'/>"
            + "<taskdef name='call' classname='com.izforge.izpack.ant.database.Call'/>"
            + "<taskdef name='commit' classname='com.izforge.izpack.ant.database.Commit'/>"
            + "<taskdef name='rollback' classname='com.izforge.izpack.ant.database.Rollback'/>";

    public final Project project = new Project();

    public final StringBuilder log = new StringBuilder();

    public AntBuild(File dir, String body) throws IOException
    {
        File file = new File(dir, "build.xml");
        // This overwrites any build.xml already in the folder. The project is parsed at once
        // below, so a later build in the same folder leaves an earlier one as it was.
        Files.write(file.toPath(), ("<project default='main'>" + TASKS + body + "</project>").getBytes("UTF-8"));
        project.init();
        project.addBuildListener(new DefaultLogger()
        {
            {
                // Messages below INFO, such as verbose ones, never reach log.
                setMessageOutputLevel(Project.MSG_INFO);
                // Emacs mode leaves out the bracketed task name before each message.
                setEmacsMode(true);
            }

            protected void printMessage(String message, java.io.PrintStream stream, int priority)
            {
                // Every message is captured into log, and none is printed to the stream.
                log.append(message).append('\n');
            }
        });
        ProjectHelper.configureProject(project, file);
    }

    public AntBuild run()
    {
        project.executeTarget("main");
        return this;
    }
}
