/*
 * Checks FileParser lookups under a forced language. A comment line defines no key, escapes in
 * values give line breaks and backslashes, a language with a region finds the language's file, and
 * a language with no file gives the default.
 */
package com.daltevio.micro.i8n;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileParserTest
{
	static String Param(String strLanguage, String strName)
	{
		FileParser.forceLanguage(strLanguage);
		return new FileParser().getParam(strName, "default");
	}

	@Test
	public void commentsLineBreaksFallbackAndNoFile()
	{
		assertEquals("default", Param("fr", "# key0"));// a comment defines nothing
		assertEquals("Rang #", Param("fr", "key12"));
		assertEquals("Deplacez la raquette.\nCassez les briques.", Param("fr", "key22"));
		assertEquals("Northwind\nGames \\ Sample", Param("fr", "key10"));// escaped n and backslash
		assertEquals("Reglages", Param("fr-FR", "key7"));
		assertEquals("default", Param("de", "key7"));
	}
}
