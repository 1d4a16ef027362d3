/*
 * Runs a simple map screen: each frame, update checks the player sprite against the screen bounds
 * and a right-hand exit, then redraws the background and props. The exit test comes before any key
 * test. When it matches, it puts a new StoryScreen in the pause screen slot and moves the sprite
 * to its start point there.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MapScene {
   public GameScreen game;
   public Image mapImage;
   public Image bqImage;
   public Image gzImage;
   public Image zzImage;
   public Image lianImage;
   public Image winImage;
   public Image outImage;
   public Image jiuImage;

   public MapScene(GameScreen game) {
      this.game = game;

      try {
         this.mapImage = Image.createImage("/map/map.png");
         this.bqImage = Image.createImage("/map/bq.png");
         this.gzImage = Image.createImage("/map/gz.png");
         this.zzImage = Image.createImage("/map/zz1.png");
         this.lianImage = Image.createImage("/map/lian.png");
         this.winImage = Image.createImage("/map/win.png");
         this.outImage = Image.createImage("/map/out.png");
         this.jiuImage = Image.createImage("/map/jiu.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Sets game.scene.movesSprite each frame from the first held direction. Unlike the dialog map,
    * there is no fire action and no inner walls, only the bounds y 122 to 162 and x 0 to 156.
    */
   private void handleInput() {
      int number = this.game.getKeyStates();
      // Walking onto the right exit switches to the next screen.
      if(this.game.scene.sprite.getX() >= 150 && this.game.scene.sprite.getY() >= 128 && this.game.scene.sprite.getY() <= 154) {
         // The score screen is dropped, and System.gc asks the VM to collect it before StoryScreen
         // loads; the sprite is then set to (46, 72) for the new screen.
         this.game.scoreScreen = null;
         this.game.scoreScreenShown = false;
         this.game.wipingIn = true;
         System.gc();
         this.game.pauseScreenShown = true;
         this.game.pauseScreen = new StoryScreen(this.game);
         this.game.scene.sprite.setPosition(46, 72);
      } else if((number & GameCanvas.UP_PRESSED) != 0) {
         if(this.game.scene.sprite.getY() <= 122) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.DOWN_PRESSED) != 0) {
         if(this.game.scene.sprite.getY() >= 162) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.LEFT_PRESSED) != 0) {
         if(this.game.scene.sprite.getX() <= 0) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else if((number & GameCanvas.RIGHT_PRESSED) != 0) {
         if(this.game.scene.sprite.getX() >= 156) {
            this.game.scene.movesSprite = false;
         } else {
            this.game.scene.movesSprite = true;
         }
      } else {
         this.game.scene.movesSprite = true;
      }

   }

   /**
    * Drawn back to front with top-left anchors. zzImage and jiuImage are each drawn twice, and
    * zzImage at x -17 hangs partly off the left edge.
    */
   private void drawMap() {
      this.game.graphics.drawImage(this.mapImage, 0, 0, 20);
      this.game.graphics.drawImage(this.bqImage, 0, 64, 20);
      this.game.graphics.drawImage(this.gzImage, 0, 0, 20);
      this.game.graphics.drawImage(this.zzImage, 96, 88, 20);
      this.game.graphics.drawImage(this.zzImage, -17, 88, 20);
      this.game.graphics.drawImage(this.lianImage, 64, 41, 20);
      this.game.graphics.drawImage(this.winImage, 115, 20, 20);
      this.game.graphics.drawImage(this.jiuImage, 6, 104, 20);
      this.game.graphics.drawImage(this.jiuImage, 118, 104, 20);
      this.game.graphics.drawImage(this.outImage, 167, 162, 20);
   }

   /**
    * Only input handling and map drawing happen here; this screen paints no sprite or dialog
    * itself.
    */
   public final void update() {
      this.handleInput();
      this.drawMap();
   }
}
