/*
 * Draws and drives an in-battle skill menu, called once per frame through update. update draws the
 * frame and the visible entries, then reads keys. When a skill is chosen and spendMp succeeds, it
 * writes the battle phase, hero frame sequence and effect sprite into canvas.eventScreen and
 * closes the menu. skillLevel, fixed at construction, limits how many of the six entries exist,
 * while the 1-based cursor and page track the selection over a page of four and a page of two. A
 * refused press sets blocked, which shows a small dialog and freezes input until drawDialog's
 * timer clears it. reset restores cursor, page and timers for a new opening.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class SkillMenu {
	
	private GameScreen canvas;
	/**
	 * skillNames, costLabels and mpCosts are parallel arrays indexed by cursor - 1, so an entry's
	 * shown cost text and its deducted cost must be kept in step by hand.
	 */
	private String[] skillNames = { "Сабельные способности", "Тихие Заклинаниея",
			"Acapressure", "Просвещение", "Треск-сабли", "Vast ocean embraces" };
	private String[] costLabels = { "30", "30", "50", "50", "70", "70" };
	private int[] mpCosts = { 30, 30, 50, 50, 70, 70 };
	private char[] bannerChars = { 'N', 'o', 'n', 'e' };
	private char[] hiddenChars = { 'N', 'o', 'n', 'e' };
	/**
	 * Always exactly four characters, since drawDialog draws chars 0..3 of it.
	 */
	private char[] currentText;
	/**
	 * Edge trigger: set only on a frame with no keys held, and cleared on the first press taken,
	 * so holding a key moves the cursor once.
	 */
	private boolean keyReady;
	private byte skillLevel;
	public byte cursor;
	private byte textTimer;
	/**
	 * Frames since reset; input is ignored until it reaches 10, so a key still held from opening
	 * the menu is not read as a choice.
	 */
	private int frameCount;
	private boolean blocked;
	private byte page;
	public byte exitCounter = 0;
	/**
	 * Marquee x of the selected name; reset to 10 (left-aligned) and scrollTicks to 0 whenever the
	 * cursor moves, so each new selection waits 15 frames before scrolling.
	 */
	private int textX = 10;
	private int scrollTicks = 0;

	/**
	 * Clamps world.stage to 0..6 so skillLevel can be used as the count of visible entries and
	 * as the wrap point for the cursor.
	 */
	public SkillMenu(GameScreen screen) {
		this.canvas = screen;
		if (screen.world.stage < 0) {
			this.skillLevel = 0;
		} else if (screen.world.stage > 6) {
			this.skillLevel = 6;
		} else {
			this.skillLevel = screen.world.stage;
		}
		this.reset();
	}

	/**
	 * skillLevel is not recomputed here; it keeps the value clamped in the constructor.
	 */
	public final void reset() {
		this.keyReady = false;
		this.textTimer = 0;
		this.blocked = false;
		this.frameCount = 0;
		this.cursor = 1;
		this.page = 1;
		if (this.skillLevel == 0) {
			this.currentText = this.hiddenChars;
		} else {
			this.currentText = this.bannerChars;
		}
	}

	private void handleInput() {
		// Counted even while blocked, so the opening delay runs down behind the dialog.
		++this.frameCount;
		if (this.blocked) {
			return;
		}
		if (this.frameCount < 10) {
			return;
		}
		int keyStates;
		// The else-if below fires only when no key is down, which rearms keyReady; a frame with
		// keys held while keyReady is false does nothing.
		if ((keyStates = this.canvas.getKeyStates()) != 0
				&& this.keyReady) {
			this.keyReady = false;
			// up
			if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
				// Moving up from entry 5 returns to the first page. Entries 1-4 are page 1 and
				// entries 5-6 are page 2.
				if ((this.skillLevel == 5 || this.skillLevel == 6)
						&& this.cursor == 5) {
					this.page = 1;
				}
				// At entry 1 the cursor wraps to the last entry, e.g. skillLevel 6 goes to cursor
				// 6 on page 2. With skillLevel 1 no branch matches and the cursor stays at 1.
				if (this.cursor != 1) {
					--this.cursor;
				} else if (this.skillLevel == 2) {
					this.cursor = 2;
				} else if (this.skillLevel == 3) {
					this.cursor = 3;
				} else if (this.skillLevel == 4) {
					this.cursor = 4;
				} else if (this.skillLevel == 5) {
					this.cursor = 5;
					this.page = 2;
				} else if (this.skillLevel == 6) {
					this.cursor = 6;
					this.page = 2;
				}
				this.textX = 10;
				this.scrollTicks = 0;
				return;
			// down
			} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
				// With no skills a down press only raises the dialog.
				if (this.skillLevel == 0) {
					this.blocked = true;
					return;
				}
				// targetLevel ends up equal to skillLevel for 1..6 and is the last entry before
				// wrapping back to 1.
				int targetLevel = 1;
				switch (this.skillLevel) {
				case 2:
					targetLevel = 2;
					break;
				case 3:
					targetLevel = 3;
					break;
				case 4:
					targetLevel = 4;
					break;
				case 5:
					targetLevel = 5;
					break;
				case 6:
					targetLevel = 6;
					break;
				}
				// Page flips are decided from the cursor before it moves: leaving entry 4 enters
				// page 2, and leaving the last entry (5 or 6) wraps to entry 1 on page 1. With
				// skillLevel 6, moving from 5 to 6 keeps page 2.
				if (this.skillLevel == 5) {
					if (this.cursor == 4) {
						this.page = 2;
					} else if (this.cursor == 5) {
						this.page = 1;
					}
				} else if (this.skillLevel == 6) {
					if (this.cursor == 4) {
						this.page = 2;
					} else if (this.cursor == 6) {
						this.page = 1;
					}
				}
				if (this.cursor != targetLevel) {
					++this.cursor;
				} else {
					this.cursor = 1;
				}
				this.textX = 10;
				this.scrollTicks = 0;
				return;
			// fire
			} else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
				// Fire uses the current cursor; a failed MP check sets blocked inside
				// executeSkill.
				this.executeSkill();
				return;
			}
		} else if (keyStates == 0) {
			this.keyReady = true;
		}
	}

	/**
	 * Shared setup for entries 2, 4 and 6: closes the menu, sets phase 3, plays the cast
	 * animation and places a 27x50 effect 10 px right of the hero.
	 */
	private void prepareHealEffect() {
		// Clearing skillMenuOpen hands control back to eventScreen, which presumably runs the
		// chosen phase.
		this.canvas.eventScreen.skillMenuOpen = false;
		this.canvas.eventScreen.phase = 3;
		this.canvas.eventScreen.heroSprite.setFrameSequence(this.canvas.eventScreen.castFrames);
		// Both fields are cleared before loading, so a failed load leaves effectImage null rather
		// than the previous effect's image.
		this.canvas.eventScreen.effectImage = null;
		this.canvas.eventScreen.effectSprite = null;

		try {
			this.canvas.eventScreen.effectImage = Image.createImage("/fight/huifu.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.canvas.eventScreen.effectSprite = new Sprite(this.canvas.eventScreen.effectImage, 27, 50);
		// The effect reuses eventScreen's shared effectFrames sequence, so its frame indices must
		// exist in a 27x50 cut of this image.
		this.canvas.eventScreen.effectSprite.setFrameSequence(this.canvas.eventScreen.effectFrames);
		this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.heroSprite.getX() + 10,
				this.canvas.eventScreen.heroSprite.getY());
	}

	private void executeSkill() {
		// Each case charges mpCosts[cursor - 1]; on success it closes the menu and sets a phase (2
		// for entry 1, 3 for entries 2, 4 and 6, 4 for entry 3, 5 for entry 5), otherwise it
		// raises the dialog and the menu stays open.
		switch (this.cursor) {
		case 1:
			if (this.spendMp(this.mpCosts[0])) {
				this.canvas.eventScreen.skillMenuOpen = false;
				this.canvas.eventScreen.phase = 2;
				this.canvas.eventScreen.heroSprite.setFrameSequence(this.canvas.eventScreen.lungeFrames);
			} else {
				this.blocked = true;
			}
			break;
		case 2:
			if (this.spendMp(this.mpCosts[1])) {
				this.prepareHealEffect();
			} else {
				this.blocked = true;
			}
			break;
		case 3:
			if (this.spendMp(this.mpCosts[2])) {
				this.canvas.eventScreen.skillMenuOpen = false;
				this.canvas.eventScreen.phase = 4;
				this.canvas.eventScreen.heroSprite.setFrameSequence(this.canvas.eventScreen.castFrames);
				this.canvas.eventScreen.effectImage = null;
				this.canvas.eventScreen.effectSprite = null;

				try {
					this.canvas.eventScreen.effectImage = Image.createImage("/dx.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Frames are 40x40 here, unlike the 27x50 frames in prepareHealEffect.
				this.canvas.eventScreen.effectSprite = new Sprite(this.canvas.eventScreen.effectImage, 40, 40);
				this.canvas.eventScreen.effectSprite.setFrameSequence(this.canvas.eventScreen.effectFrames);
				// The offsets move the effect onto each enemy type's sprite. A fightType outside
				// 1..7 leaves the sprite at its default position.
				switch (this.canvas.eventScreen.fightType) {
				case 1:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 2:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 15,
							this.canvas.eventScreen.enemySprite.getY() + 25);
					break;
				case 3:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 10,
							this.canvas.eventScreen.enemySprite.getY() - 10);
					break;
				case 4:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY());
					break;
				case 5:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 30,
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 6:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 7:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				}
			} else {
				this.blocked = true;
			}
			break;
		case 4:
			if (this.spendMp(this.mpCosts[3])) {
				this.prepareHealEffect();
			} else {
				this.blocked = true;
			}
			break;
		case 5:
			if (this.spendMp(this.mpCosts[4])) {
				this.canvas.eventScreen.skillMenuOpen = false;
				this.canvas.eventScreen.phase = 5;
				this.canvas.eventScreen.heroSprite.setFrameSequence(this.canvas.eventScreen.lungeFrames);
				this.canvas.eventScreen.effectImage = null;
				this.canvas.eventScreen.effectSprite = null;

				try {
					this.canvas.eventScreen.effectImage = Image.createImage("/fight/qi.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

				this.canvas.eventScreen.effectSprite = new Sprite(this.canvas.eventScreen.effectImage, 49, 48);
				this.canvas.eventScreen.effectSprite.setFrameSequence(this.canvas.eventScreen.effectFrames);
				// Same per-fightType placement as entry 3, but with its own offsets for the 49x48
				// frames.
				switch (this.canvas.eventScreen.fightType) {
				case 1:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 2:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 12,
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 3:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 18,
							this.canvas.eventScreen.enemySprite.getY() - 10);
					break;
				case 4:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() - 3,
							this.canvas.eventScreen.enemySprite.getY() + 5);
					break;
				case 5:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX() + 30,
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 6:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				case 7:
					this.canvas.eventScreen.effectSprite.setPosition(this.canvas.eventScreen.enemySprite.getX(),
							this.canvas.eventScreen.enemySprite.getY() + 35);
					break;
				}
			} else {
				this.blocked = true;
			}
			break;
		case 6:
			if (this.spendMp(this.mpCosts[5])) {
				this.prepareHealEffect();
			} else {
				this.blocked = true;
			}
		}
	}

	/**
	 * Deducts only when cost <= the hero's MP, so MP never goes negative. An equal amount is allowed
	 * and leaves 0.
	 */
	private boolean spendMp(int cost) {
		if (cost <= this.canvas.scene.mp) {
			this.canvas.scene.mp -= cost;
			return true;
		}

		return false;
	}

	private void drawFrame() {
		// Clears the whole 176x208 area before drawing, so entries from the previous page do not
		// linger.
		this.canvas.graphics.setColor(7820561);
		this.canvas.graphics.fillRect(0, 0, 176, 208);
		this.canvas.graphics.setColor(16777215);
		this.canvas.graphics.drawRect(0, 0, 174, 206);
		this.canvas.graphics.setColor(0);
		this.canvas.graphics.drawRoundRect(1, 1, 173, 205, 4, 4);
		this.canvas.graphics.drawString("Имя", 20, 10, 20);
		// Anchor 17 is TOP|HCENTER, centring the header over x 145 like the cost labels in
		// drawMenuItem.
		this.canvas.graphics.drawString("-MP", 145, 10, 17);
		this.canvas.graphics.setColor(43, 240, 120);
		// Page indicator, "1/2" or "2/2", taken from page.
		this.canvas.graphics.drawString(new StringBuffer(String.valueOf(page))
				.append("/2").toString(), 10, 200, 36);
		this.canvas.graphics.drawString("Назад", 172, 200, 40);
	}

	private void drawMenuItem(int y, String label, boolean selected,
			int index) {
		if (selected) {
			this.canvas.graphics.setColor(43, 240, 120);
			// The name is clipped to a 50-px-wide box starting at x 10, so long names are cut off
			// and scroll within it.
			this.canvas.graphics.setClip(10, y, 50, 20);
			this.canvas.graphics.drawString(this.skillNames[index], this.textX, y, 20);
			// After 15 frames on one entry the name moves 1 px left per frame. Once it has fully
			// passed the left edge it restarts at 60, the box's right edge. Example: an 80-px name
			// scrolls from x 10 to -70, then jumps to 60 and re-enters.
			if (this.scrollTicks++ >= 15) {
				if (this.textX <= 10 - this.measureText(this.skillNames[index])) {
					this.textX = 60;
				} else {
					--this.textX;
				}
			}
		} else {
			this.canvas.graphics.setColor(0);
			this.canvas.graphics.setClip(10, y, 50, 20);
			this.canvas.graphics.drawString(this.skillNames[index], 10, y, 20);
		}

		// Clip is restored to the full screen before the cost label, which sits outside the name
		// box.
		this.canvas.graphics.setClip(0, 0, 176, 208);
		this.canvas.graphics.drawString(label, 145, y, 17);
	}

	private int measureText(String text) {
		return this.canvas.graphics.getFont().stringWidth(text);
	}

	private void drawMenu() {
		// Rows sit 40 px apart at y 35, 75, 115 and 155. Which rows are drawn depends on cursor,
		// not on page, so page only drives the 1/2 indicator. Entries 5 and 6 reuse rows 1 and 2.
		switch (this.skillLevel) {
		case 1:
			this.drawMenuItem(35, this.costLabels[0], true, 0);
			break;
		case 2:
			if (this.cursor == 1) {
				this.drawMenuItem(35, this.costLabels[0], true, 0);
				this.drawMenuItem(75, this.costLabels[1], false, 1);
			} else if (this.cursor == 2) {
				this.drawMenuItem(35, this.costLabels[0], false, 0);
				this.drawMenuItem(75, this.costLabels[1], true, 1);
			}
			break;
		case 3:
			if (this.cursor == 1) {
				this.drawMenuItem(35, this.costLabels[0], true, 0);
				this.drawMenuItem(75, this.costLabels[1], false, 1);
				this.drawMenuItem(115, this.costLabels[2], false, 2);
			} else if (this.cursor == 2) {
				this.drawMenuItem(35, this.costLabels[0], false, 0);
				this.drawMenuItem(75, this.costLabels[1], true, 1);
				this.drawMenuItem(115, this.costLabels[2], false, 2);
			} else if (this.cursor == 3) {
				this.drawMenuItem(35, this.costLabels[0], false, 0);
				this.drawMenuItem(75, this.costLabels[1], false, 1);
				this.drawMenuItem(115, this.costLabels[2], true, 2);
			}
			break;
		case 4:
			this.drawFourItems();
			break;
		case 5:
			// Cursor 1..4 shows the first page with all four entries, since skillLevel 5 or 6
			// implies at least four.
			if (this.cursor <= 4) {
				this.drawFourItems();
			} else if (this.cursor == 5) {
				this.drawMenuItem(35, this.costLabels[4], true, 4);
			}
			break;
		case 6:
			if (this.cursor <= 4) {
				this.drawFourItems();
			} else if (this.cursor == 5) {
				this.drawMenuItem(35, this.costLabels[4], true, 4);
				this.drawMenuItem(75, this.costLabels[5], false, 5);
			} else if (this.cursor == 6) {
				this.drawMenuItem(35, this.costLabels[4], false, 4);
				this.drawMenuItem(75, this.costLabels[5], true, 5);
			}
			break;
		}
	}

	private void drawFourItems() {
		if (this.cursor == 1) {
			this.drawMenuItem(35, this.costLabels[0], true, 0);
			this.drawMenuItem(75, this.costLabels[1], false, 1);
			this.drawMenuItem(115, this.costLabels[2], false, 2);
			this.drawMenuItem(155, this.costLabels[3], false, 3);
		} else if (this.cursor == 2) {
			this.drawMenuItem(35, this.costLabels[0], false, 0);
			this.drawMenuItem(75, this.costLabels[1], true, 1);
			this.drawMenuItem(115, this.costLabels[2], false, 2);
			this.drawMenuItem(155, this.costLabels[3], false, 3);
		} else if (this.cursor == 3) {
			this.drawMenuItem(35, this.costLabels[0], false, 0);
			this.drawMenuItem(75, this.costLabels[1], false, 1);
			this.drawMenuItem(115, this.costLabels[2], true, 2);
			this.drawMenuItem(155, this.costLabels[3], false, 3);
		} else if (this.cursor == 4) {
			this.drawMenuItem(35, this.costLabels[0], false, 0);
			this.drawMenuItem(75, this.costLabels[1], false, 1);
			this.drawMenuItem(115, this.costLabels[2], false, 2);
			this.drawMenuItem(155, this.costLabels[3], true, 3);
		}
	}

	/**
	 * The dialog is drawn over the menu each frame that blocked holds. textTimer counts those
	 * frames and clears blocked on the 15th, after which input resumes.
	 */
	private void drawDialog(char[] chars) {
		this.canvas.graphics.setColor(16777215);
		this.canvas.graphics.fillRect(43, 79, 90, 51);
		this.canvas.graphics.setColor(7820561);
		this.canvas.graphics.fillRect(45, 80, 86, 48);
		this.canvas.graphics.setColor(0);
		this.canvas.graphics.drawRoundRect(45, 80, 85, 48, 4, 4);
		this.canvas.graphics.setColor(16768256);
		// Anchor 17 (TOP|HCENTER) centres the four characters on x 88, the middle of the dialog
		// box.
		this.canvas.graphics.drawChars(chars, 0, 4, 88, 95, 17);
		++this.textTimer;
		if (this.textTimer >= 15) {
			this.blocked = false;
			this.textTimer = 0;
		}
	}

	public final void update() {
		// With skillLevel 0 no menu is drawn and no keys are read; only the dialog is shown.
		if (this.skillLevel != 0) {
			this.drawFrame();
			this.drawMenu();
			this.handleInput();
			if (this.blocked) {
				this.drawDialog(this.currentText);
			}
		} else {
			++this.exitCounter;
			this.drawDialog(this.currentText);
			// exitCounter passes 10 on the 11th frame; it is zeroed then, so the next opening
			// waits the full time again. The menu closes and playerTurn is set.
			if (this.exitCounter > 10) {
				this.exitCounter = 0;
				this.canvas.eventScreen.skillMenuOpen = false;
				this.canvas.eventScreen.playerTurn = true;
			}
		}
	}
}
