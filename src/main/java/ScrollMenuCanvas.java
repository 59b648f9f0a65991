/*
 * Shows a full-screen, fixed 240x320 scrolling menu of up to 20 text items over an optional
 * background image, with a cursor image beside the selected row and soft-key command icons at the
 * bottom. Items are appended with addItem, and keys or touches move selectedIndex. clampScroll
 * keeps the inclusive window firstVisible..lastVisible around the selection, and paint draws only
 * that window. Key presses, touch zones and the FIRE action forward to the registered
 * CommandListener through the left or right command slot.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ScrollMenuCanvas extends Canvas 
{
	private int canvasWidth = 240;
    private int canvasHeight = 320;
    private int maxItems = 20;
    /**
     * Items start 320/5 = 64 pixels down and rows are 320/10 = 32 pixels apart, on top of the font
     * height.
     */
    private int itemsTop = this.canvasHeight / 5;
    private int itemSpacing = this.canvasHeight / 10;
    private CommandListener commandListener;
    private String title;
    private Image backgroundImage;
    private Image cursorImage;
    private int itemCount = 0;
    private int selectedIndex = 0;
    /**
     * Top-left anchor used for the background, cursor and "No Data" drawing.
     */
    private int imageAnchor = 0

	| Graphics.TOP
	| Graphics.LEFT;
    private String[] items = new String[this.maxItems];
    /**
     * firstVisible and lastVisible are inclusive item indices of the rows currently drawn.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private Command leftCommand;
    private Command rightCommand;
    private Font font;
    private int lineHeight;
    private int visibleRows ;
    CleverDog owner;
    
    private static Image upArrowImage;
	private static Image downArrowImage;
	
    static{
		try{
			upArrowImage = Image.createImage("/upArrow.png");
			downArrowImage = Image.createImage("/downArrow.png");
			Image.createImage("/but/exit.png");
			Image.createImage("/but/select.png");
			Image.createImage("/but/back.png");
		}catch (Exception exception){
		}
	}
    /**
     * Moves the window the least amount needed to show selectedIndex, then trims it to real items.
     * With visibleRows 5, a window of 0..4 and selection 5, the window becomes 1..5. Wrapping from
     * 9 to 0 gives 0..4. If the window is shorter than visibleRows, for example after a removal,
     * it grows one row upward.
     */
    private void clampScroll() {
        if (this.selectedIndex < this.firstVisible) {
            this.firstVisible = this.selectedIndex;
            this.lastVisible = this.firstVisible + this.visibleRows - 1;
        } else if (this.selectedIndex > this.lastVisible) {
            this.lastVisible = this.selectedIndex;
            this.firstVisible = this.lastVisible - this.visibleRows + 1;
        } else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
            --this.firstVisible;
        }

        // Also covers an empty list: lastVisible becomes -1, so paint's loop draws nothing.
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
        }

        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }

    }
    
    
    //Вызывается, когда пользователь нажимает клавишу
    public final void keyPressed(int key) {
    	int keycode = key;
        switch(this.getGameAction(key)) {
        case UP:
            if (this.itemCount > 0) {
                // The extra + itemCount keeps the result non-negative: with 4 items, ((0-1)%4+4)%4
                // = 3, so UP on the first item wraps to the last.
                this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
                this.clampScroll();
                this.repaint();
                owner.playSound(2);
            }
            break;
        case DOWN:
            if (this.itemCount > 0) {
                this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
                this.clampScroll();
                this.repaint();
                owner.playSound(2);
            }
            break;
    	case FIRE:
        	if (this.commandListener != null) {
       	     	this.commandListener.commandAction(List.SELECT_COMMAND, this);
        	}
        	break;
        default:
        	break;
    	}
        
        // soft key codes differ between handsets
        //MENU LEFT
        switch(keycode) {
        case -6:
        case -42:
            if (this.leftCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.leftCommand, this);
            }

            break;
        //MENU RIGHT
        case -7:
        case -35:
        	System.out.println("keypressed -7 mai");
            if (this.rightCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.rightCommand, this);
            }
            break;
        
        default:
            break;
        }
        // Repaints even when no branch acted.
        this.repaint();
    }
    /**
     * Only chooses a row from fixed bands inside x 71..169, with five bands when
     * owner.settings.resumeAvailable is true and four otherwise. It does not repaint; the matching
     * pointerReleased triggers the command and the repaint.
     */
    public final void pointerPressed(int x, int y) {
    	if(owner.settings.resumeAvailable){
			if (x > 70 && x < 170 && y > 75 && y < 105) { 
   			 selectedIndex = 0;
  
			} else if (x > 70 && x < 170 && y > 120 && y < 155) {
   			 selectedIndex = 1;
 
			} else if (x > 70 && x < 170 && y > 170 && y < 205) { 
   			 selectedIndex = 2;
 
			} else if (x > 70 && x < 170 && y > 215 && y < 245) { 
   			 selectedIndex = 3;
 
			} else if (x > 70 && x < 170 && y > 260 && y < 290) { 
   			 selectedIndex = 4;
 
			}
   	}else{
   		 if (x > 70 && x < 170 && y > 75 && y < 105) { 
   			 selectedIndex = 0;
    
			} else if (x > 70 && x < 170 && y > 120 && y < 155) { 
   			 selectedIndex = 1;
  
			} else if (x > 70 && x < 170 && y > 170 && y < 205) { 
   			 selectedIndex = 2;
  
			} else if (x > 70 && x < 170 && y > 215 && y < 245) { 
   			 selectedIndex = 3;
  
			}
   	}  
    	
    	// The bottom-left corner behaves like the left soft key.
    	if (x > 1 && x < 50 && y > 290 && y < 320) {
    		this.keyPressed(-6);
       
    	}
    	
    	
    }
    
    /**
     * A release inside any row band fires the left command through keyPressed(-6), so a tap
     * selects on press and activates on release. The bottom-right corner fires the right command.
     */
    public final void pointerReleased(int x, int y) {
    	if(owner.settings.resumeAvailable){
   	 if (x > 70 && x < 170 && y > 75 && y < 105) { 
			this.keyPressed(-6);
    
   	 } else if (x > 70 && x < 170 && y > 120 && y < 155) { 
			this.keyPressed(-6);
   
   	 } else if (x > 70 && x < 170 && y > 170 && y < 205) { 
			this.keyPressed(-6);
   
   	 } else if (x > 70 && x < 170 && y > 215 && y < 245) { 
			this.keyPressed(-6);
   
   	 } else if (x > 70 && x < 170 && y > 260 && y < 290) { 
			this.keyPressed(-6);
   
			}
   	}else{
   		if (x > 70 && x < 170 && y > 75 && y < 105) { 
			this.keyPressed(-6);
    
		} else if (x > 70 && x < 170 && y > 120 && y < 155) { 
			this.keyPressed(-6);
   
		} else if (x > 70 && x < 170 && y > 170 && y < 205) { 
			this.keyPressed(-6);
   
		} else if (x > 70 && x < 170 && y > 215 && y < 245) { 
			this.keyPressed(-6);
   
		} 
   	}  
	   	
	    if (x > 200 && x < 240 && y > 290 && y < 320) {
	    	System.out.println("pressec mai");
	    	this.keyPressed(-7);
	        
	     }
	    } 
     public ScrollMenuCanvas(String title, Image backgroundImage, Image cursorImage) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight() ;
        // For example, a 14-pixel font gives (320-64)/(14+32) = 5 rows.
        this.visibleRows = (this.canvasHeight - this.itemsTop) / (this.lineHeight + this.itemSpacing);
        this.setFullScreenMode(true);
        this.title = title;

        try {
            this.backgroundImage = backgroundImage;
            this.cursorImage = cursorImage;
        } catch (Exception exception) {
        }

    }

    //Этот критерий отображает экранный дисплей на экране
    public final void paint(Graphics graphics) {
    	// Clears to white, draws the background, then the title, the visible rows, the command
    	// icons and any scroll arrows, in that order, so later drawing lands on top.
    	CleverDog.warmUp();
    	graphics.setFont(this.font);
        int visibleRowIndex = 0;
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        if (this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, 0, 0, this.imageAnchor);
        } else {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        }

        graphics.setColor(255, 255, 255);
        if (this.title != null) {
            // Centres the title using this canvas's font width, then shifts it 5 pixels left, at y
            // 60.
            owner.drawText(graphics, this.title, (this.canvasWidth - graphics.getFont().stringWidth(this.title)) / 2-5, 60);
        }

        if (this.itemCount <= 0) {
            graphics.drawString("No Data", (this.canvasWidth - graphics.getFont().stringWidth("No Data")) / 2+1, this.itemsTop, this.imageAnchor);
        } else {
            // visibleRowIndex counts screen rows from 0, so item firstVisible is drawn in the top
            // row whatever its index.
            for(int itemIndex = this.firstVisible; itemIndex <= this.lastVisible; ++itemIndex) {
                if (this.selectedIndex == itemIndex) {
                    if (this.cursorImage != null) {
                        // Places the cursor 13 pixels left of the centred text, 23 pixels below
                        // the row's top.
                        graphics.drawImage(this.cursorImage, (this.canvasWidth - graphics.getFont().stringWidth(this.items[itemIndex])) / 2 - this.cursorImage.getWidth() - 13, this.itemsTop + visibleRowIndex * (this.lineHeight + this.itemSpacing) - 2 + 25, this.imageAnchor);
                    }
                    // The selected row is drawn white and the others green.
                    graphics.setColor(255, 255, 255);
                }else{
                graphics.setColor(0, 255, 0);
                }

                owner.drawText(graphics, this.items[itemIndex], (this.canvasWidth - graphics.getFont().stringWidth(this.items[itemIndex])) / 2-10,this.itemsTop + visibleRowIndex * (this.lineHeight + this.itemSpacing)+20 );

               
                ++visibleRowIndex;
            }
            
        }
        graphics.setColor(0, 0, 0);
        if (this.leftCommand != null) {
            System.out.println("leftcommand mai");
            CleverDog.drawCommandIcon(graphics, this.leftCommand, 0, this.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (this.rightCommand != null) {
            CleverDog.drawCommandIcon(graphics, this.rightCommand, this.canvasWidth - 1, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // Arrows appear only when items lie above or below the window. The down arrow sits at the
        // last row's position.
        if (this.firstVisible > 0 && upArrowImage != null) {
			graphics.drawImage(upArrowImage, this.canvasWidth - 5, this.itemsTop, Graphics.TOP | Graphics.RIGHT);
		}

		if (this.lastVisible < this.itemCount - 1 && downArrowImage != null) {
			graphics.drawImage(downArrowImage, this.canvasWidth - 5, this.itemsTop + (this.visibleRows - 1) * (this.lineHeight + this.itemSpacing), Graphics.TOP | Graphics.RIGHT);
		}

    }

    public final void removeCommand(Command command) {
        // Compares by reference, and clears only the slot that holds this exact Command.
        if (command == this.leftCommand) {
            this.leftCommand = null;
        } else if (command == this.rightCommand) {
            this.rightCommand = null;
        }

    }

    public final void addCommand(Command command) {
        int commandType = command.getCommandType();
        // BACK, CANCEL and EXIT commands take the right slot and any other type takes the left.
        // Each new command replaces the one already in its slot.
        if (commandType != Command.BACK && commandType != Command.CANCEL && commandType != Command.EXIT) {
            this.leftCommand = command;
        } else {
            this.rightCommand = command;
        }

    }

    public final void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    //добавляется предмет
    public final void addItem(String itemText) {
        // The array holds maxItems (20) entries and is never grown, so a 21st call goes past its
        // end.
        this.items[this.itemCount] = itemText;
        ++this.itemCount;
        // Extends the window while it has fewer than visibleRows rows. The first item keeps
        // lastVisible at 0, and the second makes it 1.
        if (this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.itemCount - 1) {
            ++this.lastVisible;
        }

    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Does not call clampScroll, so the drawn window stays where it was.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final void removeItem(int index) {
        if (0 < this.itemCount && this.itemCount > 0) {
            for(int itemIndex = 0; itemIndex < this.itemCount - 1; ++itemIndex) {
                this.items[itemIndex] = this.items[itemIndex + 1];
            }

            this.items[this.itemCount - 1] = null;
            --this.itemCount;
            // Steps the selection back only when it pointed past the new end and sat on the last
            // visible row. For example, with 3 items and selection 2, it becomes 1; clampScroll
            // then trims lastVisible to 1.
            if (this.selectedIndex >= this.itemCount && this.selectedIndex != 0 && this.lastVisible == this.selectedIndex) {
                --this.selectedIndex;
            }

            this.clampScroll();
            this.repaint();
        }

    }

}
