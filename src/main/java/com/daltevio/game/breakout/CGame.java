package com.daltevio.game.breakout;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class CGame extends FullCanvas
{
	//game states
	final int GAME_READY	= 0;//a ball waits on the paddle
	final int GAME_PLAY		= 1;
	final int GAME_CLEAR	= 2;//level clear shown
	final int GAME_OVER		= 3;//game over shown

	//brick kinds
	static final int EMPTY	= 0;
	static final int PLAIN	= 1;
	static final int HARD	= 2;//never breaks
	static final int BALLS	= 3;//releases a ball

	//level layouts, a row of 8 bricks at a time, repeated after the last
	static final String[] LEVELS =
	{
		"11111111" + "11111111" + "13111131" + "11111111",
		"22111122" + "11311311" + "11111111" + "11122111" + "11111111",
		"00011000" + "00133100" + "01111110" + "11122111" + "11111111",
		"12121212" + "11111111" + "31111113" + "11111111" + "21212121"
	};
	static final int COLS = 8;
	static final int[] ROW_COLOURS = { 0xFF0000, 0xFF8000, 0xFFFF00, 0x00FF00, 0x00FFFF };

	//sizes and speeds
	final int BRICK_H		= 8;
	final int PADDLE_W		= 28;
	final int PADDLE_H		= 4;
	final int PADDLE_SPEED	= 4;
	final int BALL			= 4;
	final int MAX_BALLS		= 4;
	final int SPEED			= 3;//upwards or downwards per frame
	final int MAX_DX		= 3;//sideways, at the paddle's ends

	//rules
	final int LIVES			= 3;
	final int BRICK_SCORE	= 10;
	final int COMBO_TIME	= 25;//frames in which the next brick raises the multiplier
	final int MESSAGE_TIME	= 60;//frames that level clear and game over show
	final int FRAME_TIME	= 30;

	//for the frontend and the name entry
	public boolean bResume = false;//a game left for the options menu
	public int iScore = 0;
	public int iRank = 0;

	int iGameState = GAME_READY;
	boolean bPaused = false;
	boolean bLevelStart = false;//show the level number with get ready
	int iLevel = 1;
	int iLives = 0;
	int iMultiplier = 1;
	int iComboTimer = 0;
	int iMessageTimer = 0;

	int[] iBricks = null;
	int iPaddleX = 0;
	int iPaddleY = 0;
	boolean bLeft = false;
	boolean bRight = false;
	boolean[] bBallIn = new boolean[MAX_BALLS];
	int[] iBallX = new int[MAX_BALLS];
	int[] iBallY = new int[MAX_BALLS];
	int[] iBallDX = new int[MAX_BALLS];
	int[] iBallDY = new int[MAX_BALLS];

	//the playfield, inside the frontend's borders
	int iScreenW = 0;
	int iScreenH = 0;
	int iFieldL = 0;
	int iFieldR = 0;
	int iFieldT = 0;
	int iBrickL = 0;
	int iBrickT = 0;
	int iBrickW = 0;

	private Font gameFont;

	public CGame()
	{
		iScreenW = getWidth();
		iScreenH = getHeight();
		iFieldL = Breakout.Frontend.iBorderL;
		iFieldR = iScreenW - Breakout.Frontend.iBorderR;
		iFieldT = Breakout.Frontend.iBorderT;
		iBrickW = (iFieldR - iFieldL) / COLS;
		iBrickL = iFieldL + ((iFieldR - iFieldL) % COLS) / 2;
		iBrickT = iFieldT + 2 * BRICK_H;
		iPaddleY = iScreenH - 20;

		gameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public void RunGame()
	{
		Breakout.display.setCurrent(this);
		bLeft = false;
		bRight = false;

		if(bResume)
		{
			bResume = false;//go on with the game where it stood
		}
		else
		{
			NewGame();
		}

		while(Breakout.iAppState == Breakout.APP_GAME)
		{
			if(!bPaused)
			{
				Move();
			}
			repaint();
			serviceRepaints();

			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch(InterruptedException e) {}
		}
	}

	public void QuitGame()
	{
		bResume = false;
		Breakout.iAppState = Breakout.APP_FRONTEND;
	}

	public void Pause(boolean bPause)
	{
		bPaused = bPause;
	}

	void NewGame()
	{
		iScore = 0;
		iLives = LIVES;
		iLevel = 1;
		iMultiplier = 1;
		iComboTimer = 0;
		bPaused = false;
		LoadLevel();
	}

	//lay out the bricks of the current level
	void LoadLevel()
	{
		String strLevel = LEVELS[(iLevel - 1) % LEVELS.length];
		iBricks = new int[strLevel.length()];
		for(int n = 0; n < iBricks.length; n++)
		{
			iBricks[n] = strLevel.charAt(n) - '0';
		}
		iPaddleX = (iFieldL + iFieldR - PADDLE_W) / 2;
		bLevelStart = true;
		ReadyBall();
	}

	//a new ball waits on the paddle
	void ReadyBall()
	{
		for(int i = 0; i < MAX_BALLS; i++)
		{
			bBallIn[i] = false;
		}
		bBallIn[0] = true;
		iBallX[0] = iPaddleX + (PADDLE_W - BALL) / 2;
		iBallY[0] = iPaddleY - BALL;
		iGameState = GAME_READY;
	}

	//send off the ball on the paddle
	void Release()
	{
		if(iGameState == GAME_READY && !bPaused)
		{
			iBallDX[0] = 1;
			iBallDY[0] = -SPEED;
			bLevelStart = false;
			iGameState = GAME_PLAY;
		}
	}

	//one frame of the game
	void Move()
	{
		if(iComboTimer > 0)
		{
			iComboTimer--;
		}

		if(iGameState == GAME_CLEAR || iGameState == GAME_OVER)
		{
			//show the message a while, then go on
			if(--iMessageTimer > 0)
			{
				return;
			}
			if(iGameState == GAME_CLEAR)
			{
				iLevel++;
				LoadLevel();
			}
			else
			{
				GameOver();
			}
			return;
		}

		//the paddle
		if(bLeft)
		{
			iPaddleX -= PADDLE_SPEED;
		}
		if(bRight)
		{
			iPaddleX += PADDLE_SPEED;
		}
		iPaddleX = Math.max(iFieldL, Math.min(iFieldR - PADDLE_W, iPaddleX));

		if(iGameState == GAME_READY)
		{
			iBallX[0] = iPaddleX + (PADDLE_W - BALL) / 2;
			return;
		}

		for(int i = 0; i < MAX_BALLS && iGameState == GAME_PLAY; i++)
		{
			if(bBallIn[i])
			{
				MoveBall(i);
			}
		}

		//the last ball has gone
		if(iGameState == GAME_PLAY && BallsInPlay() == 0)
		{
			iLives--;
			if(iLives > 0)
			{
				ReadyBall();
			}
			else
			{
				iGameState = GAME_OVER;
				iMessageTimer = MESSAGE_TIME;
			}
		}
	}

	void MoveBall(int i)
	{
		//across: off the side walls and bricks
		iBallX[i] += iBallDX[i];
		if(iBallX[i] < iFieldL)
		{
			iBallX[i] = iFieldL;
			iBallDX[i] = -iBallDX[i];
		}
		else if(iBallX[i] > iFieldR - BALL)
		{
			iBallX[i] = iFieldR - BALL;
			iBallDX[i] = -iBallDX[i];
		}
		else if(HitBricks(i))
		{
			iBallX[i] -= iBallDX[i];
			iBallDX[i] = -iBallDX[i];
		}

		//up and down: off the top, bricks and the paddle
		iBallY[i] += iBallDY[i];
		if(iBallY[i] < iFieldT)
		{
			iBallY[i] = iFieldT;
			iBallDY[i] = -iBallDY[i];
		}
		else if(HitBricks(i))
		{
			iBallY[i] -= iBallDY[i];
			iBallDY[i] = -iBallDY[i];
		}
		else if(iBallDY[i] > 0 && iBallY[i] + BALL >= iPaddleY && iBallY[i] < iPaddleY + PADDLE_H
				&& iBallX[i] + BALL > iPaddleX && iBallX[i] < iPaddleX + PADDLE_W)
		{
			//where it meets the paddle sets the angle
			iBallY[i] = iPaddleY - BALL;
			iBallDY[i] = -iBallDY[i];
			iBallDX[i] = (iBallX[i] + BALL / 2 - iPaddleX - PADDLE_W / 2) * MAX_DX / (PADDLE_W / 2);
			PlayTone(72);
		}
		else if(iBallY[i] > iScreenH)
		{
			//out of play
			bBallIn[i] = false;
			PlayTone(48);
		}
	}

	//break the bricks that the ball overlaps, true when it hit any
	boolean HitBricks(int i)
	{
		boolean bHit = false;
		for(int n = 0; n < iBricks.length; n++)
		{
			int x = BrickX(n);
			int y = BrickY(n);
			if(iBricks[n] != EMPTY && iBallX[i] + BALL > x && iBallX[i] < x + iBrickW
					&& iBallY[i] + BALL > y && iBallY[i] < y + BRICK_H)
			{
				bHit = true;
				if(iBricks[n] != HARD)
				{
					BreakBrick(n);
				}
			}
		}
		return bHit;
	}

	void BreakBrick(int n)
	{
		if(iBricks[n] == BALLS)
		{
			AddBall(BrickX(n) + iBrickW / 2, BrickY(n));
		}
		iBricks[n] = EMPTY;

		//bricks in short succession multiply the score
		iMultiplier = (iComboTimer > 0) ? iMultiplier + 1 : 1;
		iComboTimer = COMBO_TIME;
		iScore += BRICK_SCORE * iMultiplier;
		PlayTone(84);

		if(BricksLeft() == 0)
		{
			//extra balls kept in play earn a life
			if(BallsInPlay() > 1)
			{
				iLives++;
			}
			iGameState = GAME_CLEAR;
			iMessageTimer = MESSAGE_TIME;
		}
	}

	//where brick n stands
	int BrickX(int n)
	{
		return iBrickL + (n % COLS) * iBrickW;
	}

	int BrickY(int n)
	{
		return iBrickT + (n / COLS) * BRICK_H;
	}

	//a new ball falls from a ball brick
	void AddBall(int x, int y)
	{
		for(int i = 0; i < MAX_BALLS; i++)
		{
			if(!bBallIn[i])
			{
				bBallIn[i] = true;
				iBallX[i] = x - BALL / 2;
				iBallY[i] = y;
				iBallDX[i] = 1;
				iBallDY[i] = SPEED;
				return;
			}
		}
	}

	int BricksLeft()
	{
		int iLeft = 0;
		for(int n = 0; n < iBricks.length; n++)
		{
			if(iBricks[n] == PLAIN || iBricks[n] == BALLS)
			{
				iLeft++;
			}
		}
		return iLeft;
	}

	int BallsInPlay()
	{
		int iBalls = 0;
		for(int i = 0; i < MAX_BALLS; i++)
		{
			if(bBallIn[i])
			{
				iBalls++;
			}
		}
		return iBalls;
	}

	//rank the score in the table, then the name entry or the frontend
	void GameOver()
	{
		bResume = false;
		iRank = 0;
		while(iRank < CFrontend.NUM_ENTRY && Breakout.Frontend.GetScore(iRank) >= iScore)
		{
			iRank++;
		}

		if(iRank < CFrontend.NUM_ENTRY)
		{
			Breakout.iAppState = Breakout.APP_NAMEENTRY;
		}
		else
		{
			Breakout.iAppState = Breakout.APP_FRONTEND;
		}
	}

	void PlayTone(int iNote)
	{
		if(Breakout.bSound)
		{
			try
			{
				Manager.playTone(iNote, 60, 80);
			}
			catch(MediaException e) {}//no audio: play on
		}
	}

	public void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, iScreenW, iScreenH);
		g.setFont(gameFont);

		//level, score and lives above the playfield
		g.setColor(0xFFFFFF);
		g.drawString(Breakout.text.LVL + " " + iLevel, iFieldL, 4, Graphics.LEFT | Graphics.TOP);
		g.drawString(Breakout.text.PTS + " " + iScore, iScreenW / 2, 4, Graphics.HCENTER | Graphics.TOP);
		for(int i = 0; i < iLives; i++)
		{
			g.fillRect(iFieldR - (i + 1) * 10, 9, 8, 3);
		}

		//the walls
		g.setColor(0x808080);
		g.fillRect(0, iFieldT - 3, iScreenW, 3);
		g.fillRect(0, iFieldT, iFieldL, iScreenH);
		g.fillRect(iFieldR, iFieldT, iScreenW - iFieldR, iScreenH);

		for(int n = 0; n < iBricks.length; n++)
		{
			if(iBricks[n] != EMPTY)
			{
				if(iBricks[n] == HARD)
				{
					g.setColor(0x808080);
				}
				else if(iBricks[n] == BALLS)
				{
					g.setColor(0xFFFFFF);
				}
				else
				{
					g.setColor(ROW_COLOURS[(n / COLS) % ROW_COLOURS.length]);
				}
				g.fillRect(BrickX(n), BrickY(n), iBrickW - 1, BRICK_H - 1);
			}
		}

		g.setColor(0xFFFFFF);
		g.fillRect(iPaddleX, iPaddleY, PADDLE_W, PADDLE_H);
		for(int i = 0; i < MAX_BALLS; i++)
		{
			if(bBallIn[i])
			{
				g.fillArc(iBallX[i], iBallY[i], BALL, BALL, 0, 360);
			}
		}

		int y = iScreenH / 2 + 10;
		if(bPaused)
		{
			g.drawString(Breakout.text.PAUSED, iScreenW / 2, y, Graphics.HCENTER | Graphics.TOP);
		}
		else if(iGameState == GAME_OVER)
		{
			g.drawString(Breakout.text.GAMEOVER, iScreenW / 2, y, Graphics.HCENTER | Graphics.TOP);
		}
		else if(iGameState == GAME_CLEAR)
		{
			g.drawString(Breakout.text.LEVELCLEAR, iScreenW / 2, y, Graphics.HCENTER | Graphics.TOP);
		}
		else if(iGameState == GAME_READY)
		{
			if(bLevelStart)
			{
				g.drawString(Breakout.text.LEVEL + " " + iLevel, iScreenW / 2, y - gameFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
			}
			g.drawString(Breakout.text.GETREADY, iScreenW / 2, y, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void keyPressed(int k)
	{
		int iKey = Breakout.mapper.getKey(k);
		if(k == -6)//left soft key: the options menu
		{
			bResume = true;
			Breakout.iAppState = Breakout.APP_OPTIONS;
		}
		else if(k == -7)//right soft key: pause and go on
		{
			bPaused = !bPaused;
		}
		else if(IsLeft(iKey))
		{
			bLeft = true;
		}
		else if(IsRight(iKey))
		{
			bRight = true;
		}
		else
		{
			boolean bFire = false;
			try
			{
				bFire = (getGameAction(k) == FIRE);
			}
			catch(Exception e) {}
			if(iKey == KEY_NUM5 || iKey == FIRE || bFire)
			{
				Release();
			}
		}
	}

	public void keyReleased(int k)
	{
		int iKey = Breakout.mapper.getKey(k);
		if(IsLeft(iKey))
		{
			bLeft = false;
		}
		else if(IsRight(iKey))
		{
			bRight = false;
		}
	}

	//keys as the key mapper gives them, so redefined keys work
	boolean IsLeft(int iKey)
	{
		return iKey == KEY_NUM4 || iKey == -3;
	}

	boolean IsRight(int iKey)
	{
		return iKey == KEY_NUM6 || iKey == -4;
	}
}
