import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RapiddoBattle extends MIDlet
{
	// Commands
	public static final Command backCommand =
			new Command("Back", Command.BACK, 1);

	public static final Command changeCommand =
			new Command("Change", Command.OK, 1);

	// Menu options
	public static final String[] mainMenuItems =
			{"New game", "Settings", "Instructions", "About", "Exit"};
	public static final String[] continueMenuItems =
			{"Continue", "New game", "Settings", "Instructions", "About", "Exit"};

	// Stores high-score
	private static final HiScoreStore hiScoreStore =
			new HiScoreStore("capcom.rb.hiscore");
	// [0] - hiscore value
	private static int[] hiScore = new int[1];

	// Stores configs
	private static final SettingsStore settingsStore =
			new SettingsStore("capcom.rb.sndvib");
	// [0] - combined sound and vibration config
	private int[] settingsValues =
			new int[1];

	// State
	private boolean soundOn = true;
	private boolean vibrationOn = true;

	// Game maintenance
	private Display display = Display.getDisplay(this);
	private MenuList menuList;
	private SplashCanvas splashCanvas = new SplashCanvas(this);
	private FightCanvas game;
	private AboutForm aboutForm;
	private InstructionsForm instructionsForm;
	private SettingsList settingsList;
	private TitleCanvas titleCanvas;

	// Constructor
	public RapiddoBattle()
	{
		// Initial setup
		display.setCurrent(splashCanvas); // Show logo
		// The splash and its thread start before the stores are read, so loading happens while the
		// splash is on screen.
		splashCanvas.start();     // Start showing logo

		// Load configs
		loadSettings();

		// Load high-score
		if (hiScoreStore.load() != 0)
		{
			// Failed to load high-score
			hiScoreStore.delete();
			hiScoreStore.reset(); // Reset high-score to zero
			hiScore = hiScoreStore.getValues();
		}
		else // Successfully loaded the high-score
			hiScore = hiScoreStore.getValues();
	}

	// MIDlet implementation
	public final void startApp()
	{
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		// game is null until the first new game starts.
		if (game != null)
			game.destroy(unconditional);
	}

	//--------------------------
	// Transitional methods
	//--------------------------

	// Shows title
	public final void showTitleAfterSplash()
	{
		// Free up memory used by image
		splashCanvas.releaseImage();

		// Create a new title screen
		titleCanvas = new TitleCanvas(this);

		// Show title screen
		display.setCurrent(titleCanvas);

		// Release ref to logo object
		splashCanvas = null;
	}

	// Shows menu
	public final void showMenu()
	{
		// This needs titleCanvas to be non-null; every path that shows the title creates a new
		// one.
		titleCanvas.releaseImage();

		// An existing menu, whether the main or the continue variant, is reused as it is.
		if (menuList == null)
		{
			menuList = new MenuList(this);
			menuList.init(0);
		}

		display.setCurrent(menuList);
		titleCanvas = null;
	}

	// Used to exit game from title screen
	public final void exitFromTitle()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	// Used from MenuList's "continue" item
	public final void continueGame()
	{
		// Using old game object
		game.setSound(soundOn);
		game.setVibration(vibrationOn);

		game.resetClock();

		// Show game screen
		display.setCurrent(game);

		game.startThread();
		// Clearing the menu makes the next showMenu build the main menu.
		menuList = null;
	}

	// Used from MenuList's "new game" item
	public final void newGame()
	{
		// Clear stale game if present
		if (game != null)
			game.end();

		game = null;

		game = new FightCanvas(this);
		game.setSound(soundOn);
		game.setVibration(vibrationOn);
		display.setCurrent(game);
		game.startGame();

		// Clearing the menu makes the next showMenu build the main menu.
		menuList = null;
	}

	// Used from MenuList's "instructions" item
	public final void showInstructions()
	{
		// Show instruction screen

		instructionsForm = new InstructionsForm(this);
		display.setCurrent(instructionsForm);
	}

	// Used from MenuList's "settings" item
	public final void showSettings()
	{
		// Show settings screen
		settingsList = new SettingsList(this);
		display.setCurrent(settingsList);
	}

	// Used from MenuList's "about" item
	public final void showAbout()
	{
		aboutForm = new AboutForm(this);
		display.setCurrent(aboutForm);
	}

	// Used from MenuList's "exit" item
	public final void exitFromMenu()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	// Used from menu's "back" command
	public final void showTitle()
	{
		titleCanvas = new TitleCanvas(this);
		display.setCurrent(titleCanvas);
	}

	// Used for displaying "continue" item
	public final void showContinueMenu()
	{
		game.pause();
		// A new list is built because MenuList.init only appends items.
		menuList = new MenuList(this);
		menuList.init(1);
		display.setCurrent(menuList);
	}

	// Used for displaying title form "quit" option
	public final void quitToTitle()
	{
		// menuList is already null while a game runs, so the next showMenu offers the main menu.
		game = null;
		titleCanvas = new TitleCanvas(this);
		display.setCurrent(titleCanvas);
	}

	// Used from "setting"'s "back" command
	public final void returnFromSettings()
	{
		// These screens open only from the menu, so menuList is set here.
		display.setCurrent(menuList);
		settingsList = null;
	}


	// Used from "instruction"'s "back" command
	public final void returnFromInstructions()
	{
		display.setCurrent(menuList);
		instructionsForm = null;
	}

	// Used from "about"'s "back" command
	public final void returnFromAbout()
	{
		display.setCurrent(menuList);
		aboutForm = null;
	}

	// Sets vibration
	public final void setVibration(boolean val)
	{
		vibrationOn = val;

		// The combined flag is updated in memory first and then the whole store is rewritten,
		// whatever save returns.
		settingsStore.updateVibrationFlag(vibrationOn);
		settingsStore.save();
		settingsValues = settingsStore.getValues();
	}

	// Sets sound
	public final void setSound(boolean val)
	{
		soundOn = val;

		settingsStore.updateSoundFlag(soundOn);
		settingsStore.save();
		settingsValues = settingsStore.getValues();
	}

	// Checks if sound is on
	public final boolean isSoundOn()
	{
		return soundOn;
	}

	// Checks if vibration is on
	public final boolean isVibrationOn()
	{
		return vibrationOn;
	}

	// Returns high-score value
	public final int getHiScore()
	{
		return hiScore[0];
	}

	// Saves high-score value
	public final void saveHiScore(int value)
	{
		// The value is stored as given; the caller decides whether it beats the old score.
		hiScoreStore.setValue(value);
		hiScoreStore.save();
		hiScore = hiScoreStore.getValues();
	}

	// Loads config from record stores

	private void loadSettings()
	{
		// Load sound and vibration config
		if (settingsStore.load() != 0)
		{
			// Config load error
			// Maybe does not exist, so start from defaults
			settingsStore.delete();
			settingsStore.reset();
			settingsValues = settingsStore.getValues();
		}
		else
			settingsValues = settingsStore.getValues();


		// Parse sound and vibration data
		if (settingsValues[0] == 0)
		{
			soundOn = false;
			vibrationOn = false;
		}
		else if (settingsValues[0] == 1)
		{
			soundOn = false;
			vibrationOn = true;
		}
		else if (settingsValues[0] == 2)
		{
			soundOn = true;
			vibrationOn = false;
		}
		else if (settingsValues[0] == 3)
		{
			soundOn = true;
			vibrationOn = true;
		}
	}
}
