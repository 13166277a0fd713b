/*
 * Shows a read-only screen with the game title, version and credit line, and hands control back to
 * the game object when Back is chosen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Information form
public class AboutForm extends Form implements CommandListener
{
	// Reference to game object
	private final RapiddoBattle game;

	// Constructor
	public AboutForm(RapiddoBattle ref)
	{
		super("About");

		game = ref;
		append("Rapiddo Battle\nVersion 1.0.0\n\n" + "(C) EXAMPLE STUDIO");

		// Add commands
		addCommand(RapiddoBattle.backCommand);
		setCommandListener(this);
	}

	// Handle command
	public final void commandAction(Command c, Displayable s)
	{
		// Both checks are needed because the Back command is a shared static; only Back on this
		// very form triggers the return.
		if (s == this && c == RapiddoBattle.backCommand)
			game.returnFromAbout();
	}
}
