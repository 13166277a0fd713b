// Stand-in for the phone's own API (Nokia UI): a Canvas that is shown full screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	// Constructor
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
