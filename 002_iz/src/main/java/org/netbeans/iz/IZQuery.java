/*
 * Builds an issue report. It parses a query file into a QuerySet and runs it to get a list of
 * issue ids, and it can also fetch the ids that two umbrella issues depend on. For each id list it
 * downloads the issue XML in chunks into temp files, then writes a master XML file that pulls
 * those chunks in through external entities. One stylesheet turns each master into a temp output,
 * and a merge stylesheet combines the outputs into the output file or standard output. Setters run
 * first. Then execute calls processQueryFile, collectData, createMasterFile, transform and merge
 * in that order, and it deletes the temp files unless debug is set.
 */
package org.netbeans.iz;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Settings and per-run lists are instance fields, so one instance holds the state of one run.
 */
public class IZQuery {
    
    /**
     * Written as the first line of every master file.
     */
    private static final String XML_FILE_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    
    /**
     * Base of the issue XML endpoint; a single id or a comma-separated list of ids is appended
     * directly to it.
     */
    private static final String XML_ISSUES_URL = "http://www.issuetracker.example/issues/xml.cgi?id=";
    
    /**
     * Root element opened in every master file, so the included chunk files become children of one
     * root.
     */
    private static final String ISSUEZILLA_TAG_START =  "<issuezilla version=\"2.11\" "
                                         + "urlbase=\"http://ide.issuetracker.example/issues/\" "
                                         + "maintainer=\"owner@ide.issuetracker.example\" "
                                         + "dtd_version=\"$Revision: 1.7 $\">";
    /**
     * Together with DOCTYPE_END this wraps the entity declarations, one per data file.
     */
    private static final String DOCTYPE_START =    "<!DOCTYPE issuezilla [";
    private static final String DOCTYPE_END =      "]>";
    private static final String ISSUEZILLA_TAG_END =   "</issuezilla>";
    /**
     * Appended after the id list so that chunk responses leave out attachment data.
     */
    private static final String PARAM_NO_ATTACHMENTS = "&show_attachments=false";
    
    /**
     * The three prefixes tell data chunks, master files and transform outputs apart when debug
     * keeps the temp files.
     */
    private static final String DATA_FILE_PREFIX = "izq";
    private static final String MASTER_FILE_PREFIX = "izqm";
    private static final String OUTPUT_FILE_PREFIX = "izqo";
    
    private static final String XML_FILE_EXT = ".xml";

    /**
     * Classpath resource applied to each downloaded chunk before it is written to disk.
     */
    private static final String PREPROCESS_XSL = "org/netbeans/iz/xslt/preprocess.xsl";
    private static final String NOOP_XSL = "org/netbeans/iz/xslt/noop.xsl";
    private static final String SIMPLE_TEXT_XSL = "org/netbeans/iz/xslt/simple-text.xsl";
    private static final String SIMPLE_HTML_XSL = "org/netbeans/iz/xslt/simple-html.xsl";
    
    /**
     * Ids a caller may give in place of a stylesheet path; the stylesheets table maps them to
     * classpath resources.
     */
    private static final String NOOP_XSL_ID = "_none";
    private static final String SIMPLE_TEXT_XSL_ID = "_simple_text";
    private static final String SIMPLE_HTML_XSL_ID = "_simple_html";
    
    /**
     * Most ids sent in one download request; longer lists are split across several requests and
     * temp files.
     */
    private static final int MAX_QUERY_SIZE = 50;
    
    /**
     * When true, progress is printed to standard output and execute keeps every temp file.
     */
    private boolean debug = false;
    private boolean runningInAnt = false;
    
    private String queryFile;
    private String transformFile;
    private String mergeTransformFile;
    private String outputFile;
    
    private String stoppersUmbrellaID;
    private String featureStoppersUmbrellaID;
        
    private QuerySet querySet;
    
    /**
     * Set by processQueryFile. The two stopper lists stay null when no umbrella id is set or when
     * its response lacks exactly one issue element.
     */
    private List issueIdList = null;
    private List stoppersIdList = null;
    private List featureStoppersIdList = null;
    
    /**
     * Temp chunk files, one per download request, filled by collectData and deleted by execute.
     */
    private List dataFiles = new ArrayList();
    private List stoppersDataFiles = new ArrayList();
    private List featureStoppersDataFiles = new ArrayList();
    
    /**
     * Null, so File.createTempFile uses the system default temp directory.
     */
    private static final File tmpFolder = null;
    
