/*
 * A SAX handler that builds a QuerySet from an XML document of named queries. startDocument
 * creates the set. Each startElement clears the text buffer and copies attributes of query-set,
 * query and several criterion elements into the set or into the current Query. characters collects
 * element text, and endElement passes non-empty text to the matching Query setter; closing a query
 * element adds that Query to the set. Criterion elements must lie inside a query element, because
 * the current query is only non-null between its start and end tags.
 */
package org.netbeans.iz;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every match is against the qualified name, so an element or attribute written with a namespace
 * prefix is not recognised.
 */
public class XMLQueryHandler extends DefaultHandler {

    /**
     * Element and attribute names compared with qName and attribute qualified names; the names
     * type, who, field, from, to and value are attribute keys, the rest are element names.
     */
    private static final String QUERY_SET = "query-set";  // NOI18N
    private static final String QUERY = "query"; // NOI18N
    private static final String NAME = "name"; // NOI18N
    private static final String ISSUE_TYPE = "issue-type"; // NOI18N
    private static final String COMPONENT = "component"; // NOI18N
    private static final String SUBCOMPONENT = "subcomponent"; // NOI18N
    private static final String ISSUE_STATUS = "issue-status"; // NOI18N
    private static final String RESOLUTION = "resolution"; // NOI18N
    private static final String PRIORITY = "priority"; // NOI18N
    private static final String PLATFORM = "platform"; // NOI18N
    private static final String OP_SYS = "op-sys"; // NOI18N
    private static final String VERSION = "version"; // NOI18N
    private static final String TARGET_MILESTONE = "target-milestone"; // NOI18N
    private static final String EMAIL1 = "email1"; // NOI18N
    private static final String EMAIL2 = "email2"; // NOI18N
    private static final String TYPE = "type"; // NOI18N
    private static final String WHO = "who"; // NOI18N
    private static final String ISSUE_ID = "issue-id"; // NOI18N
    private static final String INCLUDE = "include"; // NOI18N
    private static final String EXCLUDE = "exclude"; // NOI18N
    private static final String CHANGEDIN = "changed-in"; // NOI18N
    private static final String VOTES = "minimum-votes"; // NOI18N
    private static final String CHANGEDTO = "changed-to"; // NOI18N
    private static final String CHFIELD = "field"; // NOI18N
    private static final String CHFROM = "from"; // NOI18N
    private static final String CHTO = "to"; // NOI18N
    private static final String CHVALUE = "value"; // NOI18N
    private static final String SUMMARY = "summary"; // NOI18N
    private static final String COMMENT = "comment"; // NOI18N
    private static final String URL = "url"; // NOI18N
    private static final String STATUS_WHITEBOARD = "status-whiteboard"; // NOI18N
    private static final String KEYWORDS = "keywords"; // NOI18N
        /**
         * <p>The query set built from the parsed document.</p>
         */
        private QuerySet querySet;
        /**
         * The Query being filled; set when a query start tag is read and reset to null after it is
         * added to the set.
         */
        private Query query = null;
        /**
         * Text of the element most recently opened; since it is replaced at every start tag, it
         * holds the full text only for leaf elements, e.g. <component>ide</component> leaves "ide"
         * here when endElement runs.
         */
        private StringBuffer chars ; 
        
        /**
         * Nothing is set up here; the QuerySet only exists once startDocument has run, so
         * getQuerySet returns null before parsing.
         */
        public XMLQueryHandler() throws SAXException {
        }

        /**
         * A new set per document, so reusing the handler for a second parse does not add to the
         * set returned after the first.
         */
        public void startDocument() throws SAXException {
            querySet = new QuerySet();
        }

