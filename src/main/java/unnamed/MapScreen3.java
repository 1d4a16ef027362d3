/*
 * Runs one map scene. Each update() draws the map images and, while the game is not paused, lets
 * the player walk the hero sprite inside fixed bounds. A Fire press at one of three hotspots along
 * the top edge opens a paused conversation, chosen from the story value in
 * game.world.heroMenu.mode. While paused, mode picks one draw routine, which draws text into a
 * two-line clip and moves through it with scrollText until lineCount reaches zero; it then resets
 * phase, textY and lineCount, unpauses, and may write new story values. Walking onto the exit
 * area, or starting the battle, drops the images and sets the game's wipe flags.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Holds only per-scene state; the sprite position, movement flags, pause flag and story values it
 * reads and writes all live on the GameScreen passed to the constructor.
 */
public final class MapScreen3 {

	// 游戏实例
	public GameScreen game;

	// 背景图片
	public Image mapImage;
	/**
	 * All seven images are loaded in the constructor, drawn by drawBackground and set to null
	 * together when the scene is left.
	 */
	public Image backgroundImage;
	public Image pairImage;
	public Image flowImage;
	public Image bagImage;
	public Image bagOpenImage;
	public Image exitImage;

	// 对话文本
	public StringBuffer dialogText;
	/**
	 * The current story conversation. Null means none is set: several routines build it lazily and
	 * clear it when their conversation ends.
	 */
	public StringBuffer messageText;

	// 对话阶段和状态
	public byte phase;
	/**
	 * phase is a step counter inside the current routine. 1 is the resting value; the award,
	 * captor, sending and Aunt Wen routines use higher values as steps or end markers. keyReleased
	 * makes scrolling edge-triggered, so Down must be let go between two scrolls.
	 */
	public boolean keyReleased;

	// 当前模式
	public byte mode;

	// 对话状态
	public boolean inDialog;
	/**
	 * While either flag is true, update pauses the game and forces mode 9 or 10, overriding any
	 * mode set by a hotspot; Fire hotspots are ignored meanwhile.
	 */
	public boolean waiting;

	// 文本绘制参数
	private int textX;
	/**
	 * textY starts at 155, the top of the two-line clip, and moves up one font height per scroll,
	 * so every routine puts it back to 155 when its conversation ends.
	 */
	private int textY;
	/**
	 * Lines left to read. Zero means not yet measured: drawText fills it in only then, so every
	 * end-of-conversation path sets it back to 0.
	 */
	private int lineCount;
	/**
	 * Set by scrollText after an accepted scroll and cleared at the end of update; while it is
	 * set, scrollText ignores keys.
	 */
	private boolean painted;

