/*
 * Tests the options screens of the running MIDlet. Options opens the list from the main menu, Open
 * picks an item and waits for its screen, and Back returns through the list to the menu, so a test
 * leaves the menu on screen. Save data and key records are read straight from the record stores.
 */
package com.daltevio.game.breakout;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import com.daltevio.micro.input.KeyMapper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest
{
	@BeforeClass
	public static void Start()
	{
		Phone.Start();
		Phone.AwaitMenu();
	}

	// the Options list from the main menu
	static List Options()
	{
		Breakout.Frontend.keyPressed(-6);
		return Phone.Screen(Breakout.FrmOption.class);
	}

	// choose item i of the Options list, and the screen that it opens
	static <T> T Open(int i, Class<T> c) throws Exception
	{
		List Options = Options();
		Options.setSelectedIndex(i, true);
		Phone.Command(Options, "cmdSelect");
		return Phone.Screen(c);
	}

	// back from a screen to the Options list, and back from that to the main menu
	static void Back(Form f) throws Exception
	{
		Phone.Command(f, "cmdBack");
		Phone.Command(Phone.Screen(Breakout.FrmOption.class), "cmdBack");
		Phone.AwaitMenu();
	}

	static String Text(Form f)
	{
		StringBuffer strText = new StringBuffer();
		for(int k = 0; k < f.size(); k++)
		{
			if(f.get(k) instanceof StringItem)
			{
				strText.append(((StringItem) f.get(k)).getText());
			}
		}
		return strText.toString();
	}

	// a new key mapper with startApp's keys, as the next start makes it
	static KeyMapper Mapper()
	{
		// This mapper loads the saved keys as a new start would, so it shows what was stored.
		return new KeyMapper(Breakout.text.CONTROL_NAMES, new int[] { Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5 }, new int[] { -3, -4, 8 });
	}

	static void Keys(KeyMapper m, int... iKeys)
	{
		for(int k : iKeys)
		{
			m.keyPressed(k);
		}
	}

	@Test
	public void optionsOpensEachScreenAndGoesBack() throws Exception
	{
		List Options = Options();
		CText t = Breakout.text;
		String[] strItems = { t.SCORES, t.INSTR, t.CONT, t.CRED, t.SOUND, t.QUITGAME };
		assertEquals(strItems.length, Options.size());
		for(int i = 0; i < strItems.length; i++)
		{
			assertEquals(strItems[i], Options.getString(i));
		}

		// The screens follow the list order; item 5 has none and is left out.
		Class<?>[] cScreens = { Breakout.FrmScore.class, Breakout.FrmInstructions.class, null, Breakout.FrmCred.class, Breakout.FrmSound.class };
		for(int i = 0; i < cScreens.length; i++)
		{
			if(cScreens[i] != null)// Controls: see its own test
			{
				Options.setSelectedIndex(i, true);
				Phone.Command(Options, "cmdSelect");
				Phone.Command((Form) Phone.Screen(cScreens[i]), "cmdBack");
				Options = Phone.Screen(Breakout.FrmOption.class);
			}
		}
		Phone.Command(Options, "cmdBack");
		Phone.AwaitMenu();
	}

	@Test
	public void hiScoresShowsTheSaveData() throws Exception
	{
		Form f = Open(0, Breakout.FrmScore.class);
		String strShown = Text(f);
		byte[] iData = Phone.SaveData();
		for(int i = 0; i < 10; i++)
		{
			// Each 10-byte entry shows as rank, then the score padded to 9 places, then the name,
			// so 950 at rank 2 reads "02. 950" followed by six spaces and the name. The check uses
			// whatever table is saved.
			String strEntry = String.format("%02d. %-9d%s", i + 1, Integer.parseInt(new String(iData, i * 10 + 3, 7)), new String(iData, i * 10, 3));
			assertTrue(strEntry, strShown.contains(strEntry));
		}
		Back(f);
	}

	@Test
	public void instructionsAndCreditsShowTheirTexts() throws Exception
	{
		Form f = Open(1, Breakout.FrmInstructions.class);
		assertTrue(Text(f).contains(Breakout.text.INSTRUCTIONS));
		Back(f);
		f = Open(3, Breakout.FrmCred.class);
		assertTrue(Text(f).contains(Breakout.text.CREDITS));
		Back(f);
	}

	@Test
	public void controlsRedefineResetAndSaveKeys() throws Exception
	{
		KeyMapper m = Open(2, KeyMapper.class);
		Keys(m, -5, Canvas.KEY_NUM1);// fire on Left's primary key, then the new key
		assertEquals(Canvas.KEY_NUM4, Breakout.mapper.getKey(Canvas.KEY_NUM1));
		Keys(m, -2, -2, -2, -4, -5);// down to the OK/Reset line, Reset
		// Reset undoes the redefinition, so KEY_NUM1 maps to itself again.
		assertEquals(Canvas.KEY_NUM1, Breakout.mapper.getKey(Canvas.KEY_NUM1));

		Keys(m, -1, -3, -5, Canvas.KEY_NUM3);// up to Release, its primary key
		// Release's primary key is now KEY_NUM3, and OK saves the keys and returns to the menu.
		Keys(m, -2, -5);// down to OK
		Phone.AwaitMenu();
		// A second save with no change shows whether saving adds records.
		Keys(Open(2, KeyMapper.class), -1, -5);// once more: up to OK
		Phone.AwaitMenu();
		RecordStore Store = RecordStore.openRecordStore("ifone_keymapper", false);
		assertEquals(2, Store.getNumRecords());// saved over, not added to
		Store.closeRecordStore();
		KeyMapper Loaded = Mapper();
		// A new mapper reading the store maps KEY_NUM3 to Release's KEY_NUM5, so the save held.
		assertEquals(Canvas.KEY_NUM5, Loaded.getKey(Canvas.KEY_NUM3));
	}

	@Test
	public void keyMapperRules() throws Exception
	{
		KeyMapper m = Mapper();
		m.resetKeys();
		// Right moves to the secondary column, and fire then KEY_NUM2 set it, so KEY_NUM2 maps to
		// -3.
		Keys(m, -4, -5, Canvas.KEY_NUM2);// Left's secondary key
		assertEquals(-3, m.getKey(Canvas.KEY_NUM2));
		// A key with no mapping comes back as itself.
		assertEquals(Canvas.KEY_NUM9, m.getKey(Canvas.KEY_NUM9));

		// Three control rows lie above the OK/Reset line, so three downs from the first row reach
		// it.
		Keys(m, -2, -2, -2);
		assertEquals(-1, Phone.Get(m, "highLightedRow"));// the OK/Reset line
		// One more down and one up land on that line again.
		Keys(m, -2, -1);
		assertEquals(-1, Phone.Get(m, "highLightedRow"));
	}

	@Test
	public void soundSettingIsSavedAndLoaded() throws Exception
	{
		for(int iOn = 0; iOn < 2; iOn++)
		{
			Form f = Open(4, Breakout.FrmSound.class);
			((ChoiceGroup) Phone.Get(f, "opt")).setSelectedIndex(1 - iOn, true);// off, then on
			Phone.Command(f, "cmdBack");
			Phone.Screen(Breakout.FrmOption.class);
			assertEquals(iOn == 1, Breakout.bSound);
			// Byte 101 holds the sound flag, after the 100 bytes of the ten score entries.
			assertEquals(iOn, Phone.SaveData()[101]);

			// The flag is flipped and the private LoadData is called by reflection, so only
			// reading the record back can restore it.
			Breakout.bSound = !Breakout.bSound;
			java.lang.reflect.Method Load = CFrontend.class.getDeclaredMethod("LoadData");
			Load.setAccessible(true);
			Load.invoke(Breakout.Frontend);
			assertEquals(iOn == 1, Breakout.bSound);
			Phone.Command(Breakout.display.getCurrent(), "cmdBack");
			Phone.AwaitMenu();
		}
	}

	@Test
	public void interruptionPausesTheGameAndResumesIt()
	{
		Breakout.Frontend.keyPressed(-7);
		CGame Game = Phone.Screen(CGame.class);
		// The sleep lets RunGame finish NewGame before fire releases the ball.
		Phone.Sleep(100);
		Game.keyPressed(-5);
		Breakout b = (Breakout) MIDletBridge.getCurrentMIDlet();
		// pauseApp sets bPaused, so RunGame stops calling Move and the ball's y holds over several
		// 30 ms frames.
		b.pauseApp();
		assertTrue(Game.bPaused);
		Phone.Sleep(100);
		int y = Game.iBallY[0];
		Phone.Sleep(200);
		assertEquals(y, Game.iBallY[0]);
		// startApp clears the pause without starting a new game.
		b.startApp();
		assertFalse(Game.bPaused);
		Phone.Await(() -> Game.iBallY[0] != y);
		Game.QuitGame();
		Phone.AwaitMenu();
	}

	// an entry saved at a rank through the name entry's own call
	static byte[] SaveAt(int iRank, int iScore, String strName) throws Exception
	{
		Breakout.Game.iRank = iRank;
		Breakout.Game.iScore = iScore;
		// SaveScore reads the rank and score from the game and the three letters from the
		// frontend.
		strName.getChars(0, 3, Breakout.Frontend.cNameEntry, 0);
		Breakout.Frontend.iNumLetters = 3;
		Breakout.Frontend.SaveScore();
		return Phone.SaveData();
	}

	@Test
	public void tableEndsMoveTheRightEntries() throws Exception
	{
		String strBefore = new String(Phone.SaveData(), 0, 100);
		String strAfter = new String(SaveAt(0, 2000, "ZED"), 0, 100);
		// Saving at rank 0 pushes every entry down one and drops the last 10 bytes.
		assertEquals("ZED0002000" + strBefore.substring(0, 90), strAfter);

		strBefore = strAfter;
		strAfter = new String(SaveAt(9, 5, "LOW"), 0, 100);
		// At rank 9, only the last entry is replaced.
		assertEquals(strBefore.substring(0, 90) + "LOW0000005", strAfter);
	}
}