    /**
     * Maps the built-in ids to resource paths; filled once at class load and read by transform and
     * merge.
     */
    private static Hashtable stylesheets;
    static {
        stylesheets = new Hashtable();
        stylesheets.put(NOOP_XSL_ID, NOOP_XSL);
        stylesheets.put(SIMPLE_TEXT_XSL_ID, SIMPLE_TEXT_XSL);
        stylesheets.put(SIMPLE_HTML_XSL_ID, SIMPLE_HTML_XSL);
    }
    
    /** The query file specifies the query criteria for the Issuezilla guery.
     * If the query file doesn't exist or is not valid, an exception is 
     * thrown.
     */
    public void setQueryFile(String filename) {
        queryFile = filename;
    }
    
    public void setTransformFile(String filename) {
        transformFile = filename;
    }
    
    public void setMergeTransformFile(String filename) {
        mergeTransformFile = filename;
    }
    
    public void setOutputFile(String filename) {
        outputFile = filename;
    }
    
    public void setStoppersUmbrellaID(String id) {
        stoppersUmbrellaID = id;
    }
    
    public void setFeatureStoppersUmbrellaID(String id) {
        featureStoppersUmbrellaID = id;
    }
    
    public void setDebug(boolean flag) {
        debug = flag;
    }
    
    private void processQueryFile() throws Exception {
        // process the query file, execute local xpath queries, merge results
        // and send them to Issuezilla
        
        SAXParserFactory spf = SAXParserFactory.newInstance();
        XMLReader xmlReader = null;
        SAXParser saxParser = spf.newSAXParser();
        xmlReader = saxParser.getXMLReader();
        XMLQueryHandler handler = new XMLQueryHandler();
        xmlReader.setContentHandler(handler);
        // The file is passed as a URL system id, so the parser can resolve relative references
        // against the file's location.
        xmlReader.parse(new File(queryFile).toURL().toString());
        
        // send query to Issuezilla
        querySet = handler.getQuerySet();
        // The same QuerySet later supplies the stylesheet parameters in transform, so it must be
        // set before transform runs.
        issueIdList = querySet.execute();
        // Sorting needs mutually comparable ids, and the sorted order decides which ids fall into
        // each download chunk.
        Collections.sort(issueIdList);
        if (debug) {
            System.out.println("issueIdList=" + issueIdList);
        }
        
        // get issues related to the stoppers meta-issue
        if (stoppersUmbrellaID != null) {
            // A null result means the umbrella response did not hold exactly one issue; that list
            // is then skipped in every later step.
            stoppersIdList = getDependsOnIssues(stoppersUmbrellaID);
            if (stoppersIdList != null) {
                Collections.sort(stoppersIdList);
            }
            if (debug) {
                System.out.println("stoppersIdList=" + stoppersIdList);
            }
        }
        
        // get issues related to the feature stoppers meta-issue
        if (featureStoppersUmbrellaID != null) {
            featureStoppersIdList = getDependsOnIssues(featureStoppersUmbrellaID);
            if (featureStoppersIdList != null) {
                Collections.sort(featureStoppersIdList);
            }
            if (debug) {
                System.out.println("featureStoppersIdList=" + featureStoppersIdList);
            }
        }
        
        // delete stoppers and feature stoppers from main list
        if (stoppersIdList != null) {
            // Removal compares with equals, so an id is dropped only if it matches an Integer from
            // getDependsOnIssues. An id under both umbrellas stays in both stopper lists.
            issueIdList.removeAll(stoppersIdList);
        }
        if (featureStoppersIdList != null) {
            issueIdList.removeAll(featureStoppersIdList);
        }
        
    }
    
