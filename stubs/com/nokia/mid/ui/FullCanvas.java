// Stand-in for the Nokia UI API's FullCanvas, which Nokia phones provide and no registry serves:
// a Canvas that takes the whole screen, and nothing more.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands are accepted here, unlike Nokia's FullCanvas, whose addCommand throws.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
