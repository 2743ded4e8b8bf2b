package com.izforge.izpack.ant;

import com.izforge.izpack.installer.AntPanelWorker;
import com.izforge.izpack.util.VariableSubstitutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * A task that will substitute IzPack variables inside of files, replacing
 * each file with the substituted result.
 */
public class IzPackParseTask extends Task
{

    // ----------------------------------------------------
    // Instance Variables
    // ----------------------------------------------------

    /**
     * Fileset to read for substitution filtering
     */
    protected Vector filesets = new Vector();

    /**
     * Source file
     */
    protected File file = null;

    /**
     * The type of ending to assume when replacing properties
     */
    protected String type = null;

    /**
     * The encoding to use in input/output file
     */
    protected String encoding = null;

    /** The Variable Substitutor. */
    protected VariableSubstitutor vs = null;


    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    /**
     * Create a task for filtering.
     */
    public IzPackParseTask()
    {
    }

    /** Adds a Fileset to parse.
     * @param set Fileset to read
     */
    public void addFileset(FileSet set)
    {
        filesets.addElement(set);
    }

    /**
     * Perform the copy/replace operation.
     *
     * @exception BuildException if an error occurs
     */
    @Override
	public void execute() throws BuildException
    {
        Vector listeners = getProject().getBuildListeners();
        // Substitution happens only when the first build listener is the installer's
        // AntPanelWorker; otherwise the task does nothing.
        if (listeners != null && listeners.size() > 0)
        {
            BuildListener listener = (BuildListener)listeners.get(0);
            if (listener instanceof AntPanelWorker)
            {
                AntPanelWorker worker = (AntPanelWorker)listener;
                // The substitutor is rebuilt on each run, so it uses the installer variables as
                // they stand at that moment.
                vs = new VariableSubstitutor(worker.getInstallData().getVariables());
                if (file != null)
                {
                    // The single file and the filesets are processed independently. A file listed
                    // in both is substituted twice.
                    parseFile(file);
                }
                for (int i = 0; i < filesets.size(); i++)
                {
                    FileSet fs = (FileSet) filesets.elementAt(i);
                    DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                    String[] srcFiles = ds.getIncludedFiles();
                    for (int j = 0; j < srcFiles.length; j++)
                    {
                        // included files are relative to the fileset's base directory
                        parseFile(new File(ds.getBasedir(), srcFiles[j]));
                    }
                }
            }
        }
    }

    private void parseFile(File src) throws BuildException
    {
        // Directories and missing paths are skipped silently.
        if (!src.isFile())
        {
            return;
        }
        BufferedInputStream istream = null;
        BufferedOutputStream ostream = null;
        File tempf = null;
        try
        {
            // The temp file is created beside the source so the later rename stays within one
            // directory.
            tempf = File.createTempFile("IzPackParseTask", null, src.getParentFile());
            istream = new BufferedInputStream(new FileInputStream(src));
            ostream = new BufferedOutputStream(new FileOutputStream(tempf));
            vs.substitute(istream, ostream, type, encoding);
            // Both streams are closed before the delete and rename, because open handles can block
            // those on some platforms. Setting them to null keeps the finally block from closing
            // them again.
            istream.close();
            istream = null;
            ostream.close();
            ostream = null;
            // Between the delete and the rename, the substituted content exists only in the temp
            // file. A failed rename leaves it under the temp name.
            if (! src.delete())
            {
                throw new IOException("Could not delete file " + src);
            }
            if (! tempf.renameTo(src))
            {
                throw new IOException("Could not rename file " + tempf + " to " + src);
            }
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }
        finally
        {
            // Close errors are ignored here so they do not replace the exception already being
            // thrown.
            try
            {
                if (istream != null)
                {
                    istream.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (ostream != null)
                {
                    ostream.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Set the file to be parsed.
     *
     * @param aFile the file to parse
     */
    public void setFile(File aFile)
    {
        file = aFile;
    }

    /**
     * The encoding to assume for contents.
     *
     * @param enc the encoding such as UTF-8
     */
    public void setEncoding(String enc)
    {
        encoding = enc;
    }

    /**
     * Set the type of file (XML, natural language, ...)
     * that will be read
     */
    public void setType(String aType)
    {
        type = aType;
    }
}
