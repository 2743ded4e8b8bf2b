/*
 * Before IzPack deletes the installed files, removes Windows registry entries by running regedit
 * silently on a .reg file. The file's path is read as a serialized String from the classpath
 * resource /regPath, or falls back to a fixed path when that resource is absent.
 */
package com.valnomex.esigna.desktop.utils.libraries;

import com.izforge.izpack.event.SimpleUninstallerListener;
import com.izforge.izpack.util.AbstractUIProgressHandler;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Clase de soporte a Uninstaller de izPack para eliminar llaves de registro
 * instaladas en Windows. 
 * Invoca al comando "regedit /S " + uninstall.reg
 */
public class IzPackUninstallerListener extends SimpleUninstallerListener {

    @Override
    public void beforeDeletion(List list, AbstractUIProgressHandler ph) throws
            Exception
    {
        super.beforeDeletion(list, ph);
        String stInUninstallerReg = "";
        try{
            InputStream in = this.getClass().getResourceAsStream("/regPath");
            if(in != null){
                ObjectInputStream objIn = new ObjectInputStream(in);
                // The resource must hold a Java-serialized String; any other content makes
                // readObject or the cast throw, and the exception propagates out of
                // beforeDeletion.
                stInUninstallerReg = (String)objIn.readObject();
                objIn.close();
            }else{
                stInUninstallerReg = "C:\\Archivos de programa\\AcmeSoft\\eSigna Viewer\\Uninstaller\\uninstall.reg";
            }
            regLaunch(stInUninstallerReg);
        }catch(Exception ex){
            throw ex;
        }
    }

    private void regLaunch(String uninstallReg) throws Exception {
        try {
            String[] cmd = {"regedit", "/S" , uninstallReg};
            Process p = Runtime.getRuntime().exec(cmd);
            // Blocks until regedit exits, so the registry is changed before deletion continues;
            // the exit code is ignored.
            p.waitFor();
        } catch (Exception ex) {
            throw ex;
        }
    }
    
}
