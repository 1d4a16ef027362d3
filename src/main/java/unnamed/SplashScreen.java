/*
 * Plays a timed splash animation on its own thread, then hands control to the menu. The thread
 * renders about every 33 ms. Each frame draws clipped pieces of one image at the x,y pairs of the
 * current state, and every 8 frames the state cycles through 1, 2 and 3. After the first state
 * change an overlay slides up until it rests at y 157, and 31 frames later the loop shows the menu
 * and ends.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import main.Midlet;

public final class SplashScreen extends GameCanvas implements Runnable {
    private Graphics graphics;

    private Image flowerImage;
    private Image rainImage;
    private Image overImage;

    /**
     * Each array holds x,y pairs read in order. The second has five pairs and the others have six.
     */
    private short[] flowerCoordsLevel1 = {69, 47, 17, 73, 59, 75, 97, 83, 30, 98, 61, 120};
    private short[] flowerCoordsLevel2 = {58, 44, 5, 71, 48, 71, 87, 77, 52, 113};
    private short[] flowerCoordsLevel3 = {59, 37, 49, 64, 6, 66, 86, 71, 20, 94, 51, 108};

    /**
     * Each rain pair gives the top-left corner of a 1 by 31 pixel column of the rain image.
     */
    private short[] rainCoordsLevel1 = {66, -19, 11, -2, 34, 29, 110, 18, 80, 64, 47, 98, 18, 114, 109, 124, 65, 140};
    private short[] rainCoordsLevel2 = {66, 9, 11, 25, 110, 45, 34, 56, 80, 91, 47, 125, 18, 141, 109, 151, 65, 167};
    private short[] rainCoordsLevel3 = {
            47, -1, 18, 15, 109, 25, 65, 41, 11, 54, 110, 74, 34, 85, 80, 120,
            47, 154, 109, 178, 18, 170
    };

    /**
     * state selects the coordinate set, from 1 to 3, and frame counts 0 to 7 within it.
     */
    private byte state;
    private byte frame;
    private boolean overVisible;

    /**
     * Cleared by run once the menu is shown, which ends the thread's loop.
     */
    public boolean running;
    public byte elapsedFrames = 0;
    public Midlet midlet;

    /**
     * The overlay starts 30 pixels below the bottom edge and is lowered each frame until it
     * reaches y 157. The start is set once full-screen mode has given the canvas its height.
     */
    private int overY;


    public SplashScreen(Midlet m) {
        super(false);
        midlet = m;

        setFullScreenMode(true);
        graphics = getGraphics();
        overY = getHeight() + 30;
        try {
            flowerImage = Image.createImage("/flower.png");
            rainImage = Image.createImage("/rain.png");
            overImage = Image.createImage("/over.png");
        } catch (IOException e) {
        }

        // reset sets running before the thread starts, so its loop runs at least once.
        reset();

        new Thread(this).start();
    }

    private void reset() {
        state = 1;
        frame = 0;
        overVisible = false;
        running = true;
    }

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {

        }
    }

    private void render() {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 176, 220);

        graphics.drawImage(flowerImage, -7, 42, 20);
        drawFlowers();
        drawRain();

        if (overVisible) {
            // The clip is widened to the whole canvas before the overlay is drawn, because the
            // earlier drawing left a small clip.
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.drawImage(overImage, 6, overY, 20);
            // Moves up one pixel per frame and stops at 157. With a canvas 208 pixels high it
            // starts at 238 and needs 81 frames.
            if (overY > 158 - 1) overY--;
        }

        graphics.setClip(0, 0, 176, 220);

        flushGraphics();
    }

    private void drawFlowers() {
        short x = 0;
        short y = 0;
        short[] coords = null;
        if (state == 1) {
            coords = flowerCoordsLevel1;
        } else if (state == 2) {
            coords = flowerCoordsLevel2;
        } else if (state == 3) {
            coords = flowerCoordsLevel3;
        }
        // Step j 0 takes the even element as x and step j 1 takes the odd element as y.
        for (int i = 0; i < coords.length / 2; i++) {
            for (int j = 0; j < 2; j++) if ((i * 2 + j) % 2 == 0) x = coords[i * 2 + j]; else y = coords[i * 2 + j];
            // The clip size and image offset differ per state, so each state shows a different
            // region of the rain image.
            if (state == 1) {
                graphics.setClip(x, y, 13, 10);
                graphics.drawImage(rainImage, x - 1, y, 20);
            } else if (state == 2) {
                graphics.setClip(x, y, 22, 11);
                graphics.drawImage(rainImage, x - 1, y - 10, 20);
            } else if (state == 3) {
                graphics.setClip(x, y, 34, 20);
                graphics.drawImage(rainImage, x - 23, y - 5, 20);
            }
        }
    }

    private void drawRain() {
        short x = 0;
        short y = 0;
        short[] coords = null;
        if (state == 1) {
            coords = rainCoordsLevel1;
        } else if (state == 2) {
            coords = rainCoordsLevel2;
        } else if (state == 3) {
            coords = rainCoordsLevel3;
        }
        for (int i = 0; i < coords.length / 2; i++) {
            for (int j = 0; j < 2; j++) if ((i * 2 + j) % 2 == 0) x = coords[i * 2 + j]; else y = coords[i * 2 + j];

            graphics.setClip(x, y, 1, 31);
            graphics.drawImage(rainImage, x, y, 20);
        }
        // This advance runs once per render, so each state lasts 8 frames. The first state change,
        // on the eighth frame, turns the overlay on.
        if (frame < 7) {
            frame++;
        } else {
            if (state < 3) {
                state++;
            } else {
                state = 1;
            }
            frame = 0;
            if (!overVisible) {
                overVisible = true;
            }
        }
    }

    public final void run() {
        while (running) {
            // Counting starts only once the overlay has stopped. After 31 counted frames the menu
            // is shown.
            if (overY <= 158 - 1) {
                elapsedFrames++;
                if (elapsedFrames > 30) {
                    running = false;
                    // showMenu clears the midlet's splash reference and builds a fresh MainCanvas,
                    // whose fields are then set. render still runs once more before the loop sees
                    // running as false.
                    midlet.showMenu();
                    midlet.menuScreen.screenState = 1;
                    midlet.menuScreen.musicPrompted = true;
                    // The menu's static sound status is copied from the game screen's static
                    // value.
                    MainCanvas.soundStatus = GameScreen.soundStatus;
                }
            }
            render();
            try {
                Thread.sleep(33); // 1000ms / 30fps
            } catch (InterruptedException e) {
            }
        }
    }
}
