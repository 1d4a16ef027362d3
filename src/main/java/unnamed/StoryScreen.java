/*
 * Draws a map screen and, while the game is paused, plays one of three dialog sequences over it.
 * When the game is not paused, it reads keys to stop sprite movement in certain coordinate regions
 * and to switch to other screens at exit regions. The dialog is a state machine in the byte
 * `state`. advanceDialog raises `state` on each fresh down press and scrolls the text, and
 * drawWrappedText measures the text into `lineCount`, whose falling value ends each sequence.
 * paint is the per-frame entry point and picks the route from game.paused,
 * game.world.heroMenu.mode and optionSelected.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class StoryScreen
{
  /**
   * Text shown by drawAlinaDialog and drawEndingDialog. The constructor picks it by mode, and
   * drawEndingDialog replaces it when that dialog ends.
   */
  public StringBuffer dialogText;
  /**
   * Edge latch: a down press sets it false and only a frame without down sets it true again, so
   * holding the key advances one step, not one per frame.
   */
  public boolean canAdvance = true;
  public StringBuffer endingText;
  /**
   * Height of the box drawn in states 4 to 8. State 4 adds 5 per frame from 0, so it reaches 150
   * after 30 frames.
   */
  public int progress = 0;
  public GameScreen game;
  /**
   * Step of the running dialog sequence. Each down press adds 1 in advanceDialog, and each draw
   * method reads and rewrites it.
   */
  public byte state = 1;
  public StringBuffer introText;
  /**
   * Set by handleMenuSelect. When it is true in mode 1, paint routes to drawAlinaDialog instead of
   * the item sequence.
   */
  public boolean optionSelected = false;
  public Image mapImage, fyImage, winImage, sjImage, frImage, 
      mtImage, out3Image, out1Image, jianImage, bqImage;
  
    /**
     * Top-left of the dialog text. textY moves up one font height per press to scroll and is reset
     * to 155 when a text starts.
     */
    private int textX = 13, textY = 155;
    /**
     * Lines the current text spans from textY. drawWrappedText sets it only while it is 0 or
     * below, and each scrolling press lowers it by one.
     */
    private int lineCount = 0;
    /**
     * Set on the first drawEndingDialog frame and never cleared here. After that, advanceDialog
     * scrolls on every press, whatever the state.
     */
    private boolean textStarted = false;
    private StringBuffer returnText = new StringBuffer
      (
        "Тут сообщается, о том, если вы будете пытаться, " +
        "то вы сможете вернуться в тот же день."
      );
    /**
     * Number of returnText characters revealed so far. States 5 to 8 raise it by one per frame.
     */
    private int charIndex;

  /**
   * Loads the ten map images, then chooses texts by mode. Mode 1 sets introText, endingText and
   * dialogText. Every other mode sets only dialogText, so introText and endingText stay null
   * outside mode 1.
   */
  public StoryScreen(GameScreen game) 
  {
    this.game = game;
    
    try {
      mapImage    = Image.createImage("/map/map.png");
	  fyImage     = Image.createImage("/map/fy.png");
	  winImage    = Image.createImage("/map/win.png");
	  sjImage     = Image.createImage("/map/sj.png");
      frImage     = Image.createImage("/map/fr.png");
	  mtImage     = Image.createImage("/map/mt.png");
	  out3Image   = Image.createImage("/map/out3.png");
	  out1Image   = Image.createImage("/map/out1.png");
	  jianImage   = Image.createImage("/map/jian.png");
	  bqImage     = Image.createImage("/map/bq.png");
      
    } 
    catch(IOException error) {
      // An exception stops the remaining loads, so the image that failed and those after it stay
      // null.
      error.printStackTrace();
    }

    if(game.world.heroMenu.mode == 1)
      {
       introText  =  new StringBuffer
        (
             "Harry: Ох \nЯ закончил наконец. Что это?"
        );
        
      endingText  =  new StringBuffer
        (
             "Harry: Что? Я правда могу вернуться домой"
        );    
        
        dialogText = 
        new StringBuffer
          (
            "Alina: Что Вы пытаетесь найти на моем лице? Вы никогда не " +
            "видели кр" +
            "асивую девушку?"
          );
      }
      
       else if(game.world.heroMenu.mode == 16)
        {
         dialogText = 
        new StringBuffer
          (
                "Harry: Alina, Вы знаете Aunt Wen?" +
			"\nAlina: Несомненно. " +
                        "\nHarry: Она обманула Peterа." +
                        "\nAlina: А?  Почему он не сказал мне?" +
                        "\nHarry: Он боится." +
                        "\nAlina я же спрашивала у него." +
                        "\nHarry: Можете ли Вы сообщить мне где Aunt Wen, Мне нужно " +
                        "помоч Peterу, чтобы получить его деньги назад." +
         "\nAlina: Я видела как он проходил в суд утром." +
         "\nHarry: Хорошо. Я пойду посмотрю. Может Питер явля" +
         "ется не единственной жертвой, пожалуйста не " +
         "раньте его.");
        }  
        else
          {
            dialogText = 
        new StringBuffer
          (
            "Alina: Что Вы пытаетесь найти на моем лице? Вы никогда не " +
            "видели кр" +
            "асивую девушку?"
          );
          }
  }
  
  /**
   * Acts only on the first frame down is held. It raises state, then either scrolls or resets the
   * text position.
   */
  private void advanceDialog() 
  {
    int keys = game.getKeyStates();

    if((keys & GameCanvas.DOWN_PRESSED) != 0) 
{
      if(canAdvance) 
      {
        canAdvance = false;
        state++;

        // This tests the already raised value. For example, a press in state 1 gives 2, so it
        // scrolls; a press in state 3 gives 4, so textY and lineCount reset and the next text is
        // measured afresh.
        if(state == 1 || state == 2 || state == 9 ||
           state == 10 || textStarted) 
        {
          // One fewer line remains below the top of the clip box, which is how the draw methods
          // detect the end of a text.
          lineCount--;
          textY -= StoryCanvas.font.getHeight();
        } 
          else 
          {
             // lineCount of 0 makes the next drawWrappedText call measure the text again from the
             // top.
             textY = 155;
             lineCount = 0;
          }    
                
      }
    } else {
      canAdvance = true;
    }
  }
  
  /**
   * Fire inside two regions near the top pauses the game and switches the sprite to its default
   * frame sequence. The first region (x 104 to 120) only works in mode 1 and starts the item
   * sequence. The second (x 140 to 160) works in any mode and sets optionSelected.
   */
  private void handleMenuSelect() {
    int keys = game.getKeyStates();
    
         if((keys & GameCanvas.FIRE_PRESSED) != 0)
    {
       
          if(game.scene.sprite.getY() <= 70 && game.scene.sprite.getX() >= 104 && 
             game.scene.sprite.getX() <= 120 && game.world.heroMenu.mode == 1)
          {
              game.paused = true;
              game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);
              optionSelected =false; 
          }   
              
          if(game.scene.sprite.getY() <= 70 && game.scene.sprite.getX() >= 140 &&
             game.scene.sprite.getX() <= 160)
          {
            game.paused = true;
              game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);
              optionSelected = true;
          }   
        }
  }
  
  /**
   * Handles one direction per frame, in the order up, down, left, right. In a blocked region it
   * clears movesSprite and returns. In an exit region it drops this screen's images, sets game
   * flags, builds the next screen and places the sprite. With no direction key pressed,
   * movesSprite is set true.
   */
  private void handleNavigation() {
    int keys = game.getKeyStates();
              
          	if((keys & GameCanvas.UP_PRESSED) != 0) 
		{

                if(game.scene.sprite.getY() <= 52)
		{
			game.scene.movesSprite = false;
				return;
		}
               else if(game.scene.sprite.getY() <= 70 && 
                   game.scene.sprite.getX() >= 92 && 
                   game.scene.sprite.getX() <= 200) {
			
                    game.scene.movesSprite = false;
				return;            
                    }  
                       else	
				{
					game.scene.movesSprite = true;
				}
           }  
          
          else if((keys & GameCanvas.DOWN_PRESSED) != 0) 
		{

                // This exit is tested before the y>=164 block, so for x from 62 to 100 reaching y
                // 162 leaves the screen instead of being stopped.
                if(game.scene.sprite.getY() >= 162 &&
                   game.scene.sprite.getX() >= 62 && 
                   game.scene.sprite.getX() <= 100) {
                    // The image fields are cleared before System.gc so their memory can be
                    // reclaimed before the next screen is constructed.
                    game.pauseScreen = null;

            
		            
		  		 mapImage = null;
		     	 fyImage = null;
		   	      winImage = null;
		      	  sjImage = null;
              		  frImage = null;
	                 mtImage = null;
		         out3Image = null;
		         out1Image = null;
			       jianImage = null;
			       bqImage = null;
	
		    	 game.pauseScreenShown = false;
		    	  game.albumScreenShown = true;
		          game.wipingIn = true;
			
			  System.gc();
		       game.albumScreen = new MapScreen4(game);

                       // Sets where the sprite starts once the new screen is shown.
                       game.scene.sprite.setPosition(46, 40);              
                    }
                
                else if(game.scene.sprite.getY() >= 164)
		{
			game.scene.movesSprite = false;
				return;
		}
                        
                        else if(game.scene.sprite.getY() >= 104 &&
                           game.scene.sprite.getX() >= 116 &&
                           game.scene.sprite.getX() <= 180) {
			       game.scene.movesSprite = false;
				return;              
                            }
                                else	
				{
					game.scene.movesSprite = true;
				}
                      }
          
          else if((keys & GameCanvas.LEFT_PRESSED) != 0) 
		{

                // The three left exits take y bands 126 to 136, 96 to 106 and 64 to 76 at x<=38.
                // They come before the x<=36 block, which would otherwise catch those bands first.
                if(game.scene.sprite.getX() <= 38 &&
                   game.scene.sprite.getY() >= 126 &&
                   game.scene.sprite.getY() <= 136)
                    {
                      game.pauseScreen = null;

            
		            
		  		 mapImage = null;
		     	 fyImage = null;
		   	      winImage = null;
		      	  sjImage = null;
              		  frImage = null;
	                 mtImage = null;
		         out3Image = null;
		         out1Image = null;
			       jianImage = null;
			       bqImage = null;
	
		    	 game.pauseScreenShown = false;
		    	  game.dialogScreenShown = true;
		          game.wipingIn = true;
			
			  System.gc();
		      game.dialogScreen = new MapScreen5(game);

                      game.scene.sprite.setPosition(146,72); 
              }
                else if(game.scene.sprite.getX() <= 38 &&
                   game.scene.sprite.getY() >= 96 &&
                   game.scene.sprite.getY() <= 106)
                    {
                          game.pauseScreen = null;

            
		            
		  		 mapImage = null;
		     	 fyImage = null;
		   	      winImage = null;
		      	  sjImage = null;
              		  frImage = null;
	                 mtImage = null;
		         out3Image = null;
		         out1Image = null;
			       jianImage = null;
			       bqImage = null;
	
		    	 game.pauseScreenShown = false;
		    	  game.helpScreenShown = true;
		          game.wipingIn = true;
			
			  System.gc();
		       game.helpScreen = new MapScreen(game);

                       game.scene.sprite.setPosition(142,84);  
                    }
                         else if(game.scene.sprite.getX() <= 38 &&
                           game.scene.sprite.getY() >= 64 &&
                           game.scene.sprite.getY() <= 76 )
                            {
                               game.pauseScreen = null;

            
		            
		  		 mapImage = null;
		     	 fyImage = null;
		   	      winImage = null;
		      	  sjImage = null;
              		  frImage = null;
	                 mtImage = null;
		         out3Image = null;
		         out1Image = null;
			       jianImage = null;
			       bqImage = null;
	
		    	 game.pauseScreenShown = false;
		    	  game.scoreScreenShown = true;
		          game.wipingIn = true;
			
			  System.gc();
		      game.scoreScreen = new MapScene(game);

                      game.scene.sprite.setPosition(140,144);   
                                }

                else if(game.scene.sprite.getX() <= 36)
		{
			game.scene.movesSprite = false;
				return;
		}
               else if(game.scene.sprite.getX() <= 138 &&
                   game.scene.sprite.getY() >= 52 &&
                   game.scene.sprite.getY() <= 64 &&
                   game.scene.sprite.getX() >= 90) {
			
                    game.scene.movesSprite = false;
			
				return;
                    
            }  
                       else	
				{
					game.scene.movesSprite = true;
				}
           }  
          
          else if((keys & GameCanvas.RIGHT_PRESSED) != 0)  
		{
                 // Right-side blocks. The first and third regions overlap for y 110 to 170, so
                 // either one stops the sprite there.
                 if(game.scene.sprite.getX() >= 112 &&
                  game.scene.sprite.getY() >= 106 &&
                  game.scene.sprite.getY() <= 170) {
			        game.scene.movesSprite = false;
				return;
               }
                     
                 else if(game.scene.sprite.getX() >= 84 &&
                  game.scene.sprite.getX() <= 130 &&
                  game.scene.sprite.getY() >= 52 &&
                  game.scene.sprite.getY() <= 64){
			
                    game.scene.movesSprite = false;
				return;
            }
            
              else if(game.scene.sprite.getX() >= 110 &&
                  game.scene.sprite.getY() >= 110 &&
                  game.scene.sprite.getY() <= 200) {
			
                    game.scene.movesSprite = false;
			
				return;
                    
            }              

                else {
                        // Right edge: it only clears movesSprite, without return, because nothing
                        // follows in the method.
                        if(game.scene.sprite.getX() >= 156)
                            {
                               game.scene.movesSprite = false;
                            
                           
                       }
                      else
                          {
                              game.scene.movesSprite = true;
                          }
                    }
                
           }  
          
          else
              game.scene.movesSprite = true;
  }
  
  // Draws the text wrapped inside the given box; each line is highlighted up to its first ':'.
  private void drawWrappedText(int upperLimit, int lineStart, int upperBound,
      StringBuffer line, javax.microedition.lcdui.Graphics g, int lineX, 
      int lineY, int limW, int limH, Font drawFont) {
    // upperLimit caps how many characters are drawn: a negative value or one past upperBound means
    // all of them. That lets a caller reveal a string one character per frame.
    int i = line.length();
      int lx, ly, j, lineHeight;
      boolean light = true;
      char c;

      lx = lineX;
      ly = lineY;
      j = lineStart;
      lineHeight = drawFont.getHeight();

      // A start past the end draws nothing and leaves lineCount unchanged.
      if(lineStart > i)
          return;

      if(upperBound > i)
          upperBound = i;

      if(upperLimit < 0 || upperLimit > upperBound)
          upperLimit = upperBound;

      while(j < upperLimit) 
      {
          c = line.charAt(j);

          // A newline restarts the highlight, so each line's speaker prefix is drawn in orange.
          if(c == '\n') 
          { // move to next line
              light = true;
              ly += lineHeight;
              lx = lineX;
              j++;
              continue;
          }

          if(light) 
          {
              g.setColor(0xFFC000);
          } else {
              g.setColor(0xFFFFFF);
          }

          // A character is placed only if it ends strictly left of lineX + limW. Otherwise it
          // wraps to the next line.
          if((lx + drawFont.charWidth(c)) < (lineX + limW)) 
          { // inside limits
              g.drawChar(c, lx, ly, Graphics.TOP | Graphics.LEFT);
              j++;
              lx += drawFont.charWidth(c);
          } 

          else 
          {
              // The wrap only happens while two baselines still fit inside limH. Callers pass
              // 1500, so in practice only the clip rectangle limits what shows.
              if((ly + (2 * drawFont.getBaselinePosition())) < (lineY + limH)) 
              {
                   // A hyphen is drawn at the end of the old line when both neighbours fall in 'A'
                   // to 'z'. That range also covers a few punctuation marks between the two letter
                   // blocks, and Cyrillic text never gets a hyphen.
                   if(c >= 'A' && c <= 'z' && line.charAt(j-1) >= 'A' &&
                      line.charAt(j - 1) <= 'z') 
                           {
                               g.drawChar('-', lx, ly,
                                      javax.microedition.lcdui.Graphics.TOP | 
                                      Graphics.LEFT);
                           }
                   
                   ly += lineHeight;
                   lx = lineX;
                  g.drawChar(c, lx, ly, Graphics.TOP | Graphics.LEFT);
                  j++;
                  lx += drawFont.charWidth(c);
              } 

            else 
              break; // can't fit any more on this page
          }

        
              // This check runs after drawing, so the colon itself is still orange and only the
              // text after it turns white.
              if( c == ':')
                 light = false;
          
     }
     
      // Lines counted from lineY to the last drawn line. For example, text ending on the third
      // line has ly = lineY + 2 * lineHeight, which gives 3.
      if(lineCount <= 0)
          lineCount = (ly-lineY) / lineHeight + 1; 
       
  }
  
  /**
   * Runs the mode-1 item sequence. States 1 and 2 scroll introText, 3 shows the book box, 4 grows
   * a panel, 5 to 8 type out returnText, 9 and 10 scroll endingText, 11 to 13 show three reward
   * boxes, and 14 applies the result.
   */
  private void drawDialogState() 
  {
      // The panel behind the typed text, with progress as its height.
      if(state >= 4 && state < 9) {
        game.graphics.setColor(0x7D590B); 
        game.graphics.fillRect(20, 38, 134, progress);
        game.graphics.setColor(0xFFFFFF);
        game.graphics.drawRect(19, 37, 135, progress + 1);
        game.graphics.setColor(0xFFAE00);
    }

      switch(state) 
      {
          case 1:
          case 2:
              game.graphics.drawImage(game.logoImage, 0, 148,
                                      Graphics.TOP | Graphics.LEFT);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
              drawWrappedText(-1, 0, introText.length(), introText,
                              game.graphics, textX, textY, 154, 1500,
                              StoryCanvas.font);
              game.graphics.setClip(0, 0, 176, 208);

              // A press turns 1 into 2; pinning it back to 1 here keeps the sequence in this case
              // while the text scrolls.
              if(state >= 1)
                  state = 1;

              advanceDialog();

              // Ends after one press per measured line. A two-line intro gives lineCount 2, so two
              // presses bring it to 0 and move to state 3.
              if(lineCount <= 0)
                  state = 3;
              break;
              
          case 3:
              game.graphics.setColor(0x7D590B); 
              game.graphics.fillRect(10, 38, 154, 93);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawRect(9, 37, 155, 94);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawString("Harry Получен:", 88, 50, 
                                       Graphics.TOP | Graphics.HCENTER);
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Книга Kongfu 1", 88, 85, 
                      Graphics.TOP | Graphics.HCENTER);

              advanceDialog();
              break;
              
          case 4:
            // Presses are ignored until the panel reaches full height.
            if(progress != 150)
              progress += 5;

            else
              advanceDialog();
              
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Книга Kongfu 1", 88, 44, 
                      Graphics.TOP | Graphics.HCENTER);
              break;
              
          case 5:
          case 6:
          case 7:
          case 8:
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Книга Kongfu 1", 88, 44, 
                      Graphics.TOP | Graphics.HCENTER);
              // charIndex is the upper limit, so returnText appears one character per frame inside
              // a box 106 pixels wide.
              drawWrappedText(charIndex, 0, returnText.length(), returnText, 
                              game.graphics, 34, 68, 106, 1500,
                              StoryCanvas.font);

              if(charIndex >= returnText.length()) {
                // Once typing is done, state 5 jumps to 8, so a single press leads straight to
                // state 9.
                if(state == 5)
                  state = 8;

                advanceDialog();
                // These run after advanceDialog. The press that reaches state 9 scrolls, because 9
                // is a scrolling state, and this undoes that scroll so endingText starts at the
                // top and is measured afresh.
                lineCount = 0;
                textY = 155;
              } else 
                  charIndex++;
              break;
              
          case 9:
          case 10:
              game.graphics.drawImage(game.logoImage, 0, 148,
                                      Graphics.TOP | Graphics.LEFT);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
              drawWrappedText(-1, 0, endingText.length(), endingText,
                              game.graphics, textX, textY, 154, 1500,
                              StoryCanvas.font);
              game.graphics.setClip(0, 0, 176, 208);

              // Same pinning as in states 1 and 2, keeping the sequence at 9 while endingText
              // scrolls.
              if(state >= 9)
                  state = 9;

              advanceDialog();

              // State 11, like 12 and 13, is left by one press, which raises state by one.
              if(lineCount <= 0)
                  state = 11;
              break;
              
          case 11:
              game.graphics.setColor(0x7D590B); 
              game.graphics.fillRect(10, 38, 154, 93);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawRect(9, 37, 155, 94);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawString("Опыт Kongfu", 88, 50, 
                                       Graphics.TOP | Graphics.HCENTER);
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Уровень 1", 88, 85, 
                      Graphics.TOP | Graphics.HCENTER);

              advanceDialog();
              break;

          case 12:
              game.graphics.setColor(0x7D590B); 
              game.graphics.fillRect(10, 38, 154, 93);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawRect(9, 37, 155, 94);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawString("Harry получил:", 88, 50, 
                                       Graphics.TOP | Graphics.HCENTER);
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Возросли способности", 88, 85, 
                                       Graphics.TOP | Graphics.HCENTER);

              advanceDialog();
              break;
              
          case 13:
              game.graphics.setColor(0x7D590B); 
              game.graphics.fillRect(10, 38, 154, 93);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawRect(9, 37, 155, 94);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.drawString("Harry получил:", 88, 50, 
                                       Graphics.TOP | Graphics.HCENTER);
              game.graphics.setColor(0xFF0000);
              game.graphics.drawString("Тихое Заклинание", 88, 85, 
                                       Graphics.TOP | Graphics.HCENTER);

              advanceDialog();
              break;

          case 14:
              // Applies the reward. Setting mode 2 means the next pause no longer takes the mode-1
              // route, and introText is released.
              game.world.stage = 2;
              game.scene.kungFuLevel = 1;
              game.world.heroMenu.mode = 2;
              game.paused = false;
              introText = null;
              System.gc();

              state = 1;
              game.brianDialog = 2;
              textY = 155;
              lineCount = 0;
              break;
      }
  }
  
  /**
   * Scrolls dialogText one line per press, with state pinned to 1. The dialog closes when
   * lineCount is 1, meaning the last line is at the top of the two-line clip.
   */
  private void drawAlinaDialog() 
  {
      switch(state) 
      {
          case 1:
          case 2:          
              game.graphics.drawImage(game.logoImage, 0, 148,
                                      Graphics.TOP | Graphics.LEFT);
              game.graphics.setColor(0xFFFFFF);
              game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
              drawWrappedText(-1, 0, dialogText.length(), dialogText, 
                              game.graphics, textX, textY, 154, 1500,
                              StoryCanvas.font);
              game.graphics.setClip(0, 0, 176, 208);

             
              advanceDialog();

              if(state == 2)
                  state = 1;

              // Text that fits on one line is measured as 1 on its first frame, so it moves to
              // state 3 without a press and closes on the next frame.
              if(lineCount == 1)
                  state = 3;
              break;
          // Unpauses and resets the position so the next dialog starts at the top.
          case 3:
              game.paused = false;
              state = 1;
              textY = 155;
              lineCount = 0;
              break;
      }
  }
  
  /**
   * Scrolls the mode-16 dialogText. Setting textStarted makes every press scroll even though state
   * is never pinned here.
   */
  private void drawEndingDialog() 
  {
      if(!textStarted) 
        textStarted = true;

        game.graphics.drawImage(game.logoImage, 0, 148,
                                Graphics.TOP | Graphics.LEFT);
        game.graphics.setColor(0xFFFFFF);
        game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
        drawWrappedText(-1, 0, dialogText.length(), dialogText,
                        game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
        game.graphics.setClip(0, 0, 176, 208);

        advanceDialog();

        // When at most one line remains, the dialog ends. It unpauses, sets mode 17 and swaps in
        // the one-line greeting for later drawAlinaDialog use.
        if(lineCount <= 1) {
          textY = 155;
          lineCount = 0;
          game.paused = false;
          game.world.heroMenu.mode = 17;
          dialogText = null;
          dialogText = new StringBuffer("Alina: Что Вы пытаетесь найти на "+
                  "моем лице? Вы никогда не видели красивую девушку?");
          state = 1;                    
      }
  }
  
  /**
   * Draws the ten images in a fixed order, later ones over earlier. out3Image and jianImage are
   * each drawn three times, 30 pixels apart vertically.
   */
  private void drawBackground() 
  {
    game.graphics.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(bqImage, 0, 64, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(fyImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(winImage, 89, 22, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(sjImage, 106, 64, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(frImage, 147, 58, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(mtImage, 130, 143, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(out3Image, 38, 99, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(out3Image, 38, 129, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(out3Image, 38, 159, Graphics.TOP | Graphics.LEFT);
	game.graphics.drawImage(out1Image, 75, 198, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(jianImage, 47, 104, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(jianImage, 47, 134, Graphics.TOP | Graphics.LEFT);
        game.graphics.drawImage(jianImage, 47, 164, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Draws the background and then the sprite every frame. A paused game goes to the dialog chosen
   * by mode and optionSelected. Otherwise the frame handles menu selection before navigation, so a
   * fire press is checked while the sprite is still at its current position.
   */
  public final void paint() 
  {
    drawBackground();
    game.scene.sprite.paint(game.graphics);

    if(game.paused) {
      if(game.world.heroMenu.mode == 1 && optionSelected == false) 
      {
        drawDialogState();
      } 

        else if(game.world.heroMenu.mode == 16 ) 
          {
            drawEndingDialog();

          } 

      else 
      {
          drawAlinaDialog();
      }
      } else {
          
        handleMenuSelect();
      handleNavigation();    
    }    
  }
}
