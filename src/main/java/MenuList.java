/*
 * Builds the menu list in one of two layouts and turns each selection into a call on the game
 * object. init picks the item array: mode 1 uses the longer list that starts with Continue, and
 * any other mode uses the shorter list. The stored mode then tells commandAction how to map the
 * selected index, so the switch cases must stay in the same order as those item arrays.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class MenuList extends List implements CommandListener
{

	//----------------
	// Fields
	//----------------

	// Currently used mode of the menu
	private int menuMode = 0;

	// Reference to game object
	private RapiddoBattle game;


	// Constructor
	public MenuList(RapiddoBattle ref)
	{
		super("RapiddoBattle", List.IMPLICIT);
		game = ref;
	}

	// Initialise menu based on "mode" specified
	public final void init(int mode)
	{
		// Kept so commandAction knows which index layout applies; init appends without clearing,
		// so it is meant to run once per new list.
		menuMode = mode;
		int length;

		if (mode == 1)
		{
			length = RapiddoBattle.continueMenuItems.length;
			for (int i = 0; i < length; ++i)
				append(RapiddoBattle.continueMenuItems[i], null);
		}
		else
		{
			length = RapiddoBattle.mainMenuItems.length;
			for (int i = 0; i < length; ++i)
				append(RapiddoBattle.mainMenuItems[i], null);
		}

		// Add commands;
		addCommand(RapiddoBattle.backCommand);
		setCommandListener(this);
	}

	// Handle commands
	public final void commandAction(Command c, Displayable s)
	{
		if (s == this)
		{
			// Back returns to the title screen; any other command, including the select action of
			// an IMPLICIT list, counts as choosing the highlighted item.
			if (c == RapiddoBattle.backCommand)
				game.showTitle();
			else
			{
				int index = getSelectedIndex();

				if (menuMode == 1)
				{
					// Example: in continue mode index 1 is New game, while in main mode index 0 is
					// New game, because Continue pushes every later item down by one.
					switch (index)
					{
						case 0:
							game.continueGame();
							break;
						case 1:
							game.newGame();
							break;
						case 2:
							game.showSettings();
							break;
						case 3:
							game.showInstructions();
							break;
						case 4:
							game.showAbout();
							break;
						case 5:
							game.exitFromMenu();
							break;
					}
				}
				else
				{
					switch (index)
					{
						case 0:

							game.newGame();
						break;
						case 1:
							game.showSettings();
							break;
						case 2:
							game.showInstructions();
							break;
						case 3:
							game.showAbout();
							break;
						case 4:
							game.exitFromMenu();
							break;
					}
				}
			}
		}
	}
}
