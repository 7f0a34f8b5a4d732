/*
 * Loads the issue elements of an XML file once at construction and serves them over HTTP from one
 * handler on the loopback address. Query strings become tables from each name to its decoded
 * values, which matches checks criterion by criterion, failing the issue at the first that does
 * not hold. buglist.cgi lists the matching ids as HTML links, sorted as numbers, and xml.cgi
 * copies the issues whose ids appear in the id parameter into an issuezilla document. Other paths
 * get 404, and an exception while answering gets 500.
 */
package tracker;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the issue tracker, which these machines cannot reach. A small HTTP server that the
 * issue query tool reaches as its HTTP proxy; it answers by path, whatever the host name:
 * /issues/buglist.cgi runs a query over the issues file and /issues/xml.cgi returns issues.
 */
public class TrackerServer implements HttpHandler {

    /** Fields that match when the issue's value is any of the values given. */
    private static final String[] MULTI_FIELDS = {"issue_type", "component", "subcomponent",
        "issue_status", "resolution", "priority", "rep_platform", "op_sys", "version", "target_milestone"};

    /** Text fields that match by substring. */
    private static final String[] TEXT_FIELDS = {"short_desc", "long_desc", "status_whiteboard"};

    /** E-mail role flags and the issue elements they name. */
    private static final String[][] EMAIL_ROLES = {{"emailassigned_to", "assigned_to"},
        {"emailreporter", "reporter"}, {"emailqa_contact", "qa_contact"}, {"emailcc", "cc"},
        {"emaillongdesc", "who"}};

    private List issues = new ArrayList();

    public TrackerServer(String issuesFile) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(issuesFile));
        NodeList nodes = doc.getElementsByTagName("issue");
        for (int i = 0; i < nodes.getLength(); i++) {
            issues.add(nodes.item(i));
        }
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, String issuesFile) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new TrackerServer(issuesFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.out.println("Usage: java tracker.TrackerServer PORT ISSUES-FILE");
            System.exit(-1);
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Tracker stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Hashtable params = parseQuery(exchange.getRequestURI().getRawQuery());
            String body;
            String type;
            if (path.endsWith("/issues/buglist.cgi")) {
                body = buglist(params);
                type = "text/html";
            } else if (path.endsWith("/issues/xml.cgi")) {
                body = issuesXml(params);
                type = "text/xml";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Maps each parameter name to the Vector of its decoded values. */
    private static Hashtable parseQuery(String query) throws Exception {
        Hashtable params = new Hashtable();
        if (query == null) {
            return params;
        }
        StringTokenizer stok = new StringTokenizer(query, "&");
        while (stok.hasMoreTokens()) {
            String pair = stok.nextToken();
            int pos = pair.indexOf('=');
            String name = pos < 0 ? pair : pair.substring(0, pos);
            String value = pos < 0 ? "" : URLDecoder.decode(pair.substring(pos + 1), "UTF-8");
            Vector values = (Vector) params.get(name);
            if (values == null) {
                values = new Vector();
                params.put(name, values);
            }
            values.add(value);
        }
        return params;
    }

    private static String first(Hashtable params, String name) {
        Vector values = (Vector) params.get(name);
        return values == null ? null : (String) values.get(0);
    }

    /** Splits a list of ids or words on commas and spaces. */
    private static List words(String text) {
        List list = new ArrayList();
        StringTokenizer stok = new StringTokenizer(text, ", ");
        while (stok.hasMoreTokens()) {
            list.add(stok.nextToken());
        }
        return list;
    }

    /** The texts of the issue's child elements of that name, at any depth. */
    private static List texts(Element issue, String name) {
        List list = new ArrayList();
        NodeList nodes = issue.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i).getTextContent().trim());
        }
        return list;
    }

    private static String text(Element issue, String name) {
        List list = texts(issue, name);
        return list.isEmpty() ? "" : (String) list.get(0);
    }

    private static boolean containsAny(List texts, String part) {
        for (int i = 0; i < texts.size(); i++) {
            if (((String) texts.get(i)).indexOf(part) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Element issue, Hashtable params) {
        for (int i = 0; i < MULTI_FIELDS.length; i++) {
            Vector values = (Vector) params.get(MULTI_FIELDS[i]);
            if (values != null && !values.contains(text(issue, MULTI_FIELDS[i]))) {
                return false;
            }
        }
        String ids = first(params, "issue_id");
        if (ids != null) {
            boolean listed = words(ids).contains(text(issue, "issue_id"));
            if (listed == "exclude".equals(first(params, "issueidtype"))) {
                return false;
            }
        }
        for (int i = 0; i < TEXT_FIELDS.length; i++) {
            String part = first(params, TEXT_FIELDS[i]);
            String name = TEXT_FIELDS[i].equals("long_desc") ? "thetext" : TEXT_FIELDS[i];
            if (part != null && !containsAny(texts(issue, name), part)) {
                return false;
            }
        }
        String keywords = first(params, "keywords");
        if (keywords != null) {
            List wanted = words(keywords);
            wanted.retainAll(words(text(issue, "keywords")));
            if (wanted.isEmpty()) {
                return false;
            }
        }
        for (int n = 1; n <= 2; n++) {
            String email = first(params, "email" + n);
            if (email == null) {
                continue;
            }
            List roles = new ArrayList();
            for (int i = 0; i < EMAIL_ROLES.length; i++) {
                if (params.get(EMAIL_ROLES[i][0] + n) != null) {
                    roles.addAll(texts(issue, EMAIL_ROLES[i][1]));
                }
            }
            if (!containsAny(roles, email)) {
                return false;
            }
        }
        String votes = first(params, "votes");
        if (votes != null && votes.length() > 0) {
            String have = text(issue, "votes");
            if ((have.length() == 0 ? 0 : Integer.parseInt(have)) < Integer.parseInt(votes)) {
                return false;
            }
        }
        return true;
    }

    private String buglist(Hashtable params) {
        List ids = new ArrayList();
        for (int i = 0; i < issues.size(); i++) {
            Element issue = (Element) issues.get(i);
            if (matches(issue, params)) {
                ids.add(Integer.valueOf(text(issue, "issue_id")));
            }
        }
        Collections.sort(ids);
        StringBuffer sb = new StringBuffer("<HTML><HEAD><TITLE>Issue List</TITLE></HEAD><BODY>\n");
        for (int i = 0; i < ids.size(); i++) {
            sb.append("<A HREF=\"show_bug.cgi?id=" + ids.get(i) + "\">" + ids.get(i) + "</A>\n");
        }
        sb.append("</BODY></HTML>\n");
        return sb.toString();
    }

    private String issuesXml(Hashtable params) throws Exception {
        List wanted = words(first(params, "id") == null ? "" : first(params, "id"));
        Transformer copier = TransformerFactory.newInstance().newTransformer();
        copier.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        out.write("<!DOCTYPE issuezilla [ <!ELEMENT issuezilla ANY> ]>\n<issuezilla>\n");
        for (int i = 0; i < issues.size(); i++) {
            Element issue = (Element) issues.get(i);
            if (wanted.contains(text(issue, "issue_id"))) {
                copier.transform(new DOMSource(issue), new StreamResult(out));
                out.write("\n");
            }
        }
        out.write("</issuezilla>\n");
        return out.toString();
    }
}
