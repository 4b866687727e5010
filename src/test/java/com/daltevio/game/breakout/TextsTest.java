/*
 * Starts the MIDlet with properties from the test resource fr.jad. Checks that the options title
 * and first item come from that language's texts, while an item the file lacks keeps its default.
 */
package com.daltevio.game.breakout;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextsTest
{
	@Test
	public void forcedLocaleShowsItsTextsAndDefaultsElse() throws Exception
	{
		Phone.Start("--propertiesjad", new File(TextsTest.class.getResource("/fr.jad").toURI()).getPath());
		Phone.AwaitMenu();
		Breakout.Frontend.keyPressed(-6);
		List Options = Phone.Screen(List.class);
		assertEquals("Reglages", Options.getTitle());
		assertEquals("Meilleurs scores", Options.getString(0));
		assertEquals("Credits", Options.getString(3));// not in the file
	}
}
