/*
 * Runs one indoor map screen. Each frame, update checks the keys against wall rectangles and a
 * bottom exit, redraws the map, and while game.paused is set draws a scrolling dialog box over it.
 * A fire press at the top centre sets game.paused, which hands each later frame to one of four
 * dialog runners picked by game.lucyDialog. A runner draws dialogText through drawText and lets
 * scrollText move it up a line per down press. When lineCount reaches zero, the runner clears
 * paused and resets dialogStep, textY and lineCount for the next showing. Runners 2 to 4 also swap
 * in new text, set lucyDialog to 1 and write values into other game state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * One house map screen with Lucy's dialogs; the dialog shown and its follow-up are chosen by
 * game.lucyDialog (1 to 4).
 */
public final class DialogScene {
   /**
    * Shared game state: key states, graphics, the player sprite in scene, and the flags and fields
    * that pick and swap screens.
    */
   public GameScreen game;
   /**
    * Text of the current dialog, with '\n' separating speaker lines; the runners for dialogs 2 to
    * 4 replace it when they finish.
    */
   public StringBuffer dialogText;
   /**
    * Left edge of the text box in pixels, passed to drawText as the left of the wrap box.
    */
   private int textX = 13;
   /**
    * Top of the first text line. Each scroll step lowers it by one font height, so the text moves
    * up under the fixed clip, and the runners put it back to 155 when a dialog ends.
    */
   private int textY = 155;
   /**
    * Lines still to scroll through. Zero means not yet counted, so the next drawText fills it from
    * the wrapped text, and the runner ends the dialog once scrolling brings it to zero or below.
    */
   private int lineCount = 0;
   /**
    * Background and props drawn each frame by drawMap.
    */
   public Image mapImage;
   public Image gzImage;
   public Image chuangImage;
   public Image dziImage;
   public Image pingImage;
   public Image yuImage;
   public Image outImage;
   /**
    * Stays 1 while a dialog is on screen. Each runner jumps it to its own end value (6, 7, 8 or 9)
    * once the lines run out, then on the next frame runs its end step and sets it back to 1.
    */
   public byte dialogStep = 1;
   /**
    * Set while the down key is up, so a held key scrolls only once per press.
    */
   public boolean keyReleased = true;

