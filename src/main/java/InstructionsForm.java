/*
 * Shows the game rules as one block of text. On Back it asks the game object to return to the
 * menu, which also drops that object's reference to this form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Information form
public class InstructionsForm extends Form implements CommandListener
{
	// Reference to game object
	private final RapiddoBattle game;

	// Constructor
	public InstructionsForm(RapiddoBattle ref)
	{
		super("Instructions");

		game = ref;
		// The whole text goes in as a single string item, so editing the rules shown to the player
		// means editing this one literal.
		append("There are a total of 8 stages, 3 rounds per stage. Ryu is required to win 2 rounds to clear each stage." +
				" Players will be controlling Ryu's movement of attacking and blocking. To attack or block, players " +
				"key in the number shown on the screen (indicated by a yellow circle appearing on the screen). For each" +
				" new round, Ryu's and his opponent's health point (HP) will both start from 100 and time will be reset to 99. HP decreases" +
				" whenever characters are being hit. Whoever HP reaches zero first will lose the round. When " +
				"the time is up, the one with the higher HP will win the round. Ryu restarts from stage 1 if he fails to clear any of the stage.");

		// Add commands
		addCommand(RapiddoBattle.backCommand);
		setCommandListener(this);
	}

	// Handle command
	public final void commandAction(Command c, Displayable s)
	{
		// Only Back issued on this very form is acted on; any other command or source screen is
		// ignored.
		if (s == this && c == RapiddoBattle.backCommand)
			game.returnFromInstructions();
	}
}
