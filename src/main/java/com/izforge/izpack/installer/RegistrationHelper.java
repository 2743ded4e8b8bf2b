package com.izforge.izpack.installer;

import com.izforge.izpack.util.AbstractUIHandler;
import com.izforge.izpack.util.Debug;
import com.izforge.izpack.util.Housekeeper;
import com.izforge.izpack.util.SemanticaUtil;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Licence and registration calls of the NS panel actions. The licence service (installer variable
 * LICENSE_SERVICE_URL) answers with a status letter for the licence file that LICENSE_FILE names;
 * the registration service (REGISTRATION_URL) takes the kind of registration and REG_DATA.
 */
public class RegistrationHelper
{
    /** Status of an installation whose licence file is missing. */
    public static final char NO_LICENSE_FILE = 'N';

    /** Status when the licence service could not be asked. */
    public static final char SERVICE_ERROR = 'E';

    public static String getVariableValue(AutomatedInstallData adata, String name)
    {
        return adata.getVariable(name);
    }

    public static String nonNull(String value)
    {
        return value == null ? "" : value;
    }

    /** True where there is no one to ask, as in an automated install. */
    public static boolean isSilent(AbstractUIHandler handler)
    {
        return !(handler instanceof Component);
    }

    public static void logError(String message)
    {
        Debug.error(message);
    }

    /**
     * Asks the licence service about the licence file and returns the status letter it answers.
     */
    public static char getLicenseStatus(PanelAction action, AutomatedInstallData adata)
    {
        File license = new File(nonNull(getVariableValue(adata, "LICENSE_FILE")));
        if (!license.isFile())
        {
            return NO_LICENSE_FILE;
        }
        try
        {
            String answer = post(getVariableValue(adata, "LICENSE_SERVICE_URL"), read(license));
            return answer.length() > 0 ? answer.charAt(0) : SERVICE_ERROR;
        }
        catch (IOException e)
        {
            logError("[" + action.getClass().getName() + "].[getLicenseStatus] " + e);
            return SERVICE_ERROR;
        }
    }

    /**
     * Tells the user that the product needs activating and asks the licence service to activate
     * it. Unless it answers 'A' (activated) the installation stops; a service that can't be asked
     * refuses.
     */
    public static void showActivationPanel(PanelAction action, AutomatedInstallData adata,
            AbstractUIHandler handler)
    {
        String message = adata.langpack.getString("RegistrationHelper.activate");
        if (isSilent(handler))
        {
            Debug.log(message);
        }
        else
        {
            handler.emitNotification(message);
        }
        String answer = "";
        try
        {
            answer = post(getVariableValue(adata, "LICENSE_SERVICE_URL"), "activate".getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            logError("[" + action.getClass().getName() + "].[showActivationPanel] " + e);
        }
        if (!answer.startsWith("A"))
        {
            stopInstallation(action, adata, handler);
        }
    }

    public static void runBetaRegistration(PanelAction action, AutomatedInstallData adata,
            AbstractUIHandler handler)
    {
        register("beta", action, adata, handler);
    }

    public static void runFreeRegistration(PanelAction action, AutomatedInstallData adata,
            AbstractUIHandler handler)
    {
        register("free", action, adata, handler);
    }

    public static void runOemRegistration(PanelAction action, AutomatedInstallData adata,
            AbstractUIHandler handler)
    {
        register("oem", action, adata, handler);
    }

    private static void register(String kind, PanelAction action, AutomatedInstallData adata,
            AbstractUIHandler handler)
    {
        try
        {
            post(getVariableValue(adata, "REGISTRATION_URL"),
                    ("kind=" + kind + nonNull(getVariableValue(adata, "REG_DATA"))).getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            logError("[" + action.getClass().getName() + "].[register] " + e);
            if (!isSilent(handler))
            {
                handler.emitError(adata.langpack.getString("RegistrationHelper.failed"), e.toString());
            }
        }
    }

    /** Tells the user why the installation stops, then ends the installer. */
    static void stopInstallation(PanelAction action, AutomatedInstallData adata, AbstractUIHandler handler)
    {
        String message = adata.langpack.getString(action.getClass().getSimpleName() + ".stopped");
        logError(message);
        if (!isSilent(handler))
        {
            handler.emitError(adata.info.getAppName(), message);
        }
        Housekeeper.getInstance().shutDown(1);
    }

    private static String post(String url, byte[] body) throws IOException
    {
        if (url == null)
        {
            throw new IOException("No service address set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        return new String(read(connection.getInputStream()), "UTF-8").trim();
    }

    private static byte[] read(File file) throws IOException
    {
        return read(new FileInputStream(file));
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SemanticaUtil.writeStream2Stream(in, out);
        in.close();
        return out.toByteArray();
    }
}
