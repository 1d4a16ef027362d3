/*
 * Shows a full-screen loading percentage, drawn by a background thread that sleeps 33 ms between
 * frames, and uses that time to set up the next screen. When the counter first passes a threshold,
 * the intro is shown for a new game or an empty save store; otherwise the game screen is built. A
 * later threshold ends the loop and calls returnToGame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import main.Midlet;

public final class LoadingCanvas extends GameCanvas {
	public Graphics graphics;
	public int loadOffset = 0;
	public int loadPercent = 0;
	public int barWidth = 148;
	public boolean loading = true;
	public Font font;

	public LoadingCanvas(final Midlet midlet) {
		super(false);
		this.setFullScreenMode(true);
		this.graphics = this.getGraphics();
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.graphics.setFont(this.font);
		new Thread() {
			public final LoadingCanvas canvas;
			private final Midlet midletRef;

			{
				this.canvas = LoadingCanvas.this;
				this.midletRef = midlet;
			}

			 public final void run() {
				 // loading is cleared only inside this loop, so the thread runs until the
				 // finishing threshold is reached.
				 while (this.canvas.loading) {
					 this.canvas.graphics.setColor(0);
					 this.canvas.graphics.fillRect(0, 0, 176, 220);
					 LoadingCanvas.drawLoadingFrame(this.canvas);
					 // loadOffset passes 55 on frame 28. The game screen or intro screen is built
					 // once from here, and the gameScreen null check keeps it from being built
					 // again.
					 if (this.canvas.loadOffset > 55 && this.midletRef.gameScreen == null) {
						 if (this.midletRef.newGame) {
							 this.midletRef.showIntro();
						 } else {
							 try {
								 RecordStore store = RecordStore.openRecordStore("113", true);
								 // An empty record store "113" means nothing is saved, so the
								 // intro screen is shown instead of building the game screen.
								 if (store.getNumRecords() == 0) {
									 this.midletRef.showIntro();
								 } else {
									 System.gc();
									 this.midletRef.ensureGameScreen();
								 }

								 store.closeRecordStore();
							 } catch (Exception ex) {
								 ex.printStackTrace();
							 }
						 }
					 }

					 // Shown value = loadPercent + 25, which reaches 95 on frame 70. That frame is
					 // still flushed before the loop exits.
					 if (this.canvas.loadPercent + 25 >= 95) {
						 this.canvas.loading = false;
						 this.midletRef.returnToGame();
					 }

					 this.canvas.flushGraphics();

					 try {
						 Thread.sleep(33L);
					 } catch (InterruptedException ex) {
						 ex.printStackTrace();
					 }
				 }

			 }
		}.start();
	}

	private void drawLoading() {
		// Each call adds 2 to loadOffset and 1 to loadPercent until loadOffset reaches 150; the
		// loop stops at frame 70 (loadOffset 140), before that cap.
		if (this.loadOffset < 150) {
			this.barWidth -= 2;
			this.loadOffset += 2;
			++this.loadPercent;
		}

		this.graphics.setColor(16777215);
		// Anchor 40 is BOTTOM | RIGHT, so the text ends at x 174 with its bottom at y 202; the
		// first frame reads 26%.
		this.graphics.drawString(new StringBuffer("Подождите...").append(this.loadPercent + 25).append("%").toString(), 174, 202, 40);
	}

	public static void drawLoadingFrame(LoadingCanvas loadingCanvas) {
		loadingCanvas.drawLoading();
	}
}
