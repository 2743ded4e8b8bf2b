/*
 * Deletes directories listed in an XML resource. work loads the named resource through
 * ResourceManager and parses it without validation. For each delete child it substitutes install
 * variables into the dir attribute and removes that path recursively if it is a directory. A
 * missing resource, a parse error or an element with no children ends work without deleting
 * anything.
 */
package com.izforge.izpack.installer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.izforge.izpack.util.VariableSubstitutor;

import net.n3.nanoxml.NonValidator;
import net.n3.nanoxml.StdXMLBuilder;
import net.n3.nanoxml.StdXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;

public class FinishPanelWorker {

    private VariableSubstitutor substitutor;

    private String resource;

    /**
     * Parsed root element, set by work.
     */
    private XMLElement spec;

    public FinishPanelWorker(String resource, AutomatedInstallData data) throws IOException {
        this.resource = resource;
        // Substitution uses the variable map taken from data when the worker is built.
        substitutor = new VariableSubstitutor(data.getVariables());
    }

    public void work() {
        InputStream in;

        try {
            in = ResourceManager.getInstance().getInputStream(resource);
        } catch (Exception e) {
            return;
        }

        StdXMLParser parser = new StdXMLParser();
        parser.setBuilder(new StdXMLBuilder());
        parser.setValidator(new NonValidator());

        try {
            parser.setReader(new StdXMLReader(in));
            spec = (XMLElement) parser.parse();
        } catch (Exception e) {
            System.err.println("Error parsing XML specification for cleanup.");
            System.err.println(e.toString());
            return;
        } finally {
            IOUtils.closeQuietly(in);
        }

        if (!spec.hasChildren()) {
            return;
        }

        // Process all cleanup instructions.
        Vector deletedStuff = spec.getChildrenNamed("delete");

        for (int i = 0 ; i < deletedStuff.size() ; i++) {
            XMLElement deleted = (XMLElement) deletedStuff.elementAt(i);
            String MyPath = deleted.getAttribute("dir");
            String ModPath = substitutor.substitute(MyPath, "plain");
            File tmp = new File(ModPath);

            // Plain files and paths that do not exist are skipped; deleteQuietly removes the whole
            // directory tree and does not throw on failure.
            if (tmp.isDirectory()) {
                FileUtils.deleteQuietly(tmp);
            }
        }
    }

}
