/*
 * Checks the buglist.cgi URL that Query.toString builds from its setters, and the QuerySet that
 * XMLQueryHandler fills while a SAX parser reads a query-set document. Expected URLs are compared
 * whole, so parameter order, escaping and defaults all count.
 */
package org.netbeans.iz;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import static org.junit.Assert.*;

/**
 * The query URL that Query builds, and the queries that XMLQueryHandler reads.
 */
public class QueryTest {

    private static final String PREFIX = "http://www.netbeans.org/issues/buglist.cgi?";

    @Test
    public void multiValuedFieldsRepeatTheirParameter() {
        Query q = new Query();
        q.setComponent("core|editor");
        q.setIssueStatus("|");
        q.setPriority("P1");
        // A |-separated value repeats its parameter once per non-empty part, so "core|editor"
        // gives two component entries and "|" adds none; each URL shown ends with
        // order=Issue+Number.
        assertEquals(PREFIX + "component=core&component=editor&priority=P1&order=Issue+Number", q.toString());
    }

    @Test
    public void emailIdsAndTextCriteriaTakeTheirDefaults() {
        Query q = new Query();
        q.setEMail2Who("cc|reporter|nobody");
        q.setIssueIds("5,7");
        q.setShortDesc("crash");
        q.setKeywords("a,b");
        q.setChField("issue_creation");
        // Comma lists gain a trailing comma and are escaped as %2C, e.g. "5,7" becomes 5%2C7%2C;
        // issue_creation maps to chfield=creation_ts, and unset types default to include,
        // substring and anywords.
        assertEquals(PREFIX + "email2=&emailtype2=substring&emailcc2=1&emailreporter2=1&"
            + "issueidtype=include&issue_id=5%2C7%2C&chfield=creation_ts&short_desc=crash&short_desc_type=substring&"
            + "keywords=a%2Cb%2C&keywords_type=anywords&order=Issue+Number", q.toString());
        q.setIssueIdType("exclude");
        q.setEMail1("ann");
        // Setting email1 adds its block before email2, with emailassigned_to1=1 when no role is
        // given.
        assertTrue(q.toString().indexOf("email1=ann&emailtype1=substring&emailassigned_to1=1&email2=") > 0);
        assertTrue(q.toString().indexOf("issueidtype=exclude&") > 0);
    }

    private static QuerySet parse(String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        XMLQueryHandler handler = new XMLQueryHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler.getQuerySet();
    }

    @Test
    public void handlerReadsSetParametersAttributesAndTexts() throws Exception {
        QuerySet set = parse("<query-set name=\"s\" title=\"T\"><query name=\"a\">"
            + "<email1 type=\"exact\" who=\"cc\">ann</email1><issue-id type=\"exclude\">3</issue-id>"
            + "<changed-to field=\"issue_creation\" value=\"v\"></changed-to><summary type=\"allwords\">x y</summary>"
            + "<component>core</component><component></component><minimum-votes>2</minimum-votes></query></query-set>");
        assertEquals("s", set.getName());
        assertEquals("T", set.getParam("title"));
        assertNull(set.getParam("name"));
        // The empty component element adds nothing, and the summary text is kept unescaped as
        // short_desc=x y.
        assertEquals(PREFIX + "component=core&email1=ann&emailtype1=exact&emailcc1=1&issueidtype=exclude&issue_id=3%2C&"
            + "votes=2&chfield=creation_ts&chfieldvalue=v&short_desc=x y&short_desc_type=allwords&order=Issue+Number", toStringOfOnlyQuery(set));
    }

    private static String toStringOfOnlyQuery(QuerySet set) throws Exception {
        // The queries are read from the private querySet field by reflection, because the check
        // needs the single query's own URL.
        java.lang.reflect.Field f = QuerySet.class.getDeclaredField("querySet");
        f.setAccessible(true);
        java.util.Vector queries = (java.util.Vector) f.get(set);
        assertEquals(1, queries.size());
        return queries.get(0).toString();
    }
}
