/*
 * Launches the MIDlet headlessly in MicroEmulator and drives it the way a user would, by key codes
 * and by calling the screens' command listeners directly. waitFor polls the display, because
 * screen changes land on another thread. The fight tests lock the FightCanvas so its thread cannot
 * call step, then advance the fight by hand with the remaining cue time, which makes hits and
 * round outcomes predictable. Store files are wiped before each test and the MIDlet is destroyed
 * after it, so no hi score or setting carries over between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator's headless mode and plays it through its own screens
public class RapiddoBattleTest
{
	//----------------
	// Fields
	//----------------

	private RapiddoBattle midlet;

	//----------------
	// Helpers
	//----------------

	// Each test starts with no record stores
	@Before
	public final void deleteStores() throws Exception
	{
		// With "--rms file" the emulator keeps record stores as files under this directory in the
		// home folder.
		File stores = new File(System.getProperty("user.home"), ".microemulator");
		if (stores.exists())
			try (Stream<Path> paths = Files.walk(stores.toPath()))
			{
				// Reverse order puts each child path before its parent, so every directory is
				// already empty when it is deleted.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	// Ends a game that a test left running
	@After
	public final void destroy()
	{
		// Stops the fight thread and the MIDlet, so a running game cannot reach into the next
		// test.
		if (midlet != null)
			midlet.destroyApp(true);
	}

	// Starts the MIDlet, as the phone does
	private void launch()
	{
		// "--rms file" is what makes saved data survive to a second launch in the same test; the
		// system class loader lets the MIDlet be cast to the test's RapiddoBattle.
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "RapiddoBattle"});
		midlet = (RapiddoBattle) MIDletBridge.getCurrentMIDlet();
	}

	// Starts the MIDlet and waits for the title
	private void start() throws Exception
	{
		launch();
		waitFor(TitleCanvas.class);
	}

	private Object current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	// Waits until a screen of the given class shows; the display changes screens on its own thread
	private <T> T waitFor(Class<T> screen) throws Exception
	{
		// Polls every 20 ms for up to 5000 ms, about 250 checks, before failing with the screen
		// that did show.
		for (int waited = 0; waited < 5000; waited += 20)
		{
			if (screen.isInstance(current()))
				return screen.cast(current());
			Thread.sleep(20);
		}
		fail(screen.getName() + " not shown, but " + current());
		// Unreachable because fail throws; it is here only so the method compiles.
		return null;
	}

	// Opens the menu from the title
	private MenuList openMenu() throws Exception
	{
		// -6 is the left soft key, the same code FightCanvas maps to its Menu key.
		waitFor(TitleCanvas.class).keyPressed(-6);
		return waitFor(MenuList.class);
	}

	// Chooses an item of a list
	private static void select(List list, int index)
	{
		// Selecting and then firing SELECT_COMMAND at the list's own listener stands in for the
		// phone's select key.
		list.setSelectedIndex(index, true);
		((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
	}

	// Opens the menu and starts a new game
	private FightCanvas newGame() throws Exception
	{
		start();
		select(openMenu(), 0);
		return waitFor(FightCanvas.class);
	}

	// Moves the fight on until a number of the wanted kind shows; an attack of the other kind
	// lapses, a blow is blocked, so no one is hurt
	private static void showNumber(FightCanvas fight, boolean attack)
	{
		synchronized (fight)
		{
			// A block number is keyed correctly, which hides it at no cost; otherwise stepping by
			// cueMillis shows a new number or lets an attack lapse. Each step also runs the round
			// clock, so a 2000 ms window at stage 1 takes 2 seconds off the time.
			while (fight.number == 0 || fight.playerAttacks != attack)
			{
				if (fight.number != 0 && !fight.playerAttacks)
					fight.keyPressed(Canvas.KEY_NUM0 + fight.number);
				else
					fight.step(fight.cueMillis);
			}
		}
	}

	// Hits the opponent once
	private static void attack(FightCanvas fight)
	{
		showNumber(fight, true);
		// The right key takes 10 HP off the opponent and adds 10 times the stage to the score.
		fight.keyPressed(Canvas.KEY_NUM0 + fight.number);
	}

	// Keys in a wrong number on the opponent's attack
	private static void missBlock(FightCanvas fight)
	{
		showNumber(fight, false);
		// number % 9 + 1 is always a different digit from 1 to 9, so the block is missed: 3 gives
		// 4, and 9 wraps to 1.
		fight.keyPressed(Canvas.KEY_NUM0 + fight.number % 9 + 1);
	}

	private static void timeUp(FightCanvas fight)
	{
		// 99000 ms covers the whole 99-second round, so time reaches 0 and the HP comparison ends
		// the round.
		fight.step(99000);
	}

	private static boolean isRunning(MIDlet midlet)
	{
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	//----------------
	// Menus and screens
	//----------------

	@Test
	public void splashShowsForAboutThreeSecondsThenTheTitle() throws Exception
	{
		long started = System.currentTimeMillis();
		launch();
		waitFor(SplashCanvas.class);
		waitFor(TitleCanvas.class);
		// Only a lower bound is checked, since the title can show later than three seconds.
		assertTrue(System.currentTimeMillis() - started >= 2500);
		assertEquals(0, midlet.getHiScore());
	}

	@Test
	public void unreadableStoresStartWithTheDefaults() throws Exception
	{
		start();
		RapiddoBattle first = midlet;
		String[] names = {"capcom.rb.hiscore", "capcom.rb.sndvib"};
		// Records that cannot be parsed as settings, written while the first MIDlet runs, so the
		// second launch must fall back to a hi score of 0 with sound and vibration on.
		byte[][] records = {"12".getBytes(), new byte[0]};
		for (int i = 0; i < names.length; ++i)
		{
			RecordStore store = RecordStore.openRecordStore(names[i], true);
			store.addRecord(records[i], 0, records[i].length);
			store.closeRecordStore();
		}
		start();
		assertNotSame(first, midlet);
		assertEquals(0, midlet.getHiScore());
		assertTrue(midlet.isSoundOn());
		assertTrue(midlet.isVibrationOn());
	}

	@Test
	public void titleExitEndsTheMidlet() throws Exception
	{
		start();
		waitFor(TitleCanvas.class).keyPressed(-7);
		assertFalse(isRunning(midlet));
	}

	@Test
	public void optionsOpensTheMenuAndBackANewTitle() throws Exception
	{
		start();
		TitleCanvas title = waitFor(TitleCanvas.class);
		MenuList menu = openMenu();
		assertEquals(RapiddoBattle.mainMenuItems.length, menu.size());
		assertEquals("New game", menu.getString(0));
		menu.commandAction(RapiddoBattle.backCommand, menu);
		assertNotSame(title, waitFor(TitleCanvas.class));
	}

	@Test
	public void instructionsAndAboutBackReturnToTheMenu() throws Exception
	{
		start();
		MenuList menu = openMenu();
		select(menu, 2);
		InstructionsForm instructions = waitFor(InstructionsForm.class);
		assertTrue(((StringItem) instructions.get(0)).getText().contains("8 stages"));
		instructions.commandAction(RapiddoBattle.backCommand, instructions);
		assertSame(menu, waitFor(MenuList.class));

		select(menu, 3);
		AboutForm about = waitFor(AboutForm.class);
		assertEquals("About", about.getTitle());
		about.commandAction(RapiddoBattle.backCommand, about);
		assertSame(menu, waitFor(MenuList.class));
	}

	@Test
	public void settingsAreSavedAndReadBackAtTheNextStart() throws Exception
	{
		start();
		select(openMenu(), 1);
		SettingsList settings = waitFor(SettingsList.class);
		select(settings, 0);
		assertEquals("Sound off", settings.getString(0));
		settings.setSelectedIndex(1, true);
		// changeCommand toggles the focused item just as select does; the next select turns
		// vibration back on.
		settings.commandAction(RapiddoBattle.changeCommand, settings);
		assertEquals("Vibration off", settings.getString(1));
		select(settings, 1);
		assertEquals("Vibration on", settings.getString(1));

		// A fresh launch reads the settings back from the store, not from memory.
		start();
		assertFalse(midlet.isSoundOn());
		assertTrue(midlet.isVibrationOn());
	}

	@Test
	public void menuExitEndsTheMidletAndItsGame() throws Exception
	{
		FightCanvas fight = newGame();
		fight.keyPressed(-6);
		select(waitFor(MenuList.class), 5);
		assertFalse(isRunning(midlet));
		// A clock that stays still for 1.2 seconds shows the fight thread ended along with the
		// MIDlet.
		int time = fight.time;
		Thread.sleep(1200);
		assertEquals(time, fight.time);
	}

	//----------------
	// The fight
	//----------------

	@Test
	public void newGameStartsAtStageOneWithFullHp() throws Exception
	{
		FightCanvas fight = newGame();
		assertEquals(1, fight.stage);
		assertEquals(0, fight.roundsWon + fight.roundsLost);
		assertEquals(100, fight.playerHp);
		assertEquals(100, fight.opponentHp);
		assertEquals(99, fight.time);
		assertEquals(0, fight.score);
	}

	@Test
	public void theShownNumberHitsAndAWrongKeyIsHit() throws Exception
	{
		FightCanvas fight = newGame();
		synchronized (fight)
		{
			// The lock keeps the fight thread from stepping between these calls; 90 is 100 less
			// one hit, and 10 is 10 times stage 1.
			attack(fight);
			assertEquals(90, fight.opponentHp);
			assertEquals(10, fight.score);
			missBlock(fight);
			assertEquals(90, fight.playerHp);
			// A missed window on the opponent's attack is a hit too
			showNumber(fight, false);
			// Letting the block window run out calls hitPlayer, taking the player from 90 to 80.
			fight.step(fight.cueMillis);
			assertEquals(80, fight.playerHp);
		}
	}

	@Test
	public void winningEveryStageEndsOnTheTitleWithTheHiScore() throws Exception
	{
		FightCanvas fight = newGame();
		synchronized (fight)
		{
			// A knock-out, then more HP when the time is up
			for (int hit = 0; hit < 10; ++hit)
				attack(fight);
			assertEquals(1, fight.roundsWon);
			attack(fight);
			timeUp(fight);
			assertEquals(2, fight.stage);
			assertEquals(0, fight.roundsWon);

			// Two wins a stage for stages 2 to 8 is 14 rounds; clearing stage 8 saves the score,
			// and the fight thread sends the game to the title once this lock is released.
			for (int round = 0; round < 14; ++round)
			{
				attack(fight);
				timeUp(fight);
			}
		}
		waitFor(TitleCanvas.class);
		assertEquals(fight.score, midlet.getHiScore());
	}

	@Test
	public void losingTwoRoundsStartsOverAndKeepsABeatenHiScore() throws Exception
	{
		FightCanvas fight = newGame();
		synchronized (fight)
		{
			// Even HP is no win
			timeUp(fight);
			assertEquals(1, fight.roundsLost);
			attack(fight);
			missBlock(fight);
			missBlock(fight);
			// 80 against 90 is the second loss, so the score of 10 beats 0 and is saved before
			// stage and score reset.
			timeUp(fight);
			assertEquals(1, fight.stage);
			assertEquals(0, fight.score);
			assertEquals(0, fight.roundsLost);
			assertEquals(10, midlet.getHiScore());

			// A lower score leaves it
			timeUp(fight);
			timeUp(fight);
		}
		// Relaunching shows the hi score of 10 was stored and not overwritten by the later score
		// of 0.
		start();
		assertEquals(10, midlet.getHiScore());
	}

	@Test
	public void menuPausesContinueResumesAndNewGameStartsOver() throws Exception
	{
		FightCanvas fight = newGame();
		attack(fight);
		fight.keyPressed(-6);
		MenuList menu = waitFor(MenuList.class);
		assertEquals(RapiddoBattle.continueMenuItems.length, menu.size());
		int time = fight.time;
		// The clock does not move for 2.1 seconds while the menu shows, so the fight is paused.
		Thread.sleep(2100);
		assertEquals(time, fight.time);

		// The time spent in the menu counts for nobody
		select(menu, 0);
		assertSame(fight, waitFor(FightCanvas.class));
		Thread.sleep(100);
		assertTrue(fight.time >= time - 1);
		assertEquals(90, fight.opponentHp);
		// Waits up to 2 seconds for one tick, proving the clock runs again from where it stopped.
		for (int waited = 0; fight.time == time && waited < 2000; waited += 20)
			Thread.sleep(20);
		assertEquals(time - 1, fight.time);

		fight.keyPressed(-6);
		select(waitFor(MenuList.class), 1);
		FightCanvas again = waitFor(FightCanvas.class);
		assertNotSame(fight, again);
		assertEquals(0, again.score);
	}

	@Test
	public void quitShowsTheTitle() throws Exception
	{
		newGame().keyPressed(-7);
		waitFor(TitleCanvas.class);
	}

	@Test
	public void settingsOffSilenceTheFight() throws Exception
	{
		start();
		MenuList menu = openMenu();
		select(menu, 1);
		SettingsList settings = waitFor(SettingsList.class);
		select(settings, 0);
		settings.commandAction(RapiddoBattle.backCommand, settings);
		select(waitFor(MenuList.class), 0);
		FightCanvas fight = waitFor(FightCanvas.class);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			synchronized (fight)
			{
				attack(fight);
				missBlock(fight);
			}
		}
		finally
		{
			System.setOut(out);
		}
		// The hit prints no tone line while the missed block still prints a vibration line, so
		// sound is off but vibration stays on.
		assertFalse(printed.toString().contains("Sound:"));
		assertTrue(printed.toString().contains("Vibra:"));
	}
}
