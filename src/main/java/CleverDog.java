/*
 * Runs the game's screen flow. The constructor restores settings from the record store, shows the
 * splash, then builds the game board, the menu, the text screen and the sound players.
 * commandAction turns each select, back, ok or exit into a showScreen call. Screen ids form a
 * tree: a child's id is its parent's id times ten plus the chosen index, and state holds the id
 * now shown so back and ok can return to state / 10. setMenuItems refills the one shared
 * ScrollMenuCanvas for each menu, and every text page reuses one HighScoreCanvas with a new title
 * and new wrapped text.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * Main game midlet.
 * 
 * Handles all menu screens, sound management, and state transitions
 * between splash, main menu, game, info screens, and settings.
 */
public class CleverDog extends MIDlet implements CommandListener {
    /**
     * The order fixes the sound numbers for playSound, which counts from one: playSound(1) plays
     * the first entry and playSound(7) the last.
     */
    private String[] soundFiles = {
        "Welcome.mid",
        "Navigation.mid",
        "Lifelost.mid",
        "Level.mid",
        "Congrats.mid",
        "Gameover.mid",
        "Loopsound.mid"
    };
    
    /**
     * One player per sound file, at the same index as soundFiles; loadSounds fills the slots and
     * playSound replaces a slot each time it restarts that sound.
     */
    private Player[] players = new Player[soundFiles.length];
    /**
     * Filled only by playSound after it realizes a fresh player; a slot stays null when the player
     * offers no volume control.
     */
    private VolumeControl[] volumeControls = new VolumeControl[soundFiles.length];
	public Display display;
	public GameCanvas board;
	private SplashCanvas splash;
	
	GameSettings settings;
	/**
	 * Holds the id of the current screen in the showScreen scheme (0 splash, 1 main menu, 12 info,
	 * 1213 scoring text and so on); commandAction derives child and parent ids from it.
	 */
	private int state;     // Current screen state
	/**
	 * Set true at the end of the constructor, once the menu canvas exists.
	 */
	boolean menuReady = false;
	private ScrollMenuCanvas menu;
	private TextResource textResource;
	
	private Image fontImage = null;
	/**
	 * These commands are static and compared by reference in drawCommandIcon and commandAction, so
	 * every screen has to use these same instances.
	 */
	private static Command okCommand = new Command("Ok", Command.OK, 2);
	private static Command backCommand = new Command("Back", Command.CANCEL, 1);
    private static Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    private static Command selectCommand = new Command("Select", Command.OK, 1);

	private Image menuImage;
	/**
	 * Loaded by the constructor but static, so the static drawCommandIcon can draw them.
	 */
	private static Image okImage;
	private static Image backImage;
	private static Image exitImage;
	private static Image selectImage;
	private HighScoreCanvas highScoreScreen = null;
	
	/**
	 * The catch sits outside the loop, so an error on one file leaves that slot and every later
	 * slot null.
	 */
	private void loadSounds() {
		try {
			for(int i = 0; i < players.length; i++) {
				InputStream is = getClass().getResourceAsStream("/sound/" + soundFiles[i]);
				players[i] = Manager.createPlayer(new DataInputStream(is), "audio/midi");
				
			}
		} catch(Throwable e) {}
	}

	
	/*
	 * Draw command images on screen.
	 * 
     */
	static void drawCommandIcon( Graphics g,  Command c, int x, int y,
			 int anchor) {
		// Matches by reference against the four shared commands; any other command draws nothing.
		if (c == selectCommand)
			g.drawImage(selectImage, x, y, anchor);
		else if (c == exitCommand)
			g.drawImage(exitImage, x, y, anchor);
		else if (c == backCommand)
			g.drawImage(backImage, x, y, anchor);
		else if (c == okCommand)
			g.drawImage(okImage, x, y, anchor);
	}

	/*
	 * Display main menu.
	 * 
     */
	public void showMainMenu() {
		showScreen(1);
	}
	
