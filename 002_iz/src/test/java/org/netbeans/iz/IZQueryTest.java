/*
 * Runs IZQuery end to end against a local HTTP server started from TrackerServer. Requests reach
 * that server because the http.proxyHost and http.proxyPort system properties point at it. Most
 * tests call IZQuery.main in this JVM with System.out captured, give it a query file and a
 * transform, and check the output by counting fixed substrings. The Ant test runs
 * example/build.xml, and the mistake test starts a separate JVM to read the exit status. The proxy
 * settings are shared by the whole class, so the chunk test swaps the port in and restores it in a
 * finally block.
 */
package org.netbeans.iz;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import tracker.TrackerServer;

import static org.junit.Assert.*;

/**
 * The command line and the Ant task against the tracker stand-in, reached as the HTTP proxy.
 */
public class IZQueryTest {

    private static HttpServer tracker;

    @BeforeClass
    public static void startTracker() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // proxy setting.
        tracker = TrackerServer.start(0, "../stubs/issues.xml");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(tracker.getAddress().getPort()));
    }

    @AfterClass
    public static void stopTracker() {
        tracker.stop(0);
    }

    /** Runs IZQuery.main and returns what it printed. */
    private static String run(String[] args) throws Exception {
        // System.out is put back in finally, so a failing main does not leave later tests printing
        // into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            IZQuery.main(args);
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static int count(String text, String part) {
        int n = 0;
        // Restarting the search one past each match counts overlapping occurrences, e.g. "aa" in
        // "aaa" gives 2.
        for (int pos = text.indexOf(part); pos >= 0; pos = text.indexOf(part, pos + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void simpleTextToFileMergesOverlappingQueries() throws Exception {
        File out = File.createTempFile("report", ".txt");
        run(new String[] {"-q", "example/query.xml", "-t", "_simple_text", "-m", "_none", "-o", out.getPath()});
        String report = read(out);
        assertTrue(report, report.startsWith("<report>\nOpen core issues and all P1 issues\n"));
        assertTrue(report, report.indexOf("\n1 NEW P1 core Crash on start-up when the settings folder is missing\n") > 0);
        // issue 1 is found by both queries and listed once; 8 issues in all
        assertEquals(1, count(report, "\n1 NEW"));
        assertEquals(11, report.split("\n").length);
        // No line starts with issue 4, which neither query returns.
        assertFalse(report.indexOf("\n4 ") >= 0);
    }

    @Test
    public void noneGoesToStandardOutput() throws Exception {
        String out = run(new String[] {"-q", "example/query.xml", "-t", "_none", "-m", "_none"});
        // With _none as transform, the raw tracker XML is printed: eight issue elements under the
        // issuezilla root.
        assertEquals(8, count(out, "<issue status_code"));
        assertTrue(out, out.indexOf("<issuezilla version=\"2.11\"") > 0);
    }

    @Test
    public void debugKeepsTemporaryFilesAndPrintsIds() throws Exception {
        File out = File.createTempFile("report", ".html");
        String printed = run(new String[] {"-q", "example/query.xml", "-t", "_simple_html", "-m", "_none", "-o", out.getPath(), "-d"});
        // The -d flag prints the fetched id list and the data file paths and keeps the data file
        // on disk, so the test deletes it itself.
        assertTrue(printed, printed.indexOf("issueIdList=[1, 2, 3, 5, 7, 10, 11, 12]") >= 0);
        // Reads the path printed between dataFiles=[ and the next closing bracket.
        int pos = printed.indexOf("dataFiles=[") + "dataFiles=[".length();
        File data = new File(printed.substring(pos, printed.indexOf(']', pos)));
        assertTrue(data.getPath(), data.exists());
        data.delete();
        String html = read(out);
        assertTrue(html, html.indexOf("<h1>Open core issues and all P1 issues</h1>") > 0);
        // Each issue row has one of three component cells, so their counts add up to the eight
        // issues.
        assertEquals(8, count(html, "<td>core</td>") + count(html, "<td>editor</td>") + count(html, "<td>debugger</td>"));
    }

    @Test
    public void stylesheetFileAsTransform() throws Exception {
        File out = File.createTempFile("report", ".xml");
        // A file path in place of a built-in name such as _simple_text is used as the stylesheet.
        run(new String[] {"-q", "example/query.xml", "-t", "example/merge.xsl", "-m", "_none", "-o", out.getPath()});
        String report = read(out);
        assertTrue(report, report.indexOf("<section name=\"issues\">") > 0);
        assertEquals(-1, report.indexOf("<section name=\"stoppers\""));
        assertEquals(8, count(report, "<issue status_code"));
    }

    @Test
    public void antTaskSplitsStoppersIntoTheirOwnSections() throws Exception {
        File out = File.createTempFile("report", ".xml");
        Project project = new Project();
        // User properties are set before init and configureProject, so the build file sees port
        // and output and cannot override them.
        project.setUserProperty("port", System.getProperty("http.proxyPort"));
        project.setUserProperty("output", out.getPath());
        project.init();
        // surefire sets the system property basedir, which Ant would take over the build file's own
        project.setUserProperty("basedir", new File("example").getAbsolutePath());
        ProjectHelper.configureProject(project, new File("example/build.xml"));
        project.executeTarget("report");
        String report = read(out);
        String[] sections = report.split("<section name=");
        // Splitting on the section opener yields the text before the first section plus one piece
        // per section, so 4 pieces means three sections.
        assertEquals(4, sections.length);
        assertTrue(sections[1].startsWith("\"issues\""));
        // One <tr> in the plain section is not an issue row, which leaves 5 issues there; issue 3
        // appears only among the stoppers.
        assertEquals(5, count(sections[1], "<tr>") - 1);
        assertTrue(sections[2].startsWith("\"stoppers\""));
        assertTrue(sections[2].indexOf("<td>3</td>") > 0 && sections[2].indexOf("<td>7</td>") > 0);
        assertTrue(sections[3].startsWith("\"feature stoppers\""));
        assertTrue(sections[3].indexOf("<td>5</td>") > 0 && sections[3].indexOf("<td>9</td>") > 0);
        assertEquals(-1, sections[1].indexOf("<td>3</td>"));
    }

    @Test
    public void moreThanFiftyIssuesAreFetchedInChunks() throws Exception {
        File issues = File.createTempFile("issues", ".xml");
        FileWriter w = new FileWriter(issues);
        w.write("<issuezilla>");
        // 120 issues, well over fifty, in a single component that one query selects.
        for (int i = 1; i <= 120; i++) {
            w.write("<issue><issue_id>" + i + "</issue_id><component>core</component></issue>");
        }
        w.write("</issuezilla>");
        w.close();
        File query = File.createTempFile("query", ".xml");
        w = new FileWriter(query);
        w.write("<query-set name=\"all\"><query name=\"core\"><component>core</component></query></query-set>");
        w.close();
        HttpServer big = TrackerServer.start(0, issues.getPath());
        String port = System.getProperty("http.proxyPort");
        // The big server replaces the shared proxy port for this run only; finally restores the
        // old port and stops the server even when an assertion fails.
        System.setProperty("http.proxyPort", String.valueOf(big.getAddress().getPort()));
        try {
            File out = File.createTempFile("report", ".txt");
            String printed = run(new String[] {"-q", query.getPath(), "-t", "_none", "-m", "_none", "-o", out.getPath(), "-d"});
            assertEquals(3, count(printed, "url = "));
            // The fetch starting at id 101 matches groups of fifty ids, the last holding 101 to
            // 120.
            assertTrue(printed, printed.indexOf("xml.cgi?id=101,102,") > 0);
            assertEquals(120, count(read(out), "<issue_id>"));
        } finally {
            System.setProperty("http.proxyPort", port);
            big.stop(0);
        }
    }

    /** Runs the command line in its own JVM, as a user does, and returns its output. */
    private static String runMistake(String[] args) throws Exception {
        // Four fixed entries come before the user's arguments: the java binary, -cp, the class
        // path and the main class.
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = "target/classes";
        cmd[3] = "org.netbeans.iz.IZQuery";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Merging stderr into stdout captures the message on whichever stream it is printed, and
        // the output is read fully before waitFor so the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
        // 255 is the exit status expected for each command-line mistake.
        assertEquals(255, p.waitFor());
        return out;
    }

    @Test
    public void commandLineMistakesExitWith255() throws Exception {
        assertEquals("Query file name argument missing.", runMistake(new String[] {"-t", "_none"}));
        assertEquals("Merge transform file name missing.", runMistake(new String[] {"-q", "example/query.xml", "-m"}));
        assertEquals("Invalid argument: -x", runMistake(new String[] {"-q", "example/query.xml", "-x"}));
    }
}
