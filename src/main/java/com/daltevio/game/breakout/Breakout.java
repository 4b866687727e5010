/*
 * Runs a Breakout MIDlet from one worker thread that loops on the static iAppState value and hands
 * control to the frontend, the game, or one of several menu screens. Each screen is a List or Form
 * that makes itself current and then sleeps in 250 ms steps until its command handler, called on
 * the UI thread, writes a new iAppState. The worker then loops again and builds the next screen.
 * All shared state is static: display, Frontend, Game, text, bSound, the key mapper and iAppState
 * itself. The constructor must run before startApp, which needs text to build the key mapper.
 */
package com.daltevio.game.breakout;

import com.daltevio.micro.i8n.FileParser;
import com.daltevio.micro.input.KeyMapper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

//***************** class : Breakout ***************
public class Breakout extends MIDlet implements Runnable
{
//public constructor ///////////////////////////////////////////////
public Breakout()
//---------------------------------------------------------------------
{
   //
   // HACK: allow the .jad descriptor
   //       to force a particular locale
   //
   String locale = this.getAppProperty("Forced-locale");
   // The forced language is set before CText is constructed below.
   FileParser.forceLanguage( locale );

   text = new CText();
   display = Display.getDisplay( this );
   Frontend = new CFrontend();
   Game =  new CGame();
   // Hints a collection after the large frontend and game objects have been allocated.
   System.gc();
}

//public startApp ////////////////////////////////////////////////
public void startApp()
//---------------------------------------------------------------------
{
   // iKeyCodes and iActions are parallel arrays: the key at each index is paired with the action
   // at the same index, so both must keep the same length and order.
   int[] iKeyCodes = { Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5 };
   int[] iActions = { -3, -4, 8 };
   
   // A new KeyMapper is built on every startApp call, including calls that resume after pauseApp.
   mapper = new KeyMapper( text.CONTROL_NAMES, 
                           iKeyCodes, 
                           iActions );
   
   mapper.setText( text.CONTROL_INSTRUCTIONS1, 
		             text.CONTROL_INSTRUCTIONS2, 
		             text.CONTROL_KEY_NAME, 
		             text.PRIMARY_KEY, 
		             text.SECONDARY_KEY, 
		             text.OK, 
		             text.RESET );
   
   // thread is null only on the first startApp call; later calls are resumes and must not start a
   // second loop.
   if( thread == null )
   {
      thread = new Thread( this );
      thread.start();
   }
   else
   {
      // Forces the frontend to redraw on resume.
      Frontend.bPaint = true;
      Frontend.bDrawFrontend = true;    
      
      if( iAppState == APP_GAME )
      {
    	// Undoes the Pause(true) made in pauseApp while a game was running.
    	Game.Pause( false );
      }
      else
      {
       Frontend.bPaint = true;
       Frontend.bDrawFrontend = true;	  
      }
   }
}

//public pauseApp /////////////////////////////////////////////////
public void pauseApp()
//---------------------------------------------------------------------
{
   if( iAppState == APP_GAME )
   {
      // Only a running game is paused; menu screens keep polling iAppState.
      Game.Pause( true );
   }
}

//public destroyApp ///////////////////////////////////////////////
public void destroyApp(boolean bIgnore)
//---------------------------------------------------------------------
{

}

//public run //////////////////////////////////////////////////////
public void run()
//---------------------------------------------------------------------
{
   // Each branch returns when iAppState changes, so one pass handles one state; APP_QUIT is the
   // only way out of the loop.
   for(;;)
   {
      if( iAppState == APP_QUIT )
      {
         break;
      }
      else if( iAppState == APP_FRONTEND )
      {
         Frontend.RunFrontend();
      }
      else if( iAppState == APP_GAME )
      {
         Game.RunGame();
      }
      else if( iAppState == APP_OPTIONS )
      {
        // Each visit builds a fresh screen, so its contents reflect current data; dropping the
        // reference lets the gc below reclaim it.
        FrmOption ObjFrmOption = new FrmOption();
        ObjFrmOption.Show();
        ObjFrmOption = null;
      }
      else if( iAppState == APP_INSTRUCTIONS )
      {
        FrmInstructions ObjFrmInstructions = new FrmInstructions();
        ObjFrmInstructions.Show();
        ObjFrmInstructions = null;
      }
      else if( iAppState == APP_SOUND )
      {
         FrmSound ObjFrmSound = new FrmSound();
         ObjFrmSound.Show();
         ObjFrmSound = null;
      }
      else if( iAppState == APP_CONTROLS )
      {
         // Unlike the Form screens, the controls screen returns straight to the frontend rather
         // than to the options menu.
         mapper.show( display );
         iAppState = APP_FRONTEND;
      }
      else if( iAppState == APP_SCORES )
      {
        FrmScore ObjFrmScores = new FrmScore();
        ObjFrmScores.Show();
        ObjFrmScores = null;
      }
      else if( iAppState == APP_CREDITS )
      {
        FrmCred ObjFrmCred = new FrmCred();
        ObjFrmCred.Show();
        ObjFrmCred = null;
      }
      else if( iAppState == APP_NAMEENTRY )
      {
        FrmNameEntry ObjFrmNameEntry = new FrmNameEntry();
        ObjFrmNameEntry.Show();
        ObjFrmNameEntry = null;
      }
      System.gc();
   }
   // Ends the MIDlet once the loop has seen APP_QUIT.
   notifyDestroyed();
}

//Menu class////////////////////////////////////////////////////////
public
class FrmOption extends List implements CommandListener
{
   private Command cmdBack  = new Command( text.BACK, Command.BACK, 1 );
   private Command cmdSelect  = new Command( text.SELECT, Command.OK, 1 );
   public
   FrmOption()
   {
      super( text.OPTIONS, List.IMPLICIT );
      this.addCommand( cmdSelect );
      this.addCommand( cmdBack );
      // The order of appends must match the case indices in commandAction: 0 scores, 1
      // instructions, 2 controls, 3 credits, 4 sound, 5 quit.
      this.append( text.SCORES, null );
      this.append( text.INSTR, null );
      this.append( text.CONT, null );
      this.append( text.CRED, null );
      this.append( text.SOUND, null );
      // With a game in progress the last entry quits to the menu; otherwise it quits the
      // application.
      if( Game.bResume == true )
      {
          this.append( text.QUIT2MENU, null );              
      }
      else
      {
          this.append( text.QUITGAME, null );
      }
      this.setCommandListener(this);
   }

