package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MapScreen5 {
	private Image buffer;

	public Image mapImage, mlImage, bmImage, gangImage, ztImage,
			chaiImage, cdImage, zuiImage, outImage, bqImage;

	private Graphics bufferGraphics;

	private Font font;

	public String dialogText;

	public GameScreen game;

	/**
	 * Номер текущей строки диалога; 60 - диалог окончен
	 */
	public byte dialogStep = 1;

	/**
	 * Задаёт флаг: не нажата ли клавиша
	 */
	public boolean keyArmed = true;

	/**
	 * Задаёт координату textX
	 */
	private int textX = 13;
	/**
	 * Задаёт координату textY
	 */
	private int textY = 155;
	/**
	 * Конструктор
	 * 
	 * @param instance
	 */
	public MapScreen5(GameScreen instance) {
		this.game = instance;
		try {
			mapImage = Image.createImage("/map/map.png");
			mlImage = Image.createImage("/map/ml.png");
			bmImage = Image.createImage("/map/bm.png");
			gangImage = Image.createImage("/map/gang.png");
			ztImage = Image.createImage("/map/zt.png");
			chaiImage = Image.createImage("/map/chai.png");
			cdImage = Image.createImage("/map/cd.png");
			zuiImage = Image.createImage("/map/zui.png");
			outImage = Image.createImage("/map/out.png");
			bqImage = Image.createImage("/map/bq.png");
		} catch (IOException e1) {
			{
				e1.printStackTrace();
			}
		}
	
		// Quest stage 4 gives the long quest dialog; any other stage gets only the greeting.
		if(game.world.heroMenu.mode==4){
			dialogText = "Lee: Вы голодны? Но Вам все еще нужно пока подождать.\nHarry: Нет, Я услышал, что Вы могли бы сделать пищу с Китайскими лекарствами, которые могут вылечить все.\nLee: Да, Блюдо- Жалаудава. Блюда сделанные моим железным кухонным ножом, могут оживить людей, которые были мертвы в течение трех дней, Вы верите этому? И Я редко сообщаю это другим людям.\nHarry: Это большое преувеличенние. Действительно, каменщик очень болен, так что он не может Построить стену для Peterа.\nLee: Сколько он уже мертв?\nHarry: Что?  Он просто болен.\nLee: Но почему Вы захотели взять мою пищу с Китайским лекарствами? Она не полезна на живым людям.\nHarry:... \nLee: Так Нужно?.\nHarry: Что это?\nLee: горный прочный порошок Baituo, он может вылечить любой тип хвори.\nHarry: Скольких стоит?\nLee: 888 долларов в розничной продаже. Я знаю, что Вы не можете позволить себе это, но Я дам это на Вас для бесплатно, поскольку Вы пытаетесь починить стену Питеру.\nHarry: Благодарю! Lee";
		}else{
			dialogText = "Lee: Я могу приготовить то, чего Вы хотите поесть?";
		}
	}

	/**
	 * Экран магазина
	 */
	public ShopScreen shop;
	/**
	 * Задаёт счетчик
	 */
	public short counter = 0;
	/**
	 * Число ещё не показанных строк текста
	 */
	private int linesLeft = 0;

	/**
	 * Рисует карту
	 * 
	 * @param g
	 */
	private void drawMap(Graphics g) {
		g.drawImage(mapImage, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(bqImage, 0, 64, Graphics.TOP|Graphics.LEFT);
		g.drawImage(mlImage, 70, 11, Graphics.TOP|Graphics.LEFT);
		g.drawImage(bmImage, 83, 58, Graphics.TOP|Graphics.LEFT);
		g.drawImage(gangImage, 135, 55, Graphics.TOP|Graphics.LEFT);
		g.drawImage(gangImage, 23, 55, Graphics.TOP|Graphics.LEFT);
		g.drawImage(gangImage, -6, 55, Graphics.TOP|Graphics.LEFT);
		g.drawImage(ztImage, 0, 74, Graphics.TOP|Graphics.LEFT);
		g.drawImage(chaiImage, 2, 182, Graphics.TOP|Graphics.LEFT);
		g.drawImage(cdImage, 120, 119, Graphics.TOP|Graphics.LEFT);
		g.drawImage(zuiImage, 36, 170, Graphics.TOP|Graphics.LEFT);
		g.drawImage(outImage, 166, 81, Graphics.TOP|Graphics.LEFT);

	}

	/**
	 * Метод отображения
	 */
	public final void paint() {
		// The 176x208 back buffer is created lazily and created again after the shop has set it to
		// null.
		if (buffer == null) {
			buffer = Image.createImage(176, 208);
			bufferGraphics = buffer.getGraphics();
			font = StoryCanvas.font;
			bufferGraphics.setFont(font);
		}
		drawMap(bufferGraphics);
		game.scene.sprite.paint(bufferGraphics);

		if (!game.paused) {
			/**
			 * Код, отвечающий за нажатие на символ (хотьба)
			 */
			int keyStates = game.getKeyStates();


			if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
				// Talking is started with FIRE only in the lower-left corner, x <= 50 and y >=
				// 158.
				if (game.scene.sprite.getX() <= 50 && game.scene.sprite.getY()>=158) {
					game.paused = true;
					game.scene.sprite.setFrameSequence(game.scene.frameSeqLeft);
				}
			}
			keyStates = game.getKeyStates();
			// The exit zone is x >= 154 and y between 52 and 74; the x >= 82 test is always true
			// once x >= 154.
			if (game.scene.sprite.getX() >= 154 && game.scene.sprite.getY() >= 52 && game.scene.sprite.getY() <= 74 && game.scene.sprite.getX() >= 82) {
				// выход с карты
				game.dialogScreen = null;
				shop = null;
				mapImage = null;
				mlImage = null;
				bmImage = null;
				gangImage = null;
				ztImage = null;
				chaiImage = null;
				cdImage = null;
				zuiImage = null;
				outImage = null;
				bqImage = null;
				game.dialogScreenShown = false;
				game.pauseScreenShown = true;
				game.pauseScreen = new StoryScreen(game);
				game.wipingIn = true;
				game.scene.sprite.setPosition(46, 134);
				System.gc();
			} else {

			if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
				// The door above is at x 82..104; anywhere else along y <= 58 the hero is blocked.
				if (game.scene.sprite.getY() <= 58 && game.scene.sprite.getX() >= 82 && game.scene.sprite.getX() <= 104) {
					// вход в дверь наверху
					game.dialogScreen = null;
					shop = null;
					mapImage = null;
					mlImage = null;
					bmImage = null;
					gangImage = null;
					ztImage = null;
					chaiImage = null;
					cdImage = null;
					zuiImage = null;
					outImage = null;
					bqImage = null;
					game.dialogScreenShown = false;
					game.helpScreenShown = true;
					game.wipingIn = true;
					System.gc();
					game.helpScreen = new MapScreen(game);
					game.scene.sprite.setPosition(76, 150);	
				} else if (game.scene.sprite.getY() <= 58) {
					game.scene.movesSprite = false;
				} else {
					game.scene.movesSprite = true;

				}
			} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				if (game.scene.sprite.getY() >= 164) {
					game.scene.movesSprite = false;
				} else if (game.scene.sprite.getY() >= 74
						&& game.scene.sprite.getX() >= 104 && game.scene.sprite.getX() <= 200) {
					game.scene.movesSprite = false;

				} else {

					game.scene.movesSprite = true;

				}

			} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
				if (game.scene.sprite.getX() <= 50) {
					game.scene.movesSprite = false;
				} else {

					game.scene.movesSprite = true;

				}
			} else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
				if (game.scene.sprite.getX() >= 100 && game.scene.sprite.getY() >= 84 && game.scene.sprite.getY() <= 180) {
					game.scene.movesSprite = false;
				} else {
					game.scene.movesSprite = true;
				}
			} else {
				game.scene.movesSprite = true;

			}
			}
		} else {
			if (game.world.heroMenu.mode == 4) {


				if (dialogStep < 60) {
					bufferGraphics.drawImage(game.logoImage, 0, 148, Graphics.TOP|Graphics.LEFT);

					bufferGraphics.setColor(0xffffff);
					// The clip shows two text lines starting at (13,155), so lines moved up by
					// textY fall outside it and disappear.
					bufferGraphics.setClip(13, 155, 176, font.getHeight()*2);

					drawText(-1, 0, dialogText.length(), dialogText, bufferGraphics,
							textX, textY, 176-13-9, 15 * 100, font);
					bufferGraphics.setClip(0, 0, 176, 208);
					/**
					 * Проверка на нажатие клавиши
					 */
					int keyStates = game.getKeyStates();


				if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
						// keyArmed allows one step per press, because getKeyStates keeps
						// reporting DOWN while the key is held.
						if (keyArmed) {
							keyArmed = false;
							dialogStep++;
							/**
							 * Переносит текст ступенчато вверх
							 */
							textY -= StoryCanvas.font.getHeight();
							linesLeft--;
						}
					} else {
						keyArmed = true;
					}
						

					// Each DOWN press moves the text up one line and uses up one line of linesLeft;
					// once linesLeft reaches zero the dialog is marked as finished.
					if (linesLeft <= 0) {
						dialogStep = 60;
					}
				} else if (dialogStep == 60) {
					// This unpauses the game, moves the quest to stage 5 and resets the text to
					// the short greeting.
					game.paused = false;
					dialogStep = 1;
					game.world.heroMenu.mode = 5;
					game.smithDialog = 4;
					dialogText = null;
					dialogText = "Lee: Я могу приготовить то, чего Вы хотите поесть?";
					textY = 155;
					linesLeft = 0;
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
					bufferGraphics.drawImage(game.logoImage, 0, 148, Graphics.TOP|Graphics.LEFT);
					
					bufferGraphics.setColor(0xffffff);
					bufferGraphics.setClip(13, 155, 176, font.getHeight()*2);

					drawText(-1, 0, dialogText.length(), dialogText, bufferGraphics,
							textX, textY, 176-13-9, 15 * 100, font);
					bufferGraphics.setClip(0, 0, 176, 208);
				} else {
						if (shop == null) {
							shop = new ShopScreen(game);
						}
					shop.render();

						// Dropping the buffer stops the end of paint from drawing this map over
						// the shop screen; the next paint without the shop creates it again.
						buffer = null;
						bufferGraphics = null;

					System.gc();
				}

				// Reaching 20 closes the shop and unpauses the game.
				if (counter >= 20) {
					shop = null;
					game.paused = false;
					dialogStep = 1;
					counter = 0;
				}

			}
		}
		if (buffer != null) {
			bufferGraphics.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
			game.graphics.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
		}

		// A collection is forced when free heap drops to 150 KB or below.
		if ((Runtime.getRuntime().freeMemory() / 1024) <= 150) {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Метод отображения корректированной строки
	 * 
	 * @param stopIndex
	 * @param fromIndex
	 * @param toIndex
	 * @param text
	 * @param graphics
	 * @param x
	 * @param y
	 * @param width
	 * @param maxHeight
	 * @param f
	 */
	private void drawText(int stopIndex, int fromIndex, int toIndex, String text,
			Graphics graphics, int x, int y, int width, int maxHeight, Font f) {

		int textLength;
		int index = fromIndex;
		int curY = y;
		int curX = x;
		int lineHeight = f.getHeight();
		// имя говорящего (до двоеточия) выделяется цветом
		boolean highlight = true;
		char ch;
		textLength = text.length();
		if (index > textLength)
			return;
		if (toIndex > textLength)
			toIndex = textLength;

		if (stopIndex < 0 || stopIndex > toIndex)
			stopIndex = toIndex;

		// With stopIndex passed as -1 it is clamped to toIndex, so the whole text up to toIndex is
		// laid out; fromIndex is the first character index to draw.
		while (index < stopIndex) {
			ch = text.charAt(index);

			if (ch == '\n') {
				curY += lineHeight;
				curX = x;
				index++;
				highlight=true;
				continue;
			} else if(highlight){
				graphics.setColor(0xffc000);
			}
			else{
				graphics.setColor(0xffffff);

			}
			if (curX + f.charWidth(ch) < x + width) {
				
				graphics.drawChar(ch, curX, curY, Graphics.TOP | Graphics.LEFT);
				index++;
			

				curX = curX + f.charWidth(text.charAt(index - 1));
			} else {
				// When the next line would pass y + maxHeight, drawing stops and the rest of the
				// text is silently skipped.
				if (curY + 2 * f.getBaselinePosition() < y + maxHeight) {
					// 'A'..'z' covers Latin letters plus a few symbols; a hyphen is drawn only
					// when a break splits two such characters, so Cyrillic words wrap without one.
					if (text.charAt(index) >= 'A'
							&& text.charAt(index) <= 'z'
							&& text.charAt(index - 1) >= 'A'
							&& text.charAt(index - 1) <= 'z') {
						graphics.drawChar('-', curX, curY, Graphics.TOP
								| Graphics.LEFT);
					}

					curX = x;
					curY = curY + lineHeight;
					graphics.drawChar(text.charAt(index), curX,
							curY, Graphics.TOP | Graphics.LEFT);
					index++;
					curX = x + f.charWidth(text.charAt(index - 1));
				} else
					break;
			}
			
			// A colon ends the speaker name, so the rest of the line is drawn white until the next
			// '\n' turns the highlight back on.
			if (text.charAt(index-1) == ':') {
				highlight = false;
			}

		}
		// linesLeft is set only once, when it has run down to zero: the number of laid-out lines, e.g.
		// curY - y = 3 * lineHeight gives 4 lines.
		if (linesLeft <= 0)

			linesLeft = (curY - y) / lineHeight + 1;
	}

}
