/*
 * Full-screen Nokia canvas base with an empty paint and public soft key codes for subclasses.
 */
package com.daltevio.micro.framework;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class InterchangeableCanvas extends FullCanvas {

	public static int LEFT_SOFTKEY = -6;
	public static int RIGHT_SOFTKEY = -7;


	public void paint(Graphics graphics) {

	}

 }