   public void commandAction(Command c, Displayable d)
   {
      // Back returns to the game when one can be resumed, otherwise to the frontend.
      if( c == cmdBack )
      {
           if( Game.bResume == true )
           {
               iAppState = Breakout.APP_GAME;
           }
           else
           {
               iAppState = Breakout.APP_FRONTEND;
           }
      }
      else if( c == cmdSelect )
      {
         switch( this.getSelectedIndex() )
         {
            case 0:
               iAppState = Breakout.APP_SCORES; break;
            case 1:
               iAppState = Breakout.APP_INSTRUCTIONS; break;
            case 2:
               iAppState = Breakout.APP_CONTROLS; break;
            case 3:
               iAppState = Breakout.APP_CREDITS; break;
            case 4:
               iAppState = Breakout.APP_SOUND; break;
            case 5:
               // With a resumable game, iAppState is not changed here, so Show keeps waiting
               // unless Game.QuitGame changes it.
               if( Game.bResume == true )
               {
                   Game.QuitGame();
               }
               else
               {
                   iAppState = Breakout.APP_QUIT;
               }
               break;
         }
      }
   }

   public void Show()
   {
      display.setCurrent(this);
      try
      {
         // commandAction runs on the UI thread and writes the static iAppState that this worker
         // thread polls. If the sleep is interrupted, the exception ends the wait early, and run
         // builds a new menu while the state is still APP_OPTIONS.
         while( iAppState == Breakout.APP_OPTIONS )
         {
            Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e ) {}
   }
}

//Sound Settings class ///////////////////////////////////////////////////
public
class FrmSound extends Form implements CommandListener
{
   private Command cmdBack  = new Command( text.BACK, Command.BACK, 1 );
   private ChoiceGroup opt = new ChoiceGroup( text.SOUND, Choice.EXCLUSIVE);

   FrmSound()
   {
      super( text.SOUND );
      opt.append( text.ON,  null );
      opt.append( text.OFF, null );         
      this.append( opt );    
      this.addCommand( cmdBack );
      this.setCommandListener( this );
      // In an exclusive group the first entry, ON, starts selected, so only the OFF case needs an
      // explicit selection.
      if( bSound == false )
      {
         opt.setSelectedIndex( 1, true );      
      }
   }

