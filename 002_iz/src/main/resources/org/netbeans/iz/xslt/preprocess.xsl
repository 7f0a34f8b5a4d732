<?xml version="1.0" encoding="UTF-8"?>
<!-- Keeps the issue elements of one xml.cgi answer, with no XML declaration and no DOCTYPE, so
     that the master file's &fileN; entities bring them in under its single issuezilla root. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
  <xsl:template match="/">
    <xsl:copy-of select="/issuezilla/issue"/>
  </xsl:template>
</xsl:stylesheet>