	/**
	 * A failed image load only prints the stack trace and leaves the remaining images null. Story
	 * value 18 also preselects mode 8, so a paused update shows that conversation without a
	 * hotspot.
	 */
	public MapScreen3(GameScreen gameInstance) {
		this.phase = 1;
		this.keyReleased = true;
		this.mode = 0;
		this.inDialog = false;
		this.waiting = false;
		this.textX = 13;
		this.textY = 155;
		this.lineCount = 0;
		this.painted = false;

		game = gameInstance;
		try {
			mapImage = Image.createImage("/map/map.png");
			backgroundImage = Image.createImage("/map/bq.png");
			pairImage = Image.createImage("/map/shuang.png");
			flowImage = Image.createImage("/map/liu.png");
			bagImage = Image.createImage("/map/pp.png");
			bagOpenImage = Image.createImage("/map/pp1.png");
			exitImage = Image.createImage("/map/out1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 初始化参数
		game.scene.standingDown = true;

		// 初始化对话文本
		dialogText = new StringBuffer("Глава округа: Если чиновник не принимает ответственность " +
		                             "за людей, тогда ему нужно идти на рынок торговать.\nLucas: " +
		                             "Не всегда бродите в суде.\nSherry: Я работаю пока. Буду после работы.");

		// 根据游戏进度初始化不同内容
		switch (game.world.heroMenu.mode) {
			// Story value 9: the Sherry hotspot shows this text through mode 5, and drawNoteText
			// then moves the story to 10.
			case 9:
				// 第一阶段对话
				messageText = new StringBuffer("Sherry: Вздох... \nHarry: Почему вы вздохнули?\n" +
				                              "Sherry: Вздох снова. Я чувствую себя раздраженным.\n" +
				                              "Harry: Ох? В чем дело? Я хочу помочь вам.\n" +
				                              "Sherry: Никто не раздражал меня, только потому что Я крутой.\n" +
				                              "Harry: Ах? Это - классно!\n" +
				                              "Sherry: Я не думаю так!  Поскольку Я буду послан на другое место.\n" +
				                              "Harry: Где бы не были, оставайтесь собой.\n" +
				                              "Sherry: Тем не менее, Я не хочу уезжать, Я хочу остаться здесь со своими друзьями и тут мой брат Brian.\n" +
				                              "Harry: Зачем Вы собираетесь тогда?\n" +
				                              "Sherry: Вы сделали большой прогресс в Kongfu?\n" +
				                              "Harry: значительно. Но почему Вам нужен я, чтобы сделать это?\n" +
				                              "Sherry: Плачет. Никто не желает помогать мне, Я - девушка, трудно найти работу, если Lucas откажет, тогда Я потеряю свою работу.\n" +
				                              "Harry: Эй! Не плачьте, Я помогу Вам,Хорошо?\n" +
				                              "Sherry: Но Lucas?\n" +
				                              "Harry: Я сделаю это, никто не будет способным остановить меня.");
				break;

			// Any story value other than 9 or 18 leaves messageText null until a routine builds
			// it.
			case 18:
				// 另一阶段对话
				messageText = new StringBuffer("Lucas: Вы убили его?\n" +
				                              "Harry: Нет, не правда, Я даже не коснулся его.\n" +
				                              "Lucas: А кто же тогда убийца?\n" +
				                              "Harry: Она должна взять ответственность, она не должна продолжать говорить что у нее есть друзья в government.\n" +
				                              "Lucas: Здесь Вы, это - полученные плохие деньги какое Я стал для из нее, пожалуйста дайте это на Peter.\n" +
				                              "Harry: Хорошо, я скажу ему.\n" +
				                              "Lucas: Не забудте сообщить ему, чтобы вернулся, дабя записать утверждения!");
				mode = 8;
				break;
		}

		// 设置游戏状态
		game.scene.standingDown = true;
		game.scene.standingUp = true;
		game.scene.standingRight = true;
		game.scene.standingLeft = true;
	}

	// 处理用户输入
	private void handleInput() {
		// Only one key is acted on per call, checked in the order Up, Down, Left, Right, Fire. A
		// direction key at its bound clears movesSprite, which keeps y between 102 and 168 and x
		// between 0 and 146; with no key pressed, movesSprite is set back to true.
		int keys;
		if (((keys = game.getKeyStates()) & GameCanvas.UP_PRESSED) != 0) {
			if (game.scene.sprite.getY() <= 102) {
				game.scene.movesSprite = false;
			} else {
				game.scene.movesSprite = true;
			}
		} else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
			if (game.scene.sprite.getY() >= 168) {
				game.scene.movesSprite = false;
			} else {
				game.scene.movesSprite = true;
			}
		} else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
			if (game.scene.sprite.getX() <= 0) {
				game.scene.movesSprite = false;
			} else {
				game.scene.movesSprite = true;
			}
		} else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
			if (game.scene.sprite.getX() >= 146) {
				game.scene.movesSprite = false;
			} else {
				game.scene.movesSprite = true;
			}
		} else if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
			// Each hotspot lies on the top row (y at most 102) and has its own x range. The ranges
			// do not overlap, so one press opens at most one conversation.
			if (!inDialog && !waiting) {
				// 处理不同位置的交互
				if (game.scene.sprite.getY() <= 102 &&
						game.scene.sprite.getX() >= 74 &&
						game.scene.sprite.getX() <= 88) {
					// Resets the sprite to its default frames and pauses; the pause check later in
					// update then runs drawHeadDialog for mode 0.
					game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);
					game.paused = true;
					mode = 0;
				}

