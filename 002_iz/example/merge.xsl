<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies the main output and appends the stoppers and feature stoppers outputs, handed in as
     the parameters file1 and file2, each as a section of its own. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:param name="file1"/>
  <xsl:param name="file2"/>
  <xsl:template match="/">
    <report>
      <section name="issues"><xsl:copy-of select="."/></section>
      <xsl:if test="string($file1) != ''">
        <section name="stoppers"><xsl:copy-of select="document(string($file1))"/></section>
      </xsl:if>
      <xsl:if test="string($file2) != ''">
        <section name="feature stoppers"><xsl:copy-of select="document(string($file2))"/></section>
      </xsl:if>
    </report>
  </xsl:template>
</xsl:stylesheet>
