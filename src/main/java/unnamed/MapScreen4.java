package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Внешний вид и всё остальное, что касается экрана карты
public final class MapScreen4 {
	// Изображения
	private Image mapImage;
	private Image mlImage;
	private Image winImage;
	private Image zzImage;
	private Image gkImage1;
	private Image caiImage;
	private Image gkImage2;
	private Image gkImage3;
	private Image jiuImage;
	private Image gkImage4;
	private Image lbImage;
	private Image outImage;
	// GameScreen
	public GameScreen game;
	// Для хранения текста диалога
	public StringBuffer dialogText;
	// Переменные	
	/*Готовность к следующему нажатию клавиши*/
	public boolean keyReady = true;
	/*Шаг диалога*/
	public byte state = 1;
	/*Координата начала строки*/
	public int textX = 13;
	/*Координата, от которой производится расчет дальнейших координат строк*/
	public int textY = 155;
	// Вспомогательные переменные
	private int linesLeft = 0;

	/**
	 * Loads every map image up front and picks the opening dialogue from game.brianDialog; on
	 * IOException the trace is printed and the remaining images stay null, so a later drawImage on
	 * them will throw.
	 */
	public MapScreen4(GameScreen game) {
		this.game = game;

		try {
			this.mapImage = Image.createImage("/map/map.png");
			this.mlImage = Image.createImage("/map/ml.png");
			this.winImage = Image.createImage("/map/win.png");
			this.zzImage = Image.createImage("/map/zz1.png");
			this.gkImage1 = Image.createImage("/map/gk1.png");
			this.caiImage = Image.createImage("/map/cai.png");
			this.gkImage2 = Image.createImage("/map/gk2.png");
			this.gkImage3 = Image.createImage("/map/gk3.png");
			this.gkImage4 = Image.createImage("/map/gk4.png");
			this.jiuImage = Image.createImage("/map/jiu.png");
			this.lbImage = Image.createImage("/map/lb.png");
			this.outImage = Image.createImage("/map/out.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		switch(this.game.brianDialog) {
		case 0:
			// Спрайту назначается последовательность кадров ожидания
			this.dialogText = new StringBuffer("Harry: Brian, какое дело?\nBrian: Я чуть не упал в колодец. Когда Я был молод, я ещё мог налить воды из колодца.\nHarry: О, мой Бог!\nBrian: Можете ли Вы помочь мне налить бочку воды?\nHarry: Конечно.\nBrian: хорошо. Ищите меня на заднем дворе у холла после того, как вы нальёте воды.\nHarry: Хорошо. Я постараюсь.");
			// Only brianDialog 0 resets the sprite to its idle sequence; the other cases keep
			// whatever frame sequence the sprite already has.
			game.scene.sprite.setFrameSequence(game.scene.frameSeqDown);
			break;
		case 1:
			this.dialogText = new StringBuffer("Brian: Не мешайте! Мне нужно расносить еду, или я Вас побью.");
			break;
		case 2:
			this.dialogText = new StringBuffer("Harry: Brian, Все было сделано.\nBrian: Ох, благодарю вас очень! Harry.\nHarry: у вас все еще есть какие проблемы?\nBrian: Недавно шеф вероятно получил небольшую проблему, и из-за этого бизнеса сегодня, отель слишком занят. Вы позаботиться о нем для меня?");
			break;
		case 3:
			this.dialogText = new StringBuffer("Harry: Привет, Brian, имеют Вы когда-либо быть captor?\nBrian: Незнаешь?\nHarry: Хорошо. Я только что поговорил с Lucas. И Я услышал, что новый captor, который Вы быть here.\nBrian: Ах? Что если Я сделаю? Вы полюбите ли устанавливать это для меня и убивает этот captor?");
			break;
		case 4:
			this.dialogText = new StringBuffer("Brian: Эй стиляга, Вы убили её?\nHarry: мясо - слишком грубое, не пригодный для еды.\nBrian: хаха, так ты был убил её?\nHarry: Да, это подтверждение: кожа и сердце.\nBrian: Уйдите прочь, Я не хочу видеть эту мерзость.\nHarry: Почему? Это всего лишь сердце и кожа?\nBrian: Может быть, Но мне не нравится что Вы так счастливы.");
		}

	}
	// Переход на следующую строку по нажатию клавиши
	private void advanceText() {
		int keyStates = this.game.getKeyStates();
		// The down key scrolls the dialogue.
		if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			// keyReady makes one press advance exactly one line; it is set back only on a frame
			// where the key is released, so holding the key does not scroll on every frame.
			if(this.keyReady) {
				this.keyReady = false;
				// In states 14 to 16 the same key steps through the reward boxes instead of the
				// text; textY and linesLeft still change there, but nothing reads them until they
				// are reset at state 17.
				if (state == 14 || state == 15 || state == 16)
					this.state++;
				// Scrolls the text up one font line; drawText then draws it higher, and the clip
				// hides whatever is above the box.
				this.textY -= StoryCanvas.font.getHeight();
				--this.linesLeft;
			}
		} else {
			this.keyReady = true;
		}
	}
	// Диалог (состояние 1)
	private void drawDialogue() {
		// рисуется зашторка
		this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
		this.game.graphics.setColor(16777215);
		// Clip is the dialogue box, two font lines tall at y 155, so only two lines of the
		// scrolled text are visible.
		this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		// endIndex -1 means draw up to maxIndex; height 1500 is far more than any of these texts
		// need, so in practice the text is never cut short by height.
		this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
		this.game.graphics.setClip(0, 0, 176, 208);
		
		this.advanceText();
		// linesLeft reaches zero after as many presses as drawText counted lines, which ends the
		// dialogue and lets the game run again.
		if (this.linesLeft <= 0) {
			this.state = 1;
			this.game.paused = false;
			this.textY = 155;
			this.linesLeft = 0;
		}
	}
	// Отрисовка текста с автоматическими переносами строк
	private void drawText(int endIndex, int startIndex, int maxIndex, StringBuffer text, Graphics graphics, int x, int y, int width, int height, Font font) {
		// Вспомогательные переменные
		int textLength = text.length();
		int index = startIndex;
		int curX = x;
		int curY = y;
		int lineHeight = font.getHeight();
		
		// A start past the end draws nothing and leaves linesLeft unchanged.
		if(startIndex > textLength) {
			return;
		} else {	
			if(maxIndex > textLength) {
				maxIndex = textLength;
			}
			
			if(endIndex < 0 || endIndex > maxIndex) {
				endIndex = maxIndex;
			}
			
			// Each line starts highlighted in orange until the first ':' has been drawn, so a
			// speaker name like "Brian:" is coloured and the speech after it is white.
			boolean highlight = true;
			while(index < endIndex) {
				char ch;
				if((ch = text.charAt(index)) == '\n') {
					curY += lineHeight;
					curX = x;
					highlight = true;
					++index;
				} else {
					if(highlight) {
						graphics.setColor(16760832);
					} else {
						graphics.setColor(16777215);
					}
					
					// A character is drawn on the current line only if it ends strictly before x +
					// width; otherwise it starts a new line.
					if(curX + font.charWidth(ch) < x + width) {
						graphics.drawChar(ch, curX, curY, 20);
						++index;
						curX += font.charWidth(ch);
					} else {
						// Stops when the next line would reach past y + height.
						if(curY + 2 * font.getBaselinePosition() >= y + height) {
							break;
						}
						
						// дефис при переносе внутри слова
						if(ch >= 'A' && ch <= 'z' && text.charAt(index - 1) >= 'A' && text.charAt(index - 1) <= 'z') {
							graphics.drawChar('-', curX, curY, 20);
						}
						
						curY += lineHeight;
						graphics.drawChar(ch, x, curY, 20);
						curX = x + font.charWidth(ch);
						++index;
					}
					
					if(ch == ':') {
						highlight = false;
					}
				}
			}
			
			// The line count is taken only on the first draw of a dialogue, while linesLeft is 0.
			// For example, a last line drawn 3 lines below y gives 3 + 1 = 4 presses to finish.
			// Callers must set linesLeft back to 0 before a new text is shown.
			if(this.linesLeft == 0) {
				this.linesLeft = (curY - y) / lineHeight + 1;
			}
		}
	}
	