   public void commandAction( Command c, Displayable d )
   {
      if( c == cmdBack )
      {
         // The setting is saved only on Back: index 0 (ON) stores 1 and index 1 (OFF) stores 0,
         // and SaveData then persists it.
         if( opt.getSelectedIndex() == 0 )
         {
            bSound = true;
            Frontend.SaveSound( 1 );
            Frontend.SaveData();
         }
         else
         {
            bSound = false;
            Frontend.SaveSound( 0 );
            Frontend.SaveData();
         }
         iAppState = Breakout.APP_OPTIONS;
      }
   }

   public void Show()
   {
      display.setCurrent( this );
      try
      {
         while( iAppState == Breakout.APP_SOUND )
         {
           Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e )
      {
      }
   }
}

//frmInstructions Class
public
class FrmInstructions extends Form implements CommandListener
{
   /**
    * The OK command has an empty label, and commandAction ignores it; only Back leaves the screen.
    */
   private Command cmdSelect = new Command( "", Command.OK, 1 );
   private Command cmdBack   = new Command( text.BACK, Command.BACK, 1 );

   FrmInstructions()
   {
      super( text.INSTR );
      this.append( text.INSTRUCTIONS );
      this.addCommand( cmdSelect );
      this.addCommand( cmdBack );
      this.setCommandListener( this );
   }

   public void commandAction( Command c, Displayable d )
   {
      if( c == cmdBack )
      {
         iAppState = Breakout.APP_OPTIONS;
      }
   }

   public void Show()
   {
      display.setCurrent( this );
      try
      {
         while( iAppState == Breakout.APP_INSTRUCTIONS )
         {
            Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e ) {}
   }
}

//frmControls Class
public
class FrmControls extends Form implements CommandListener
{
   private Command cmdSelect = new Command( "", Command.OK, 1 );
   private Command cmdBack   = new Command( text.BACK, Command.BACK, 1 );

   FrmControls()
   {
      super( text.CONT );
      // Shows fixed controls text; Back returns to the options menu.
      this.append( text.CONTROLS );
      this.addCommand( cmdSelect );
      this.addCommand( cmdBack );
      this.setCommandListener( this );
   }

   public void commandAction( Command c, Displayable d )
   {
      if( c == cmdBack )
      {
         iAppState = Breakout.APP_OPTIONS;
      }
   }

   public void Show()
   {
      display.setCurrent( this );
      try
      {
         while( iAppState == Breakout.APP_CONTROLS )
         {
            Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e ) {}
   }
}

public
class FrmScore extends Form implements CommandListener
{
   private Command cmdSelect = new Command( "", Command.OK, 1 );
   private Command cmdBack   = new Command( text.BACK, Command.BACK, 1 );

   FrmScore()
   {
      // Builds one text line per high-score entry by inserting into a run of spaces, so each
      // insert shifts the text after it instead of overwriting.
      super( text.SCORES );
      this.append ( "\n" ); 
      
      int j = 0;
      StringBuffer SCoreBuf =
      new StringBuffer ( 64 );
      
      for ( int i = 0; i < CFrontend.NUM_ENTRY; i++ )
      {
        SCoreBuf.setLength( 0 );
        for ( int k = 0; k < 15 ; k++ )
        {
          SCoreBuf.append ( ' ' );
        }

        // Ranks below 10 get a leading zero: for i = 0, "0" goes in at 0 and "1" at 1, giving
        // "01"; for i = 9, "10" goes in at 0.
        if ( i < 9 )
        {
          SCoreBuf.insert( 0, 0 );
          SCoreBuf.insert( 1, i + 1 );
        }
        else
        {
          SCoreBuf.insert( 0, i + 1 );
        }

        // Position 2 follows the two rank digits, so a line starts like "01. ".
        SCoreBuf.insert( 2, '.' );
        SCoreBuf.insert( 3, ' ' );
         
        SCoreBuf.insert( 4,
                        Frontend.GetScore( i ) );
        
        // If the score text is SCORE_SIZE characters long, this position leaves two of the padding
        // spaces between the score and the name.
        SCoreBuf.insert( 4 + CFrontend.SCORE_SIZE + 2,
                        new String ( Frontend.iSaveData, j , CFrontend.NAME_SIZE ) );
        
        this.append ( SCoreBuf.toString() );
        this.append ( "\n" ); 
        // j advances one entry per row, so entry i's name starts at i * ENTRY_SIZE in iSaveData.
        j = j + CFrontend.ENTRY_SIZE; 
      }
      
      
      this.addCommand( cmdSelect );
      this.addCommand( cmdBack );
      this.setCommandListener( this );
   }

