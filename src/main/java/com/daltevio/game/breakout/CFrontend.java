package com.daltevio.game.breakout;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class CFrontend extends FullCanvas
{	
	public int iPaintDelay = 0;

	public int iPhone = 2;
	
	//frontend states
	public final int FRONTEND_QUIT					= 0;
	public final int FRONTEND_IFONE				= 1;
	public final int FRONTEND_ATARI				= 2;
	public final int FRONTEND_MAIN					= 3;
	public final int FRONTEND_SPLASH				= 6;	
	
	//current frontend state
	public int iFrontendState=FRONTEND_MAIN;

	//images
	public Image m_ifone=null; 
	public Image m_atari=null;
    public Image m_funbox=null;
    public Image m_logo=null;
	public Image m_menu=null;
	public Image m_play=null;
	public Image m_selector=null;
	public Image m_Select=null;
	public Image m_Quit=null;
	
	
	public int m_iOption=0;

	public boolean bDebounce=false; //prevent mutiple input handling for a keypress

	public boolean bDrawFrontend=true;//draw the initial front end
	public boolean bStart=true;//for screen launch

	public boolean bPaint=true;
	
	
	//timings 
	public final int IFONE_TIME=2000;
	public final int ATARI_TIME=4000;
	public final int FUNBOX_TIME=4000;
	public final int SPLASH_TIME=8000;
	public long IntroTimer;
	
	public byte iSaveData[]=null;
	
	
	
	//  record data defines :-
	public static final int NAME_SIZE	= 3;
	public static final int SCORE_SIZE	= 7;
	public static final int ENTRY_SIZE	= 	NAME_SIZE + SCORE_SIZE;
		//space for 10 entries + spaces for save data
	public static final int NUM_ENTRY	= 10;
	public static final int TABLE_SIZE	= ENTRY_SIZE * (NUM_ENTRY); 
	/**
	 * OPTIONSDAT also serves as the record ID used with getRecord and setRecord; the first record
	 * added to a new store gets ID 1.
	 */
	public static final int OPTIONSDAT	= 1;
	public static final int SOUNDDAT	= 1;
	/**
	 * Record layout, 102 bytes: ten 10-byte entries (3 name bytes, then 7 ASCII digits) fill bytes
	 * 0-99, byte 100 holds the language and byte 101 the sound flag.
	 */
	public static final int FILE_SIZE	= TABLE_SIZE + OPTIONSDAT + SOUNDDAT;							
	public static final String FILE_NAME				= "_Breakout_SD";

	
	//simple name entry 
	public int iSERow=0,iSECol=0;
	public char[] cNameEntry=null;//save the entry
	public int iNumLetters=0;
	boolean bNameFull=false;
	
	private Font gameFont;
	
	public int iBorderL=5;
	public int iBorderR=5;
	public int iBorderT=22;
	
	
	public int iScreenW=0;
	public int iScreenH=0;
	
	public CFrontend( )
	{
		// Screen size is read once here, so every later layout uses the size the canvas had at
		// construction.
		iScreenW=getWidth();
		iScreenH=getHeight();		
		cNameEntry= new char[NAME_SIZE];//save 
		
		gameFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);//get a good font size
		
		// Splash images load before the menu art so the first two intro screens can be painted as
		// soon as RunFrontend starts.
		LoadSplash();
		LoadFrontendArt();
	}
	

		//load in the small splash screens
		public void LoadSplash()
		{
			try {
				m_ifone=Image.createImage("/Resources/iFone.png");
				m_atari=Image.createImage("/Resources/Atari.png");
			}
			catch( Exception e )
			{
			
			}
		}

		//unload the splash screens
		public void UnloadSplash()
		{
			m_ifone=null;
			m_atari=null;
			m_funbox=null;
		}


		//large frontend art
		public void LoadFrontendArt()
		{
			try 
			{
				m_logo=Image.createImage("/Resources/Logo.png");
				m_menu=Image.createImage("/Resources/Options.png");
				m_play=Image.createImage("/Resources/Play.png");
			}
			catch( Exception e ){}
		}

		/**
		 * Blocks until iFrontendState becomes FRONTEND_QUIT, which only a soft key in the main
		 * menu or the first-run path of LoadData sets.
		 */
		public void RunFrontend( )
		{
				//timing for splash screen
				Breakout.display.setCurrent(this);
			    bPaint=true;
			    bDrawFrontend=true;
			    IntroTimer=System.currentTimeMillis();

			    
			   // On a first run the intro goes IFONE, then ATARI (via the ++ from 1 to 2), then
			   // LoadData picks MAIN or QUIT; later calls skip straight to the menu.
			   if(bStart)//first time run
			    {
			    	iFrontendState=FRONTEND_IFONE;
			    	bStart=false;
			    }
			    else
			    {
				    //go to the game frontend after an interruption - only if the splash screens have played
			    	if(iFrontendState != FRONTEND_SPLASH)
			    	{
						iFrontendState=FRONTEND_MAIN;
			    	}
			    }
			
				//loop around drawing the intro etc
				while(iFrontendState != FRONTEND_QUIT) 
				{
					if(iFrontendState == FRONTEND_IFONE) 
					{
						//first splash shown, move on to the next one
						if(System.currentTimeMillis()-IntroTimer > IFONE_TIME)
						{
							IntroTimer=System.currentTimeMillis();
							// FRONTEND_IFONE + 1 is FRONTEND_ATARI, so the two constants must stay
							// adjacent.
							iFrontendState++;
						}
					}
					else if(iFrontendState == FRONTEND_ATARI) 
					{
						//second splash shown, then load the saved data
						if(System.currentTimeMillis()-IntroTimer > ATARI_TIME)
						{
							IntroTimer=System.currentTimeMillis();
							// LoadData always moves the state out of FRONTEND_ATARI, so it runs
							// once.
							LoadData();								
						}
					}
					else if(iFrontendState == FRONTEND_SPLASH) 
					{
						//displaye the title screen and go to the frontend
						if(System.currentTimeMillis()-IntroTimer > SPLASH_TIME)
						{
							IntroTimer=System.currentTimeMillis();
							//change the state
							iFrontendState=FRONTEND_MAIN;
						}//endif FRONTEND_SPLASH
					}

					// The loop polls without sleeping; each pass repaints and waits for the paint
					// to finish.
					repaint();//call an immediate repaint
 					serviceRepaints();//display this new state
                 

				}//end while
		}//end method



		    public void paint(Graphics g)
		    {
				if(iFrontendState == FRONTEND_IFONE) 
				{
					g.setColor(0xFFFFFF);
					g.fillRect(0,0,iScreenW,iScreenH);
					
					//display the first splash
					g.drawImage(m_ifone,(iScreenW/2)-(m_ifone.getWidth()/2),(iScreenH/2)-(m_ifone.getHeight()/2),Graphics.LEFT|Graphics.TOP);
					
				}
				else if(iFrontendState == FRONTEND_ATARI) 
				{
					g.setColor(0xFFFFFF);
					g.fillRect(0,0,iScreenW,iScreenH);					
					
					//display the second splash
					
					g.drawImage(m_atari,(iScreenW/2)-(m_atari.getWidth()/2),(iScreenH/2)-(m_atari.getHeight()/2),Graphics.LEFT|Graphics.TOP);
					
				}
				else if( iFrontendState == FRONTEND_MAIN )
				{
					// The menu is drawn once per RunFrontend call; later paints in FRONTEND_MAIN
					// draw nothing.
					if(bDrawFrontend)
					{	
						//frontent is stiill being drawn
						g.setColor(0x000000);
						g.fillRect(0,0,iScreenW,iScreenH);
						
						
						//display the logo
						g.drawImage(m_logo,(iScreenW/2)-(m_logo.getWidth()/2),(iScreenH/2)-(m_logo.getHeight()/2),Graphics.LEFT|Graphics.TOP);
						
						
						//options and start
						g.drawImage(m_menu,5,iScreenH-5-m_play.getHeight(),Graphics.LEFT|Graphics.TOP);
						g.drawImage(m_play,iScreenW-5-m_play.getWidth(),iScreenH-5-m_play.getHeight(),Graphics.LEFT|Graphics.TOP);
						
						//all drawn
						bDrawFrontend=false;
					}
					
				}
							
		    }


			private void draw( String cStr, int x, int y, Graphics g)
			{
				 g.drawString( cStr, x, y, Graphics.LEFT | Graphics.TOP );
				 
			}
		    


		    public void keyPressed(int k)
		    {
		    	
		    	if(bDebounce) return;
			
			try
			{	
				getGameAction(k);
				
				if(iFrontendState == FRONTEND_MAIN) //main menu
				{
					if ( k == -7 )//right soft key
					{
						// Setting QUIT ends the RunFrontend loop; iAppState tells the caller where
						// to go next.
						iFrontendState=FRONTEND_QUIT;//exit on next front end loop
						Breakout.iAppState = Breakout.APP_GAME;
					}
					else if 
					    ( k == -6 )//left soft key
					{
						iFrontendState=FRONTEND_QUIT;//exit on next front end loop						
						Breakout.iAppState = Breakout.APP_OPTIONS;
					}
					
				}
				
			}
			catch( Exception e ) { }//end catch
			
		}
		

		public void keyReleased( int keyCode )
		{
			bDebounce=false;//reset the deboubce
		}

		
		//for the menu
    	private void LoadData()//save the data once
    	{
    		try {

    			// The buffer is sized for the whole record before any read, so the fallback
    			// defaults below always have somewhere to go.
    			iSaveData = new byte[FILE_SIZE];
	    		//throws exceptions
				RecordStore data=RecordStore.openRecordStore(FILE_NAME,false);
				//load in the data
    			data.getRecord(CFrontend.OPTIONSDAT,iSaveData, 0); 

    			data.closeRecordStore();
    			
    			SetSound();//give the sound setting	
    			
    			iFrontendState=FRONTEND_MAIN;
    			} 
    			catch (RecordStoreNotFoundException RSNFE) 
    			{//no such store, create one
    				try {
						RecordStore data=RecordStore.openRecordStore(FILE_NAME,true);					
						//populate with data
						InitHighScores();
						SaveSound( 1 );//turn sound on as default
						SetSound();//give the sound setting						
						
						//set default language
						SetLang( 0 );
						
						//create new record store on data
						data.addRecord(iSaveData, 0, FILE_SIZE);
						
						data.closeRecordStore();
						
						// A newly created store ends the frontend straight away and flags a first
						// run instead of showing the menu.
						iFrontendState= FRONTEND_QUIT;//leave the frontend
						Breakout.bFirstRun = true;
						
    				} catch (RecordStoreNotOpenException e) {
						//fail on exeptions - in all catches
					} catch (InvalidRecordIDException e) {
						
					} catch (RecordStoreException e) {
						
					} 
    				
    				
    			} 
    			catch (RecordStoreNotOpenException e) 
    			{
    				
    			} catch (InvalidRecordIDException e) {
    				
    			} catch (RecordStoreException e) {
    				
    			}    			   			        		    			
    		
    		//the store could not be read or made: go on to the menu with the defaults
    		if(iFrontendState == FRONTEND_ATARI)
    		{
    			InitHighScores();
    			SaveSound( 1 );
    			SetSound();
    			iFrontendState=FRONTEND_MAIN;
    		}
    	}		
    	
    	public void SaveData()	//save the data once
    	{		
    		try 
    		{
				// setRecord needs record 1 to exist already; a missing store is handled by
				// creating it below.
				RecordStore data=RecordStore.openRecordStore(FILE_NAME,false);
				data.setRecord( OPTIONSDAT, iSaveData, 0, FILE_SIZE );
				
				
				data.closeRecordStore();				
			} 
    		catch (RecordStoreNotFoundException RSNFE)
    		{
				try {
					// The new record gets ID 1, so the setRecord that follows writes the same
					// bytes to it again.
					RecordStore data=RecordStore.openRecordStore(FILE_NAME,true);
					//create new record store on data
					data.addRecord(iSaveData, 0, FILE_SIZE);
					//set the record store on data
					data.setRecord( OPTIONSDAT, iSaveData, 0, FILE_SIZE );					
					
					data.closeRecordStore();
					
				} catch (Exception e) 
				{
				
				}

			} 
    		catch (Exception e) 
    		{
			
			
			}

    	}		

    	
    	//get a new entry for the name
    	public void SaveScore()
    	{
    		//copy in the final string
    		String cSaveString=new String(cNameEntry,0,iNumLetters);	
			//adds the score and saves the data
			InsertEntry(Breakout.Game.iRank,Breakout.Game.iScore,cSaveString);		
    	}
    	
    	private void InitHighScores()
    	{
    		//init once
    		int iPos=0;
    		byte[] rcName=null;
    		String strName="             ";
    		for(int i=0;i<NUM_ENTRY;i++)
    		{
    			//put in a name
    		  	strName="             ";
				rcName=strName.getBytes();//convert for insertion
    			    			
    			if(i == 0){strName="AGB           ";rcName=strName.getBytes();}
    			else if(i == 1){strName="GHL           ";rcName=strName.getBytes();}
    			else if(i == 2){strName="ADE           ";rcName=strName.getBytes();}
    			else if(i == 3){strName="HIP           ";rcName=strName.getBytes();}
    			else if(i == 4){strName="HOP           ";rcName=strName.getBytes();}
    			else if(i == 5){strName="DOL           ";rcName=strName.getBytes();}
    			else if(i == 6){strName="END           ";rcName=strName.getBytes();}
    			else if(i == 7){strName="TIM           ";rcName=strName.getBytes();}
    			else if(i == 8){strName="MOR           ";rcName=strName.getBytes();}
    			else if(i == 9){strName="PET           ";rcName=strName.getBytes();}
    			
    			// Only the first three bytes of each padded name are stored.
    			System.arraycopy(rcName,0,iSaveData,iPos,NAME_SIZE);
    			//write new entry
    			InsertScore(i,1000-(i*95));
    			iPos+=ENTRY_SIZE;//increment the read position
    		}
    		
    	}
    	
	    	/**
	    	 * Writes the score as 7 zero-padded ASCII digits from the right, e.g. 1000 becomes
	    	 * "0001000"; digits above 9,999,999 are dropped.
	    	 */
	    	private void InsertScore( int iRank,int iScore)
	    	{
	    		//insert as bytes into the save array
	    		
	    		int i;
	    		int start=(iRank * ENTRY_SIZE) + NAME_SIZE;
	    		int iEnd=start+SCORE_SIZE-1;
	    		
	    		
	    		for( i= iEnd ;  i >= start ; i--)//insert the score backwards into the array
	    		{
	    			iSaveData[i]=(byte)('0'+(iScore % 10));//insert ascii
	    			iScore /= 10;
	    		}
	    		
	    	}
	    	//low level get the score at any rank
		    public int GetScore(int iRank)
		    {
		    	
		    	int iFScore=0;		    	
		    	//extract score
		    	//change to a number
		    	for(int t=iRank * ENTRY_SIZE + NAME_SIZE,end = t + SCORE_SIZE;t< end;t++)
		    	{
		    		iFScore=iFScore*10+(iSaveData[t]-'0');
		    	}
		    	
		    	return iFScore;
		    	
		    }
	    	private void InsertEntry(int iRank,int iScore,String cName)
	    	{
	    		
	    		byte rcName[]=null;
	    		int iSPos,iDPos,iSize;
	    		
	    		//swap the contents...
	    		
	    		iSPos=iRank * ENTRY_SIZE;
	    		
	    		if(iRank < NUM_ENTRY)
	    		{
	    			iDPos = iSPos + ENTRY_SIZE;
	    			iSize= (NUM_ENTRY - iRank)*ENTRY_SIZE - ENTRY_SIZE;	    		
	    			
	    			//ranks highscore
	    			System.arraycopy(iSaveData,iSPos,iSaveData,iDPos,iSize);
	    		}
	    		
	    		//write the score
	    		cName=cName+"           ";
				rcName=cName.getBytes();
				
				System.arraycopy(rcName,0,iSaveData,iSPos,NAME_SIZE);
				//write the new score
		    	InsertScore( iRank, iScore );	    							
					//save the data
				SaveData();	    				    			    		

		    	}
	    	
	    	public void SetLang( int iVal )
	    	{
	    		// The language byte sits right after the score table, at offset 100.
	    		iSaveData[TABLE_SIZE] = (byte)iVal;	    		
	    	}
	    	
	    	public void SetSound()
	    	{
		    	// Only a stored 1 turns sound on; any other value means off.
		    	if( iSaveData[TABLE_SIZE + OPTIONSDAT] == 1 )
		    	{
		    		Breakout.bSound=true;
		    	}
		    	else
		    	{
		    		Breakout.bSound=false;
		    	}
	    	}
	    	
	    	public void SaveSound( int iVal )
	    	{
	    		// The sound byte is at offset 101, after the language byte.
	    		iSaveData[TABLE_SIZE + OPTIONSDAT]= (byte)iVal;
	    	}
	    	
	    	public int GetLang()
	    	{
	    		return iSaveData[TABLE_SIZE];
	    	}
}