	/*
	 * Draw text on screen using font image.
	 * 
     */
	public void drawText( Graphics g,  String text, int x, int y) {
		// Each character picks a 10 by 14 cell of the font strip: letters from 'A' take cells 0
		// upward and digits take cells 26 upward, so "A1" draws cells 0 and 27. Characters below
		// '0', such as a space, draw nothing but still move x on by 10 pixels.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= 'A')
				drawClippedImage( g,  fontImage,
						10, 14, x, y, text.charAt(i) - 'A', false);

			else if (text.charAt(i) >= '0')
				drawClippedImage( g,  fontImage,
						10, 14, x, y, (26 + text.charAt(i) - '0'), false);
			x = (short) (x + 10);
		}
	}
	
	/*
	 * Draw clipped section of image.
	 * 
     */
	public void drawClippedImage(Graphics g, Image img, int srcWidth,
		                int srcHeight, int dstX, int dstY, int srcX, boolean isFixed) {
		// Clips to one cell, two pixels taller than the cell, and draws the whole strip shifted
		// left so the wanted cell lands at dstX; for cell 3 of width 10 the strip starts at dstX -
		// 30.
		g.setClip(dstX, dstY, srcWidth, srcHeight + 2);
		g.drawImage(img, dstX - srcX * srcWidth, dstY, Graphics.LEFT
				| Graphics.TOP);
		// Restores a full clip sized from the menu canvas, so this must not run before the
		// constructor has built the menu.
		g.setClip(0, 0, menu.getWidth(), menu.getHeight());
	}
	
	/*
	 * Set menu items in scroll menu based on screen id.
	 * 
     */
	private void setMenuItems(int menuId)  {
		// Each case first removes item 0 until the old list is empty and then adds its own items,
		// so the shared menu never keeps entries from the previous menu.
		switch (menuId) {
		case 1: // main menu
			int listsize = menu.getItemCount();
			 for(int i=0;i<listsize;i++)
			 {
				 menu.removeItem(0);
			 }
			menu.setTitle("");
			try {
				// RESUME comes first only while a game can be resumed; when it is absent,
				// commandAction adds one to the selected index so the child ids still line up.
				if (settings.resumeAvailable)
					menu.addItem("RESUME");
				menu.addItem("NEW GAME");
				menu.addItem("INFO");
				menu.addItem("SOUND");
				menu.addItem("ABOUT US");
			} catch (Exception e) {
				}
			// The main menu is the root of the tree, so it offers Exit in place of Back.
			menu.removeCommand(backCommand);
			menu.addCommand(exitCommand);
			break;

		case 12: // info menu
		 listsize = menu.getItemCount();
		 for(int i=0;i<listsize;i++)
		 {
			 menu.removeItem(0);
		 }
		 menu.setTitle("INFO");
		 try {
				menu.addItem("HIGH SCORE");
				menu.addItem("HELP");
				menu.addItem("DISCLAIMER");
			} catch (Exception e) {
				}
				menu.removeCommand(exitCommand);
				menu.addCommand(backCommand);
			break;

		case 13: // sound on/off menu
			listsize = menu.getItemCount();
			 for(int i=0;i<listsize;i++)
			 {
				 menu.removeItem(0);
			 }
			 menu.setTitle("SOUND");
			try {
				menu.addItem("ON");
				menu.addItem("OFF");
			} catch (Exception e) {
				}
				// Highlights OFF when sound is off; showScreen leaves this highlight in place for
				// id 13.
				if (settings.soundOff)
					menu.setSelectedIndex(1);
				menu.removeCommand(exitCommand);
				menu.addCommand(backCommand);
			break;

		case 121: // help menu
			listsize = menu.getItemCount();
			 for(int i=0;i<listsize;i++)
			 {
				 menu.removeItem(0);
			 }
			 menu.setTitle("HELP");
			try {
				menu.addItem("THEME");
				menu.addItem("TO PLAY");
				menu.addItem("KEYS");
				menu.addItem("SCORING");
			} catch (Exception e) {
				}
				menu.removeCommand(exitCommand);
				menu.addCommand(backCommand);
			break;
		}
		// Select is added back here because commandAction removes it from the menu each time it is
		// chosen.
		menu.addCommand(selectCommand);
	}
	
	/*
	 * Show a specific screen based on screen id.
	 * A child screen's id is its parent's id * 10 plus the selected index.
	 * 
     */
	public void showScreen(int screenId) {
		switch (screenId) {

		case 0: // splash
			display.setCurrent(splash);
			state = 0;
			return;


		case 1:
		case 12:
		case 13:
		case 121:
			setMenuItems(screenId);
			// The main menu (1) and the info menu (12) reset the highlight to the first item; ids
			// 13 and 121 only make the menu current, so the sound menu keeps the highlight
			// setMenuItems gave it.
			if (screenId == 1) {
				display.setCurrent(menu);
				menu.setSelectedIndex(0);
			}
			else if (screenId != 13 && screenId / 100 == 0) {
				display.setCurrent(menu);
				menu.setSelectedIndex(0);
			}
			else
				display.setCurrent(menu);
			state = screenId;
			return;
			
		case 10: // resume game
			display.setCurrent(board);
			state = 10;
			return;


		case 11: // new game
			// Starts round 1 from scratch: resets the board, seeds the saved grids from the
			// board's spawn and start tables, and sets three lives, a zero score and the first
			// stage's time limit.
			GameCanvas p = board;
			// A new game marks resume as available at once, so the main menu offers RESUME until
			// the game is won or over.
			p.state.resumeAvailable = true;
			p.state.round = 1;
			p.resetGame();
			for(int i=0;i<7;i++)
			{
				for(int j=0;j<2;j++)
				{
					try{
						// All seven car lanes are seeded; each cell is caught separately so one bad
						// index does not stop the rest.
						p.state.savedGrid[i][j]=p.obstacleSpawnOffsets[i][j];
					}catch (Exception e) {
						e.printStackTrace();
						System.out.println("error in i==" + i  + "j==" + j);
					}
				}
			}	
			try{
				for(int i=0;i<4;i++)
				{
					for(int j=0;j<2;j++)
					{
						// The piece grid takes only the first four rows of the spawn table.
						p.state.savedPieces[i][j]=p.obstacleSpawnOffsets[i][j];
					}
				}	
			}catch (Exception e) {
				e.printStackTrace();
			}
			for(int i=0;i<4;i++)
			{
				for(int j=0;j<2;j++)
				{
					p.state.savedPositions[i][j]=p.startPositions[i][j];
				}
			}	
			
		   	p.state.frameCount = 0;
		   	
		   	p.state.phase = 1;
		   	p.state.woodUnderDog = -1;
		   	p.state.lives = 3;
		   	p.state.score = 0;
		   	// round is 1 here, so this reads the first entry of stageTimeLimits.
		   	p.state.timeLeft = p.stageTimeLimits[p.state.round - 1];
		   	
		   	for(int i=0; i < 3; i++)
		   		p.state.flags[i] = false;
		   	p.state.destroyed = false;
		   	display.setCurrent(board);
		   	state = 11;
			return;

		case 120: // high score
			highScoreScreen.setTitle("HIGH SCORE");
			// A high score of zero or below is shown as 0.
			if(settings.highScore <=0)
				highScoreScreen.wrapText( String.valueOf(0));
			else
				highScoreScreen.wrapText( String.valueOf(settings.highScore));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 120;
			return;
			
		case 14: // about us
			highScoreScreen.setTitle("ABOUT US");
			highScoreScreen.wrapText( textResource.lookup("About Us"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 14;
			return;
			
		case 122: // disclaimer
			highScoreScreen.setTitle("DISCLAIMER");
			highScoreScreen.wrapText( textResource.lookup("Disclaimer"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 122;
			return;

		case 130: // sound on
		case 131: // sound off
			switch (screenId) {
			case 130:
				settings.soundOff = false;
				break;

			case 131:
				settings.soundOff = true;
				break;
			}
             // save(false) rewrites only the sound record and the fixed second record, so stored
             // progress is left untouched.
             settings.save(false);
            // Goes straight back to the main menu rather than to the sound menu, without resetting
            // its highlight.
            setMenuItems(1);
 			state = 1;
			display.setCurrent(menu);
			break;
		case 1210:
			highScoreScreen.setTitle("THEME");
			highScoreScreen.wrapText(textResource.lookup("Theme"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 1210;
			return;
		case 1211:
			highScoreScreen.setTitle("TO PLAY");
			highScoreScreen.wrapText(textResource.lookup("To play"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 1211;
			return;
		case 1212:
			highScoreScreen.setTitle("KEYS");
			highScoreScreen.wrapText(textResource.lookup("Keys"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 1212;
			return;	
		case 1213:
			highScoreScreen.setTitle("SCORING");
			highScoreScreen.wrapText(textResource.lookup("Scoring"));	
			highScoreScreen.addCommand(okCommand);
			display.setCurrent(highScoreScreen);
			state = 1213;
			return;		
		}
	}
	
	protected void startApp() {
		// The splash was made current in the constructor, before the host showed the MIDlet, and
		// that first paint is lost; the logo is painted now that the MIDlet is started.
		splash.repaint();
	}
	
	protected void pauseApp() {
		// settings.destroyed starts true, so board.pause() runs only after other code has cleared
		// it; destroyApp sets it again, so a pause during shutdown is skipped.
		if (!settings.destroyed) 
			board.pause();
	}
	
	   protected void destroyApp(boolean unconditional) {
		   settings.destroyed = true;
		      try {
					Thread.sleep (50); 
				} catch (Exception e) {
				}
		notifyDestroyed();
	   }
	   
	   public void commandAction(Command c, Displayable s) {
           // The chosen select or ok command is removed before it is acted on; the menus and text
           // screens add their commands back when they are shown again.
           if (c == selectCommand)
               menu.removeCommand(CleverDog.selectCommand);
           else if (c == okCommand)
              	highScoreScreen.removeCommand(CleverDog.okCommand);

		   if (c == List.SELECT_COMMAND || c == CleverDog.selectCommand) {
			    int j;
				// state / 10 == 0 covers the main menu. With no game to resume, NEW GAME at index
				// 0 becomes j = 1 and opens screen 11; with RESUME listed, index 0 opens screen
				// 10.
				if (state / 10 == 0) {
					j = menu.getSelectedIndex();
					// main menu has no RESUME entry, so indices shift by one
					if (!settings.resumeAvailable)
						j++;
				}
				else {
					j = menu.getSelectedIndex();
				}
				
				// The child id is state * 10 + index; for example, DISCLAIMER at index 2 of the
				// info menu (12) gives 122.
				showScreen(0 + state * 10 + j);
				
			}
			else if (c == CleverDog.backCommand || c == CleverDog.okCommand) {
				// Back and Ok go up one level: from 1213 to 121, or from 14 to 1.
				showScreen(state / 10);
				return;
			}
			else if (c == exitCommand) {
				destroyApp(true);
				return;
			}

	   }

	/**
	 * Has no effect; both paint methods call it before they draw.
	 */
	public static void warmUp() {
		return;
	}

	/**
	 * soundIndex counts from one into soundFiles. While sound is off the call does nothing, so it
	 * neither starts this sound nor stops one that is already playing.
	 */
	public void playSound(int soundIndex) {
	try {
		if(!settings.soundOff) {		
			for(int i = 0; i < players.length; i++) {

				// Stops every other player so only one sound plays at a time; a player that
				// closed itself at the end of its sound is left alone.
				if((soundIndex-1)!=i && players[i] !=null && players[i].getState() != Player.CLOSED) {
					players[i].deallocate();
					players[i].stop();
				}
			}
			// A sound that is already STARTED keeps playing. Otherwise its player is closed and
			// rebuilt from the resource, so each play starts from the beginning with a fresh
			// player at full volume.
			if(players[soundIndex-1].getState()!=Player.STARTED) {
				players[soundIndex-1].close();
				
				InputStream is = getClass().getResourceAsStream("/sound/" + soundFiles[soundIndex-1]);
				players[soundIndex-1] = Manager.createPlayer(new DataInputStream(is), "audio/midi");
				players[soundIndex-1].realize();
				
				volumeControls[soundIndex-1] = (VolumeControl)players[soundIndex-1].getControl("VolumeControl");
				if(volumeControls[soundIndex-1] != null) {
					volumeControls[soundIndex-1].setLevel(100);
				}
				
				players[soundIndex-1].start();
			}                           
		}
	} catch(Throwable e) { 
		
	}}
	/*
	 * Constructor - initializes game, loads settings, creates canvases.
	 * 
     */
	public CleverDog() {
		// The order of steps matters: the splash is made current before the board is built, the
		// board must exist before the menu because the menu takes board.boneImage, and the menu
		// must exist before drawClippedImage is used.
		try {
			display =Display.getDisplay(this);
			
			settings = new GameSettings();
			GameSettings gs = settings;
            try {
                    RecordStore rms;
                  
                    // Fewer than three records means no full save yet, so defaults are written.
                    // Otherwise record 1 restores soundOff (0 means off) and record 3 the progress.
                    if ((rms = RecordStore.openRecordStore("Carrom", true))
                                    .getNumRecords() < 3) {
                            rms.closeRecordStore();
                            // Progress restarts at 0 and save(true) writes all three records, so
                            // once that write succeeds a later launch takes the restore branch.
                            gs.progress = 1 - 1;
                            gs.save(true);
                    } 
                    else {
                            byte[] data = rms.getRecord(1);
                            gs.soundOff = data[0] == 0;
                            gs.deserialize(rms.getRecord(3));
                            rms.closeRecordStore();
                    }
            } catch (Exception e) {
            }
			
			splash = new SplashCanvas(this);
			// Needs only the splash, so it can run before the board and the menu exist; the splash
			// calls showMainMenu itself after its two timed phases.
			showScreen(0);
			
			board = new GameCanvas(this, settings);

	       try {
	            menuImage = Image.createImage("/menu.png");
	            fontImage = Image.createImage("/txt.png");
	            okImage = Image.createImage("/but/ok.png");
	            backImage = Image.createImage("/but/back.png");
	            exitImage = Image.createImage("/but/exit.png");
	            selectImage = Image.createImage("/but/select.png");	            
				
			} catch (Exception e) {}		
	        menu = new ScrollMenuCanvas("Menu", menuImage, board.boneImage);
	        menu.setCommandListener(this);
	        menu.owner = this;
	        menuReady = true;	        
	        textResource = new TextResource("/cdog.txt");
	        
	        highScoreScreen = new HighScoreCanvas("High score", menuImage);
			highScoreScreen.setCommandListener(this);
			
			
			loadSounds();			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
