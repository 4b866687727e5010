/*
 * Checks that a save store holding no record, made while the first splash shows, is met with the
 * defaults: the default table's top score of 1000 and sound on.
 */
package com.daltevio.game.breakout;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadFailureTest
{
	@Test
	public void storeWithoutItsRecordGoesOnWithTheDefaults() throws Exception
	{
		Phone.Start();
		Phone.Await(() -> Breakout.Frontend.iFrontendState == Breakout.Frontend.FRONTEND_IFONE);
		// the save data's store is there, but holds no record
		RecordStore.openRecordStore(CFrontend.FILE_NAME, true).closeRecordStore();
		Phone.AwaitMenu();
		assertEquals(1000, Breakout.Frontend.GetScore(0));
		assertTrue(Breakout.bSound);
	}
}