   public void commandAction( Command c, Displayable d )
   {
      if( c == cmdBack )
      {
         iAppState = Breakout.APP_OPTIONS;
      }
   }

   public void Show()
   {
      display.setCurrent( this );
      try
      {
         while( iAppState ==  Breakout.APP_SCORES )
         {
            Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e ) {}
   }
}

public
class FrmCred extends Form implements CommandListener
{
   private Command cmdBack   = new Command( text.BACK, Command.BACK, 1 );
   private Command cmdSelect = new Command( "", Command.OK, 1 );

   FrmCred()
   {
      super( text.CRED );
      this.append( text.CREDITS );
      this.addCommand( cmdSelect );
      this.addCommand( cmdBack );
      this.setCommandListener( this );
   }

   public void commandAction( Command c, Displayable d )
   {
      if( c == cmdBack )
      {
         iAppState = Breakout.APP_OPTIONS;
      }
   }

   public void Show()
   {
      display.setCurrent( this );
      try
      {
         while( iAppState ==  Breakout.APP_CREDITS )
         {
            Thread.sleep( 250 ); //1/4 second
         }
      }
      catch( Exception e ) {}
   }
}

//Name Entry Class
public
class FrmNameEntry extends Form implements CommandListener
{

    private Command cmdDone   = new Command( text.DONE, Command.SCREEN, 1 );
    private Command cmdSelect = new Command( "", Command.OK, 1 );

    private TextField textField;
    private StringItem itemScore;

    /**
     * These starting values are replaced by the game's rank and score in the constructor.
     */
    int iScore = 10000, iRank = 9;
    public final int TEXT_OFFSET = 8;
    int TEXT_SIZE = 22;
    boolean bFlash = false;
    long FlashTimer;
    int iItemNum = 0;


    FrmNameEntry()
    {
        super( text.SCORES2 );
        iRank = Game.iRank;
        iScore = Game.iScore;
        this.addCommand( cmdDone );
        this.setCommandListener( this );

        this.append ( "\n" ); 
        
        //Draw surrounding user scores at prompt time
        if ( iRank == 9 )
        {
          // Rank 9 shows the two entries above it; ranks 1 to 8 show one entry above; rank 0 shows
          // none above.
          DrawScore ( 7 , 7 );
          DrawScore ( 8 , 8 );
          iItemNum = 4;
        }
        else if ( iRank != 0 )
        {
          DrawScore ( (iRank - 1)  , (iRank -1) );
          iItemNum = 2;
        }
        else
        {
         iItemNum = 0;
        }
        
        //Draw players entered score
        DrawPlayerScore ( false );
        
        // Entries below the player are read from the player's own index and onward, but each is
        // labelled one place lower. For rank 3, entry 3 is shown as position 5, under the player's
        // position 4.
        if ( iRank == 0 )
        {
          DrawScore ( 0 , 1 );
          DrawScore ( 1 , 2 );
        }
        else if ( iRank != 9 )
        {
          DrawScore ( iRank , iRank + 1 );      
        }

        this.append( "\n\n" );
        this.append( "          " );
        this.append( text.ENTERNAME  );
        this.append( "\n" );   
        // The field's maximum size of NAME_SIZE keeps the typed name within one name slot of the
        // saved table.
        textField = new TextField( null, null, CFrontend.NAME_SIZE,
                                      TextField.ANY );
        this.append( textField  );
        
        FlashTimer = System.currentTimeMillis();
    }

    //Draws the scores on top and below the users score
    public void DrawScore( int Offset , int iDisplayNum )
    {
     // TEXT_SIZE spaces form the base line, and every insert pushes the later text to the right.
     StringBuffer SCoreBuf = new StringBuffer ( TEXT_SIZE );

     for( int i = 0; i < TEXT_SIZE; i++ )
     {
        SCoreBuf.insert( i, ' ' );
     }
     
     //Draw the rank number
     SCoreBuf.insert( TEXT_OFFSET, iDisplayNum + 1 );
    
     // Moves the position suffix one place further right when Offset is 9.
     if ( Offset != 9 )
       SCoreBuf.insert( TEXT_OFFSET + 1, text.POS );
     else
       SCoreBuf.insert( TEXT_OFFSET + 2, text.POS );

     SCoreBuf.insert( TEXT_OFFSET + 5, Frontend.GetScore ( Offset ) );
     // The name is read from the entry at Offset, NAME_SIZE characters from Offset * ENTRY_SIZE,
     // and placed two characters past the score field.
     SCoreBuf.insert( TEXT_OFFSET + 5 + CFrontend.SCORE_SIZE + 2,
                     new String ( Frontend.iSaveData,
                     Offset * CFrontend.ENTRY_SIZE,
                     CFrontend.NAME_SIZE ) );
     this.append( SCoreBuf.toString() );
     this.append( "\n" );
    }