   public DialogScene(GameScreen game) {
      this.game = game;

      // If any image fails to load, the stack trace is printed and that image and the ones after
      // it in this block stay null.
      try {
         this.mapImage = Image.createImage("/map/map.png");
         this.gzImage = Image.createImage("/map/gz.png");
         this.chuangImage = Image.createImage("/map/chuang.png");
         this.dziImage = Image.createImage("/map/dzi.png");
         this.pingImage = Image.createImage("/map/ping.png");
         this.yuImage = Image.createImage("/map/yu.png");
         this.outImage = Image.createImage("/map/out1.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      // The dialog text is picked once here from lucyDialog; values other than 1 to 4 leave
      // dialogText null.
      switch(this.game.lucyDialog) {
      case 1:
         this.dialogText = new StringBuffer("Lucy: \u041c\u043e\u0439 \u0434\u0435\u0444\u0435\u043a\u0442.\u042d\u0442\u043e - \u043c\u043e\u0439 \u0434\u0435\u0444\u0435\u043a\u0442.\u042f \u043d\u0435 \u0434\u043e\u043b\u0436\u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u0430\u0442\u044c \u0432 \u0431\u0440\u0430\u043a \u0441 \u043d\u0438\u043c.\u0415\u0441\u043b\u0438 \u042f \u043d\u0435 \u0432\u0441\u0442\u0443\u043f\u0430\u043b\u0430 \u0431\u044b \u0432 \u0431\u0440\u0430\u043a \u0441 \u0434\u0440\u0443\u0433\u0438\u043c,\u041c\u043e\u0439 \u043c\u0443\u0436 \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0435\u0440\u0442\u0432. \u0415\u0441\u043b\u0438 \u043e\u043d \u043d\u0435 \u043c\u0435\u0440\u0442\u0432. \u042f \u043d\u0435 \u0431\u0443\u0434\u0443 \u0432 \u0442\u0430\u043a\u043e\u0439 \u0431\u0435\u0434\u043d\u043e\u0439 \u0441\u0438\u0442\u0443\u0430\u0446\u0438\u0438.");
         return;
      case 2:
         this.dialogText = new StringBuffer("Lucy: \u042f \u043d\u0435 \u043c\u043e\u0433\u0443 \u0437\u0430\u0441\u043d\u0443\u0442\u044c \u044d\u0442\u0435 \u0434\u043d\u0438, \u043f\u043e\u0441\u043a\u043e\u043b\u044c\u043a\u0443 \u043c\u043d\u043e\u0433\u043e \u0442\u0435\u0440\u043c\u0438\u0442\u043e\u0432 \u0438 \u0441\u0442\u0435\u043d\u0430 \u041f\u0438\u0442\u0435\u0440\u0430 \u0432 \u043a\u043e\u043c\u043d\u0430\u0442\u0435 \u043f\u043e\u0435\u0434\u0435\u043d\u0430 \u0438\u043c\u0438 \u0438 \u0432\u044b\u0433\u043b\u044f\u0434\u0438\u0442 \u0443\u0436\u0430\u0441\u043d\u043e, \u0442\u0430\u043a \u0447\u0442\u043e \u043e\u043d \u043f\u0440\u0435\u0434\u044a\u044f\u0432\u043b\u044f\u0435\u0442 \u043c\u043d\u0435 \u043f\u0440\u0435\u0442\u0435\u043d\u0437\u0438\u0438 \u043e\u0431 \u044d\u0442\u043e\u043c, \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c \u043a\u0430\u043c\u0435\u043d\u0449\u0438\u043a\u0430 \u0438\u0437 \u041a\u0443\u0437\u043d\u0435\u0447\u043d\u043e\u0433\u043e \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0430?\nHarry: \u041a\u0443\u0437\u043d\u0435\u0446\u043d\u0435\u0447\u043d\u043e\u0433\u043e \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0430?\nLucy: \u041d\u0430 \u0441\u0435\u0432\u0435\u0440\u0435 \u0433\u043e\u0440\u043e\u0434\u0430. \u044f \u0442\u0430\u043a \u0443\u0434\u0438\u0432\u043b\u0435\u043d\u0430, \u0447\u0442\u043e \u0412\u044b \u043d\u0435 \u0437\u043d\u0430\u0435\u0442\u0435 \u0433\u0434\u0435 \u044d\u0442\u043e -, \u043a\u0430\u043a \u0412\u044b \u0436\u044b\u043b\u0438 \u0437\u0434\u0435\u0441\u044c \u0441\u0442\u043e\u043b\u044c\u043a\u043e \u0432\u0440\u0435\u043c\u044f.");
         return;
      case 3:
         this.dialogText = new StringBuffer("Lucy: \u0413\u0434\u0435 \u0437\u0430\u0434\u043d\u0438\u0439 \u0434\u0432\u043e\u0440?\nHarry: \u042f \u043d\u0435 \u0437\u043d\u0430\u044e.\nLucy: \u0427\u0442\u043e? \u041a\u0430\u043a? \u043e \u0441\u0442\u0435\u043d\u0435? \u0412\u044b \u043f\u0440\u0435\u0434\u043b\u043e\u0433\u0430\u0435\u0442\u0435 \u0441\u043b\u0430\u0431\u043e\u0439 \u0436\u0435\u043d\u0449\u0438\u043d\u0435 \u043f\u043e\u0434\u043e\u0431\u043d\u043e \u043c\u043d\u0435, \u0447\u0438\u043d\u0438\u0442\u044c \u044d\u0442\u0443 \u0441\u0442\u0435\u043d\u0443?\nHarry: \u041e\u0445!  \u0421\u043a\u0430\u0436\u0438\u0442\u0435, \u0447\u0442\u043e \u044f \u043c\u043e\u0433\u0443 \u0441\u0434\u0435\u043b\u0430\u0442\u044c!?\nLucy: \u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435. \u041a\u043e\u043c\u043d\u0430\u0442\u0430 \u041f\u0438\u0442\u0435\u0440\u0430 \u0432 \u0441\u0435\u0440\u0435\u0434\u0438\u043d\u0435 \u0437\u0430\u0434\u043d\u0435\u0433\u043e \u0434\u0432\u043e\u0440\u0430.");
         return;
      case 4:
         this.dialogText = new StringBuffer("Harry: \u0421\u0442\u0435\u043d\u0430 \u0431\u044b\u043b\u043e \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0430.\nLucy: \u041e\u0447\u0435\u043d\u044c \u0445\u043e\u0440\u043e\u0448\u043e \u0438 \u041f\u0438\u0442\u0435\u0440 \u043d\u0435 \u043f\u043e\u0436\u0430\u043b\u0443\u0435\u0442\u0441\u044f \u0431\u043e\u043b\u044c\u0448\u0435. \u042f \u0432\u0438\u0436\u0443 \u043a\u0430\u043a \u0412\u044b - \u0437\u0430\u043d\u044f\u0442\u044b, \u0442\u0430\u043a \u0447\u0442\u043e \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043e\u0442\u0434\u044b\u0445\u043d\u0443\u0442\u044c \u0438 \u0441\u043b\u0430\u0431\u043b\u044f\u0442\u044c\u0441\u044f. \u0415\u0441\u043b\u0438 \u0412\u0430\u043c \u0422\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f \u043a\u0430\u043a\u0430\u044f \u043f\u043e\u043c\u043e\u0449\u044c, \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u043e\u0439\u0442\u0438 \u043a \u0425\u0435\u0440\u0435\u0441, \u043e\u043d\u0430 - \u043e\u0431\u044b\u0447\u043d\u043e \u0432 \u0441\u0443\u0434\u0435.");
         break;
      default:
         break;
      }
   }

   /**
    * Sets game.scene.movesSprite from the pressed direction and the sprite position, opens a
    * dialog on fire, and leaves the map through the bottom exit. Only the first matching key in
    * the order up, down, left, right, fire is examined, so with up and left both held only the up
    * walls are tested. It runs every frame from update, even while a dialog is open.
    */
   private void handleInput() {
      int number = this.game.getKeyStates();
      if((number & GameCanvas.UP_PRESSED) != 0) {
         // Walls are rectangles in player coordinates; movesSprite is cleared while the player sits
         // at their edge, so the move that would go into them is refused.
         if(this.game.scene.sprite.getY() <= 110) {
            this.game.scene.movesSprite = false;
         } else if(this.game.scene.sprite.getY() <= 128 && this.game.scene.sprite.getX() >= -20 && this.game.scene.sprite.getX() <= 88) {
            this.game.scene.movesSprite = false;
         } else if(this.game.scene.sprite.getY() <= 132 && this.game.scene.sprite.getX() >= 120 && this.game.scene.sprite.getX() <= 180) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.DOWN_PRESSED) != 0) {
         // Down has only the bottom bound; there is no inner wall above the exit row.
         if(this.game.scene.sprite.getY() >= 168) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.LEFT_PRESSED) != 0) {
         if(this.game.scene.sprite.getX() <= 2) {
            this.game.scene.movesSprite = false;
         } else if(this.game.scene.sprite.getX() <= 96 && this.game.scene.sprite.getY() >= 110 && this.game.scene.sprite.getY() <= 124) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.RIGHT_PRESSED) != 0) {
         if(this.game.scene.sprite.getX() >= 156) {
            this.game.scene.movesSprite = false;
         } else if(this.game.scene.sprite.getX() >= 112 && this.game.scene.sprite.getY() >= 110 && this.game.scene.sprite.getY() <= 128) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.FIRE_PRESSED) != 0) {
         // Fire starts a dialog only from a narrow spot against the top wall, x 96 to 106 and y at
         // most 110. movesSprite keeps whatever it was last set to, and the sprite is set back to
         // its default frames before the dialog paints it.
         if(this.game.scene.sprite.getY() <= 110 && this.game.scene.sprite.getX() >= 96 && this.game.scene.sprite.getX() <= 106) {
            this.game.paused = true;
            this.game.scene.sprite.setFrameSequence(this.game.scene.frameSeqDefault);
         }
      } else {
         // With no key held, the flag is set back to true.
         this.game.scene.movesSprite = true;
      }

      // Walking onto the bottom exit switches to the next map.
      if(this.game.scene.sprite.getY() >= 160 && this.game.scene.sprite.getX() >= 62 && this.game.scene.sprite.getX() <= 108) {
         // The exit drops the result screen, marks the options screen shown with a wipe-in, asks
         // the VM to collect garbage before the new MapScreen2 loads, and places the sprite at
         // (140, 48) for the next map. Down is refused only from y 168, so the zone starting at y
         // 160 can be reached.
         this.game.resultScreen = null;
         this.game.resultScreenShown = false;
         this.game.optionsScreenShown = true;
         this.game.wipingIn = true;
         System.gc();
         this.game.optionsScreen = new MapScreen2(this.game);
         this.game.scene.sprite.setPosition(140, 48);
      }

   }

   // Each new press of down scrolls the dialog by one line.
   private void scrollText() {
      // Edge detection: keyReleased is cleared on the first frame of a press and set again only
      // once down is up. Example: with a font height of 14, one press moves textY from 155 to 141
      // and lineCount from 5 to 4.
      int number = this.game.getKeyStates();
      if((number & GameCanvas.DOWN_PRESSED) != 0) {
         if(this.keyReleased) {
            this.keyReleased = false;
            this.textY -= StoryCanvas.font.getHeight();
            --this.lineCount;
         }
      } else {
         this.keyReleased = true;
      }

   }

   // Draws the text wrapped inside the given box; the speaker part up to ':' is drawn in orange.
   // On the first call the number of lines is stored in lineCount.
   private void drawText(int end, int start, int limit, StringBuffer text, Graphics graphics, int left, int top, int width, int height, Font font) {
      // An end below zero or past limit means drawing up to limit, and limit is cut to the text
      // length; a start past the length draws nothing. The callers pass end -1, start 0 and the
      // full length, so the whole text is laid out again each frame and only the clip decides what
      // shows.
      int length = text.length();
      int startIndex = start;
      int currentX = left;
      int currentY = top;
      int lineHeight = font.getHeight();
      if(start > length) {
         return;
      } else {
         if(limit > length) {
            limit = length;
         }

         if(end < 0 || end > limit) {
            end = limit;
         }

         // True until the first ':' of a line, and again after each newline.
         boolean startOfLine = true;

         while(startIndex < end) {
            char c;
            // A newline starts a new line and the next speaker name is coloured again.
            if((c = text.charAt(startIndex)) == '\n') {
               currentY += lineHeight;
               currentX = left;
               ++startIndex;
               startOfLine = true;
            } else {
               if(startOfLine) {
                  graphics.setColor(16760832);
               } else {
                  graphics.setColor(16777215);
               }

               // A character is placed only if its right edge stays strictly left of left + width.
               // With left 13 and width 154 the limit is 167, so a character 8 wide at x 160
               // (reaching 168) goes to the next line.
               if(currentX + font.charWidth(c) < left + width) {
                  // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the point is the character's
                  // top-left corner.
                  graphics.drawChar(c, currentX, currentY, 20);
                  ++startIndex;
                  currentX += font.charWidth(c);
               } else if(currentY + 2 * font.getBaselinePosition() >= top + height) {
                  break;
               } else {
                  // The break gets no hyphen when either the current or the previous character
                  // lies outside the char range 'A' to 'z'. That range also includes the ASCII
                  // symbols between 'Z' and 'a', and every escaped character of the dialog texts
                  // lies above 'z', so those characters wrap without a hyphen.
                  if((c < 'A' || c > 'z') || (text.charAt(startIndex - 1) < 'A' || text.charAt(startIndex - 1) > 'z')) {
                     currentY += lineHeight;
                     currentX = left;
                     graphics.drawChar(c, currentX, currentY, 20);
                     ++startIndex;
                     currentX += font.charWidth(c);
                  } else {
                     // A word broken across lines gets a hyphen.
                     graphics.drawChar('-', currentX, currentY, 20);
                     currentY += lineHeight;
                     currentX = left;
                     graphics.drawChar(c, currentX, currentY, 20);
                     ++startIndex;
                     currentX += font.charWidth(c);
                  }
               }

               // Characters after the first colon of a line are drawn white.
               if(c == ':') {
                  startOfLine = false;
               }
            }
         }

         // Example: text that ends on its third line leaves currentY at top + 2 * lineHeight,
         // giving lineCount 3. Counting happens only while lineCount is 0, so the decrements made
         // by scrolling are kept on later frames.
         if(this.lineCount == 0) {
            this.lineCount = (currentY - top) / lineHeight + 1;
         }

      }
   }

   /**
    * Shows the current dialogText until its lines are scrolled away. On the next frame it clears
    * game.paused and resets the scroll state without changing the text, so a later fire press
    * shows the same text again from the top.
    */
   private void runLamentDialog() {
      if(this.dialogStep < 6) {
         // game.logoImage at (0, 148) forms the backdrop of the text box. The clip then limits
         // text to two font lines from y 155, and is reset to the full 176 by 208 area after
         // drawing.
         this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
         this.game.graphics.setColor(16777215);
         this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
         this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
         this.game.graphics.setClip(0, 0, 176, 208);
         this.scrollText();
         // This check must follow scrollText in the same frame: once lineCount hits 0, the next
         // drawText would count the lines again and restart the dialog.
         if(this.lineCount <= 0) {
            this.dialogStep = 6;
         }
      } else if(this.dialogStep == 6) {
         // Clearing paused returns control to movement; the text stays as it is for the next fire
         // press.
         this.game.paused = false;
         this.dialogStep = 1;
         this.textY = 155;
         this.lineCount = 0;
      }

   }

   /**
    * Same display loop as runLamentDialog, with end value 8. Its end step also swaps in follow-up
    * text and writes progress values into other game state.
    */
   private void runMasonRequestDialog() {
      if(this.dialogStep < 8) {
         this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
         this.game.graphics.setColor(16777215);
         this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
         this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
         this.game.graphics.setClip(0, 0, 176, 208);
         this.scrollText();
         if(this.lineCount <= 0) {
            this.dialogStep = 8;
         }
      } else if(this.dialogStep == 8) {
         // After this dialog lucyDialog becomes 1, so later fire presses show the text set just
         // below through runLamentDialog.
         this.game.lucyDialog = 1;
         this.game.paused = false;
         this.dialogStep = 1;
         // The replacement text is a different string from the one the constructor sets for
         // lucyDialog 1, so after any of dialogs 2 to 4 the repeat dialog shows this string
         // instead.
         this.dialogText = null;
         this.dialogText = new StringBuffer("Lucy: \u041c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042d\u0442\u043e - \u043c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042f \u043d\u0435 \u0434\u043e\u043b\u0436\u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u0430\u043d \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c. \u0415\u0441\u043b\u0438 \u042f \u043d\u0435 \u0432\u0441\u0442\u0443\u043f\u0430\u043b\u0430 \u0431\u044b \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c, \u0421\u0432\u043e\u0439 \u043c\u0443\u0436 \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0435\u0440\u0442\u0432. \u0415\u0441\u043b\u0438 \u043e\u043d \u043d\u0435 \u043c\u0435\u0440\u0442\u0432. \u042f \u043d\u0435 \u0431\u0443\u0434\u0443 \u0432 \u0442\u0430\u043a\u043e\u0439 \u0431\u0435\u0434\u043d\u043e\u0439 \u0441\u0438\u0442\u0443\u0430\u0446\u0438\u0438.");
         // The three runners differ at their end only in what they write here: mode 3 with
         // smithDialog 2 in this runner, mode 7 or mode 9 in the others.
         this.game.world.heroMenu.mode = 3;
         this.game.smithDialog = 2;
         this.textY = 155;
         this.lineCount = 0;
      }

   }

   /**
    * Same display loop with end value 9. On finishing, it switches to the repeat dialog and sets
    * heroMenu.mode to 7.
    */
   private void runBackyardDialog() {
      if(this.dialogStep < 9) {
         this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
         this.game.graphics.setColor(16777215);
         this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
         this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
         this.game.graphics.setClip(0, 0, 176, 208);
         this.scrollText();
         if(this.lineCount <= 0) {
            this.dialogStep = 9;
         }
      } else if(this.dialogStep == 9) {
         this.game.lucyDialog = 1;
         this.game.paused = false;
         this.dialogStep = 1;
         this.dialogText = null;
         this.dialogText = new StringBuffer("Lucy: \u041c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042d\u0442\u043e - \u043c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042f \u043d\u0435 \u0434\u043e\u043b\u0436\u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u0430\u043d \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c. \u0415\u0441\u043b\u0438 \u042f \u043d\u0435 \u0432\u0441\u0442\u0443\u043f\u0430\u043b\u0430 \u0431\u044b \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c, \u0421\u0432\u043e\u0439 \u043c\u0443\u0436 \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0435\u0440\u0442\u0432. \u0415\u0441\u043b\u0438 \u043e\u043d \u043d\u0435 \u043c\u0435\u0440\u0442\u0432. \u042f \u043d\u0435 \u0431\u0443\u0434\u0443 \u0432 \u0442\u0430\u043a\u043e\u0439 \u0431\u0435\u0434\u043d\u043e\u0439 \u0441\u0438\u0442\u0443\u0430\u0446\u0438\u0438.");
         this.game.world.heroMenu.mode = 7;
         this.textY = 155;
         this.lineCount = 0;
      }

   }

   /**
    * Same display loop with end value 7. On finishing, it switches to the repeat dialog and sets
    * heroMenu.mode to 9.
    */
   private void runWallRepairedDialog() {
      if(this.dialogStep < 7) {
         this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
         this.game.graphics.setColor(16777215);
         this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
         this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
         this.game.graphics.setClip(0, 0, 176, 208);
         this.scrollText();
         if(this.lineCount <= 0) {
            this.dialogStep = 7;
         }
      } else if(this.dialogStep == 7) {
         this.game.lucyDialog = 1;
         this.game.paused = false;
         this.dialogStep = 1;
         this.dialogText = null;
         this.dialogText = new StringBuffer("Lucy: \u041c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042d\u0442\u043e - \u043c\u043e\u044f \u043f\u0440\u043e\u0431\u043b\u0435\u043c\u0430. \u042f \u043d\u0435 \u0434\u043e\u043b\u0436\u043d\u0430 \u0432\u0441\u0442\u0443\u043f\u0430\u043d \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c. \u0415\u0441\u043b\u0438 \u042f \u043d\u0435 \u0432\u0441\u0442\u0443\u043f\u0430\u043b\u0430 \u0431\u044b \u0432 \u0431\u0440\u0430\u043a \u0441 \u0438\u043c, \u0421\u0432\u043e\u0439 \u043c\u0443\u0436 \u043d\u0435 \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043c\u0435\u0440\u0442\u0432. \u0415\u0441\u043b\u0438 \u043e\u043d \u043d\u0435 \u043c\u0435\u0440\u0442\u0432. \u042f \u043d\u0435 \u0431\u0443\u0434\u0443 \u0432 \u0442\u0430\u043a\u043e\u0439 \u0431\u0435\u0434\u043d\u043e\u0439 \u0441\u0438\u0442\u0443\u0430\u0446\u0438\u0438.");
         this.game.world.heroMenu.mode = 9;
         this.textY = 155;
         this.lineCount = 0;
      }

   }

   /**
    * Paints the background first and the props after it, each with its top-left corner at the
    * given point, so later images cover earlier ones.
    */
   private void drawMap() {
      this.game.graphics.drawImage(this.mapImage, 0, 0, 20);
      this.game.graphics.drawImage(this.gzImage, 5, 10, 20);
      this.game.graphics.drawImage(this.chuangImage, 70, 0, 20);
      this.game.graphics.drawImage(this.dziImage, 3, 96, 20);
      this.game.graphics.drawImage(this.pingImage, 135, 100, 20);
      this.game.graphics.drawImage(this.yuImage, 98, 89, 20);
      this.game.graphics.drawImage(this.outImage, 76, 198, 20);
   }

   /**
    * Called once per frame. Input comes first, so a fire press opens the dialog in the same frame,
    * then the map, then, only while paused, the sprite and the dialog for the current lucyDialog
    * on top. A lucyDialog outside 1 to 4 draws no dialog.
    */
   public final void update() {
      this.handleInput();
      this.drawMap();
      if(this.game.paused) {
         // The sprite is painted here over the fresh map so it shows beneath the dialog box.
         this.game.scene.sprite.paint(this.game.graphics);
         switch(this.game.lucyDialog) {
         case 1:
            this.runLamentDialog();
            break;
         case 2:
            this.runMasonRequestDialog();
            break;
         case 3:
            this.runBackyardDialog();
            break;
         case 4:
            this.runWallRepairedDialog();
         }
      }

   }
}
