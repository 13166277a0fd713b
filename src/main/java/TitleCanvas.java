import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleCanvas extends FullCanvas
{
	// Display parameters
	private int width;
	private int height;

	// Image fields
	private Image logoImage = null;

	// Text
	private String text;

	// Font
	private Font font;

	// Reference to game object
	private final RapiddoBattle game;

	// Constructor
	public TitleCanvas(RapiddoBattle game)
	{
		// Initialise font
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,	Font.SIZE_SMALL);

		// Ref to game
		this.game = game;

		// Room available for rendering
		width = this.getWidth();
		// The size is captured once here; paint always uses these cached values.
		height = this.getHeight();

		try
		{
			// If the logo is missing, logoImage stays null, and so does it after releaseImage.
			logoImage =	Image.createImage("/l.png");
		}
		catch (IOException ex)
		{
		}
	}

	// Free image
	public final void releaseImage()
	{
		logoImage = null;
		// Garbage collect
		System.gc();
	}

	// Paint logo etc
	public final void paint(Graphics g)
	{
		try
		{
			int softKeysHeight;

			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);

			// Draw logo image
			g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			// - - - - - - - - -
			// Draw soft keys
			// - - - - - - - - -
			// Draw rectangle
			softKeysHeight = g.getFont().getHeight();
			g.setColor(0xffffff);
			// The bar is as tall as the current font and starts that far above the bottom edge;
			// the part of the rectangle below the screen is clipped.
			g.fillRect(0, height - softKeysHeight, width, height);

			// Traverse over the current rectangle
			// with foreground color set to black
			g.setColor(0x000000);
			text = "Options";
			g.drawString(text, 2, height - softKeysHeight,
					Graphics.TOP | Graphics.LEFT);
			text = "Exit";

			// (text width) + margin subtracted
			// from the width of canvas
			int textWidth = g.getFont().stringWidth(text);
			// The label is right-aligned with a 2-pixel margin. For example, on a 128-pixel screen
			// with "Exit" 20 pixels wide, x is 106.
			g.drawString(text, width - textWidth - 2,
					height - softKeysHeight, Graphics.TOP | Graphics.LEFT);

			// The small font is set only after the soft keys are drawn, so it applies to the
			// hi-score line alone.
			g.setFont(font);
			g.setColor(0xffffff);
			g.drawString(
					"Hi-score" + " " + game.getHiScore(),
					width / 2,
					height / 2 + 36,
					Graphics.BASELINE | Graphics.HCENTER
			);
		}
		catch (Exception e)
		{
			System.out.println("logo screen srror");
			e.printStackTrace();
		}
	}

	// Handle key event
	public final void keyPressed(int code)
	{
		// -6 opens the menu, matching the left "Options" label; -7 exits, matching the right
		// "Exit" label.
		switch (code)
		{
			case -6:
				game.showMenu();
				break;

			case -7:
				game.exitFromTitle();
				break;
		}
	}
}
