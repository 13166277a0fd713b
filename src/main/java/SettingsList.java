/*
 * Shows the sound and vibration settings as two list rows and flips one of them on each change
 * action. Row labels are built from the game's current flags. On change, the row is replaced with
 * the opposite label and the game's setter is called, which also saves the setting, so the label
 * and the stored flag stay in step.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsList extends List implements CommandListener
{
	// Reference to game object
	private final RapiddoBattle game;


	// Constructor
	public SettingsList(RapiddoBattle ref)
	{
		super("Settings", List.IMPLICIT);
		game = ref;

		// Row 0 is always sound and row 1 is always vibration; the index switch in commandAction
		// relies on this order.
		if (game.isSoundOn() == true)
			insert(0, "Sound on", null);
		else
			insert(0, "Sound off", null);


		if (game.isVibrationOn() == true)
			insert(1, "Vibration on", null);
		else
			insert(1, "Vibration off", null);


		// Add commands
		addCommand(RapiddoBattle.changeCommand);
		addCommand(RapiddoBattle.backCommand);
		setCommandListener(this);
	}

	// Handle commands
	public final void commandAction(Command c, Displayable s)
	{
		if (s == this)    // If this screen is displayed
		{
			// Anything other than Back, including Change and the list's implicit select, toggles
			// the highlighted row.
			if (c == RapiddoBattle.backCommand)
				game.returnFromSettings();
			else // Change setting command
			{
				int index = getSelectedIndex();

				// index indicates which option is currently selected
				// indices are:
				// 0 - sound
				// 1 - vibration

				switch (index)
				{
					case 0:
						// Delete item
						delete(0);

						// The flag is read before the setter runs, so the new label is the
						// opposite of the current state: with sound on, the row becomes Sound off
						// and sound is switched off.
						if (game.isSoundOn() == true)
						{
							insert(0, "Sound off", null);
							game.setSound(false);
						}
						else
						{
							insert(0, "Sound on", null);
							game.setSound(true);
						}
						// Selects the rebuilt row again so the highlight stays on the row just
						// replaced.
						setSelectedIndex(0, true);
						break;

					case 1:
						// Delete item
						delete(1);
						if (game.isVibrationOn() == true)
						{
							insert(1, "Vibration off", null);
							game.setVibration(false);
						}
						else
						{
							insert(1, "Vibration on", null);
							game.setVibration(true);
						}
						setSelectedIndex(1, true);
						break;
				}
			}
		}
	}
}
