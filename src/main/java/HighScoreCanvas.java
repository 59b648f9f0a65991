/*
 * Shows a title over a block of text wrapped to a fixed 240 by 320 layout. wrapText splits the
 * text into the lines array, paint draws as many lines as fit starting at scrollTop and records
 * where it stopped in lastVisible, and keyPressed scrolls between those bounds. The screen keeps
 * one left and one right command and draws their icons through CleverDog.drawCommandIcon. Key -6
 * or a tap in the bottom-left corner passes the left command to the listener, and key -7 passes
 * the right one. Callers set a title, wrap new text and add a command before making the screen
 * current.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * High score and text display screen.
 * 
 * Displays scrollable text or high score value with background image.
 * Handles touch and keyboard navigation.
 */
public final class HighScoreCanvas extends Canvas
{
	/**
	 * Shown only while lineCount is 0, which holds only before the first wrapText call, because
	 * wrapText always leaves at least one line.
	 */
	private String emptyText = "No Data ";
	private String title;
	/**
	 * Starts with five slots and grows five at a time in growLineArray.
	 */
	private String[] lines = { null, null, null, null, null };
	private int lineCount;
	/**
	 * Index of the first line drawn; keyPressed raises and lowers it.
	 */
	private int scrollTop;
	private int totalLines;
	/**
	 * Index just past the last line paint managed to draw; keyPressed allows scrolling down only
	 * while totalLines is greater than it.
	 */
	private int lastVisible;
	/**
	 * The layout uses these fixed sizes, not the size the canvas reports.
	 */
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Row pitch: the font height plus the 6-pixel margin.
	 */
	private int lineHeight;
	private int margin = 6;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int maxWidth = 320;

	private Command leftCommand;
	private Command rightCommand;
	private CommandListener listener;
	private Image background;
	private static Image upArrow;
	private static Image downArrow;
	
	static {
		try {
			upArrow = Image.createImage("/upArrow.png");
			downArrow = Image.createImage("/downArrow.png");
			Image okImage = Image.createImage("/but/ok.png");
        } catch (IOException e) {}
		
	}
	
	public HighScoreCanvas ( String title, Image background)  {
		int fontHeight = font.getHeight();
		
		setFullScreenMode(true);
		this.title = title;
		canvasWidth = 240;
		canvasHeight = 320;
		lineHeight = font.getHeight() + margin;
		this.background = background;
	}
	
	/*
	 * set Title
	 * 
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/*
	 * Paint score/text screen.
	 * 
	 */
	public final void paint(Graphics g) {
		try {
		int y;
		CleverDog.warmUp();
		y = 1;
		if (background == null) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 1, canvasWidth, canvasHeight);
		}
		else
			g.drawImage(background,0, 0, Graphics.LEFT |Graphics.TOP); 

		if (title != null) {
	    	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(255, 255, 255);
			g.drawString(title, canvasWidth / 2+5, 50,
				Graphics.HCENTER | Graphics.TOP);
			// With a title, the text starts below it at font height + 3 + 2, and then 20 pixels
			// lower.
			y = font.getHeight() + margin / 2 + 2;
		}
		
    	g.setFont(font);
    	y+=20;
		if (lineCount == 0) {
			g.setColor(0xffffff);
			g.drawString(emptyText, (canvasWidth - font.stringWidth(emptyText)) / 2, y + (margin / 2), Graphics.TOP | Graphics.LEFT);
		}
		else if (lineCount == 1) {
			// A single line is drawn centered, and the trailing space from wrapText is part of it.
			g.drawString(lines[0], canvasWidth / 2, y+40, Graphics.HCENTER | Graphics.TOP);
		}
		else {
			g.setColor(0, 0, 0);
			g.setColor(0xffffff);				
			int i = scrollTop;
			// Draws from scrollTop while the next row still ends above canvasHeight - 30, which is
			// 290; lastVisible then marks the first line that was not drawn.
			while (i < lineCount && y + lineHeight < canvasHeight - 30) {		
				g.drawString(lines[i], 15, y+30, Graphics.TOP | Graphics.LEFT);
				y += lineHeight;
				i++;
			}
			lastVisible = i;
		}
		
		g.setColor(0, 0, 0);
		if (leftCommand != null)
			CleverDog.drawCommandIcon(g, leftCommand, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
		if (rightCommand != null)
			CleverDog.drawCommandIcon(g, rightCommand,
					canvasWidth - font.stringWidth(rightCommand.getLabel()),
					canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
	
		// The up arrow appears only when scrolled and the down arrow only while lines remain past
		// lastVisible; a single line shows neither.
		if (scrollTop > 0 && lineCount > 1) {
			g.drawImage(upArrow, canvasWidth / 2 - 6, canvasHeight + 20, Graphics.BOTTOM | Graphics.LEFT);//up
		}
		if (lastVisible < lineCount && lineCount > 1) {
			g.drawImage(downArrow, canvasWidth / 2 - 12, canvasHeight + 20, Graphics.BOTTOM | Graphics.LEFT);//down
		}
		}catch (Exception e) {
			return;
		}
	}
	
