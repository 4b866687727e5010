package com.daltevio.game.breakout;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the real MIDlet headless in this JVM (one a JVM: its state is static) and drives it as a player does.
class Phone
{
	static void Start(String... extra)
	{
		// Three fixed flags plus the extra ones, with the MIDlet class last. Keeping records in
		// memory starts every JVM with no save data.
		String[] args = new String[extra.length + 4];
		args[0] = "--usesystemclassloader";
		args[1] = "--rms";
		args[2] = "memory";
		System.arraycopy(extra, 0, args, 3, extra.length);
		args[args.length - 1] = Breakout.class.getName();
		Headless.main(args);
	}

	// the main menu is on screen
	static void AwaitMenu()
	{
		Await(() -> Breakout.iAppState == Breakout.APP_FRONTEND && Breakout.display.getCurrent() == Breakout.Frontend
				&& Breakout.Frontend.iFrontendState == Breakout.Frontend.FRONTEND_MAIN && Breakout.Frontend.iSaveData != null);
	}

	static void Await(BooleanSupplier bDone)
	{
		// Fails the test after 20 s, checking every 20 ms.
		long lEnd = System.currentTimeMillis() + 20000;
		while(!bDone.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Sleep(20);
		}
	}

	static void Sleep(long lMillis)
	{
		try
		{
			Thread.sleep(lMillis);
		}
		catch(InterruptedException e) {}
	}

	static Object Get(Object o, String strField) throws Exception
	{
		// Only fields declared by the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(strField);
		f.setAccessible(true);
		return f.get(o);
	}

	// the screen on show, once it is of the given class
	static <T> T Screen(Class<T> c)
	{
		// The screen changes on another thread, so this waits until it does.
		Await(() -> c.isInstance(Breakout.display.getCurrent()));
		return c.cast(Breakout.display.getCurrent());
	}

	// a form's own command, as its soft key gives it
	static void Command(Displayable d, String strField) throws Exception
	{
		((CommandListener) d).commandAction((Command) Get(d, strField), d);
	}

	static byte[] SaveData() throws Exception
	{
		// Opened without being created, so this throws until the frontend has saved.
		RecordStore data = RecordStore.openRecordStore(CFrontend.FILE_NAME, false);
		byte[] iData = data.getRecord(CFrontend.OPTIONSDAT);
		data.closeRecordStore();
		return iData;
	}
}