	// Обрабатывает геймпад
	private void handleMapInput() {
		// состояние клавиатуры
		int keyStates = this.game.getKeyStates();
		// вверх
		if((keyStates & GameCanvas.UP_PRESSED) != 0) {
			// переход на экран StoryScreen
			if(this.game.scene.sprite.getY() <= 38 && this.game.scene.sprite.getX() >= 32 && this.game.scene.sprite.getX() <= 58) {
				this.game.albumScreenShown = false;
				this.game.albumScreen = null;
				this.game.pauseScreenShown = true;
				this.game.wipingIn = true;
				System.gc();
				this.game.pauseScreen = new StoryScreen(this.game);
				this.game.scene.sprite.setPosition(84, 154);
			}
			
			// направление движения
			if(this.game.scene.sprite.getY() <= 38) {
				// movesSprite is false when the sprite is against an edge in the pressed direction
				// and true otherwise; when no key is held it is true.
				this.game.scene.movesSprite = false;
			} else {
				this.game.scene.movesSprite = true;
			}
			// вниз
		} else if((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			if(this.game.scene.sprite.getY() >= 100) {
				this.game.scene.movesSprite = false;
			} else {
				this.game.scene.movesSprite = true;
			}
			// влево
		} else if((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			if(this.game.scene.sprite.getX() <= 2) {
				this.game.scene.movesSprite = false;
			} else {
				this.game.scene.movesSprite = true;
			}
			// вправо
		} else if((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			if(this.game.scene.sprite.getX() >= 82) {
				this.game.scene.movesSprite = false;
			} else {
				this.game.scene.movesSprite = true;
			}
			// кнопка огня
		} else if((keyStates & GameCanvas.FIRE_PRESSED) != 0) {

			// Fire near x >= 80, y 94 to 100 opens the dialogue selected by brianDialog; paused
			// keeps it showing on later frames.
			if (this.game.scene.sprite.getX() >= 80 && (this.game.scene.sprite.getY() >= 94 && this.game.scene.sprite.getY() <= 100)) {
				this.game.paused = true;
				this.game.scene.sprite.setFrameSequence(this.game.scene.frameSeqRight);
				this.game.scene.sprite.setFrame(8);
			}
			
		} else {
			this.game.scene.movesSprite = true;
		}
		
		// переход на экран MapScreen2
		if(this.game.scene.sprite.getX() <= 8 && this.game.scene.sprite.getY() >= 54 && this.game.scene.sprite.getY() <= 92) {
			this.game.albumScreen = null;
			this.game.albumScreenShown = false;
			this.game.optionsScreenShown = true;
			this.game.optionsScreen = new MapScreen2(this.game);
			this.game.wipingIn = true;
			this.game.scene.sprite.setPosition(144, 104);
			System.gc();
		}
		
	}
	// Передвижение спрайта по координате
	private void moveSprite() {
		this.game.scene.sprite.paint(this.game.graphics);
		
		if(this.game.scene.sprite.getY() <= 96) {
			this.game.scene.sprite.nextFrame();
			this.game.scene.sprite.move(0, 2);
		} else {
			// The sequence changes only when x is exactly 16, so this relies on the 2-pixel steps
			// reaching that value.
			if(this.game.scene.sprite.getX() == 16) {
				this.game.scene.sprite.setFrameSequence(this.game.scene.frameSeqRight);
			}
			
			if(this.game.scene.sprite.getX() <= 78) {
				this.game.scene.sprite.nextFrame();
				this.game.scene.sprite.move(2, 0);
			} else {
				
				this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
				this.game.graphics.setColor(16777215);
				this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
				this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
				this.game.graphics.setClip(0, 0, 176, 208);
				
				this.advanceText();
				// When the cutscene dialogue ends, brianDialog becomes 1, so from then on Brian
				// gives only his short repeated line.
				if (this.linesLeft <= 0) {
					this.state = 1;
					this.game.introDone = false;					
					this.dialogText = null;
					this.game.world.heroMenu.mode = 1;
					
					this.dialogText = new StringBuffer("Brian: Не мешайте! Мне нужно расносить еду, или я Вас побью.");
					this.game.brianDialog = 1;
					this.game.peterDialog = 1;
					this.linesLeft = 0;
					this.textY = 155;
				}
			}
		}
	}
	// Диалог (состояние 2)
	private void drawFinalDialogue() {
		// рисуется зашторка
		this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
		this.game.graphics.setColor(16777215);
		this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
		this.game.graphics.setClip(0, 0, 176, 208);
		
		// Переход на следующую строку
		this.advanceText();
		// Ending this dialogue also sets lucyDialog 2 and quest step 8; brianDialog goes back
		// to 1 for the repeated line.
		if (this.linesLeft <= 0) {
			this.state = 1;
			this.game.brianDialog = 1;
			this.game.lucyDialog = 2;
			this.game.world.heroMenu.mode = 8;
			this.dialogText = null;
			this.textY = 155;
			this.linesLeft = 0;
			System.gc();
			this.game.paused = false;
			
			this.dialogText = new StringBuffer("Brian: Не мешайте! Мне нужно расносить еду, или я Вас побью.");
		}
	}
	
	// Диалог (состояние 3)
	private void drawDialogueStage3() {
		// States below 9 show text, and state 9 closes it on the next frame. The values 2 to 8 are
		// never set here, since advanceText changes state only from 14 to 16.
		if (this.state < 9) {
			// рисуется зашторка
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
			this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			
			// Переход на следующую строку
			this.advanceText();
			
			if (this.linesLeft <= 0) {
				this.state = 9;
			}
		} else if (this.state == 9) {
			this.game.paused = false;
			this.game.brianDialog = 1;
			this.state = 1;
			this.dialogText = null;
			System.gc();
			this.dialogText = new StringBuffer("Brian: Не мешайте! Мне нужно расносить еду, или я Вас побью.");
			this.game.world.heroMenu.mode = 14;
			this.textY = 155;
			this.linesLeft = 0;
		}
	}
	
	// Диалог (состояние 4) и окна наград
	private void drawResultBox() {
		// меньше 14
		if (this.state < 14) {
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
			this.drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics, this.textX, this.textY, 154, 1500, StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			
			this.advanceText();
			
			if (this.linesLeft <= 0) {
				this.state = 14;
			}
		// если равно 14
		} else if (this.state == 14) {
			// Блок
			this.game.graphics.setColor(8214795);
			this.game.graphics.fillRect(10, 38, 154, 93);
			this.game.graphics.setColor(16777215);
			this.game.graphics.drawRect(9, 37, 155, 94);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString("Harry съел:", 88, 50, Graphics.HCENTER | Graphics.TOP);
			this.game.graphics.setColor(16711680);
			this.game.graphics.drawString("Catholicon", 88, 85, Graphics.HCENTER | Graphics.TOP);
			
			this.advanceText();
		// если равно 15
		} else if (this.state == 15) {
			// Блок
			this.game.graphics.setColor(8214795);
			this.game.graphics.fillRect(10, 38, 154, 93);
			this.game.graphics.setColor(16777215);
			this.game.graphics.drawRect(9, 37, 155, 94);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString("опыт Kongfu", 88, 50, Graphics.HCENTER | Graphics.TOP);
			this.game.graphics.setColor(16711680);
			this.game.graphics.drawString("уровень 4", 88, 85, Graphics.HCENTER | Graphics.TOP);
			
			// Runs on every frame that box 15 is shown; setting the kung-fu level to 4 again has
			// no extra effect.
			this.game.scene.kungFuLevel = 4;
			this.advanceText();
		// если равно 16	
		} else if (this.state == 16) {
			// Блок
			this.game.graphics.setColor(8214795);
			this.game.graphics.fillRect(10, 38, 154, 93);
			this.game.graphics.setColor(16777215);
			this.game.graphics.drawRect(9, 37, 155, 94);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString("Harry Получил", 88, 50, Graphics.HCENTER | Graphics.TOP);
			this.game.graphics.setColor(16711680);
			this.game.graphics.drawString("Треск-сабли", 88, 85, Graphics.HCENTER | Graphics.TOP);
			this.advanceText();
		// если равно 17
		} else if (this.state == 17) {
			// Finishing the rewards moves the world to stage 5 and story step 27.
			this.game.world.stage = 5;
			this.game.paused = false;
			this.state = 1;	
			this.dialogText = null;
			this.dialogText = new StringBuffer("Brian: Не мешайте! Мне нужно расносить еду, или я Вас побью.");
			
			this.game.brianDialog = 1;
			this.game.world.heroMenu.mode = 27;
			this.game.peterDialog = 2;
			this.textY = 155;
			this.linesLeft = 0;
		}
	}
	// отрисовка карты
	private void drawMap() {
		// Draw order matters: later images cover earlier ones. zzImage is drawn three times at
		// different places, and gkImage1 is drawn one pixel above one of them.
		this.game.graphics.drawImage(this.mapImage, 0, 0, 20);
		this.game.graphics.drawImage(this.mlImage, 25, 0, 20);
		this.game.graphics.drawImage(this.winImage, 121, 19, 20);
		this.game.graphics.drawImage(this.zzImage, 100, 65, 20);
		this.game.graphics.drawImage(this.zzImage, 2, 143, 20);
		this.game.graphics.drawImage(this.zzImage, 100, 143, 20);
		this.game.graphics.drawImage(this.gkImage1, 100, 142, 20);
		this.game.graphics.drawImage(this.caiImage, 24, 156, 20);
		this.game.graphics.drawImage(this.gkImage2, 1, 136, 20);
		this.game.graphics.drawImage(this.gkImage3, 59, 138, 20);
		this.game.graphics.drawImage(this.jiuImage, 125, 78, 20);
		this.game.graphics.drawImage(this.gkImage4, 157, 59, 20);
		this.game.graphics.drawImage(this.lbImage, 100, 100, 20);
		this.game.graphics.drawImage(this.outImage, 0, 91, 20);
	}
	// обновление экрана
	public final void update() {
		// During a cutscene input is ignored and the sprite moves by itself. Otherwise, while
		// paused, the dialogue matching brianDialog is drawn over the map.
		if (!this.game.introDone ) {
			this.handleMapInput();
			this.drawMap();
			if(this.game.paused) {
				this.game.scene.sprite.paint(this.game.graphics);
				switch(this.game.brianDialog) {
				case 1:
					this.drawDialogue();
					break;
				case 2:
					this.drawFinalDialogue();
					break;
				case 3:
					this.drawDialogueStage3();
					break;
				case 4:
					this.drawResultBox();
				}
			}
		} else {
			this.drawMap();
			this.moveSprite();
		}
	}
	
}
