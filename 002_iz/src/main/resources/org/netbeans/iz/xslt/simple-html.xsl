<?xml version="1.0" encoding="UTF-8"?>
<!-- The issues as an HTML table, written well-formed so that a merge stylesheet can read it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes" indent="yes"/>
  <xsl:param name="title"/>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="$title"/></title></head>
      <body>
        <h1><xsl:value-of select="$title"/></h1>
        <table border="1">
          <tr><th>Id</th><th>Status</th><th>Priority</th><th>Component</th><th>Summary</th></tr>
          <xsl:for-each select="/issuezilla/issue">
            <tr>
              <td><xsl:value-of select="issue_id"/></td>
              <td><xsl:value-of select="issue_status"/></td>
              <td><xsl:value-of select="priority"/></td>
              <td><xsl:value-of select="component"/></td>
              <td><xsl:value-of select="short_desc"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
