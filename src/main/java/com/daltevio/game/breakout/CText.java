/*
 * Holds the game's on-screen strings in public fields, each filled once while the object is built.
 * The constructor makes a FileParser and asks it for each string by a key, passing the English
 * text alongside the key. The parser is then dropped.
 */
package com.daltevio.game.breakout;

import com.daltevio.micro.i8n.FileParser;

public class CText
{
	public String BACK;
	public String SELECT;
	public String SCORES;
	public String SCORES2;  //Congratulations in high score screen
	public String INSTR;
	public String CONT;
	public String CRED;
	public String OPTIONS;
	public String QUIT2MENU;
	public String QUITGAME;
	public String CREDITS;
	public String DONE;
	public String RANKING;
	public String CONGRATULATIONS;
	public String ENTERNAME;
	public String DEL;
	public String SEL;
	public String GETREADY;
	public String GAMEOVER;
	public String PAUSED;
	public String LEVELCLEAR;
	public String LEVEL;
	public String INSTRUCTIONS;
	public String CONTROLS;
	public String LVL;
	public String PTS;
	public String SOUND;
	public String ON;
	public String OFF;
	public String POS; //position up to now used as '.' punctuation
	/**
	 * Sized for exactly three names, one for each of the indices 0 to 2 filled in the constructor,
	 * so adding a control needs both a bigger array and another lookup.
	 */
	public String[] CONTROL_NAMES = new String[3];
	public String CONTROL_INSTRUCTIONS1;
	public String CONTROL_INSTRUCTIONS2;
	public String CONTROL_KEY_NAME;
	public String PRIMARY_KEY;
	public String SECONDARY_KEY;
	public String OK;
	public String RESET;
	
	public CText()
	{
		FileParser m_parser = new FileParser();
		
		// Each call passes the lookup key first and the English text second. Keys key0 to key28
		// follow the order of the fields, except that key27 fills OFF and key28 fills ON.
		BACK				= m_parser.getParam("key0", "Back");				
		SELECT				= m_parser.getParam("key1", "Select");
		SCORES				= m_parser.getParam("key2", "Hi-Scores");
		SCORES2				= m_parser.getParam("key3", "New High Score");
		INSTR				= m_parser.getParam("key4", "Instructions");
		CONT				= m_parser.getParam("key5", "Controls");
		CRED				= m_parser.getParam("key6", "Credits");
		OPTIONS				= m_parser.getParam("key7", "Options");
		QUIT2MENU			= m_parser.getParam("key8", "Quit to Menu");
		QUITGAME			= m_parser.getParam("key9", "Quit Game");
		// The text uses "\n" to split into lines, as do INSTRUCTIONS and CONTROLS.
		CREDITS				= m_parser.getParam("key10", "Produced and Published \nby Northwind Games \nUnder license from\nSample Licensor\nDeveloped by \nExample Developer");
		DONE				= m_parser.getParam("key11", "DONE");
		RANKING				= m_parser.getParam("key12", "RANKING");
		CONGRATULATIONS		= m_parser.getParam("key13", "CONGRATULATIONS");
		ENTERNAME			= m_parser.getParam("key14", "Enter Your Name");
		DEL					= m_parser.getParam("key15", "DEL");
		SEL					= m_parser.getParam("key16", "SEL");
		GETREADY			= m_parser.getParam("key17", "GET READY");
		GAMEOVER			= m_parser.getParam("key18", "GAME OVER");
		PAUSED				= m_parser.getParam("key19", "PAUSED");
		LEVELCLEAR			= m_parser.getParam("key20", "LEVEL CLEAR");
		LEVEL				= m_parser.getParam("key21", "LEVEL");
		INSTRUCTIONS		= m_parser.getParam("key22", "Move the paddle left and right to strike the ball.\nRemove all destructable bricks to complete a level. You lose a life if the ball passes the bottom of the screen. Tips, Try to predict the bounce of the ball and move to the correct location. Some bricks release balls. Keep extra balls in play and clear a level for an extra life.\n\nTo multiply brick score, hit multiple bricks in short succession.");
		CONTROLS			= m_parser.getParam("key23", "Key 4\nMove Left\n\nKey 6\nMove Right\n\nLeft Soft Key\nMenu\n\nRight Soft Key\n Pause");		
		LVL					= m_parser.getParam("key24", "Lvl");		
		PTS					= m_parser.getParam("key25", "Pts");	
		SOUND				= m_parser.getParam("key26", "Sound");
		OFF					= m_parser.getParam("key27", "off");
		ON					= m_parser.getParam("key28", "on");
		// Assigned directly rather than looked up, so it stays "." whatever the parser holds.
		POS					= ".";	
		
		// Controls
		CONTROL_NAMES[0]	= m_parser.getParam("strKey1", "Left");
		CONTROL_NAMES[1]	= m_parser.getParam("strKey2", "Right");
		CONTROL_NAMES[2]	= m_parser.getParam("strKey3", "Release");
		
		CONTROL_INSTRUCTIONS1	= m_parser.getParam("strKeyInst1", "Press fire to re-define");		
		CONTROL_INSTRUCTIONS2	= m_parser.getParam("strKeyInst2", "Press new key...");
		
		CONTROL_KEY_NAME	= m_parser.getParam("strKeyName", "Key Name");
		
		PRIMARY_KEY			= m_parser.getParam("strKeyPrimary", "Primary");
		SECONDARY_KEY		= m_parser.getParam("strKeySecondary", "Secondary");
		
		OK					= m_parser.getParam("strKeyOK", "OK");
		RESET				= m_parser.getParam("strKeyReset", "Reset");
		
		// Clearing the local reference before System.gc() leaves the parser unreachable while the
		// constructor is still running; gc is only a request to the VM.
		m_parser = null;
		System.gc();
	}
	
	
}
