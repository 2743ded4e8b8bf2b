package com.izforge.izpack.installer;

import com.izforge.izpack.Pack;
import com.izforge.izpack.ant.NextPanelException;
import com.izforge.izpack.panels.AntPanel;
import com.izforge.izpack.util.SemanticaUtil;
import com.izforge.izpack.util.VariableSubstitutor;
import org.apache.commons.lang.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import net.n3.nanoxml.NonValidator;
import net.n3.nanoxml.StdXMLBuilder;
import net.n3.nanoxml.StdXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs the build steps of one panel entry of antSpec.xml, normally on its own thread. As a
 * BuildListener it forwards Ant messages at or above the chosen level to the GUI and to the
 * optional log file.
 */
public class AntPanelWorker implements Runnable, BuildListener
{
    private static final String SPEC_FILE_NAME = "antSpec.xml";
    private static final String NODE_ID = "panel";
    /**
     * Task prefixes are right-aligned to this width. For example, "[echo] " has 7 characters and
     * gets 5 leading spaces. Prefixes of 12 or more characters get no padding.
     */
    private static final int LEFT_COLUMN_SIZE = 12;
    private static final String PACKS = "createForPack";
    private static final String EXPRESS = "createForExpress";
    private static final String FAMILY = "family";
    private static final String NAME = "name";
    private static final String OS = "os";
    private String name = null;
    private PrintWriter logFile = null;
    private List resources = null;
    private AntPanelListener listener = null;
    private XMLElement spec = null;
    private AutomatedInstallData idata = null;
   	private boolean firstTime;
    private boolean isBack;
    /**
     * -1 means the system property gave no override, so each step's "level" attribute decides.
     */
    private int overrideLoglevel = -1;
    private int antLogLevel;
    private String processingMessage;
    private String succesMessage;
    private String errorMessage;
    /**
     * ps is the zero-based index of the "panel" element to use. A missing or unparsable spec, or
     * fewer than ps+1 panels, throws a RuntimeException.
     */
    public AntPanelWorker(AntPanelListener panel, AutomatedInstallData idata, boolean isBack,
            boolean firstTime, int ps)
    {

        this.listener = panel;
        this.idata = idata;
        this.firstTime = firstTime;
        this.isBack = isBack;
        // The izpack.ant-level system property overrides every step's level attribute. Unknown
        // values fall back to info.
        String al = System.getProperty("izpack.ant-level");
        if (SemanticaUtil.isNotEmpty(al))
        {
            this.overrideLoglevel = getAntLogLevel(al);
        }
        if (!readSpec(ps))
        {
            throw new RuntimeException("Error reading processing specification");
        }
        loadResources();
    }

    /**
     * In no-input mode no dialog is shown: everything is mirrored to the GUI log and timeoutAnswer
     * is returned. An empty title together with type and messageType both -1 means plain
     * logging. text must not be null, since both branches trim it.
     */
    public int message(String title, String text, int type, int messageType, int timeoutAnswer)
    {
        boolean noInput = SemanticaUtil.bfo(System.getProperty(
                "izpack.no-input", "false"));
        if (SemanticaUtil.isEmpty(title) && type == -1 && messageType == -1)
        {
            // Normal logging without a dialog.
            this.logToFile("[ " + text.trim() + " ]");
            if (noInput)
            {
                this.logToGui("[ " + text.trim() + " ]");
            }
        }
        else
        {
            // We log each message dialog into the log file.
            String msg = text.trim();
            String prefix = AntPanel.getMessagePrefix(messageType);
            // If the user wanted a prefix, we give it here.
            if (SemanticaUtil.isNotEmpty(prefix) || SemanticaUtil.isNotEmpty(title))
            {
                // Prevent double spaces between prefix/title and msg.
                if (SemanticaUtil.isEmpty(title) && SemanticaUtil.isNotEmpty(prefix))
                {
                    prefix = prefix.trim();
                }
                this.logToFile("[ " + prefix + SemanticaUtil.sfo(title) + " ]");
                if (noInput)
                {
                    this.logToGui("[ " + prefix + SemanticaUtil.sfo(title) + " ]");
                }
            }
            // Log message
            this.logToFile(msg);
            if (noInput)
            {
                this.logToGui(msg);
            }
        }
        // This keeps timeoutAnswer only in no-input mode. Otherwise the listener's choice is used.
        int res = timeoutAnswer;
        if (!noInput)
        {
            res = listener.message(title, text, type, messageType);
        }
        // We log the answer into the log file.
        String answer = null;
        // The order of the checks matters. A result of 0 logs "yes" only for types 0 and 1, and
        // "ok" for types 2 and -1. Results 1 and 2 are logged regardless of type. Any other value,
        // such as -1 for a closed window or 3, logs no answer.
        if (res == 0 && (type == 0 || type == 1))
        {
            answer = "yes";
        }
        else if (res == 1)
        {
            answer = "no";
        }
        else if (res == 2)
        {
            answer = "cancel";
        }
        else if (res == 0 && (type == 2 || type == -1))
        { // Normal we cant give an answer.
            answer = "ok";
        }
        // We have an answer ?
        if (SemanticaUtil.isNotEmpty(answer))
        {
            this.logToFile("[ Answer: " + answer + " ]");
            if (noInput)
            {
                this.logToGui("[ Answer: " + answer + " ]");
            }
        }
        return res;
    }

