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
		File stores = new File(System.getProperty("user.home"), ".microemulator");
		if (stores.exists())
			try (Stream<Path> paths = Files.walk(stores.toPath()))
			{
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	// Ends a game that a test left running
	@After
	public final void destroy()
	{
		if (midlet != null)
			midlet.destroyApp(true);
	}

	// Starts the MIDlet, as the phone does
	private void launch()
	{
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
		for (int waited = 0; waited < 5000; waited += 20)
		{
			if (screen.isInstance(current()))
				return screen.cast(current());
			Thread.sleep(20);
		}
		fail(screen.getName() + " not shown, but " + current());
		return null;
	}

	// Opens the menu from the title
	private MenuList openMenu() throws Exception
	{
		waitFor(TitleCanvas.class).keyPressed(-6);
		return waitFor(MenuList.class);
	}

	// Chooses an item of a list
	private static void select(List list, int index)
	{
		list.setSelectedIndex(index, true);
		((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
	}

	// Opens the menu and starts a new game
	private Z newGame() throws Exception
	{
		start();
		select(openMenu(), 0);
		return waitFor(Z.class);
	}

	// Moves the fight on until a number of the wanted kind shows; an attack of the other kind
	// lapses, a blow is blocked, so no one is hurt
	private static void showNumber(Z z, boolean attack)
	{
		synchronized (z)
		{
			while (z.number == 0 || z.playerAttacks != attack)
			{
				if (z.number != 0 && !z.playerAttacks)
					z.keyPressed(Canvas.KEY_NUM0 + z.number);
				else
					z.step(z.cueMillis);
			}
		}
	}

	// Hits the opponent once
	private static void attack(Z z)
	{
		showNumber(z, true);
		z.keyPressed(Canvas.KEY_NUM0 + z.number);
	}

	// Keys in a wrong number on the opponent's attack
	private static void missBlock(Z z)
	{
		showNumber(z, false);
		z.keyPressed(Canvas.KEY_NUM0 + z.number % 9 + 1);
	}

	private static void timeUp(Z z)
	{
		z.step(99000);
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
		assertTrue(current() instanceof SplashCanvas);
		waitFor(TitleCanvas.class);
		assertTrue(System.currentTimeMillis() - started >= 2500);
		assertEquals(0, midlet.getHiScore());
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
		settings.commandAction(RapiddoBattle.changeCommand, settings);
		assertEquals("Vibration off", settings.getString(1));
		select(settings, 1);
		assertEquals("Vibration on", settings.getString(1));

		start();
		assertFalse(midlet.isSoundOn());
		assertTrue(midlet.isVibrationOn());
	}

	@Test
	public void menuExitEndsTheMidletAndItsGame() throws Exception
	{
		Z z = newGame();
		z.keyPressed(-6);
		select(waitFor(MenuList.class), 5);
		assertFalse(isRunning(midlet));
		int time = z.time;
		Thread.sleep(1200);
		assertEquals(time, z.time);
	}

	//----------------
	// The fight
	//----------------

	@Test
	public void newGameStartsAtStageOneWithFullHp() throws Exception
	{
		Z z = newGame();
		assertEquals(1, z.stage);
		assertEquals(0, z.roundsWon + z.roundsLost);
		assertEquals(100, z.playerHp);
		assertEquals(100, z.opponentHp);
		assertEquals(99, z.time);
		assertEquals(0, z.score);
	}

	@Test
	public void theShownNumberHitsAndAWrongKeyIsHit() throws Exception
	{
		Z z = newGame();
		synchronized (z)
		{
			attack(z);
			assertEquals(90, z.opponentHp);
			assertEquals(10, z.score);
			missBlock(z);
			assertEquals(90, z.playerHp);
			// A missed window on the opponent's attack is a hit too
			showNumber(z, false);
			z.step(z.cueMillis);
			assertEquals(80, z.playerHp);
		}
	}

	@Test
	public void winningEveryStageEndsOnTheTitleWithTheHiScore() throws Exception
	{
		Z z = newGame();
		synchronized (z)
		{
			// A knock-out, then more HP when the time is up
			for (int hit = 0; hit < 10; ++hit)
				attack(z);
			assertEquals(1, z.roundsWon);
			attack(z);
			timeUp(z);
			assertEquals(2, z.stage);
			assertEquals(0, z.roundsWon);

			for (int round = 0; round < 14; ++round)
			{
				attack(z);
				timeUp(z);
			}
		}
		waitFor(TitleCanvas.class);
		assertEquals(z.score, midlet.getHiScore());
	}

	@Test
	public void losingTwoRoundsStartsOverAndKeepsABeatenHiScore() throws Exception
	{
		Z z = newGame();
		synchronized (z)
		{
			// Even HP is no win
			timeUp(z);
			assertEquals(1, z.roundsLost);
			attack(z);
			missBlock(z);
			missBlock(z);
			timeUp(z);
			assertEquals(1, z.stage);
			assertEquals(0, z.score);
			assertEquals(0, z.roundsLost);
			assertEquals(10, midlet.getHiScore());

			// A lower score leaves it
			timeUp(z);
			timeUp(z);
		}
		start();
		assertEquals(10, midlet.getHiScore());
	}

	@Test
	public void menuPausesContinueResumesAndNewGameStartsOver() throws Exception
	{
		Z z = newGame();
		attack(z);
		z.keyPressed(-6);
		MenuList menu = waitFor(MenuList.class);
		assertEquals(RapiddoBattle.continueMenuItems.length, menu.size());
		int time = z.time;
		Thread.sleep(2100);
		assertEquals(time, z.time);

		// The time spent in the menu counts for nobody
		select(menu, 0);
		assertSame(z, waitFor(Z.class));
		Thread.sleep(100);
		assertTrue(z.time >= time - 1);
		assertEquals(90, z.opponentHp);
		for (int waited = 0; z.time == time && waited < 2000; waited += 20)
			Thread.sleep(20);
		assertEquals(time - 1, z.time);

		z.keyPressed(-6);
		select(waitFor(MenuList.class), 1);
		Z again = waitFor(Z.class);
		assertNotSame(z, again);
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
		Z z = waitFor(Z.class);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			synchronized (z)
			{
				attack(z);
				missBlock(z);
			}
		}
		finally
		{
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("Sound:"));
		assertTrue(printed.toString().contains("Vibra:"));
	}
}
