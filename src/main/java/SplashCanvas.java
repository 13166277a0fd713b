import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable
{
	// Display parameters
	private int width;
	private int height;

	// Image fields
	private Image splashImage = null;
	private int splashNo = 0;

	// Splash parameters
	private Thread thread = null;
	private int elapsedSeconds = 0;
	/**
	 * The loop sleeps while elapsedSeconds is 0, 1 and 2, so with 2 here the splash shows for
	 * about three seconds.
	 */
	private int displaySeconds = 2;  // How many seconds to show splash

	// Reference to game object
	private final RapiddoBattle game;

	// Constructor
	public SplashCanvas(RapiddoBattle game)
	{
		this.game = game;

		// Room available for rendering
		width = this.getWidth();
		// The size is captured once here and reused by every paint.
		height = this.getHeight();

		try
		{
			splashImage = Image.createImage("/c.png");
		}
		catch (IOException ex)
		{
		}
	}

	// Free image being used
	public final void releaseImage()
	{
		splashImage = null;
		// Garbage collect
		System.gc();
	}

	// Paint logo etc
	public final void paint(Graphics g)
	{
		g.setColor(0x333366);
		g.fillRect(0, 0, width, height);

		// Draw splash image
		g.drawImage(splashImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	// Called to start displaying the splash screen
	final void start()
	{
		thread = new Thread(this);
		thread.start();
	}

	// The thread that sleeps for some seconds
	public final void run()
	{
		boolean flag = true;
		while (flag)
		{
			// The counter is checked before it is incremented, so the loop runs displaySeconds + 1
			// times.
			if (elapsedSeconds <= displaySeconds)
			{
				++elapsedSeconds;
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
					game.showTitleAfterSplash();
				}
			}
			else
				flag = false;
		}
		// The title is shown from this worker thread rather than from the UI event thread.
		game.showTitleAfterSplash();
	}
}