    /**
     * Matching ignores case, and any unrecognised value yields MSG_INFO.
     */
    private int getAntLogLevel(String al)
    {
        int level;
        if (SemanticaUtil.stringEqualsIgnoreCase("debug", al))
        {
            level = Project.MSG_DEBUG;
        }
        else if (SemanticaUtil.stringEqualsIgnoreCase("error", al))
        {
            level = Project.MSG_ERR;
        }
        else if (SemanticaUtil.stringEqualsIgnoreCase("verbose", al))
        {
            level = Project.MSG_VERBOSE;
        }
        else if (SemanticaUtil.stringEqualsIgnoreCase("warning", al))
        {
            level = Project.MSG_WARN;
        }
        // default info
        else
        {
            level = Project.MSG_INFO;
        }
        return level;
    }

    /**
     * Each entry is {id, target, parse, encoding}. unpackResources reads them by these positions,
     * so the order must stay fixed. Absent attributes stay null.
     */
    private void loadResources()
    {
        this.resources = new ArrayList();
        // This local shadows the field of the same name; the field is the one being filled.
        Vector resources = spec.getChildrenNamed("resource");
        Iterator i = resources.iterator();
        while (i.hasNext())
        {
            XMLElement xe = (XMLElement) i.next();
            String id = xe.getAttribute("id");
            String target = xe.getAttribute("target");
            String parse = xe.getAttribute("parse");
            String encoding = xe.getAttribute("encoding");
            this.resources.add(new String[] {
                    id, target, parse, encoding
            });
        }
    }

    private void logf(String msg)
    {
        this.log("[ " + msg + " ]");
    }

