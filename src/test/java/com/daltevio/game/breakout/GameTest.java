/*
 * Tests the game logic inside the running MIDlet. Play starts a fresh game from the menu and
 * pauses it, so RunGame's loop stops calling Move and most tests step frames themselves. Ball,
 * Bricks and UnderBrick write balls and bricks straight into the game's fields, and results are
 * read back from those fields and from the saved table.
 */
package com.daltevio.game.breakout;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest
{
	static CGame Game;

	@BeforeClass
	public static void Start()
	{
		Phone.Start();
		Phone.AwaitMenu();
		Game = Breakout.Game;
	}

	// a fresh game from the main menu, held still so that the test moves it frame by frame
	static void Play()
	{
		if(Breakout.iAppState == Breakout.APP_GAME)
		{
			Game.QuitGame();
		}
		Phone.AwaitMenu();
		Breakout.Frontend.keyPressed(-7);
		Phone.Screen(CGame.class);
		// NewGame clears bPaused, so the pause must come after RunGame has called it; the sleeps
		// give the game thread time for that and for the frame it is in.
		Phone.Sleep(150);
		Game.Pause(true);
		Phone.Sleep(100);
	}

	// a ball in play at x, y, going dx, dy
	static void Ball(int i, int x, int y, int dx, int dy)
	{
		// In GAME_READY, Move would only keep ball 0 on the paddle.
		Game.iGameState = Game.GAME_PLAY;
		Game.bBallIn[i] = true;
		Game.iBallX[i] = x;
		Game.iBallY[i] = y;
		Game.iBallDX[i] = dx;
		Game.iBallDY[i] = dy;
	}

	// only these bricks stand, brick 7 being one more plain brick so that the level goes on
	static void Bricks(int... iKinds)
	{
		Arrays.fill(Game.iBricks, CGame.EMPTY);
		System.arraycopy(iKinds, 0, Game.iBricks, 0, iKinds.length);
		// Brick 7 keeps BricksLeft above zero, so no break made by these tests clears the level.
		Game.iBricks[7] = CGame.PLAIN;
	}

	// a ball going up under brick n, so that the next frame hits it
	static void UnderBrick(int i, int n)
	{
		// Starting one pixel below the brick with no sideways speed, the across step hits nothing,
		// and the upward step of 3 puts the ball 6 pixels into the brick's 8-pixel height, so it
		// turns down.
		Ball(i, Game.BrickX(n) + 8, Game.BrickY(n) + Game.BRICK_H + 1, 0, -Game.SPEED);
	}

	@Test
	public void playFromTheMenuBreaksBricks()
	{
		Play();
		Game.Pause(false);
		assertEquals(Game.GAME_READY, Game.iGameState);
		// Release acts only when the game is unpaused, hence the Pause(false) above.
		Game.keyPressed(-5);// fire
		assertEquals(Game.GAME_PLAY, Game.iGameState);
		Phone.Await(() -> Game.iScore > 0);
		// Level 1 starts with 32 plain or ball bricks, and BricksLeft counts them all.
		assertTrue(Game.BricksLeft() < 32);
	}

	@Test
	public void ballBouncesOffWallsTopAndPaddle()
	{
		Play();
		Bricks();
		// dx -3 takes x two pixels past the left wall, so MoveBall clamps it to iFieldL and turns
		// dx to 3.
		Ball(0, Game.iFieldL + 1, 100, -3, 3);
		Game.Move();
		assertEquals(Game.iFieldL, Game.iBallX[0]);
		assertEquals(3, Game.iBallDX[0]);
		Ball(0, Game.iFieldR - Game.BALL - 1, 100, 3, 3);
		Game.Move();
		assertEquals(-3, Game.iBallDX[0]);
		Ball(0, 80, Game.iFieldT + 1, 0, -3);
		Game.Move();
		assertEquals(3, Game.iBallDY[0]);

		// the paddle's left end sends it left, its right end right, its middle straight up
		int[] iDX = new int[3];
		for(int k = 0; k < 3; k++)
		{
			// x is iPaddleX - 2, + 12 and + 26 in turn, and one step down puts the ball a pixel
			// into the paddle. (x + 2 - iPaddleX - 14) * 3 / 14 then gives -3, 0 and 3.
			Ball(0, Game.iPaddleX - 2 + k * (Game.PADDLE_W / 2), Game.iPaddleY - Game.BALL - 2, 0, 3);
			Game.Move();
			assertEquals(-3, Game.iBallDY[0]);
			iDX[k] = Game.iBallDX[0];
		}
		assertArrayEquals(new int[] { -Game.MAX_DX, 0, Game.MAX_DX }, iDX);
	}

	@Test
	public void hardBrickStaysAndBallBrickAddsBall()
	{
		Play();
		Bricks(CGame.HARD, CGame.BALLS);
		UnderBrick(0, 0);
		Game.Move();
		assertEquals(CGame.HARD, Game.iBricks[0]);
		assertEquals(0, Game.iScore);
		assertEquals(Game.SPEED, Game.iBallDY[0]);

		// AddBall fills the free slot 1 from the broken ball brick, and play goes on because brick
		// 7 still stands.
		UnderBrick(0, 1);
		Game.Move();
		assertEquals(CGame.EMPTY, Game.iBricks[1]);
		assertEquals(2, Game.BallsInPlay());
		assertEquals(Game.GAME_PLAY, Game.iGameState);
	}

	@Test
	public void quickHitsMultiplyTheScoreAndAGapResetsIt()
	{
		Play();
		Bricks(CGame.PLAIN, CGame.PLAIN, CGame.PLAIN);
		// The first break scores 10. The next frame takes the combo timer from 25 to 24 before the
		// second break, so the multiplier rises to 2.
		UnderBrick(0, 0);
		Game.Move();
		UnderBrick(0, 1);
		Game.Move();
		assertEquals(10 + 2 * 10, Game.iScore);

		// A still ball keeps one in play while these frames run the timer down to 0.
		Ball(0, 80, 100, 0, 0);
		for(int f = 0; f < Game.COMBO_TIME; f++)
		{
			Game.Move();
		}
		UnderBrick(0, 2);
		Game.Move();
		assertEquals(30 + 10, Game.iScore);
	}

	@Test
	public void onlyTheLastBallCostsALife()
	{
		Play();
		Bricks();
		Ball(0, 80, 100, 0, 0);
		Ball(1, 80, Game.iScreenH, 0, 3);
		Game.Move();
		assertEquals(1, Game.BallsInPlay());
		assertEquals(Game.LIVES, Game.iLives);

		Ball(0, 80, Game.iScreenH, 0, 3);
		Game.Move();
		assertEquals(Game.LIVES - 1, Game.iLives);
		assertEquals(Game.GAME_READY, Game.iGameState);
	}

	@Test
	public void levelClearWithTwoBallsGivesALife()
	{
		Play();
		for(int iBalls = 1; iBalls <= 2; iBalls++)
		{
			Arrays.fill(Game.iBricks, CGame.EMPTY);
			Game.iBricks[0] = CGame.PLAIN;
			Game.iBricks[1] = CGame.HARD;
			// Slot 1 is emptied each round, so the first round clears with one ball and no bonus,
			// and the second clears with two and earns a life.
			Game.bBallIn[1] = false;
			if(iBalls == 2)
			{
				Ball(1, 80, 100, 0, 0);
			}
			UnderBrick(0, 0);
			Game.Move();
			assertEquals(Game.GAME_CLEAR, Game.iGameState);
			assertEquals(Game.LIVES + iBalls - 1, Game.iLives);
		}

		for(int f = 0; f < Game.MESSAGE_TIME; f++)
		{
			Game.Move();
		}
		assertEquals(2, Game.iLevel);
		assertEquals(Game.GAME_READY, Game.iGameState);
		assertEquals(CGame.LEVELS[1].length(), Game.iBricks.length);
	}

	// the last ball lost with the last life, and the game over shown
	static void LoseLastLife(int iScore)
	{
		Game.iScore = iScore;
		Game.iLives = 1;
		Bricks();
		Ball(0, 80, Game.iScreenH, 0, 3);
		// One frame loses the last ball and sets GAME_OVER. MESSAGE_TIME more frames run the timer
		// out, and then GameOver leaves APP_GAME and ends the loop.
		for(int f = 0; f <= Game.MESSAGE_TIME && Breakout.iAppState == Breakout.APP_GAME; f++)
		{
			Game.Move();
		}
		assertFalse(Game.bResume);
	}

	@Test
	public void gameOverWithATopTenScoreTakesTheName() throws Exception
	{
		Play();
		// With the default table's 1000 and 905 at the top, GameOver stops counting at rank 1.
		LoseLastLife(950);
		assertEquals(1, Game.iRank);
		Breakout.FrmNameEntry Form = Phone.Screen(Breakout.FrmNameEntry.class);
		Phone.Command(Form, "cmdDone");// no name given
		Phone.AwaitMenu();
		byte[] iData = Phone.SaveData();
		// Each entry is 10 bytes: a 3-character name and a 7-digit score. The empty name is saved
		// as three spaces, and the old rank 1 moves down.
		assertEquals("AGB0001000" + "   0000950" + "GHL0000905", new String(iData, 0, 30));
	}

	@Test
	public void gameOverWithALowScoreGoesToTheMenu()
	{
		Play();
		LoseLastLife(0);
		assertEquals(Breakout.APP_FRONTEND, Breakout.iAppState);
		Phone.AwaitMenu();
	}

	@Test
	public void menuDuringAGameGoesBackToItOrQuitsIt() throws Exception
	{
		Play();
		Game.iScore = 123;
		Game.iBricks[0] = CGame.EMPTY;
		// The left soft key sets bResume, so RunGame keeps the score and bricks on return.
		Game.keyPressed(-6);
		List Options = Phone.Screen(Breakout.FrmOption.class);
		assertEquals(Breakout.text.QUIT2MENU, Options.getString(5));
		Phone.Command(Options, "cmdBack");
		Phone.Screen(CGame.class);
		assertEquals(123, Game.iScore);
		assertEquals(CGame.EMPTY, Game.iBricks[0]);

		Game.keyPressed(-6);
		Options = Phone.Screen(Breakout.FrmOption.class);
		Options.setSelectedIndex(5, true);
		Phone.Command(Options, "cmdSelect");
		Phone.AwaitMenu();
		assertFalse(Game.bResume);
		Breakout.Frontend.keyPressed(-7);
		Phone.Screen(CGame.class);
		// NewGame runs on the game thread, hence the wait.
		Phone.Await(() -> Game.iScore == 0 && Game.iBricks[0] == CGame.PLAIN);
	}

	@Test
	public void aRedefinedKeyMovesThePaddle()
	{
		Play();
		Breakout.mapper.keyPressed(-5);// fire on Left's primary key
		Breakout.mapper.keyPressed(Canvas.KEY_NUM1);
		int x = Game.iPaddleX;
		// KEY_NUM1 now maps to KEY_NUM4, which IsLeft accepts.
		Game.keyPressed(Canvas.KEY_NUM1);
		// Move shifts the paddle even in GAME_READY; after the release, the next frame leaves it
		// where it is.
		Game.Move();
		Game.keyReleased(Canvas.KEY_NUM1);
		Game.Move();
		assertEquals(x - Game.PADDLE_SPEED, Game.iPaddleX);
		// The mapper is static, so the other tests get the default keys back.
		Breakout.mapper.resetKeys();
	}
}