	/*
	 * Remove command from screen.
	 * 
	 */
	public final void removeCommand(Command c) {
		// Compares by reference; a command in neither slot is ignored.
		if (c == leftCommand)
			leftCommand = null;
		else if (c == rightCommand)
			rightCommand = null;
	}
	
	/*
	 * Add command to screen.
	 * 
	 */
	public final void addCommand(Command c) {
		
		// EXIT, BACK and CANCEL types go to the right slot and every other type to the left,
		// replacing whatever that slot held.
		int commandType = c.getCommandType();
		if (commandType == Command.EXIT || commandType == Command.BACK
				|| commandType == Command.CANCEL)
			rightCommand = c;
		else
			leftCommand = c;
	}
	
	/*
	 * Set command listener.
	 * 
	 */
	public final void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	/*
	 * Wrap text into lines for display
	 * 
	 */
	public final void wrapText(String text) {
		// wordWidth counts the pending word and lineWidth the current line, and a word that would
		// push past maxLineWidth starts a new line. For example, "HI\nYO" yields the lines "HI"
		// and "YO " with lineCount 2.
		int wordStart = 0;
		int wordWidth = 0;
		int lineWidth = 0;
		int maxLineWidth = canvasWidth - font.stringWidth("M") - 5;
		char c;

		scrollTop = 0;
		lineCount = 0;
		lines[lineCount] = "";		
		// The trailing space flushes the last word through the space branch. An empty string still
		// gives one line holding a space, and a null text becomes "null " through concatenation.
		text += " ";
		char[] chars = text.toCharArray();
		boolean hasWord = false;
		
		for (int i = 0; i < chars.length; i++) {
			wordWidth += font.charWidth(chars[i]);
			c = chars[i];
			if (c == '\r' || c == '\n') {
				lines[lineCount] += new String(chars, wordStart, i - wordStart);
				lineCount++;
				growLineArray(lineCount);
				lines[lineCount] = "";
				lineWidth = wordWidth = 0;
				wordStart = i+1;
			}
			else if (c == ' ') {
					lines[lineCount] += new String(
						chars, wordStart,	i - wordStart) + " ";
				wordWidth = 0;
				lineWidth = font.stringWidth(lines[lineCount]);
				hasWord = true;
				wordStart = i+1;
			}
			else if (wordWidth + lineWidth > maxLineWidth) {
				// hasWord means the line already holds a whole word, so the pending word moves
				// down to a new line; without one, the word itself is too long and is split at
				// this character.
				if (hasWord) {
					lineCount++;
					growLineArray(lineCount);
					lines[lineCount] = (new String(chars, wordStart,
							i - wordStart));
					hasWord = false;
				}
				else {
					lines[lineCount] += new String(chars, wordStart, i
							- wordStart);
					lineCount++;

					growLineArray(lineCount);
					lines[lineCount] = "";
				}
				// Restarts the counters with the current character as the first character of the
				// pending part.
				wordWidth = font.charWidth(chars[i]);
				lineWidth = font.stringWidth(lines[lineCount]);
				wordStart = i;
			}
		}
		lineCount++;
		growLineArray(lineCount);
		totalLines = lineCount;
	}
	
	/*
	 * Grow line array when needed.
	 * 
	 */
	private void growLineArray(int newLineNumber) {

		// Each call passes the next line index, which rises by one at a time, so an equality check
		// is enough; index 5 in a five-slot array grows it to ten.
		if (newLineNumber == lines.length) {
			String[] newArr = new String[lines.length + 5];
			System.arraycopy(lines, 0, newArr, 0, lines.length);
			lines = null;
			lines = newArr;
			System.gc();
		}
	}

	/*
	 * Handle pointer/touch events.
	 * 
	 */
	public final void pointerPressed(int x1, int y1) {
		// A tap in this bottom-left area acts like key -6 and fires the left command.
		if ((x1 >= 3) && (x1 < 35) && y1 >= 280 && y1 <= 320){
			System.out.println("pressed mai");
			keyPressed(-6);
		}
	}
	
	/*
	 * Handle keyboard events.
	 * 
	 */
	public final void keyPressed(int keyCode) {
		// DOWN and UP are checked first as game actions; code -6 then fires the left command and
		// -7 the right one, each with this canvas as the source. Every key ends in a repaint.
		if (getGameAction(keyCode) == Canvas.DOWN) {
			if (totalLines > lastVisible)
				scrollTop++;
		}
		else if(getGameAction(keyCode)== Canvas.UP) {
			if (scrollTop > 0)
				scrollTop--;
		}
		else if (keyCode == -6) {
			if (leftCommand != null && listener != null) {
				listener.commandAction(leftCommand, this);
			}
		}
		else if (keyCode == -7) {
			if (rightCommand != null && listener != null) {
				listener.commandAction(rightCommand, this);
			}
		}
		repaint();
	}
	
	/**
	 * Repaints when the screen becomes visible, so newly wrapped text is shown.
	 */
	public final void showNotify() {
		repaint();
	}
}