    /**
     * Returns the "dependson" ids of one issue as Integer values. Returns null when the response
     * does not contain exactly one "issue" element, and the caller then leaves that list out.
     */
    private ArrayList getDependsOnIssues(String id) throws Exception {
        // get the xml describing the meta-issue from Issuezilla
        URL url = new URL(XML_ISSUES_URL+id);
        // The stream is closed in the finally block below, whether or not parsing succeeds.
        InputStream is = url.openStream();
        
        // read issue xml file
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // the document comes from the network, so external entities are not resolved
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document document;
        try {
            document = builder.parse(is);
        } finally {
            is.close();
        }
        
        // get the issues that the meta-issue depends on
        ArrayList issues = new ArrayList();
        NodeList nodes = document.getElementsByTagName("issue");
        // Zero or several issue elements give null rather than an empty list.
        if (nodes != null && nodes.getLength() == 1) {
            Element issue = (Element)nodes.item(0);
            nodes = issue.getElementsByTagName("dependson");
            for (int i = 0; i < nodes.getLength(); i++) {
                // Reads the first child's text of each dependson element. Non-numeric text throws
                // NumberFormatException, and an element with no child gives a null node and fails.
                issues.add(Integer.valueOf(nodes.item(i).getChildNodes().item(0).getNodeValue()));
            }
            
            return issues;
        } else {
            return null;
        }
        
    }
    
    
    private void collectData(List issueIdList, List dataFiles) throws Exception {
        // use a pre-process stylesheet to reformat the Issuezilla
        // xml (i.e. remove the DOCTYPE tag)
        TransformerFactory tFactory = TransformerFactory.newInstance();
        // The preprocess stylesheet is compiled once per call and reused for every chunk.
        InputStream is = this.getClass().getClassLoader().getResource(PREPROCESS_XSL).openStream();
        Transformer transformer = tFactory.newTransformer(new StreamSource(is));
        is.close();
        
        // the issue data comes from the network, so external entities are not resolved
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // group issues in chunks and write them out to temp files
        for (int i = 0; i < issueIdList.size()/MAX_QUERY_SIZE + 1; i++) {
            int from = i * MAX_QUERY_SIZE;
            int to = Math.min(from + MAX_QUERY_SIZE, issueIdList.size());
            
            // This also covers an empty list, so no data file is created for it.
            if (from >= to) {
                break;
            }
            
            List sublst = issueIdList.subList(from, to);
            
            ListIterator it = sublst.listIterator();
            StringBuffer sb = new StringBuffer(XML_ISSUES_URL);
            
            while (it.hasNext()) {
                // Ids 5, 7 and 9 give the suffix "5,7,9", followed by PARAM_NO_ATTACHMENTS.
                sb.append(it.next().toString());
                if (it.hasNext()) {
                    sb.append(",");
                }
            }
            
            sb.append(PARAM_NO_ATTACHMENTS);
            
            if (debug) {
                System.out.println("url = " + sb.toString());
            }
            
            File tmpFile = File.createTempFile(DATA_FILE_PREFIX, XML_FILE_EXT, tmpFolder);
            // The file is recorded before the download, so execute's cleanup also removes it if
            // the download fails.
            dataFiles.add(tmpFile);
            
            URL url = new URL(sb.toString());
            HttpURLConnection con = null;
            BufferedOutputStream os = null;
            try {
                con = (HttpURLConnection)url.openConnection();
                os = new BufferedOutputStream(new FileOutputStream(tmpFile));
                XMLReader reader = spf.newSAXParser().getXMLReader();
                // The response is streamed through the SAX reader into the preprocess transform
                // and then into the temp file, without building a DOM.
                transformer.transform(new SAXSource(reader, new InputSource(con.getInputStream())), new StreamResult(os));
            } finally {
                if (os != null) {
                    os.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        
    }
    
    private File createMasterFile(List dataFiles) throws Exception {
        // write out a "master" xml file to aggregate all the query output
        PrintWriter pw = null;
        
        File masterFile = null;
        
        try {
            masterFile = File.createTempFile(MASTER_FILE_PREFIX, XML_FILE_EXT, tmpFolder);
            pw = new PrintWriter(new FileOutputStream(masterFile));
            pw.println(XML_FILE_HEADER);
            
            // With no data files the master is just an empty root element, with no DOCTYPE.
            if (dataFiles.size() > 0) {
                pw.println(DOCTYPE_START);
                
                for (int i = 0; i < dataFiles.size(); i++) {
                    // For two files this declares entities file0 and file1, each pointing to one
                    // chunk file's URL.
                    pw.println("  <!ENTITY file" + i + " SYSTEM \""
                        + ((File)dataFiles.get(i)).toURL().toString() + "\" >");
                }
                pw.println(DOCTYPE_END);
            }
            
            pw.println(ISSUEZILLA_TAG_START);
            
            for (int i = 0; i < dataFiles.size(); i++) {
                // Each reference expands to that chunk's content inside the root when the master
                // is parsed in transform.
                pw.println("  &file" + i + ";");
            }
            pw.println(ISSUEZILLA_TAG_END);
            
            // The finally block closes the writer before the caller reads the file.
            return masterFile;
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
    
    /**
     * Applies the configured stylesheet to a master file and returns a new temp file. Execute
     * deletes that temp file unless debug is set.
     */
    private File transform(File masterFile) throws Exception {
        // transform the "master" xml output to the (HTML) output file
        TransformerFactory tFactory = TransformerFactory.newInstance();
        
        if (transformFile == null || transformFile.equals("")) {
            // The default is stored in the field, so later calls for the stopper masters also see
            // the built-in id.
            transformFile = NOOP_XSL_ID;
        }
        
        String key; StreamSource source;
        if ((key = (String)stylesheets.get(transformFile)) != null) {
            source = new StreamSource(getClass().getClassLoader().getResource(key).toString());
        } else {
            // Any value that is not a built-in id is used as a system id, such as a file path or
            // URL.
            source = new StreamSource(transformFile);
        }
        
        Transformer transformer = tFactory.newTransformer(source);
        
        // set parameters
        Enumeration en = querySet.getParamNames();
        while (en.hasMoreElements()) {
            String name = (String)en.nextElement();
            // Every QuerySet parameter is passed, so the main and stopper outputs get the same
            // parameters.
            transformer.setParameter(name, querySet.getParam(name));
        }
        
        OutputStream os = null;
        // The temp file gets the .xml extension whatever the stylesheet actually emits.
        File outputFile = File.createTempFile(OUTPUT_FILE_PREFIX, XML_FILE_EXT, tmpFolder);
        try {
            os = new FileOutputStream(outputFile);
            // The master is passed as a URL string so its entity references to the chunk files can
            // be resolved.
            transformer.transform(new StreamSource(masterFile.toURL().toString()), new StreamResult(os));
        } finally {
            if (os != null) {
                os.close();
            }
        }
        
        return outputFile;
    }
    
    /**
     * Runs the merge stylesheet over the main output. The stopper outputs are passed as the File
     * parameters file1 and file2, each only when it is not null.
     */
    private void merge(File mainOutput, File stoppersOutput, File featureStoppersOutput) throws Exception {
        // merge the "master" xml output to the (HTML) output file
        TransformerFactory tFactory = TransformerFactory.newInstance();
        
        if (mergeTransformFile == null || mergeTransformFile.equals("")) {
            // Unlike transform, there is no default here; execute fails at this point only after
            // all downloads and transforms are done.
            throw new IllegalArgumentException("Missing argument mergeTransformFile.");
        } 
        
        String key; StreamSource source;
        if ((key = (String)stylesheets.get(mergeTransformFile)) != null) {
            source = new StreamSource(getClass().getClassLoader().getResource(key).toString());
        } else {
            source = new StreamSource(mergeTransformFile);
        }
        
        Transformer transformer = tFactory.newTransformer(source);
        
        // A parameter left unset keeps the default that the stylesheet declares for it.
        if (stoppersOutput != null) {
            transformer.setParameter("file1", stoppersOutput);
        }
        if (featureStoppersOutput != null) {
            transformer.setParameter("file2", featureStoppersOutput);
        }
        
        OutputStream os = null;
        try {
            // Without an output file the merged result goes to standard output.
            if (outputFile != null) {
                os = new FileOutputStream(outputFile);
            } else {
                os = System.out;
            }            
            transformer.transform(new StreamSource(mainOutput.toURL().toString()), new StreamResult(os));
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }
    
    /**
     * Runs the query, downloads the issue data, transforms and merges the
     * results into the output file.
     */
    public void execute() throws Exception {
        // These are declared outside the try so the finally block can delete whichever files were
        // created before a failure.
        File masterFile = null;
        File stoppersMasterFile = null;
        File featureStoppersMasterFile = null;
        File mainOutput = null;
        File stoppersOutput = null;
        File featureStoppersOutput = null;
        
        try {
            // build issueIdList, stoppersIdList, featureStoppersIdList
            processQueryFile();
            if (debug) {
                System.out.println("Found bugs: " + issueIdList.size());
            }

            // The main list is always fetched; an empty list yields no chunk files and so a master
            // with an empty root.
            collectData(issueIdList, dataFiles);
            if (stoppersIdList != null) {
                collectData(stoppersIdList, stoppersDataFiles);
            }
            if (featureStoppersIdList != null) {
                collectData(featureStoppersIdList, featureStoppersDataFiles);
            }
            
            if (debug) {
                System.out.println("dataFiles=" + dataFiles);
                System.out.println("stoppersDataFiles=" + stoppersDataFiles);
                System.out.println("featureStoppersDataFiles=" + featureStoppersDataFiles);
            }

            masterFile = createMasterFile(dataFiles);
            
            if (stoppersIdList != null) {
                stoppersMasterFile = createMasterFile(stoppersDataFiles);
            }
            
            if (featureStoppersIdList != null) {
                featureStoppersMasterFile = createMasterFile(featureStoppersDataFiles);
            }
            
            mainOutput = transform(masterFile);
            
            if (stoppersMasterFile != null) {
                stoppersOutput = transform(stoppersMasterFile);
            }
            
            if (featureStoppersMasterFile != null) {
                featureStoppersOutput = transform(featureStoppersMasterFile);
            }
            
            // The main output is the merge input; the stopper outputs reach the stylesheet only as
            // parameters.
            merge(mainOutput, stoppersOutput, featureStoppersOutput);
        } finally {
            // With debug set, every temp file is left in place.
            if (!debug)
            {
                // The chunk lists are fields and are not cleared here, so a second execute on the
                // same instance appends to them.
                for (int i = 0; i < dataFiles.size(); i++) {
                    ((File)dataFiles.get(i)).delete();
                }
                for (int i = 0; i < stoppersDataFiles.size(); i++) {
                    ((File)stoppersDataFiles.get(i)).delete();
                }
                for (int i = 0; i < featureStoppersDataFiles.size(); i++) {
                    ((File)featureStoppersDataFiles.get(i)).delete();
                }
                if (masterFile != null) {
                    masterFile.delete();
                }
                if (stoppersMasterFile != null) {
                    stoppersMasterFile.delete();
                }
                if (featureStoppersMasterFile != null) {
                    featureStoppersMasterFile.delete();
                }
                if (mainOutput != null) {
                    mainOutput.delete();
                }
                if (stoppersOutput != null) {
                    stoppersOutput.delete();
                }
                if (featureStoppersOutput != null) {
                    featureStoppersOutput.delete();
                }
            }
        }
        
    }
    
    /**
     * Parses command-line flags case-insensitively. Returns false, after printing a message, on an
     * unknown flag, a flag missing its value, or a missing query file. The umbrella ids cannot be
     * set from here.
     */
    private boolean processOptions(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-q") || args[i].equalsIgnoreCase("-query")) {
                if (i + 1 >= args.length) {
                    System.out.println("Query file name missing.");
                    return false;
                }
                // Advances past the value so the next pass reads the following flag.
                i++;
                setQueryFile(args[i]);
            } else if (args[i].equalsIgnoreCase("-t") || args[i].equalsIgnoreCase("-transform")) {
                if (i + 1 >= args.length) {
                    System.out.println("Transform file name missing.");
                    return false;
                }
                i++;
                setTransformFile(args[i]);
            } else if (args[i].equalsIgnoreCase("-m") || args[i].equalsIgnoreCase("-merge")) {
                if (i + 1 >= args.length) {
                    System.out.println("Merge transform file name missing.");
                    return false;
                }
                i++;
                setMergeTransformFile(args[i]);
            } else if (args[i].equalsIgnoreCase("-o") || args[i].equalsIgnoreCase("-out") || args[i].equalsIgnoreCase("-output")) {
                if (i + 1 >= args.length) {
                    System.out.println("Output file name missing.");
                    return false;
                }
                i++;
                setOutputFile(args[i]);
            } else if (args[i].equalsIgnoreCase("-d") || args[i].equalsIgnoreCase("-debug")) {
                // The debug flag takes no value.
                setDebug(true);
            } else {
                System.out.println("Invalid argument: " + args[i]);
                return false;
            }
        }
        
        // Only the query file is required here; a missing merge stylesheet is reported later by
        // merge.
        if (queryFile == null) {
            System.out.println("Query file name argument missing.");
            return false;
        }
        
        return true;
    }
    
    public static void main(String[] args) {
        IZQuery self = new IZQuery();
        
        if (!self.processOptions(args)) {
            // Invalid options end the process before any network access.
            System.exit(-1);
        }
        
        try {
            self.execute();
        } catch (Exception ex) {
            // Only the exception message is printed, and the process exits with status -1.
            System.err.println(ex.getMessage());
            System.exit(-1);
        }
    }
    
}
