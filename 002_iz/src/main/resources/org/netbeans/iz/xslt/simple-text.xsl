<?xml version="1.0" encoding="UTF-8"?>
<!-- A plain-text report, one line per issue, headed by the query set's title. The text stands in
     a single report element, so that the merge stylesheet can still read it as XML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
  <xsl:param name="title"/>
  <xsl:template match="/">
    <report>
      <xsl:text>&#10;</xsl:text>
      <xsl:value-of select="$title"/>
      <xsl:text>&#10;</xsl:text>
      <xsl:for-each select="/issuezilla/issue">
        <xsl:value-of select="concat(issue_id, ' ', issue_status, ' ', priority, ' ', component, ' ', short_desc)"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
    </report>
  </xsl:template>
</xsl:stylesheet>