    /**
     * Returns false when the resource is missing, the XML fails to parse, the root has no
     * children, or there is no panel at index ps. The stream is closed on every path.
     */
    private boolean readSpec(int ps)
    {
        InputStream input = null;
        try
        {
            input = ResourceManager.getInstance().getInputStream(SPEC_FILE_NAME);
        }
        catch (Exception e)
        {
            return false;
        }
        if (input == null)
        {
            return false;
        }
        try
        {
            StdXMLParser parser = new StdXMLParser();
            parser.setBuilder(new StdXMLBuilder());
            parser.setValidator(new NonValidator());
            parser.setReader(new StdXMLReader(input));
            XMLElement xml = (XMLElement) parser.parse();
            if (xml.hasChildren())
            {
                Vector panels = xml.getChildrenNamed(NODE_ID);
                for (int k = 0; k < panels.size(); k++)
                {
                    XMLElement panel = (XMLElement) panels.elementAt(k);
                    if (ps == k)
                    {
                        this.spec = panel;
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

    /**
     *  Logs a message into the panel log window.
     *
     * @param msg The message to be logged.
     */
    public void logToGui(String msg)
    {
        listener.logMessage(msg);
    }

    /**
     *  Logs a message into the panel log window and into a log file.
     *
     * @param msg The message to be logged.
     */
    public void log(String msg)
    {
        this.logToGui(msg);
        this.logToFile(msg);
    }

    /**
     * Writes nothing until openLog has opened a file for the current step. Any exception from
     * println is swallowed, so logging cannot abort the build.
     */
    private void logToFile(String msg)
    {
        if (this.logFile != null)
        {
            try
            {
                this.logFile.println(msg);
            }
            catch (Exception e)
            {}
        }
    }

    public AutomatedInstallData getInstallData()
    {
        return this.idata;
    }

    public void setProperty(String name, String value)
    {
        idata.setVariable(name, value);
    }


    /**
     *  Sets the iz-pack properties in the project.
     *
     * @param project Ant project.
     */
    private void setIzPackProperties(Project project)
    {
        // Some speciel properties for common use.
        project.setUserProperty("izpack.ant_panel.is_back", String.valueOf(isBack));
        project.setUserProperty("izpack.ant_panel.first_time", String.valueOf(firstTime));
        // name is read from the spec in run, just before this method is called.
        if (SemanticaUtil.isNotEmpty(name))
        {
            project.setUserProperty("izpack.ant_panel.name", name);
        }
        // Projekt properties now ...
        Properties props = idata.getVariables();
        // Every non-empty install variable is exposed as izpack.<lowercased name>. For example,
        // INSTALL_PATH becomes izpack.install_path. As user properties, these values override any
        // property tasks in the build file.
        for (Iterator i = props.keySet().iterator(); i.hasNext();)
        {
            // Prepare the key
            String name = (String) i.next();
            String value = props.getProperty(name);
            if (SemanticaUtil.isNotEmpty(name) && SemanticaUtil.isNotEmpty(value))
            {
                // This local name shadows the field, which was already used above.
                name = "izpack." + name.toLowerCase();
                // We dont use the setInheritedProperty() method cause it is a more
                // internal one.
                project.setUserProperty(name, value);
            }
        }
    }

    /**
     *  Tries to open a log file and writes there a header into it.
     *
     * @param step The current processing part atttributes.
     * @param varSubstitutor VariableSubstitutor to use
     */
    private void openLog(XMLElement step, VariableSubstitutor varSubstitutor) throws Exception
    {
        // The system property override wins over the step's own level.
        if (this.overrideLoglevel == -1)
        {
            this.antLogLevel = getAntLogLevel(step.getAttribute("level"));
        }
        else
        {
            this.antLogLevel = this.overrideLoglevel;
        }
        // Without append="true", each step truncates its log file.
        boolean append = Boolean.valueOf((step.getAttribute("append", "false"))).booleanValue();
        try
        {
            String logName = step.getAttribute("log");
            // With no log attribute, the step logs only to the GUI.
            if (logName != null)
            {
                String log = varSubstitutor.substitute(logName, "plain");
                File logFileFile = new File(log).getAbsoluteFile();
                if (!logFileFile.getParentFile().exists())
                {
                    logFileFile.getParentFile().mkdirs();
                }
                // Autoflush makes lines reach the disk while the build is still running.
                this.logFile = new PrintWriter(new FileWriter(logFileFile, append), true);
                this.logf("Using logfile: " + logFileFile.getCanonicalPath());
            }
        }
        catch (Exception e)
        {
            // An open failure is only reported, and the step runs without a file log.
            this.logf("Unable to open logFile: " + e.getMessage());
        }
    }

    /**
     *  Unpacks the registered resources.
     *
     * @param step The current processing part atttributes.
     * @param varSubstitutor VariableSubstitutor to use
     * @exception Exception if a resource cannot be unpacked
     */
    private void unpackResources(XMLElement step, VariableSubstitutor varSubstitutor)
            throws Exception
    {
        // Resources come from the panel, not the step, so they are unpacked again before every
        // build step.
        if (this.resources != null && this.resources.size() > 0)
        {
            this.logf("Unpacking resources...");
            for (int i = 0; i < resources.size(); i++)
            {
                String[] resource = (String[]) resources.get(i);
                String parse = resource[2];
                String encoding = resource[3];
                FileOutputStream out = null;
                InputStream in = null;
                try
                {
                    String target = varSubstitutor.substitute(resource[1], "plain");
                    File t = new File(target);
                    // An existing directory target without a parse attribute is treated as a zip
                    // to extract into it. Anything else is written as a single file, with variable
                    // substitution when parse is set.
                    if (t.isDirectory() && parse == null)
                    {
                        ZipInputStream zin = null;
                        try
                        {
                            zin = new ZipInputStream(new BufferedInputStream(
                                    ResourceManager.getInstance().getInputStream(resource[0])));
                            SemanticaUtil.unzip(zin, t);
                        }
                        finally
                        {
                            try
                            {
                                zin.close();
                            }
                            catch (Exception e)
                            {}
                        }
                    }
                    else
                    {
                        in = ResourceManager.getInstance().getInputStream(resource[0]);
                        t.getParentFile().mkdirs();
                        out = new FileOutputStream(t);
                        if (parse != null)
                        {
                            // We have to parse the file for the replacement.
                            varSubstitutor.substitute(in, out, parse, encoding);
                        }
                        else
                        {
                            // Just write it.
                            SemanticaUtil.writeStream2Stream(in, out);
                        }
                    }
                }
                catch (Exception e)
                {
                    // The resource id is wrapped into the message so that run's generic handler
                    // reports which resource failed.
                    throw new Exception("Unable to unpack resource " + resource[0] + ": "
                            + e.getMessage(), e);
                }
                finally
                {
                    try
                    {
                        out.close();
                    }
                    catch (Exception e)
                    {}
                    try
                    {
                        in.close();
                    }
                    catch (Exception e)
                    {}
                }
            }
        }
    }

    /**
     *  Shown before execution of every part. Should be replaced with
     *  a custom one if required.
     *
     * @param msg Template for i18n
     * @param idx Index of processing part
     * @param max Number of parts to process.
     * @return The template with the step placeholders replaced
     */
    private String msg(String msg, int idx, int max)
    {
        // %{steps} must be replaced first, because "%{step}" is a prefix of it. For example, "Step
        // %{step} of %{steps}" with idx 2 and max 3 gives "Step 2 of 3". The reverse order would
        // turn "%{steps}" into "2s".
        msg = StringUtils.replace(msg, "%{steps}", String.valueOf(max));
        msg = StringUtils.replace(msg, "%{step}", String.valueOf(idx));
        return msg;
    }

    /**
     *  Executes the ant build.
     */
    public void run()
    {
        // success becomes true only when every step completes, or when the build raises
        // NextPanelException.
        boolean success = false;
        boolean result = false;
        Vector steps = spec.getChildrenNamed("build");
        try
        {
            if (steps == null)
            {
                throw new Exception("Build file not found in specification.");
            }
            listener.processStarted();
            this.logf("Starting process");
            // A single substitutor is built from the variables as they stand when the run starts.
            VariableSubstitutor varSubstitutor = new VariableSubstitutor(idata.getVariables());
            for (int i = 0; i < steps.size(); i++)
            {
                // i + 1 makes the displayed step number 1-based.
                listener.stepStarted(this.msg(processingMessage, i + 1, steps.size()));
                XMLElement step = (XMLElement) steps.get(i);
                // Each step opens its own log file, which is closed again after the step's targets
                // run.
                this.openLog(step, varSubstitutor);
                String file = step.getAttribute("file");
                if (SemanticaUtil.isEmpty(file))
                {
                    throw new Exception("Build file not found in specification.");
                }
                this.unpackResources(step, varSubstitutor);
                String p = varSubstitutor.substitute(file, "plain");
                File pFile = new File(p);
                if (!pFile.isFile())
                {
                    throw new Exception("Build file " + p + " not found.");
                }
                this.logf("Using file: " + pFile.getCanonicalPath());
                this.name = spec.getAttribute("name");
                // Get the target from the specification ...
                String target = step.getAttribute("target");
                // A fresh Project per step keeps properties and targets from carrying over between
                // steps.
                Project project = new Project();
                project.addBuildListener(this);
                project.setInputHandler(listener);
                // IzPack properties are set before the step's property elements, so a property
                // element with the same name replaces the IzPack value.
                this.setIzPackProperties(project);
                Vector properties = step.getChildrenNamed("property");
                for (int k = 0; k < properties.size(); k++)
                {
                    XMLElement prop = (XMLElement) properties.get(k);
                    String pname = prop.getAttribute("name");
                    String pval = prop.getAttribute("value");
                    if (pname != null && pval != null)
                    {
                        pval = varSubstitutor.substitute(pval, "plain");
                        project.setUserProperty(pname, pval);
                    }
                }
                // Now init and execute ..
                project.init();
                ProjectHelper.getProjectHelper().parse(project, pFile);
                String btarget = null;
                if (SemanticaUtil.isNotEmpty(target))
                {
                    btarget = target;
                }
                // An explicit target attribute wins. Otherwise the project's default target is
                // used.
                if (btarget == null && project.getDefaultTarget() != null)
                {
                    btarget = project.getDefaultTarget();
                }
                this.logf("Executing target: " + btarget + " @ "
                        + DateFormat.getDateTimeInstance().format(new Date()));
                Vector targets = new Vector();
                targets.add(btarget);
                project.executeTargets(targets);
                if (this.logFile != null)
                {
                    this.logFile.close();
                }
                this.logFile = null;
            }
            success = true;
        }
        catch (NextPanelException nne)
        {
            // The build file ends with throwing an exception to
            // instruct the installer to show the next panel.
            success = true;
            // result true tells the listener to move on to the next panel.
            result = true;
        }
        catch (BuildException ce)
        {
            // The detail depends on the level: debug logs the full stack, verbose logs toString(),
            // and anything else logs the message or the class name.
            if (this.antLogLevel == Project.MSG_DEBUG)
            {
                this.log(SemanticaUtil.getStack(ce));
            }
            else if (this.antLogLevel == Project.MSG_VERBOSE)
            {
                this.log(ce.toString());
            }
            else
            {
                String msg = ce.getMessage();
                if (SemanticaUtil.isEmpty(msg))
                {
                    msg = ce.getClass().getName();
                }
                this.logf(msg);
            }
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            if (SemanticaUtil.isEmpty(msg))
            {
                msg = e.getClass().getName();
            }
            this.logf(msg);
        }
        finally
        {
            // This closes the log file on the failure paths. A successful step has already closed
            // it and set it to null.
            try
            {
                if (this.logFile != null)
                {
                    this.logFile.close();
                }
            }
            catch (Exception e)
            {
                this.logf("Unable to close logFile: " + e.getMessage());
            }
        }
        // Ready ... show buttons and wait for user...
        listener.processFinished(success, result, success ? msg(succesMessage, steps.size(), steps
                .size()) : msg(errorMessage, steps.size(), steps.size()));
    }

    /**
     *  Fired before any targets are started.
     *
     * @param event Event parameter.
     */
    public void buildStarted(BuildEvent event)
    {}


    /**
     *  Fired after the last target has finished. This event
     *  will still be thrown if an error occured during the build.
     *
     * @param event Event parameter.
     */
    public void buildFinished(BuildEvent event)
    {}


    /**
     *  Fired when a target is started.
     *
     * @param event Event parameter.
     */
    public void targetStarted(BuildEvent event)
    {}


    /**
     *  Fired when a target has finished. This event will
     *  still be thrown if an error occured during the build.
     *
     * @param event Event parameter.
     * @see BuildEvent#getException()
     */
    public void targetFinished(BuildEvent event)
    {}


    /**
     *  Fired when a task is started.
     *
     * @param event Event parameter.
     */
    public void taskStarted(BuildEvent event)
    {}


    /**
     *  Fired when a task has finished. This event will still
     *  be throw if an error occured during the build.
     *
     * @param event Event parameter.
     * @see BuildEvent#getException()
     */
    public void taskFinished(BuildEvent event)
    {}


    /**
     *  Fired whenever a message is logged.
     *
     * @param event Event parameter.
     * @see BuildEvent#getMessage()
     * @see BuildEvent#getPriority()
     */
    public void messageLogged(BuildEvent event)
    {
        // In Ant, a lower priority number is more severe (MSG_ERR is 0 and MSG_DEBUG is 4). <=
        // therefore keeps messages at least as severe as the configured level.
        if (event.getPriority() <= this.antLogLevel)
        {
            // Task messages are split into lines so that every line carries the aligned [task]
            // prefix.
            if (event.getTask() != null)
            {
                String taskName = event.getTask().getTaskName();
                String prefix = "[" + taskName + "] ";
                // Take care about left column size, to look fine with
                // other IzPack messages.
                int len = LEFT_COLUMN_SIZE - prefix.length();
                StringBuffer buff = new StringBuffer();
                for (int i = 0; i < len; i++)
                {
                    buff.append(" ");
                }
                buff.append(prefix);
                prefix = buff.toString();
                try
                {
                    BufferedReader br = new BufferedReader(new StringReader(event.getMessage()));
                    for (String ln = br.readLine(); ln != null; ln = br.readLine())
                    {

                        log(prefix + ln);
                    }
                }
                catch (IOException ioe)
                {
                    // doesn't occur...
                    log(prefix + event.getMessage());
                }
            }
            else
            {
                // Messages not tied to a task are logged without a prefix.
                log(event.getMessage());
            }
        }
    }
    /**
     * Passes the navigation options to the gui and determines if the build should be processed.
     *
     * @return true if the build should be processed, false if not.
     */
    public boolean process()
    {
        // The defaults are "true" for previous and back and "error" for retry. All values pass
        // through variable substitution.
        VariableSubstitutor varSubstitutor = new VariableSubstitutor(idata.getVariables());
        String previous = varSubstitutor.substitute(spec.getAttribute("previous", "true"), "plain");
        String back = varSubstitutor.substitute(spec.getAttribute("back", "true"), "plain");
        String retry = varSubstitutor.substitute(spec.getAttribute("retry",
                "error"), "plain");
        // auto-advance-cancel takes precedence. When it yields 0 or more, that value is used and
        // cancelAutoNext is true. Only otherwise is auto-advance read.
        int autoAdvance = SemanticaUtil.nfo(varSubstitutor.substitute(spec.getAttribute(
                "auto-advance-cancel", "-1"), "plain"), -1);
        boolean cancelAdvance = (autoAdvance >= 0);
        if (!cancelAdvance)
        {
            autoAdvance = SemanticaUtil.nfo(varSubstitutor.substitute(spec.getAttribute(
                    "auto-advance", "-1"), "plain"), -1);
        }
        this.processingMessage = varSubstitutor.substitute(spec.getAttribute("message",
                "Processing"), "plain");
        // The defaults derive from the processing message, for example "Processing successful" and
        // "Processing failed".
        this.succesMessage = varSubstitutor.substitute(spec.getAttribute("succes",
                this.processingMessage + " successful"), "plain");
        this.errorMessage = varSubstitutor.substitute(spec.getAttribute("error",
                this.processingMessage + " failed"), "plain");
        boolean enableAlreadyDone = Boolean.valueOf(varSubstitutor.substitute(spec.getAttribute(
                "process-back", "false"), "plain")).booleanValue();
        boolean callOnlyOnce = Boolean.valueOf(varSubstitutor.substitute(spec.getAttribute(
                "process-once", "false"), "plain")).booleanValue();
        // We determine the to activate buttons bypassing it to the gui.
        listener.options(previous, back, retry, autoAdvance, cancelAdvance, enableAlreadyDone,
                callOnlyOnce);
        // Call only once logic. If the panel should not be processed again we
        // return false; the navigator button informations have already been
        // forwarded to the gui.
        if (this.isBack && !enableAlreadyDone)
        {
            // Arriving via back runs the build only when process-back is true.
            return (false);
        }
        // With process-once, only the first visit runs the build.
        if (!this.firstTime && callOnlyOnce)
        {
            return (false);
        }
        return true;
    }

    /**
     * Determines if the current panel should be skipped.
     *
     * @return true if the current panel should should be skipped, false if not.
     */
    public boolean skipPanel()
    {
        // The panel is skipped when any of the three checks fails. An absent element list counts
        // as required.
        Vector packs = spec.getChildrenNamed(PACKS);
        Vector os = spec.getChildrenNamed(OS);
        Vector express = spec.getChildrenNamed(EXPRESS);
        return (!this.itemRequiredFor(packs) || !this.itemRequiredForOs(os) || !this
                .itemRequiredForExpress(express));
    }

    /**
     * Returns whether a target is needed for this version of the OS.
     * Only the first os element is checked.
     *
     * @param os The os elements to test for.
     * @return true if and only if this target should be included for this OS.
     */
    private boolean itemRequiredForOs(Vector os)
    {
        // Only the first os element is evaluated. The mac family excludes names ending in "x",
        // such as "mac os x". Such names instead match unix through the ":" path separator branch.
        final String osName = System.getProperty("os.name", "").toLowerCase();
        if (os.size() == 0)
        {
            return (true);
        }
        for (int i = 0; i < os.size(); i++)
        {
            final XMLElement target = (XMLElement) os.elementAt(i);
            final String family = target.getAttribute(FAMILY);
            boolean result = false;
            if (family.equals("windows"))
            {
                result = (osName.indexOf("windows") > -1);
            }
            else if (family.equals("mac"))
            {
                result = (osName.indexOf("mac") > -1 && !osName.endsWith("x"));
            }
            else if (family.equals("unix"))
            {
                final String pathsep = System.getProperty("path.separator");
                result = (osName.lastIndexOf("unix") > -1 || osName.lastIndexOf("linux") > -1
                        || osName.lastIndexOf("solaris") > -1 || osName.lastIndexOf("sunos") > -1
                        || osName.lastIndexOf("aix") > -1 || osName.lastIndexOf("hpux") > -1
                        || osName.lastIndexOf("hp-ux") > -1 || osName.lastIndexOf("irix") > -1
                        || osName.lastIndexOf("bsd") > -1 || (pathsep.equals(":") && (!osName
                        .startsWith("mac") || osName.endsWith("x"))));
            }
            return (result);
        }
        return (false);
    }


    /**
     * Returns whether a target is needed due to the selected packs.
     *
     * @param packs List of target packs
     * @return true if and only if a targen pack was selected
     */
    private boolean itemRequiredFor(Vector packs)
    {
        // An entry matches a selected pack by name. An entry of the form "!name" matches a pack
        // that is not selected. For example, name="!Docs" keeps the panel when Docs is deselected.
        if (packs.size() == 0)
        {
            return (true);
        }
        for (int i = 0; i < idata.selectedPacks.size(); i++)
        {
            final String selected = ((Pack) idata.selectedPacks.get(i)).name;
            for (int j = 0; j < packs.size(); j++)
            {
                if (selected.equals(((XMLElement) packs.elementAt(j)).getAttribute(NAME, "")))
                {
                    return (true);
                }
            }
        }
        final List notpacks = subtract(idata.allPacks, idata.selectedPacks);
        for (int i = 0; i < notpacks.size(); i++)
        {
            final String selected = ((Pack) notpacks.get(i)).name;
            for (int j = 0; j < packs.size(); j++)
            {
                if (((XMLElement) packs.elementAt(j)).getAttribute(NAME, "").equals("!" + selected))
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Calculate the difference between all available and all selected packs.
     *
     * @param a All downloadable packs
     * @param s Selected packs
     * @return difference of all available and all selected packs
     */
    private static List subtract(List a, List s)
    {
        // One equal element is removed per selected pack, and the input list is left untouched.
        final ArrayList notpacks = new ArrayList(a);
        for (Object aS : s)
        {
            notpacks.remove(aS);
        }
        return (notpacks);
    }

    /**
     * Returns whether a target is needed due to whether or not it's in express mode.
     * Only the first express element is checked.
     *
     * @param express The express elements of the specification
     * @return true if and only if the express value matches the current express mode
     */
    private boolean itemRequiredForExpress(Vector express)
    {
        // The express mode defaults to true when the property is unset. Any value other than
        // "true", ignoring case, counts as false.
        final boolean expressmode = Boolean.valueOf(System.getProperty("express", "true"))
                .booleanValue();
        if (express.size() == 0)
        {
            return (true);
        }
        for (int i = 0; i < express.size(); i++)
        {
            // Only the first express element is compared. Its value attribute defaults to "true".
            final String mode = ((XMLElement) express.elementAt(i)).getAttribute("value", "true");
            return (Boolean.valueOf(mode).booleanValue() == expressmode);
        }
        return (false);
    }


}
