/*
 * Checks a first start in the fresh in-memory store: the two splash states in turn, then the
 * default table with sound on, then that Quit Game from the options ends the MIDlet when no game
 * is open.
 */
package com.daltevio.game.breakout;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest
{
	@Test
	public void splashesThenDefaultTableThenMenu() throws Exception
	{
		Phone.Start();
		Phone.Await(() -> Breakout.Frontend.iFrontendState == Breakout.Frontend.FRONTEND_IFONE);
		Phone.Await(() -> Breakout.Frontend.iFrontendState == Breakout.Frontend.FRONTEND_ATARI);
		Phone.AwaitMenu();

		// the first run's save data: the default table, sound on
		assertTrue(Breakout.bFirstRun);
		byte[] iData = Phone.SaveData();
		String[] strNames = { "AGB", "GHL", "ADE", "HIP", "HOP", "DOL", "END", "TIM", "MOR", "PET" };
		for(int i = 0; i < 10; i++)
		{
			assertEquals(strNames[i], new String(iData, i * 10, 3));
			// The default scores fall by 95 a rank, from 1000 down to 145.
			assertEquals(1000 - i * 95, Integer.parseInt(new String(iData, i * 10 + 3, 7)));
		}
		// Byte 101 is the sound flag, with 1 for on.
		assertEquals(1, iData[101]);
		assertTrue(Breakout.bSound);

		Breakout.Frontend.keyPressed(-6);
		List Options = Phone.Screen(List.class);
		assertEquals(Breakout.text.OPTIONS, Options.getTitle());

		// Quit Game, with no game running, ends the MIDlet
		Options.setSelectedIndex(5, true);
		Phone.Command(Options, "cmdSelect");
		assertEquals(Breakout.APP_QUIT, Breakout.iAppState);
		// The MIDlet's end is awaited rather than checked at once.
		Phone.Await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Breakout));
	}
}