				if (game.scene.sprite.getY() <= 102 &&
						game.scene.sprite.getX() >= 138 &&
						game.scene.sprite.getX() <= 146) {
					game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);
					game.paused = true;

					// Story 9 shows the stored Sherry conversation (mode 5), story 11 the award
					// sequence (mode 6), and any other value Sherry's default slice (mode 1).
					if (game.world.heroMenu.mode == 9) {
						mode = 5;
					} else if (game.world.heroMenu.mode == 11) {
						mode = 6;
						// Built only if empty, so a conversation already set is kept.
						if (messageText == null) {
							messageText = new StringBuffer("Sherry: Благодарит связку, Ох да  Я не останусь. Между прочим, Я услышал, что он придет скоро, который попытался останавливать своего брата Brian, Вы поможете мне получить некоторую информацию для меня?\n" +
							                              "Harry: Хорошо. никаких проблем.\n" +
							                              "Sherry: Эй! Lucas Дал мне книгу Kongfu в последний раз, но Я не могу понять её, поэтому хочу отдать её вам.");
						}
					} else {
						mode = 1;
					}
				}

				if (game.scene.sprite.getY() <= 102 &&
						game.scene.sprite.getX() >= 0 &&
						game.scene.sprite.getX() <= 16) {
					game.scene.sprite.setFrameSequence(game.scene.frameSeqDefault);

					// Story 10 starts battle 2 instead of a dialog. The images are dropped and
					// System.gc is called before BattleScreen is built, and the game is not paused
					// here.
					if (game.world.heroMenu.mode == 10) {
						game.ready = false;
						game.transitioning = false;
						game.menuScreen = null;
						mapImage = null;
						backgroundImage = null;
						pairImage = null;
						flowImage = null;
						bagImage = null;
						bagOpenImage = null;
						exitImage = null;
						game.wipingOut = true;
						System.gc();
						game.eventScreen = new BattleScreen(game, 2);
						game.eventActive = true;
						game.eventScreen.inputReady = false;
					} else if (game.world.heroMenu.mode == 12) {
						// Story 12 opens the captor conversation (mode 7); drawCaptorDialog moves
						// the story to 13 when it ends.
						game.paused = true;
						mode = 7;
						messageText = new StringBuffer("Harry: Эй Lucas, Я услышал, что новый captor придет скоро, -, что true?\nLucas: Да, найдется один, и Я услышал, что он попытался останавливать брата Хереса Brian.");
					} else {
						game.paused = true;
						mode = 2;
					}
				}
			}
		} else {
			game.scene.movesSprite = true;
		}

		// 场景切换检测
		if (game.scene.sprite.getY() >= 156 &&
				game.scene.sprite.getX() >= 64 &&
				game.scene.sprite.getX() <= 98) {
			// This check runs on every call, key or not. Standing in the exit area (y at least
			// 156, x from 64 to 98) sets both wipe flags, clears ready and transitioning, and
			// drops the images and the menu screen.
			game.wipingIn = true;
			game.wipingOut = true;
			game.ready = false;
			game.transitioning = false;
			game.menuScreen = null;
			mapImage = null;
			backgroundImage = null;
			pairImage = null;
			flowImage = null;
			bagImage = null;
			bagOpenImage = null;
			exitImage = null;
			System.gc();
		}
	}

	// 在指定区域逐字绘制文本，自动换行
	private void drawText(int endChar, int startChar, int totalChars,
	                     StringBuffer text, Graphics g, int x, int y,
	                     int width, int height, Font font) {
		// Draws from startChar up to endChar; -1 means up to totalChars, and totalChars is cut to
		// the text length. A startChar past the end draws nothing. Each line starts in the speaker
		// colour and switches to white after a ':' is drawn, so the colon itself stays gold.
		int textLength = text.length();
		int currentChar = startChar;
		int startX = x;
		int currentX = x;
		int currentY = y;
		int lineHeight = font.getHeight();
		char character;
		boolean isFirstTextInLine = true;

		// 边界检查
		if (startChar > textLength) {
			return;
		}
		if (totalChars > textLength) {
			totalChars = textLength;
		}
		if (endChar < 0 || endChar > totalChars) {
			endChar = totalChars;
		}

		// 逐字绘制
		while (currentChar < endChar) {
			if ((character = text.charAt(currentChar)) == '\n') {
				// 换行
				currentY += lineHeight;
				currentX = startX;
				currentChar++;
				isFirstTextInLine = true;
				continue;
			} else {
				// 设置颜色
				if (isFirstTextInLine) {
					g.setColor(0xFFC000); // 说话人名字的颜色
				} else {
					g.setColor(0xFFFFFF); // 白色用于其他文本
				}
			}

			// 检查是否需要换行
			if (currentX + font.charWidth(character) < x + width) {
				// A character fits while its right edge stays left of x + width; with the callers'
				// x of 13 and width of 154, that edge must be below 167.
				g.drawChar(character, currentX, currentY, Graphics.LEFT | Graphics.TOP);
				currentChar++;
				currentX += font.charWidth(character);
			} else if (currentY + 2 * font.getBaselinePosition() < y + height) {
				// 检查是否在单词中间 - 需要添加连字符
				if (character >= 'A' && character <= 'z' &&
				    text.charAt(currentChar - 1) >= 'A' && text.charAt(currentChar - 1) <= 'z') {
					// Only char values from 'A' to 'z' count here, so a break inside a Cyrillic
					// word gets no hyphen.
					g.drawChar('-', currentX, currentY, Graphics.LEFT | Graphics.TOP);
				}
				// Every caller passes a height of 1500, so this check stops drawing only after
				// that many pixels of lines; the caller's two-line clip limits what is seen.
				currentY += lineHeight;
				g.drawChar(character, startX, currentY, Graphics.LEFT | Graphics.TOP);
				currentChar++;
				currentX = startX + font.charWidth(character);
			} else {
				// Out of vertical room: the rest is not drawn, and lineCount counts only the lines
				// reached.
				break;
			}

			// 冒号之后的文字改用白色
			if (character == ':') {
				isFirstTextInLine = false;
			}
		}

		// 计算总行数
		if (lineCount == 0) {
			// Measured once per conversation and relative to y, so scrolling does not change it.
			// Text ending on its third line gives (2h) / h + 1 = 3.
			lineCount = (currentY - y) / lineHeight + 1;
		}
	}

	// 按下方向键时文本向上滚动一行，每帧最多一次
	private void scrollText() {
		// Each accepted Down press moves the text up one line and lowers lineCount, so a
		// three-line text ends on the third press, when lineCount reaches 0. Holding Down counts
		// once, because keyReleased is restored only by a call without Down.
		if (painted) return;

		int keys;
		if (((keys = game.getKeyStates()) & GameCanvas.DOWN_PRESSED) != 0) {
			if (keyReleased) {
				keyReleased = false;

				// 奖励弹窗阶段时进入下一阶段
				if (phase == 9 || phase == 10 || phase == 11) {
					// The award popups (phases 9 to 11) have no text to scroll, so the same press
					// steps to the next popup. textY and lineCount still change and are reset at
					// phase 12.
					phase++;
				}

				textY -= StoryCanvas.font.getHeight();
				lineCount--;
				painted = true;
				return;
			}
		} else {
			keyReleased = true;
		}
	}

	// 对话框显示方法

	// 对话框1
	private void drawSherryDialog() {
		// Draws the panel image at y 148, then clips to two text lines starting at (13, 155). The
		// full 176 by 208 clip is restored before scrollText.
		game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
		game.graphics.setColor(0xFFFFFF);
		game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		// The head, Lucas and Sherry each say a slice of dialogText: characters 0 to 182, 182 to
		// 222, and 222 to the end. The offsets must be changed together with the string.
		drawText(-1, 222, dialogText.length(), dialogText, game.graphics,
		        textX, textY, 154, 1500, StoryCanvas.font);
		game.graphics.setClip(0, 0, 176, 208);
		scrollText();
		// Ends the conversation: unpauses so handleInput runs again, and resets phase, textY and
		// lineCount for the next one.
		if (lineCount <= 0) {
			game.paused = false;
			phase = 1;
			textY = 155;
			lineCount = 0;
		}
	}

	// 对话框2
	private void drawLucasDialog() {
		// Same flow as drawSherryDialog, for the slice from 182 to 222.
		game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
		game.graphics.setColor(0xFFFFFF);
		game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		drawText(-1, 182, 222, dialogText, game.graphics,
		        textX, textY, 154, 1500, StoryCanvas.font);
		game.graphics.setClip(0, 0, 176, 208);
		scrollText();
		if (lineCount <= 0) {
			game.paused = false;
			phase = 1;
			textY = 155;
			lineCount = 0;
		}
	}

	// 对话框3
	private void drawHeadDialog() {
		// Same flow, for the slice from 0 to 182.
		game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
		game.graphics.setColor(0xFFFFFF);
		game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		drawText(-1, 0, 182, dialogText, game.graphics,
		        textX, textY, 154, 1500, StoryCanvas.font);
		game.graphics.setClip(0, 0, 176, 208);
		scrollText();
		if (lineCount <= 0) {
			game.paused = false;
			phase = 1;
			textY = 155;
			lineCount = 0;
		}
	}

	// 显示消息文本，结束后推进剧情
	private void drawNoteText() {
		// Same flow over messageText. It expects messageText to be set, which the constructor does
		// when the story value is 9.
		game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
		game.graphics.setColor(0xFFFFFF);
		game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight() * 2);
		drawText(-1, 0, messageText.length(), messageText, game.graphics,
		        textX, textY, 154, 1500, StoryCanvas.font);
		game.graphics.setClip(0, 0, 176, 208);
		scrollText();
		if (lineCount <= 0) {
			phase = 1;
			game.paused = false;
			game.world.heroMenu.mode = 10; // 设置新的故事标志
			// Clearing messageText lets a later routine build its own.
			messageText = null;
			textY = 155;
			lineCount = 0;
		}
	}

	/**
	 * Runs the story-11 award sequence. Below phase 9 it scrolls messageText; phases 9, 10 and 11
	 * then each show one reward popup until Down is pressed, and phase 12 writes the results once
	 * and unpauses. The sprite is painted first, under the popups, which is why update skips its
	 * own sprite paint for mode 6.
	 */
	private void drawAwardScreen() {
    	game.scene.sprite.paint(game.graphics);

    	if (phase < 9) {
    		game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
    		game.graphics.setColor(0xFFFFFF);
    		game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight()*2);
    		drawText(-1, 0, messageText.length(), messageText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
    		game.graphics.setClip(0, 0, 176, 208);
    		scrollText();

    		if (lineCount <= 0) {
    			phase = 9;
    			return;
    		}
    	} else if (phase == 9) {
    		// 奖励弹窗
    		game.graphics.setColor(0x7D590B);
    		// A 154 by 93 box at (10, 38) with a one-pixel white border. Anchor 17 is HCENTER |
    		// TOP, so each text line is centred on x 88.
    		game.graphics.fillRect(10, 38, 154, 93);
    		game.graphics.setColor(0xFFFFFF);
    		game.graphics.drawRect(9, 37, 155, 94);

    		game.graphics.setColor(0xFFFFFF);
    		game.graphics.drawString("Harry Получен:", 88, 50, 17);
    		game.graphics.setColor(0xFF0000);
    		game.graphics.drawString("Книга Kongfu 3", 88, 85, 17);
    		scrollText();
    		return;
    	} else if (phase == 10) {
	    	game.graphics.setColor(0x7D590B);
	    	game.graphics.fillRect(10, 38, 154, 93);
	    	game.graphics.setColor(0xFFFFFF);
	    	game.graphics.drawRect(9, 37, 155, 94);

	    	game.graphics.setColor(0xFFFFFF);
	    	game.graphics.drawString("Опыт Kongfu ", 88, 50, 17);
			game.graphics.setColor(0xFF0000);
	    	game.graphics.drawString("уровень 3", 88, 85, 17);
	    	scrollText();
	    	return;
    	} else if (phase == 11) {
	    	game.graphics.setColor(0x7D590B);
	    	game.graphics.fillRect(10, 38, 154, 93);
	    	game.graphics.setColor(0xFFFFFF);
	    	game.graphics.drawRect(9, 37, 155, 94);

	    	game.graphics.setColor(0xFFFFFF);
	    	game.graphics.drawString("Harry Получил", 88, 50, 17);
			game.graphics.setColor(0xFF0000);
	    	game.graphics.drawString("Просвещение", 88, 85, 17);
	    	scrollText();
	    	return;
    	} else if (phase == 12) {
    		// Commits the rewards: stage 4, kung fu level 3 and story value 12, which makes the
    		// Lucas hotspot open the captor conversation.
    		game.world.stage = 4;
    		phase = 1;
    		game.paused = false;
    		messageText = null;
    		game.scene.kungFuLevel = 3;
    		game.world.heroMenu.mode = 12;
    		textY = 155;
    		lineCount = 0;
    	}
	} // end of drawAwardScreen()

	/**
	 * Shows one popup, then ends the waiting state. In phase 1 lineCount is forced to 1 on every
	 * call, so the first accepted Down press brings it to 0 and moves to phase 10. On the next
	 * call update still forces mode 10 because waiting is true; this routine then clears waiting
	 * and unpauses.
	 */
	private void finishSending() {
    switch (phase) {
    case 1:
    	lineCount = 1;
    	game.graphics.setColor(0x7D590B);
    	// Narrower than the award popups: the box spans x 30 to 144 around the text centre of 88.
    	game.graphics.fillRect(30, 38, 114, 93);
    	game.graphics.setColor(0xFFFFFF);
    	game.graphics.drawRect(29, 37, 115, 94);

    	game.graphics.setColor(0xFFFFFF);
    	game.graphics.drawString("Harry Получен:", 88, 50, 17);
		game.graphics.setColor(0xFF0000);
    	game.graphics.drawString("Отправка", 88, 85, 17);
    	scrollText();

    	if (lineCount <= 0) {
    		phase = 10;
    		return;
    	}
    	break;

    case 10:
    	waiting = false;
    	game.paused = false;
    	phase = 1;
    	textY = 155;
    	lineCount = 0;
    	break;
    }
  }

	/**
	 * Shown in mode 9, which update forces while inDialog is true. The default Lucas text is built
	 * only if none is set. Ending clears inDialog, so update stops forcing this mode and stops
	 * holding hp at 10.
	 */
	private void drawLucasMessage() {
    	if (messageText == null) {
    		messageText = new StringBuffer("Lucas: Парень! Как ты хочешь напасть на " +
    		                              "полицейских когда ты даже не знаешь Kongfu достаточно хорошо? " +
    		                              "Возвращайся и учись!");
    	}

    	game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
    	game.graphics.setColor(0xFFFFFF);
    	game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight()*2);
    	drawText(-1, 0, messageText.length(), messageText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
    	game.graphics.setClip(0, 0, 176, 208);
    	scrollText();

    	if (lineCount <= 0) {
    		messageText = null;
    		inDialog = false;
    		phase = 1;
    		game.paused = false;
    		textY = 155;
    		lineCount = 0;
    	}
  }

	/**
	 * Stage-12 conversation; phase 5 is the end marker, which sets stage 13 and brianDialog to 3.
	 */
	private void drawCaptorDialog() {
    // The phase 5 branch runs on the call after the text ends, so the story changes one update
    // after the last scroll.
    if (phase < 5) {
    	game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
      game.graphics.setColor(0xFFFFFF);
      game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight()*2);
      drawText(-1, 0, messageText.length(), messageText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
      game.graphics.setClip(0, 0, 176, 208);
      scrollText();
      if (lineCount <= 0) {
        phase = 5;
        return;
      }
    }
    else if (phase == 5)
    {
      phase = 1;
      game.world.heroMenu.mode = 13;
      game.paused = false;
      messageText = null;
      game.brianDialog = 3;
      textY = 155;
      lineCount = 0;
    }
	} // end of drawCaptorDialog()

	/**
	 * Stage-18 conversation, chosen in the constructor through mode 8; phase 11 is the end marker,
	 * which sets stage 26 and peterDialog to 3.
	 */
	private void drawAuntWenDialog() {
    // Phase 11 is set on the call of the last scroll, and the cleanup branch runs on the following
    // call.
    if (phase < 11) {
    	game.graphics.drawImage(game.logoImage, 0, 148, Graphics.LEFT | Graphics.TOP);
      game.graphics.setColor(0xFFFFFF);
      game.graphics.setClip(13, 155, 176, StoryCanvas.font.getHeight()*2);
      drawText(-1, 0, messageText.length(), messageText, game.graphics, textX, textY, 154, 1500, StoryCanvas.font);
      game.graphics.setClip(0, 0, 176, 208);
      scrollText();
      if (lineCount <= 0) {
        phase = 11;
        return;
      }
    }
    else if (phase == 11)
    {
      game.world.heroMenu.mode = 26;
      phase = 1;
      messageText = null;
      game.paused = false;
      game.peterDialog = 3;
      textY = 155;
      lineCount = 0;
    }
	} // end of drawAuntWenDialog()


	private void drawBackground() {
		// Drawn first in every update, so dialogs and the sprite are painted over it. The exit
		// image sits at y 199, near the bottom of the 208-pixel screen.
		game.graphics.drawImage(mapImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(backgroundImage, 0, 64, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(bagImage, 20, 0, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(bagOpenImage, 32, 54, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(flowImage, 10, 83, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(pairImage, 148, 83, Graphics.LEFT | Graphics.TOP);
		game.graphics.drawImage(exitImage, 73, 199, Graphics.LEFT | Graphics.TOP);
	} // end drawBackground()

	/**
	 * One call draws one frame. The forced states are checked in order, inDialog then waiting, so
	 * mode 10 wins when both are true. Input is read only while not paused, and a hotspot that
	 * pauses takes effect in the same call because paused is checked again afterwards.
	 */
	public final void update() {
		if (inDialog) {
			game.scene.hp = 10;
			game.paused = true;
			mode = 9;
		}

		if (waiting) {
			game.paused = true;
			mode = 10;
		}

		drawBackground();

		if (!game.paused) {
			handleInput();
		}

		if (game.paused) {
			switch (mode) {
			case 0:
				drawHeadDialog();
				break;

			case 1:
				drawSherryDialog();
				break;

			case 2:
				drawLucasDialog();
				break;

			case 5:
				drawNoteText();
				break;

			case 6:
				drawAwardScreen();
				break;

			case 7:
				drawCaptorDialog();
				break;

			case 8:
				drawAuntWenDialog();
				break;

			case 9:
				drawLucasMessage();
				break;

			case 10:
				finishSending();
				break;
			}

			// Mode 6 paints the sprite itself before its popups, so painting it here would cover
			// them.
			if (mode != 6) {
				game.scene.sprite.paint(game.graphics);
			}
		}

		// Lets scrollText accept a press on the next call.
		painted = false;
	}

}