    //Draws the players score
    public void DrawPlayerScore( boolean bFlash )
    {
     StringBuffer SCoreBuf = new StringBuffer ( TEXT_SIZE );

     for( int i = 0; i < TEXT_SIZE; i++ )
     {
        SCoreBuf.insert( i, ' ' );
     }
     
     //Draw the rank number
     SCoreBuf.insert( TEXT_OFFSET, iRank + 1 );
    
     // Rank 9 is shown as the two-digit "10", at TEXT_OFFSET and TEXT_OFFSET + 1, so the suffix
     // moves to TEXT_OFFSET + 2 to follow both digits; other ranks have one digit.
     if ( iRank != 9 )
       SCoreBuf.insert( TEXT_OFFSET + 1, text.POS );
     else
       SCoreBuf.insert( TEXT_OFFSET + 2, text.POS );

     // The player's score is written as plain Integer.toString text, not through
     // Frontend.GetScore.
     SCoreBuf.insert( TEXT_OFFSET + 5, Integer.toString ( iScore ) );
     this.append( SCoreBuf.toString() );
     this.append( "\n" );
    }

    public void commandAction( Command c, Displayable d )
    {
       if( c == cmdDone )
       {
           // getChars copies the typed characters into cNameEntry, and size gives how many there
           // are.
           textField.getChars( Frontend.cNameEntry );
           Frontend.iNumLetters = textField.size();
           
           //pad short names with spaces
           if ( Frontend.iNumLetters < CFrontend.NAME_SIZE )
           {
         	  // Fills the rest of the NAME_SIZE slot with spaces so that characters left from an
         	  // earlier, longer name are not saved. For example, with NAME_SIZE 8 and "BOB",
         	  // indexes 3 to 7 become spaces.
         	  for ( int i = Frontend.iNumLetters; i < CFrontend.NAME_SIZE ; i++ )
         	  {
         		 Frontend.cNameEntry[i] = ' ';           
         	  }           
           }
           
           iAppState = Breakout.APP_FRONTEND; 
           Frontend.iFrontendState = Frontend.FRONTEND_MAIN;
           Frontend.SaveScore();
       }
    }

    public void Show()
    {
       display.setCurrent( this );
       try
       {
           while( iAppState ==  Breakout.APP_NAMEENTRY )
           {
              Thread.sleep( 250 ); //1/4 second
          }
       }
       catch( Exception e ) {}
    }
}

//Application Menu state.
public static final int APP_QUIT = 0;
/**
 * iAppState values read by run. APP_QUIT (0) ends the loop; every other value selects one branch.
 */
public static final int APP_FRONTEND = 1;
public static final int APP_GAME = 2;
public static final int APP_OPTIONS = 3;
public static final int APP_INSTRUCTIONS = 4;
public static final int APP_CONTROLS = 5;
public static final int APP_SCORES = 6;
public static final int APP_CREDITS = 7;
public static final int APP_NAMEENTRY = 8;
public static final int APP_SOUND = 9;

//public Display object ////////////////////////////////////
public static Display display;
//public objects ///////////////////////////////////////////
public static CFrontend Frontend;
public static CGame Game;
//public static objects ///////////////////////////////////////////
public static CText text;
/**
 * Starts on; FrmSound reads it to set its choice and rewrites it on Back.
 */
public static boolean bSound = true;
public static boolean bFirstRun = false;
//static int storing the current state of app //////////////
public static int iAppState = APP_FRONTEND;

//private------------------------------------------------------------------------
//private properties-------------------------------------------------------------
//private main thread of execution //////////////////////////
private static Thread thread;
/**
 * Built in startApp before the worker thread is first started, and used by run for the controls
 * screen.
 */
public static KeyMapper mapper;
//***************** end class : Breakout ***************
}
