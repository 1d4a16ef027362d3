/*
 * Runs the blacksmith room. It draws the room, keeps the hero inside its bounds, opens the shop or
 * a story conversation when FIRE is pressed near the smith, and leaves the room through an exit at
 * the lower left. renderFrame is the per-frame entry point. It draws the map and updates the shop;
 * while game.paused is set, it runs updateDialog, a state machine over the byte state that the
 * constructor seeds from dialogType. In the text states, the text is drawn into a two-line clip,
 * and handleScroll moves it up one line per DOWN press until scrollLines runs out. An end state
 * then reopens the shop greeting, starts a battle, or plays the ending and returns to the menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;

public final class BlacksmithDialog
{

	/**
	 * The eight images are loaded once in the constructor and drawn by drawMap. Each of the three
	 * paths that leave the room (state 35, state 61 and the exit zone) sets them to null before
	 * calling System.gc().
	 */
	public Image mapImage;

	public Image backgroundImage;

	public Image weaponImage;

	public Image knifeImage;

	public Image stoveImage;

	public Image smithImage;

	public Image winImage;

	public Image exitImage;

	/**
	 * Top of the dialog text. It starts at 155, the top of the clip, and drops by one font height
	 * per scroll, so the next line slides into the two-line window.
	 */
	private int textY;

	/**
	 * Lines left to scroll. A value of 0 means not yet counted, so the next drawText call stores
	 * the wrapped line count here, and handleScroll lowers it by one per DOWN press.
	 */
	private int scrollLines;

	/**
	 * Count of ending characters shown in state 59. It grows by one per frame until the whole text
	 * is shown.
	 */
	private int endingIndex = 0;
    
	public StringBuffer dialogText;
	
	private StringBuffer endingText = new StringBuffer("Наконец Harry открывает дверь времени и возвращается к современному времени. ");

	/**
	 * Read by updateDialog. Value 1 is the shop greeting, 2 to 12 the first talk, 13 to 35 the
	 * talk that leads to a battle, 36 to 48 the third talk, and 49 to 61 the last talk and ending.
	 * The value -10 matches no branch.
	 */
	public byte state;

	public GameScreen game;

	public ShopScreen2 shop;

	/**
	 * Frames the state 1 greeting has been on screen. It is reset to 0 when the shop opens.
	 */
	public byte timer = 0;

	/**
	 * Stays false from a handled DOWN press until a frame in which DOWN is not held, so holding
	 * the key scrolls only once.
	 */
	public boolean keyReady = true;

	/**
	 * Set when handleScroll acts and cleared at the end of renderFrame, which limits scrolling to
	 * one line per frame.
	 */
	private boolean scrolled;

	private int textX;
	
	/**
	 * Loads the images, sets the hero's standing flags and creates the shop, then maps dialogType
	 * to the first state of its conversation: 1 to state 1, 2 to 2, 3 to 13, 4 to 36 and 5 to 49.
	 * An image that fails to load is only reported by printStackTrace and stays null.
	 */
	public BlacksmithDialog(GameScreen gameScreen, byte dialogType)
	{
		this.textX = 13;
		this.textY = 155;
		this.state = 1;
		
		this.scrollLines = 0;
		this.scrolled = false;
		this.game = gameScreen;
		try
		{
            mapImage = Image.createImage("/map/map.png");
            backgroundImage = Image.createImage("/map/bq.png");
            weaponImage = Image.createImage("/map/wuqi.png");
            knifeImage = Image.createImage("/map/dao.png");
            stoveImage = Image.createImage("/map/luzi.png");
            smithImage = Image.createImage("/map/tj.png");
            winImage = Image.createImage("/map/win.png");
            exitImage = Image.createImage("/map/out.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.game.scene.standingLeft = true;
		this.game.scene.standingDown = true;
		this.shop = new ShopScreen2(gameScreen);
		switch (dialogType)
		{
		case 1:
			this.dialogText = new StringBuffer("Кузнец: Что Вам хочеться купить?");
			break;
		case 2:
			this.state = 2;
			this.dialogText = new StringBuffer(
					"Harry: Вы каменьщик?\nКузнец: Нет.\nHarry: А где можно найти каменщика?\nКузнец: Каждый человек каменщик, если Вы уделите внимание, тогда Вы можете также стать выдающийся каменщиком, и вообще- кем угодно.\nHarry: .... \nКузнец: Действительно. Он простудился недавно, и Я услышал что пища из Китайских лекарств может вылечить его болезнь, так что Я хочу узнать, хотите ли вы помочь мне?");
			break;
		case 3:
			this.state = 13;
			this.dialogText = new StringBuffer(
					"Кузнец: Я просто хочу, чтобы кто-нибудь помог мне. Могли бы Вы дать мне руку, Брата?\nHarry: А?  Помогите Вам? Если так, могли бы Вы дать мне некоторые деньги, поскольку Мне нужно получить лучшее оружие.\nКузнец: не будет ли у Вас значительно времени.\nHarry: Ой! Что это? Почему тут так жарко?\nКузнец: Это - мой предок передал мне. Я не знаю как использовать, но Я услышал, что можно, сделать волшебное оружие.\nHarry: Действительно? Магическое оружие?\nBlacksmith: Это странно, но достигается плавкой многих лет.\nHarry: можем ли мы сделать волшебное оружие красным светом?\nКузнец: На Это кажется есть красная лиса.\nHarry: Какая красная лиса будет?\nКузнец: Точно! Позвольте мне ударяться. Ах! Что такое лиса? У него есть девять.\nHarry: Девяти выслеживать лиса? Держитесь прочь этого, позволяйте, чтобы я убивать это.");
			break;
		case 4:
			this.state = 36;
			this.dialogText = new StringBuffer(
					"Harry: Хорошо, вот лекарство, так что, могли бы Вы пойти построить стену тепнрь?\nКузнец: Вы сделали ошибку? Я - кузнец,а не каменьщик!\nHarry: Вы шутите?\nКузнец: Как я могу шутить? Я могу создать стену, но поскольку У меня много работы, я не могу вам помочь.\nHarry: Можете просить меня о чём угодно.\nBlacksmith: Вы такой искренний и Я помогу вам построить.\nHarry: Инструменты для постройки стены?");
			break;
		case 5:
			this.state = 49;
			this.dialogText = new StringBuffer(
					"Harry: Я убил её.\nКузнец: Руда теряла оригинальный цвет и предстал замечательный цвет.\nHarry: Что делать теперь?\nКузнец: Мы не сможем сделать волшебное оружие. Но мы получили catholicon из лисы, теперь это принадлежит теперь\nHarry: Благодарю.");
			break;

		}
	}

	/**
	 * Runs one frame of an open dialog. Text states draw, call handleScroll, and switch to their
	 * end state once scrollLines reaches the threshold. End states apply story effects and return.
	 */
	private void updateDialog()
	{
		// State 1 shows the dialog for 16 frames (timer 0 to 15) and then opens the shop.
		if (this.state == 1)
		{
			// Anchor 20 is TOP|LEFT. The clip set next limits the text to two font-height lines
			// starting at y 155.
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176,
					2 * StoryCanvas.font.getHeight());
			drawText(-1, 0, this.dialogText.length(), this.dialogText,
					this.game.graphics, this.textX, this.textY, 154, 1500,
					StoryCanvas.font);
			// Restores the full 176x208 clip so that the hero sprite painted afterwards is not
			// cut.
			this.game.graphics.setClip(0, 0, 176, 208);
			++this.timer;
			// After the increment, timer counts 1 to 16. At 16 the greeting closes, the shop
			// becomes active, hero control is turned off, and the text position is reset for the
			// next dialog.
			if (this.timer > 15)
			{
				this.timer = 0;
				this.game.paused = false;
				this.state = 1;
				this.shop.active = true;
				this.game.scene.movesSprite = false;
				this.game.active = false;
				this.game.canContinue = false;
				this.game.scene.controllable = false;
				this.textY = 155;
				this.scrollLines = 0;
				return;
			}
		} else if ((this.state > 1) && (this.state < 12))
		{
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176,
					2 * StoryCanvas.font.getHeight());
			drawText(-1, 0, this.dialogText.length(), this.dialogText,
					this.game.graphics, this.textX, this.textY, 154, 1500,
					StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			handleScroll();
			// Example: a text that wraps to 10 lines sets scrollLines to 10, and ten DOWN presses
			// bring it to 0 and the state to 12. The check runs before the next drawText call
			// because drawText recounts whenever scrollLines is 0.
			if (this.scrollLines <= 0)
			{
				this.state = 12;
			}
			return;
		} else if (this.state == 12)
		{
			// Ends the first talk. It unpauses the game, records smithDialog 1 and heroMenu.mode
			// 4, and restores the greeting, so the next FIRE near the smith opens the shop.
			this.game.paused = false;
			this.state = 1;
			this.game.smithDialog = 1;
			this.game.world.heroMenu.mode = 4;
			this.dialogText = null;
			this.dialogText = new StringBuffer("Кузнец: Что Вам хочеться купить?");
			this.textY = 155;
			this.scrollLines = 0;
			return;
		} else if ((this.state > 12) && (this.state < 35))
		{
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176,
					2 * StoryCanvas.font.getHeight());
			drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics,
					this.textX, this.textY, 154, 1500, StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			handleScroll();
			// This talk ends with 1 line still left rather than 0, so a 12-line text needs 11
			// presses.
			if (this.scrollLines <= 1)
			{
				this.state = 35;
			}
			return;
		} else if (this.state == 35)
		{
			// Leaves the room for a battle. It drops the game's references to its screens and
			// images and this object's images, calls System.gc(), then creates BattleScreen with
			// 5. Setting state to -10 matches no branch, so this block runs only once.
			this.game.ready = false;
			this.game.transitioning = false;
			this.game.gameScreen = null;
			this.game.wipingOut = true;
			this.game.paused = false;

			this.state = -10;

			this.game.subScreen = null;
			this.game.backImage = null;
			this.game.choiceImage = null;
			this.game.cursor = null;
			this.game.wordImage = null;

			this.game.menuScreen = null;
			this.game.gameScreen = null;
			this.game.optionsScreen = null;
			this.game.albumScreen = null;
			this.game.pauseScreen = null;
			this.game.dialogScreen = null;
			this.game.helpScreen = null;
			this.game.resultScreen = null;
			this.game.scoreScreen = null;
			this.game.eventScreen = null;
			this.game.saveMenu = null;

			this.mapImage = null;
			this.backgroundImage = null;
			this.weaponImage = null;
			this.knifeImage = null;
			this.stoveImage = null;
			this.smithImage = null;
			this.winImage = null;
			this.exitImage = null;

			System.gc();

			this.game.eventScreen = new BattleScreen(this.game, 5);
			this.game.eventActive = true;
			this.textY = 155;
			this.scrollLines = 0;
			return;
		} else if ((this.state > 35) && (this.state < 48))
		{
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176,
					2 * StoryCanvas.font.getHeight());
			drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics,
					this.textX, this.textY, 154, 1500, StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			handleScroll();
			if (this.scrollLines <= 0)
			{
				this.state = 48;
			}
			return;
		} else if (this.state == 48)
		{
			// Ends the third talk the same way as state 12, but sets heroMenu.mode 6 and also sets
			// game.lucyDialog to 3.
			this.game.paused = false;
			this.state = 1;
			this.game.smithDialog = 1;
			this.game.world.heroMenu.mode = 6;
			this.game.lucyDialog = 3;
			this.dialogText = null;
			this.dialogText = new StringBuffer("Кузнец: Что Вам хочеться купить?");
			this.textY = 155;
			this.scrollLines = 0;
			return;
		} else if ((this.state > 48) && (this.state < 57))
		{
			this.game.graphics.drawImage(this.game.logoImage, 0, 148, 20);
			this.game.graphics.setColor(16777215);
			this.game.graphics.setClip(13, 155, 176,
					2 * StoryCanvas.font.getHeight());
			drawText(-1, 0, this.dialogText.length(), this.dialogText, this.game.graphics,
					this.textX, this.textY, 154, 1500, StoryCanvas.font);
			this.game.graphics.setClip(0, 0, 176, 208);
			handleScroll();
			if (this.scrollLines <= 0)
			{
				this.state = 57;
			}
			return;
		} else if (this.state == 57)
		{
			// The panel is filled with 8214795 and framed in white. The item name is drawn in
			// 16711680 (red). Anchor 17 is TOP|HCENTER, so x 88 centres the text on the 176-pixel
			// width.
			this.game.graphics.setColor(8214795);
			this.game.graphics.fillRect(30, 38, 114, 93);
			this.game.graphics.setColor(16777215);

			this.game.graphics.drawRect(29, 37, 115, 94);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString(" Harry Съел", 88, 50, 17);
			this.game.graphics.setColor(16711680);
			this.game.graphics.drawString("catholicon", 88, 85, 17);

			// Hides the hero. From here, each DOWN press advances the state by one inside
			// handleScroll.
			this.game.scene.sprite.setVisible(false);
			handleScroll();
			return;
		} else if (this.state == 58)
		{
			this.game.graphics.setColor(0);
			this.game.graphics.fillRect(0, 0, 176, 208);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString("...", 88, 104, 17);
			handleScroll();
			return;
		} else if (this.state == 59)
		{
			this.game.graphics.setColor(0);
			this.game.graphics.fillRect(0, 0, 176, 208);
			this.game.graphics.setColor(16777215);

			// The ending text is revealed one character per frame
			drawText(this.endingIndex, 0, this.endingText.length(), this.endingText,
					this.game.graphics, 11, 70, 156, 188, StoryCanvas.font);

			// Each frame draws the characters from index 0 up to endingIndex. Scrolling is
			// accepted only once the whole text is shown, so state 59 cannot be skipped early.
			if (this.endingIndex >= this.endingText.length())
			{
				handleScroll();
				return;
			}

			this.endingIndex += 1;
			return;
		} else if (this.state == 60)
		{
			this.game.graphics.setColor(0);
			this.game.graphics.fillRect(0, 0, 176, 208);

			this.game.graphics.setColor(16777215);
			this.game.graphics.drawString("Конец", 88, 104, 17);
			handleScroll();
			return;
		} else if (this.state == 61)
		{
			// Final step. It releases the images, sets the flags for a wipe-in, exitRequested and
			// returnToMenu, and calls System.gc(). The state is not changed here.
			this.game.ready = false;
			this.game.transitioning = true;
			this.game.gameScreen = null;
			this.mapImage = null;
			this.backgroundImage = null;
			this.weaponImage = null;
			this.knifeImage = null;
			this.stoveImage = null;
			this.smithImage = null;
			this.winImage = null;
			this.exitImage = null;
			this.game.active = false;

			this.game.wipingIn = true;
			this.game.exitRequested = true;
			this.game.returnToMenu = true;
			this.textY = 155;
			this.scrollLines = 0;

			System.gc();
		}
		return;
	}

	// Scrolls the dialog by one line when the down key is pressed (once per press)
	private void handleScroll()
	{
		// A second call within the same frame does nothing.
		if (this.scrolled)
		{
			return;
		}

		int keyStates = this.game.getKeyStates();

		if (this.state != 100)
			if ((keyStates & GameCanvas.DOWN_PRESSED) != 0)
			{
				if (this.keyReady)
				{
					this.keyReady = false;

					// In the closing states, a press moves through 57 (item panel), 58 (dots), 59
					// (ending), 60 (end title) and 61 (cleanup). textY and scrollLines still
					// change here, but these states draw at fixed positions.
					if ((this.state == 57) || (this.state == 58)
							|| (this.state == 59) || (this.state == 60))
					{
						++this.state;
					}

					this.textY -= StoryCanvas.font.getHeight();
					this.scrollLines -= 1;
					this.scrolled = true;

					return;
				}
			} else
			{
				this.keyReady = true;
			}
	}

	// Draws wrapped text; the speaker name up to ':' on each line is highlighted
	private void drawText(int endIndex, int startIndex, int limit,
			StringBuffer text, Graphics g, int x,
			int y, int width, int height, Font font)
	{
		int length = text.length();
		int index = startIndex;
		int curX = x;
		int curY = y;
		int lineHeight = font.getHeight();
		if (startIndex > length)
			return;
		int end;
		// limit is clamped to the text length. A negative endIndex, or one past limit, means
		// drawing up to limit. Example: with endIndex -1 and a 40-character text, all 40
		// characters are drawn, while state 59 passes endingIndex to reveal only a prefix.
		if (limit > length)
			limit = length;
		if ((endIndex < 0) || (endIndex > limit))
			end = limit;
		else
			end = endIndex;
		boolean speakerColor = true;
		while (index < end)
		{
			char ch = text.charAt(index);
			if (ch == '\n')
			{
				index++;
				speakerColor = true;
				curY += lineHeight;
				curX = x;
			} else
			{
				// The colour resets to the highlight 16760832 at each newline and switches to
				// white after the line's first colon, so a wrapped continuation line stays white.
				// State 59 forces white for every character.
				if (speakerColor)
					g.setColor(16760832);
				else
					g.setColor(16777215);
				if (this.state == 59)
					g.setColor(16777215);

				// A character stays on the current line only if its right edge is left of x +
				// width. Otherwise it starts the next line.
				if (curX + font.charWidth(ch) < x + width)
				{
					g.drawChar(ch, curX, curY, 20);
					index++;
					curX += font.charWidth(ch);
				} else

				{
					// Stops when another line would cross y + height. Dialogs pass 1500 so that
					// the whole text is laid out and the clip hides the rest.
					if (curY + 2 * font.getBaselinePosition() >= y + height)
						break;
					// A hyphen marks the break only when both this character and the one before it
					// lie between 'A' and 'z'. Cyrillic words therefore wrap without one.
					if (((ch >= 'A') && (ch <= 'z'))
							&& ((text.charAt(index - 1) >= 'A') && (text
									.charAt(index - 1) <= 'z')))
					{
						g.drawChar('-', curX, curY, 20);
					}
					curY += lineHeight;
					curX = x;

					g.drawChar(ch, curX, curY, 20);
					index++;
					curX += font.charWidth(ch);
				}
				if (ch == ':')
				{
					speakerColor = false;
				}
			}
		}
		// The count is the last line's offset from y divided by the line height, plus one; for
		// example, an offset of 4 lines gives 5. Because curY starts at y, the result does not
		// depend on how far the text has been scrolled.
		if (this.scrollLines == 0)
			this.scrollLines = ((curY - y) / lineHeight + 1);
	}

	/**
	 * Decides from the key held and the hero position whether the hero may move (movesSprite),
	 * opens the dialog when FIRE is pressed near the smith, and leaves through the exit at the left
	 * edge.
	 */
	private void updatePlayer()
	{
		// Limits are y 98 for up, y 166 for down, x 4 for left and x 90 (exitX + 80) for right.
		// movesSprite is set false at a limit and true otherwise.
		int keyStates = this.game.getKeyStates();
		int exitX = 10;
		int leftLimit = 4;
		int bottomLimit = 166;
		int topLimit = 98;

		Layer heroLayer = this.game.scene.sprite;

		// Only one direction is handled per frame, with up checked first.
		if ((keyStates & GameCanvas.UP_PRESSED) != 0)
		{
			if (heroLayer.getY() <= topLimit)
			{
				this.game.scene.movesSprite = false;
			} else
			{
				this.game.scene.movesSprite = true;
			}
		} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0)
		{
			if (heroLayer.getY() >= bottomLimit)
			{
				this.game.scene.movesSprite = false;
			} else
			{
				this.game.scene.movesSprite = true;
			}
		} else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if (heroLayer.getX() >= exitX + 80)
			{
				this.game.scene.movesSprite = false;
			} else
			{
				this.game.scene.movesSprite = true;
			}
		} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0)
		{
			if (heroLayer.getX() <= leftLimit)
			{
				this.game.scene.movesSprite = false;
			} else
			{
				this.game.scene.movesSprite = true;
			}
		} else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0)
		{
			// FIRE counts only with the hero at the top limit and x between 74 and 84. Pausing
			// makes renderFrame call updateDialog instead of this method on later frames.
			// movesSprite keeps its previous value.
			if ((heroLayer.getY() <= topLimit)
					&& (heroLayer.getX() >= 74)
					&& (heroLayer.getX() <= 84))
			{
				this.game.scene.sprite
						.setFrameSequence(this.game.scene.frameSeqDefault);
				this.game.scene.standingDown = true;
				this.game.scene.standingRight = true;
				this.game.scene.standingLeft = true;
				this.game.paused = true;
			}

		} else
		{
			// With no key held, movement is enabled again.
			this.game.scene.movesSprite = true;
		}
		// Exit zone: x <= 10 and y between 120 and 150. Leaving sets shop to null, and
		// renderFrame reads shop.active again on later frames.
		if ((heroLayer.getX() <= exitX)
				&& (heroLayer.getY() >= topLimit + 22)
				&& (heroLayer.getY() <= topLimit + 52))
		{
			// This check runs every frame whatever key is held. Leaving drops the images and shop
			// and sets both wipe flags.
			this.game.ready = false;
			this.game.transitioning = false;
			this.game.gameScreen = null;
			this.mapImage = null;
			this.backgroundImage = null;
			this.weaponImage = null;
			this.knifeImage = null;
			this.stoveImage = null;
			this.smithImage = null;
			this.winImage = null;
			this.exitImage = null;
			this.game.active = false;
			this.game.wipingIn = true;
			this.game.wipingOut = true;
			this.shop = null;

			System.gc();
			return;
		}
	}

	/**
	 * Draws the room back to front with anchor TOP|LEFT. Later images cover earlier ones, so the
	 * order matters, and knifeImage is drawn at two positions.
	 */
	private void drawMap()
	{
		this.game.graphics.drawImage(this.mapImage, 0, 0, 20);
		this.game.graphics.drawImage(this.backgroundImage, 0, 64, 20);
		this.game.graphics.drawImage(this.stoveImage, 0, 64, 20);
		this.game.graphics.drawImage(this.knifeImage, 23, 70, 20);
		this.game.graphics.drawImage(this.knifeImage, 27, 82, 20);
		this.game.graphics.drawImage(this.weaponImage, 109, 108, 20);
		this.game.graphics.drawImage(this.smithImage, 79, 84, 20);
		this.game.graphics.drawImage(this.winImage, 98, 22, 20);
		this.game.graphics.drawImage(this.exitImage, 0, 155, 20);
	}

	/**
	 * From state 58 on, the map is skipped because those states fill the screen black. While
	 * paused, the hero sprite is painted again on top of the dialog. scrolled is cleared last so
	 * that handleScroll can act once in the next frame.
	 */
	public final void renderFrame()
	{
		if (this.state < 58)
		{
			drawMap();
		}
		// The shop is updated only when game.world is set. Hero input is read only while the shop
		// is closed and no dialog is open.
		if (this.game.world != null)
			this.shop.update();
		if ((!this.shop.active) && (!this.game.paused))
			updatePlayer();
		if (this.game.paused)
		{
			updateDialog();
			if (this.game.scene != null)
				this.game.scene.sprite.paint(this.game.graphics);
		}

		this.scrolled = false;
	}
}