        public void startElement(String namespaceURI,
                                 String sName, // simple name
                                 String qName, // qualified name
                                 Attributes attrs)
                throws SAXException {
            // Cleared before any branch, so text read before a child element starts is dropped
            // from the parent.
            this.chars = new StringBuffer();            
            if (qName.equals(QUERY_SET)) {
                // name and parameters of the query set
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if (key.equals(NAME)) { // NOI18N
                        querySet.setName(value);
                    } else {
                        querySet.setParam(key, value);
                    }
                }
            }
            if (qName.equals(QUERY)) {
                // A fresh Query for each query element; only its name attribute is read, and any
                // other attribute is ignored.
                query = new Query();
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if (key.equals(NAME)) { // NOI18N
                        query.setName(value);
                    }
                }
            }

            // type and who are taken from the attributes here, while the address itself comes from
            // the element text in endElement.
            if (qName.equals(EMAIL1)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if (key.equals(TYPE)) { // NOI18N
                        query.setEMail1Type(value);
                    }
                    else if (key.equals(WHO)) { // NOI18N
                        query.setEMail1Who(value);
                        
                    }
                }
            }
            if (qName.equals(EMAIL2)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if (key.equals(TYPE)) { // NOI18N
                        query.setEMail2Type(value);
                    }
                    else if (key.equals(WHO)) { // NOI18N
                        query.setEMail2Who(value);
                        
                    }
                }
            }
            
            // Only the type attribute is read; the ids are the element text, passed to setIssueIds
            // at the end tag.
            if (qName.equals(ISSUE_ID)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if (key.equals(TYPE)) { // NOI18N
                        query.setIssueIdType(value);
                    }
                }
            }
            
            // Any of field, from, to and value may be present; the value attribute set here is
            // replaced if the element also has text, see the changed-to branch in endElement.
            if (qName.equals(CHANGEDTO)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(CHFIELD)){
                        query.setChField(value);
                    }else if(key.equals(CHFROM)){
                        query.setChFieldFrom(value);
                    }else if(key.equals(CHTO)){
                        query.setChFieldTo(value);
                    }else if(key.equals(CHVALUE)){
                        query.setChFieldValue(value);
                    }
                }
            }
            // The summary, comment, url, status-whiteboard and keywords branches below follow one
            // pattern: the type attribute goes to its own Type setter and the text to the value
            // setter at the end tag.
            if (qName.equals(SUMMARY)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(TYPE)){
                        query.setShortDescType(value);
                    }
                }
            }
            
            if (qName.equals(COMMENT)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(TYPE)){
                        query.setLongDescType(value);
                    }
                }
            }
            
              if (qName.equals(URL)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(TYPE)){
                        query.setIssueFileLocType(value);
                    }
                }
            }
              
              if (qName.equals(STATUS_WHITEBOARD)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(TYPE)){
                        query.setStatusWhiteboardType(value);
                    }
                }
            }
              
            if (qName.equals(KEYWORDS)) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    String key = attrs.getQName(i);
                    String value = attrs.getValue(i);
                    if(key.equals(TYPE)){
                        query.setKeywordsType(value);
                    }
                }
            }
            
        }

        /**
         * A parser may deliver one element's text in several calls, so pieces are appended rather
         * than assigned.
         */
        public void characters(char[] buf, int offset, int len) throws SAXException {
            this.chars.append(buf, offset, len);
        }

        public  void endElement(String namespaceURI,
                                 String sName, // simple name
                                 String qName  // qualified name
                                 ) throws SAXException {
            
            // The completed Query is handed to the set; clearing it means a criterion element
            // appearing after this point has no query to write to.
            if (qName.equals(QUERY)) {
                querySet.addQuery(query);
                query = null;
            }
            
            // Each branch below runs only when text was collected, so an empty element such as
            // <issue-type/> leaves that Query property unset; text is not trimmed, so whitespace
            // alone still counts as a value.
            if (qName.equals(ISSUE_TYPE) && this.chars.length()>0) {
                query.setIssueType(this.chars.toString());
            }
            if (qName.equals(COMPONENT) && this.chars.length()>0) {
                query.setComponent(this.chars.toString());
            }
            if (qName.equals(SUBCOMPONENT) && this.chars.length()>0) {
                query.setSubcomponent(this.chars.toString());
            }
            if (qName.equals(ISSUE_STATUS) && this.chars.length()>0) {
                query.setIssueStatus(this.chars.toString());
            }
            if (qName.equals(RESOLUTION) && this.chars.length()>0) {
                query.setResolution(this.chars.toString());
            }
            if (qName.equals(PRIORITY) && this.chars.length()>0) {
                query.setPriority(this.chars.toString());
            }
            if (qName.equals(PLATFORM) && this.chars.length()>0) {
                query.setPlatform(this.chars.toString());
            }
            if (qName.equals(OP_SYS) && this.chars.length()>0) {
                query.setOpSys(this.chars.toString());
            }
            if (qName.equals(VERSION) && this.chars.length()>0) {
                query.setVersion(this.chars.toString());
            }
            if (qName.equals(TARGET_MILESTONE) && this.chars.length()>0) {
                query.setTargetMilestone(this.chars.toString());
            }
            // Pairs with the attributes read at the email1 start tag, so one element yields type,
            // who and address together.
            if (qName.equals(EMAIL1) && this.chars.length()>0) {
                query.setEMail1(this.chars.toString());
            }
            if (qName.equals(EMAIL2) && this.chars.length()>0) {
                query.setEMail2(this.chars.toString());
            }
            if (qName.equals(ISSUE_ID) && this.chars.length()>0) {
                query.setIssueIds(this.chars.toString());
            }
            if (qName.equals(CHANGEDIN) && this.chars.length()>0) {
                query.setChangedIn(this.chars.toString());
            }
            if (qName.equals(VOTES) && this.chars.length()>0) {
                query.setVotes(this.chars.toString());
            }
            // For changed-to, element text takes precedence over a value attribute set at the
            // start tag, e.g. value="a" with text "b" ends as "b".
            if (qName.equals(CHANGEDTO) && this.chars.length()>0) {
                query.setChFieldValue(this.chars.toString());
            }
            if (qName.equals(SUMMARY) && this.chars.length()>0) {
                query.setShortDesc(this.chars.toString());
            }
            if (qName.equals(COMMENT) && this.chars.length()>0) {
                query.setLongDesc(this.chars.toString());
            }
            if (qName.equals(URL) && this.chars.length()>0) {
                query.setIssueFileLoc(this.chars.toString());
            }
            if (qName.equals(STATUS_WHITEBOARD) && this.chars.length()>0) {
                query.setStatusWhiteboard(this.chars.toString());
            }
            if (qName.equals(KEYWORDS) && this.chars.length()>0) {
                query.setKeywords(this.chars.toString());
            }
            
        }

      
        /**
         * Call after the parse ends; before startDocument this is null, and during parsing it
         * holds only the queries whose end tags have been read.
         */
        public QuerySet getQuerySet() {
            return this.querySet;
        }

    }
