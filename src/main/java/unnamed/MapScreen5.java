package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MapScreen5 {
	private Image buffer;

	public Image pic1, pic2, pic3, pic4, pic5, pic6, pic7, pic8, pic9, pic10;

	private Graphics pb;

	private Font font;

	public String xyw;

	public GameScreen MainGame;

	/**
	 * Номер текущей строки диалога; 60 - диалог окончен
	 */
	public byte dialogStep = 1;

	/**
	 * Задаёт флаг: не нажата ли клавиша
	 */
	public boolean flagCancel = true;

	/**
	 * Задаёт координату xText
	 */
	private int xText = 13;
	/**
	 * Задаёт координату yText
	 */
	private int yText = 155;
	/**
	 * Конструктор
	 * 
	 * @param instance
	 */
	public MapScreen5(GameScreen instance) {
		this.MainGame = instance;
		try {
			pic1 = Image.createImage("/map/map.png");
			pic2 = Image.createImage("/map/ml.png");
			pic3 = Image.createImage("/map/bm.png");
			pic4 = Image.createImage("/map/gang.png");
			pic5 = Image.createImage("/map/zt.png");
			pic6 = Image.createImage("/map/chai.png");
			pic7 = Image.createImage("/map/cd.png");
			pic8 = Image.createImage("/map/zui.png");
			pic9 = Image.createImage("/map/out.png");
			pic10 = Image.createImage("/map/bq.png");
		} catch (IOException e1) {
			{
				e1.printStackTrace();
			}
		}
	
		// Quest stage 4 gives the long quest dialog; any other stage gets only the greeting.
		if(MainGame.world.heroMenu.mode==4){
			xyw = "Lee: Вы голодны? Но Вам все еще нужно пока подождать.\nHarry: Нет, Я услышал, что Вы могли бы сделать пищу с Китайскими лекарствами, которые могут вылечить все.\nLee: Да, Блюдо- Жалаудава. Блюда сделанные моим железным кухонным ножом, могут оживить людей, которые были мертвы в течение трех дней, Вы верите этому? И Я редко сообщаю это другим людям.\nHarry: Это большое преувеличенние. Действительно, каменщик очень болен, так что он не может Построить стену для Peterа.\nLee: Сколько он уже мертв?\nHarry: Что?  Он просто болен.\nLee: Но почему Вы захотели взять мою пищу с Китайским лекарствами? Она не полезна на живым людям.\nHarry:... \nLee: Так Нужно?.\nHarry: Что это?\nLee: горный прочный порошок Baituo, он может вылечить любой тип хвори.\nHarry: Скольких стоит?\nLee: 888 долларов в розничной продаже. Я знаю, что Вы не можете позволить себе это, но Я дам это на Вас для бесплатно, поскольку Вы пытаетесь починить стену Питеру.\nHarry: Благодарю! Lee";
		}else{
			xyw = "Lee: Я могу приготовить то, чего Вы хотите поесть?";
		}
	}

	/**
	 * Экран магазина
	 */
	public ShopScreen game;
	/**
	 * Задаёт счетчик
	 */
	public short counter = 0;
	/**
	 * Число ещё не показанных строк текста
	 */
	private int bSt = 0;

	/**
	 * Рисует карту
	 * 
	 * @param bph
	 */
	private void paintPict(Graphics bph) {
		bph.drawImage(pic1, 0, 0, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic10, 0, 64, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic2, 70, 11, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic3, 83, 58, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic4, 135, 55, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic4, 23, 55, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic4, -6, 55, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic5, 0, 74, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic6, 2, 182, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic7, 120, 119, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic8, 36, 170, Graphics.TOP|Graphics.LEFT);
		bph.drawImage(pic9, 166, 81, Graphics.TOP|Graphics.LEFT);

	}

	/**
	 * Метод отображения
	 */
	public final void paint() {
		// The 176x208 back buffer is created lazily and created again after the shop has set it to
		// null.
		if (buffer == null) {
			buffer = Image.createImage(176, 208);
			pb = buffer.getGraphics();
			font = StoryCanvas.font;
			pb.setFont(font);
		}
		paintPict(pb);
		MainGame.scene.sprite.paint(pb);

		if (!MainGame.paused) {
			/**
			 * Код, отвечающий за нажатие на символ (хотьба)
			 */
			int keyStates = MainGame.getKeyStates();


			if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
				// Talking is started with FIRE only in the lower-left corner, x <= 50 and y >=
				// 158.
				if (MainGame.scene.sprite.getX() <= 50 && MainGame.scene.sprite.getY()>=158) {
					MainGame.paused = true;
					MainGame.scene.sprite.setFrameSequence(MainGame.scene.frameSeqLeft);
				}
			}
			keyStates = MainGame.getKeyStates();
			// The exit zone is x >= 154 and y between 52 and 74; the x >= 82 test is always true
			// once x >= 154.
			if (MainGame.scene.sprite.getX() >= 154 && MainGame.scene.sprite.getY() >= 52 && MainGame.scene.sprite.getY() <= 74 && MainGame.scene.sprite.getX() >= 82) {
				// выход с карты
				MainGame.dialogScreen = null;
				game = null;
				pic1 = null;
				pic2 = null;
				pic3 = null;
				pic4 = null;
				pic5 = null;
				pic6 = null;
				pic7 = null;
				pic8 = null;
				pic9 = null;
				pic10 = null;
				MainGame.dialogScreenShown = false;
				MainGame.pauseScreenShown = true;
				MainGame.pauseScreen = new StoryScreen(MainGame);
				MainGame.wipingIn = true;
				MainGame.scene.sprite.setPosition(46, 134);
				System.gc();
			} else {

			if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
				// The door above is at x 82..104; anywhere else along y <= 58 the hero is blocked.
				if (MainGame.scene.sprite.getY() <= 58 && MainGame.scene.sprite.getX() >= 82 && MainGame.scene.sprite.getX() <= 104) {
					// вход в дверь наверху
					MainGame.dialogScreen = null;
					game = null;
					pic1 = null;
					pic2 = null;
					pic3 = null;
					pic4 = null;
					pic5 = null;
					pic6 = null;
					pic7 = null;
					pic8 = null;
					pic9 = null;
					pic10 = null;
					MainGame.dialogScreenShown = false;
					MainGame.helpScreenShown = true;
					MainGame.wipingIn = true;
					System.gc();
					MainGame.helpScreen = new MapScreen(MainGame);
					MainGame.scene.sprite.setPosition(76, 150);	
				} else if (MainGame.scene.sprite.getY() <= 58) {
					MainGame.scene.movesSprite = false;
				} else {
					MainGame.scene.movesSprite = true;

				}
			} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				if (MainGame.scene.sprite.getY() >= 164) {
					MainGame.scene.movesSprite = false;
				} else if (MainGame.scene.sprite.getY() >= 74
						&& MainGame.scene.sprite.getX() >= 104 && MainGame.scene.sprite.getX() <= 200) {
					MainGame.scene.movesSprite = false;

				} else {

					MainGame.scene.movesSprite = true;

				}

			} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
				if (MainGame.scene.sprite.getX() <= 50) {
					MainGame.scene.movesSprite = false;
				} else {

					MainGame.scene.movesSprite = true;

				}
			} else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
				if (MainGame.scene.sprite.getX() >= 100 && MainGame.scene.sprite.getY() >= 84 && MainGame.scene.sprite.getY() <= 180) {
					MainGame.scene.movesSprite = false;
				} else {
					MainGame.scene.movesSprite = true;
				}
			} else {
				MainGame.scene.movesSprite = true;

			}
			}
		} else {
			if (MainGame.world.heroMenu.mode == 4) {
				boolean stillTalking = false;


				if (dialogStep < 60) {
					pb.drawImage(MainGame.logoImage, 0, 148, Graphics.TOP|Graphics.LEFT);

					pb.setColor(0xffffff);
					// The clip shows two text lines starting at (13,155), so lines moved up by
					// yText fall outside it and disappear.
					pb.setClip(13, 155, 176, font.getHeight()*2);

					drawRWSString(-1, 0, xyw.length(), xyw, pb,
							xText, yText, 176-13-9, 15 * 100, font);
					pb.setClip(0, 0, 176, 208);
					/**
					 * Проверка на нажатие клавиши
					 */
					int keyStates = MainGame.getKeyStates();


				if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
						// flagCancel allows one step per press, because getKeyStates keeps
						// reporting DOWN while the key is held.
						if (flagCancel) {
							flagCancel = false;
							dialogStep++;
							/**
							 * Переносит текст ступенчато вверх
							 */
							yText -= StoryCanvas.font.getHeight();
							bSt--;
						}
					} else {
						flagCancel = true;
					}
						

					// Each DOWN press moves the text up one line and uses up one line of bSt; once
					// bSt reaches zero the dialog is marked as finished.
					if (bSt <= 0) {
						dialogStep = 60;
					}
				} else if (dialogStep == 60) {
					// stillTalking is always false here, so this unpauses the game, moves the
					// quest to stage 5 and resets the text to the short greeting.
					MainGame.paused = stillTalking;
					dialogStep = 1;
					MainGame.world.heroMenu.mode = 5;
					MainGame.gameType = 4;
					xyw = null;
					xyw = "Lee: Я могу приготовить то, чего Вы хотите поесть?";
					yText = 155;
					bSt = 0;
					System.gc();
				}
			} else {
				// Once the counter goes above 15 it falls back to 15 unless it is exactly 20, so
				// after 10 it stays in the shop range until something else sets it to 20.
				if (counter > 15) {
					if (counter != 20) {
						counter = 15;
					}
				}
				counter++;

				// For the first 9 frames the greeting is shown; after that control passes to
				// ShopScreen.
				if (counter < 10) {
					pb.drawImage(MainGame.logoImage, 0, 148, Graphics.TOP|Graphics.LEFT);
					
					pb.setColor(0xffffff);
					pb.setClip(13, 155, 176, font.getHeight()*2);

					drawRWSString(-1, 0, xyw.length(), xyw, pb,
							xText, yText, 176-13-9, 15 * 100, font);
					pb.setClip(0, 0, 176, 208);
				} else {
						if (game == null) {
							game = new ShopScreen(MainGame);
						}
					game.render();

						// Dropping the buffer stops the end of paint from drawing this map over
						// the shop screen; the next paint without the shop creates it again.
						buffer = null;
						pb = null;

					System.gc();
				}

				// Reaching 20 closes the shop and unpauses the game.
				if (counter >= 20) {
					game = null;
					MainGame.paused = false;
					dialogStep = 1;
					counter = 0;
				}

			}
		}
		if (buffer != null) {
			pb.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
			MainGame.graphics.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
		}

		// A collection is forced when free heap drops to 150 KB or below.
		if ((Runtime.getRuntime().freeMemory() / 1024) <= 150) {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Метод отображения корректированной строки
	 * 
	 * @param hgh
	 * @param lll
	 * @param num2
	 * @param text
	 * @param graphics
	 * @param x
	 * @param y
	 * @param keywidth
	 * @param maxHeight
	 * @param f
	 */
	private void drawRWSString(int hgh, int lll, int num2, String text,
			Graphics graphics, int x, int y, int keywidth, int maxHeight, Font f) {

		int lenStr;
		int index = lll;
		int upy = y;
		int thisx = x;
		int Hchar = f.getHeight();
		// имя говорящего (до двоеточия) выделяется цветом
		boolean highlight = true;
		char output;
		lenStr = text.length();
		if (index > lenStr)
			return;
		if (num2 > lenStr)
			num2 = lenStr;

		if (hgh < 0 || hgh > num2)
			hgh = num2;

		// With hgh passed as -1 it is clamped to num2, so the whole text up to num2 is laid out;
		// lll is the first character index to draw.
		while (index < hgh) {
			output = text.charAt(index);

			if (output == '\n') {
				upy += Hchar;
				thisx = x;
				index++;
				highlight=true;
				continue;
			} else if(highlight){
				graphics.setColor(0xffc000);
			}
			else{
				graphics.setColor(0xffffff);

			}
			if (thisx + f.charWidth(output) < x + keywidth) {
				
				graphics.drawChar(output, thisx, upy, Graphics.TOP | Graphics.LEFT);
				index++;
			

				thisx = thisx + f.charWidth(text.charAt(index - 1));
			} else {
				// When the next line would pass y + maxHeight, drawing stops and the rest of the
				// text is silently skipped.
				if (upy + 2 * f.getBaselinePosition() < y + maxHeight) {
					// 'A'..'z' covers Latin letters plus a few symbols; a hyphen is drawn only
					// when a break splits two such characters, so Cyrillic words wrap without one.
					if (text.charAt(index) >= 'A'
							&& text.charAt(index) <= 'z'
							&& text.charAt(index - 1) >= 'A'
							&& text.charAt(index - 1) <= 'z') {
						graphics.drawChar('-', thisx, upy, Graphics.TOP
								| Graphics.LEFT);
					}

					thisx = x;
					upy = upy + Hchar;
					graphics.drawChar(text.charAt(index), thisx,
							upy, Graphics.TOP | Graphics.LEFT);
					index++;
					thisx = x + f.charWidth(text.charAt(index - 1));
				} else
					break;
			}
			
			// A colon ends the speaker name, so the rest of the line is drawn white until the next
			// '\n' turns the highlight back on.
			if (text.charAt(index-1) == ':') {
				highlight = false;
			}

		}
		// bSt is set only once, when it has run down to zero: the number of laid-out lines, e.g.
		// upy - y = 3 * Hchar gives 4 lines.
		if (bSt <= 0)

			bSt = (upy - y) / Hchar + 1;
	}

}
