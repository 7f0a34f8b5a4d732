/*
 * Ant task that forwards each attribute to a wrapped IZQuery and runs it in execute, turning any
 * failure into a BuildException.
 */
package org.netbeans.iz;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task wrapper for the IZQuery class.
 */
public class IZQueryTask extends Task {
    
    /**
     * One IZQuery per task object, so the attribute values collect on it before execute runs.
     */
    private IZQuery izqInstance = new IZQuery();
    
    public void execute() throws BuildException {
        try {
            izqInstance.execute();
        } catch (Exception ex) {
            // Keeps the original exception as the cause, so Ant reports the underlying error.
            throw new BuildException(ex.getMessage(), ex);
        }
    }
    
    public void setQuery(String filename) {
        izqInstance.setQueryFile(filename);
    }
    
    public void setStoppersUmbrellaID(String id) {
        izqInstance.setStoppersUmbrellaID(id);
    }
    
    public void setFeatureStoppersUmbrellaID(String id) {
        izqInstance.setFeatureStoppersUmbrellaID(id);
    }
    
    public void setTransform(String filename) {
        izqInstance.setTransformFile(filename);
    }
    
    public void setMergeTransform(String filename) {
        izqInstance.setMergeTransformFile(filename);
    }
    
    public void setOutput(String filename) {
        izqInstance.setOutputFile(filename);
    }
    
    public void setProxyhost(String host) {
        // Sets a JVM-wide property read by HttpURLConnection, so it affects every HTTP connection
        // in the build's JVM.
        System.setProperty("http.proxyHost", host);
    }
    
    public void setProxyport(String port) {
        System.setProperty("http.proxyPort", port);
    }
    
    public void setDebug(String dummy) {
        // The value is ignored: any debug attribute, even "false", turns debug on.
        izqInstance.setDebug(true);
    }
    
}
