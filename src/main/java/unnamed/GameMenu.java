/*
 * Draws an in-game menu with four tabs (status, items, skills, quest hints) every frame, and lets
 * the player spend MP on healing skills from the skills tab. drawMenu is the per-frame entry
 * point: it paints the frame and tab bar, dispatches on screen, and then overlays the skill-result
 * popup while hintTimer is positive. Which skills exist comes from stage. resetMenu selects skill
 * 1 and turns on at most one skill row for input. handleInput then changes cursor, hp, mp,
 * spellCost and hintTimer, which animateSelection and drawHint read on later frames.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameMenu {
	public Image herdImage;
	public Image chImage;
	public GameScreen game;
	/**
	 * Tab drawn by drawMenu: 1 status, 2 items, 3 skills, 4 quest hints; 0 and 5 are rewritten to
	 * 4 and 1, so a value one past either end wraps around.
	 */
	public byte screen = 1;
	/**
	 * Unlock level for the skills tab: thresholds 0, 2 and 4 each add a left-column label, and 1,
	 * 3 and 5 each add a selectable skill 1, 2 or 3.
	 */
	public byte stage = 0;
	public QuestHints heroMenu;
	public InventoryScreen itemMenu;
	/**
	 * Selected skill (1 to 3) on the skills tab; the row it names wobbles by shake, and fire casts
	 * it.
	 */
	public int cursor = 0;
	/**
	 * Wobble direction: true while shake counts up towards 5, false while it counts down towards
	 * -5.
	 */
	public boolean cursorDown = false;
	/**
	 * Pixel offset added to the selected skill's x; it swings between -5 and 5, one step per
	 * frame.
	 */
	public int shake = -5;
	public boolean keyFree = true;
	/**
	 * These three flags pick which skill row passes keys to handleInput; resetMenu sets at most
	 * one of them true.
	 */
	public boolean leisureActive = false;
	public boolean acapressureActive = false;
	public boolean vastOceanActive = false;
	/**
	 * Heal amount the popup shows after a cast, or 123 when MP was short, which drawHint shows as
	 * the no-magic text instead.
	 */
	public int spellCost = 0;
	/**
	 * 0 hides the popup; a cast sets it to 1 and drawHint counts it up each frame.
	 */
	public byte hintTimer = 0;

	public GameMenu(GameScreen gameScreen) {
		this.game = gameScreen;

		// If an image fails to load, the error is only printed, and that image and any after it
		// stay null.
		try {
			this.chImage = Image.createImage("/ch.png");
			this.herdImage = Image.createImage("/herd.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		this.heroMenu = new QuestHints(gameScreen);
		this.itemMenu = new InventoryScreen(gameScreen);
	}

	  /**
	   * Moves the cursor one step per key press, and fire applies the selected skill. keyFree
	   * stays false until a frame arrives with no up, down or fire key held, so holding a key does
	   * not repeat it. When the cursor crosses min or max it jumps to the wrap value, which counts
	   * as that press's step.
	   */
	  private void handleInput(int min, int minWrap, int max, int maxWrap) {
	        int keyStates = game.getKeyStates();
	        
	        // Логика прокрутки: вверх/вниз
	        if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
	            // Движение вверх
	            if (!keyFree) {
	                return;
	            }

	            // Example with (1, 2, 2, 1): cursor 1 goes to 0, which is below min, so it wraps
	            // to 2.
	            cursor--;
	            if (cursor < min) {
	                cursor = minWrap;
	            }

	            keyFree = false;
	            return;
	        }
	        
	        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
	            // Движение вниз
	            if (!keyFree) {
	                return;
	            }

	            // With max 2 and wrap 1, cursor 2 becomes 3 and wraps to 1; with (1, 1, 1, 1) both
	            // keys leave cursor at 1.
	            cursor++;
	            if (cursor > max) {
	                cursor = maxWrap;
	            }

	            keyFree = false;
	            return;
	        }
	        
	        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
	            // Использование способности
	            if (!keyFree) {
	                return;
	            }

	            keyFree = false;
	            // Costs are 30, 50 and 70 MP for heals of 20, 50 and 99. Any other cursor value
	            // matches no case but still uses up the press.
	            switch (cursor) {
	                case 1:
	                    // The popup is started whether or not the cast succeeds, so a failed cast
	                    // also shows it.
	                    hintTimer = 1;
	                    if (game.scene.mp >= 30) {
	                        spellCost = 20;
	                        // Example: mp 40 and hp 90 of 100 gives hp 110, capped to 100, and mp
	                        // 10. spellCost still says 20, so the popup shows the full heal even
	                        // when less was restored.
	                        game.scene.hp += 20;
	                        if (game.scene.hp > game.scene.maxHp) {
	                            game.scene.hp = game.scene.maxHp;
	                        }
	                        game.scene.mp -= 30;
	                    } else {
	                        spellCost = 123; // Недостаточно маны
	                    }
	                    break;
	                case 2:
	                    hintTimer = 1;
	                    if (game.scene.mp >= 50) {
	                        spellCost = 50;
	                        game.scene.hp += 50;
	                        if (game.scene.hp > game.scene.maxHp) {
	                            game.scene.hp = game.scene.maxHp;
	                        }
	                        game.scene.mp -= 50;
	                    } else {
	                        spellCost = 123; // Недостаточно маны
	                    }
	                    break;
	                case 3:
	                    hintTimer = 1;
	                    if (game.scene.mp >= 70) {
	                        spellCost = 99;
	                        game.scene.hp += 99;
	                        if (game.scene.hp > game.scene.maxHp) {
	                            game.scene.hp = game.scene.maxHp;
	                        }
	                        game.scene.mp -= 70;
	                    } else {
	                        spellCost = 123; // Недостаточно маны
	                    }
	                    break;
	            }
	            return;
	        }
	        
	        // Клавиши отпущены: сброс статуса клавиши
	        keyFree = true;
	    }

	/**
	 * Called once per frame while hintTimer > 0. The timer is raised before drawing, so a cast
	 * that sets 1 shows the box at values 2 through 20, which is 19 frames, and reaching 21 resets
	 * it to 0 without drawing.
	 */
	private void drawHint() {
		++this.hintTimer;
		if (this.hintTimer > 20) {
			this.hintTimer = 0;
		} else {
			this.game.graphics.setColor(8214795);
			this.game.graphics.fillRect(30, 38, 114, 93);
			this.game.graphics.setColor(16777215);
			this.game.graphics.drawRect(29, 37, 115, 94);
			// 123 is the value handleInput stores when MP was short.
			if (this.spellCost != 123) {
				this.game.graphics.setColor(16777215);
				// Anchor 17 is TOP | HCENTER, so each line is centred on x 88, the middle of the
				// box.
				this.game.graphics.drawString("Испльзовать навык", 88, 50, 17);
				this.game.graphics.setColor(255);
				this.game.graphics.drawString(new StringBuffer("ЗД+").append(this.spellCost).toString(), 88, 85, 17);
			} else {
				this.game.graphics.setColor(16777215);
				this.game.graphics.drawString("Нет магии", 88, 70, 17);
			}
		}
	}

	/**
	 * Moves shake one step per call and reverses at -5 and 5. From the starting value -5 it runs
	 * -5, -4 … 5, 4 … -5. After a reset to 0 with cursorDown false it first falls to -5. Every
	 * call in drawMenu passes the selected row, so the text x swings between 127 and 137.
	 */
	private void animateSelection(int option) {
	        if (this.cursor != option) {
	            shake = 0;
	            return;
	        }
	        
	        // Цикл анимации
	        if (shake == -5) {
	            this.cursorDown = true;
	        }
	        
	        if (shake == 5) {
	            this.cursorDown = false;
	        }
	        
	        if (this.cursorDown) {
	            shake++;
	            return;
	        }
	        
	        shake--;
	    }

	/**
	 * Clears any held-key state and the popup, selects skill 1 and resets the item menu. Stage
	 * then picks the one skill row that reads keys. Stages 0, 1 and above 6 leave all three flags
	 * as they were.
	 */
	public final void resetMenu() {
		this.keyFree = true;
		this.cursor = 1;
		this.hintTimer = 0;
		this.itemMenu.reset();
		// The empty cases fall through, so stages 2–3 act alike, and so do stages 4–5.
		switch (this.stage) {
			case 2 :
				;
			case 3 :
				this.leisureActive = true;
				this.acapressureActive = false;
				this.vastOceanActive = false;
				break;
			case 4 :
				;
			case 5 :
				this.acapressureActive = true;
				this.leisureActive = false;
				this.vastOceanActive = false;
				break;
			case 6 :
				this.acapressureActive = false;
				this.leisureActive = false;
				this.vastOceanActive = true;
				break;
			default :
				// do nothing

		}

	}

	public final void drawMenu() {
		this.game.graphics.setColor(6703151);
		// The layout assumes a 176 x 208 area; the outline and the rule under the tab bar are
		// drawn first, so the tab contents paint over them.
		this.game.graphics.fillRect(0, 0, 176, 208);
		this.game.graphics.setColor(11640412);
		this.game.graphics.drawRect(1, 1, 173, 205);
		this.game.graphics.setColor(8808008);
		this.game.graphics.fillRect(2, 25, 172, 3);
		this.game.graphics.setColor(11640412);
		this.game.graphics.fillRect(2, 25, 172, 2);
		this.game.graphics.setColor(16571251);
		// Separators at x 2, 45, 88, 131 and 172 split the bar into four cells; each screen case
		// fills its own cell with the highlight colour.
		this.game.graphics.fillRect(45, 2, 2, 23);
		this.game.graphics.fillRect(88, 2, 2, 23);
		this.game.graphics.fillRect(131, 2, 2, 23);
		this.game.graphics.fillRect(172, 2, 2, 23);
		this.game.graphics.fillRect(2, 2, 2, 23);

		switch (this.screen) {
			// Экран 0: переход к экрану 4.
			case 0 :
				this.screen = 4;
				break;

			// Экран 1: Персонаж Харри
			case 1 :
				this.game.graphics.setColor(4661262);
				this.game.graphics.fillRect(4, 2, 41, 23);
				// Anchor 20 is TOP | LEFT, so x and y give the top-left corner of the image or
				// text.
				this.game.graphics.drawImage(this.herdImage, 12, 33, 20);
				this.game.graphics.setColor(8808008);
				this.game.graphics.fillRect(2, 85, 172, 2);
				this.game.graphics.fillRect(87, 87, 2, 119);
				this.game.graphics.setColor(16755200);
				this.game.graphics.drawString("Harry", 69, 34, 20);
				this.game.graphics.drawString(new StringBuffer("LV:").append(this.game.scene.level).toString(), 120, 34, 20);
				this.game.graphics.drawString(new StringBuffer("EXP:").append(this.game.scene.exp).append("/").append(this.game.scene.expToNext).toString(), 69, 61, 20);
				this.game.graphics.drawString(new StringBuffer("ЗД:").append(this.game.scene.hp).append("/").append(this.game.scene.maxHp).toString(), 6, 90, 20);
				this.game.graphics.drawString(new StringBuffer("МГ:").append(this.game.scene.mp).append("/").append(this.game.scene.maxMp).toString(), 95, 90, 20);
				// Attack is shown as the range power to power + 5, and defence as agility to
				// agility + 3.
				this.game.graphics.drawString(new StringBuffer("ATK:").append(this.game.scene.power).append("-").append(this.game.scene.power + 5).toString(), 6, 130, 20);
				this.game.graphics.drawString(new StringBuffer("ЗАЩ:").append(this.game.scene.agility).append("-").append(this.game.scene.agility + 3).toString(), 6, 170, 20);
				this.game.graphics.drawString(new StringBuffer(String.valueOf(this.game.scene.gold)).append(" G").toString(), 95, 170, 20);
				// A kungFuLevel outside 0–6 draws no KongFu line.
				switch (this.game.scene.kungFuLevel) {
					case 0 :
						this.game.graphics.drawString("KongFu: Lv0", 95, 130, 20);
						break;
					case 1 :
						this.game.graphics.drawString("KongFu: Lv1", 95, 130, 20);
						break;
					case 2 :
						this.game.graphics.drawString("KongFu: Lv2", 95, 130, 20);
						break;
					case 3 :
						this.game.graphics.drawString("KongFu: Lv3", 95, 130, 20);
						break;
					case 4 :
						this.game.graphics.drawString("KongFu: Lv4", 95, 130, 20);
						break;
					case 5 :
						this.game.graphics.drawString("KongFu: Lv5", 95, 130, 20);
						break;
					case 6 :
						this.game.graphics.drawString("KongFu: Lv6", 95, 130, 20);
						break;
					default :
						// do nothing
						break;
				}
				break;
			// Экран 2: меню "Предмет"
			case 2 :
				this.game.graphics.drawImage(this.chImage, 90, 84, 20);
				this.game.graphics.setColor(4661262);
				this.game.graphics.fillRect(47, 2, 41, 23);
				this.itemMenu.drawItems();
				this.game.graphics.setColor(8808008);
				this.game.graphics.fillRect(88, 28, 2, 178);
				this.game.graphics.fillRect(90, 83, 84, 1);
				this.game.graphics.fillRect(90, 106, 84, 1);
				// When listView is true, the empty-slot text is drawn and itemMenu takes the keys,
				// with its scroll reset to 0; otherwise itemMenu.render draws the contents.
				if (this.itemMenu.listView) {
					this.game.graphics.setColor(16777215);
					this.game.graphics.drawString("Пусто", 132, 40, 17);
					this.itemMenu.scrollX = 0;
					this.itemMenu.drawSelector();
					this.itemMenu.handleKeys();
				} else {
					this.itemMenu.render();
				}
				break;
			// Экран 3: меню "Навык".
			case 3 :
				this.game.graphics.setColor(4661262);
				this.game.graphics.fillRect(90, 2, 41, 23);
				this.game.graphics.setColor(8808008);
				this.game.graphics.fillRect(88, 28, 2, 178);
				this.game.graphics.fillRect(2, 87, 172, 2);
				this.game.graphics.fillRect(2, 147, 172, 2);
				// Each skill needs two stage steps: one to show its left label, then one to show
				// its selectable name on the right.
				if (this.stage > 0) {
					this.game.graphics.setColor(16711680);
					this.game.graphics.drawString("Leisurely", 44, 30, 17);
					this.game.graphics.drawString("Умение меча", 44, 30 + this.game.font.getHeight() + 5, 17);
				}

				if (this.stage > 1) {
					// Only the row whose flag resetMenu set reads keys, so at most one handleInput
					// runs per frame and one press casts at most once.
					if (this.leisureActive) {
						this.handleInput(1, 1, 1, 1);
					}

					if (this.cursor == 1) {
						this.animateSelection(1);
					}

					this.game.graphics.setColor(255);
					if (this.cursor == 1) {
						this.game.graphics.drawString("Спокойствие", 132 + this.shake, 30, 17);
						this.game.graphics.drawString("Заклинание", 132 + this.shake, 30 + this.game.font.getHeight() + 5, 17);
					} else {
						this.game.graphics.drawString("Спокойствие", 132, 30, 17);
						this.game.graphics.drawString("Заклинание", 132, 30 + this.game.font.getHeight() + 5, 17);
					}
				}

				if (this.stage > 2) {
					this.game.graphics.setColor(16711680);
					// This row is placed at half the canvas height, not at a fixed y like the
					// other rows.
					this.game.graphics.drawString("Acapressure", 44, this.game.getHeight() / 2, 17);
				}

				if (this.stage > 3) {
					if (this.acapressureActive) {
						// Arguments are min 1, up-wrap 2, max 2, down-wrap 1. The Vast ocean call
						// has max 3 and up-wrap 3.
						this.handleInput(1, 2, 2, 1);
					}

					if (this.cursor == 2) {
						this.animateSelection(2);
					}

					this.game.graphics.setColor(255);
					if (this.cursor == 2) {
						this.game.graphics.drawString("Просвещение", 132 + this.shake, this.game.getHeight() / 2, 17);
					} else {
						this.game.graphics.drawString("Просвещение", 132, this.game.getHeight() / 2, 17);
					}
				}

				if (this.stage > 4) {
					this.game.graphics.setColor(16711680);
					this.game.graphics.drawString("Сабля", 44, 151, 17);
					this.game.graphics.drawString("треск", 44, 151 + this.game.font.getHeight() + 5, 17);
				}

				if (this.stage > 5) {
					if (this.vastOceanActive) {
						// Example with (1, 3, 3, 1): up from 1 wraps to 3 and down from 3 wraps to
						// 1, so all three skills can be reached.
						this.handleInput(1, 3, 3, 1);
					}

					if (this.cursor == 3) {
						this.animateSelection(3);
					}

					this.game.graphics.setColor(255);
					if (this.cursor == 3) {
						this.game.graphics.drawString("Vast ocean", 132 + this.shake, 151, 17);
						this.game.graphics.drawString("объятия", 132 + this.shake, 151 + this.game.font.getHeight() + 5, 17);
					} else {
						this.game.graphics.drawString("Vast ocean", 132, 151, 17);
						this.game.graphics.drawString("объятия", 132, 151 + this.game.font.getHeight() + 5, 17);
					}
				}
				break;
			// Экран 4: меню "Поиск"
			case 4 :
				this.game.graphics.setColor(4661262);
				this.game.graphics.fillRect(133, 2, 39, 23);
				// Modes 0–19, 26 and 27 each choose a hint panel; any other mode draws only the
				// highlighted tab.
				switch (this.heroMenu.mode) {
					case 0 :
						this.heroMenu.showIdle();
						break;
					case 1 :
						this.heroMenu.showFetchWater();
						break;
					case 2 :
						this.heroMenu.showGoHall();
						break;
					case 3 :
						this.heroMenu.showFindSmith();
						break;
					case 4 :
						this.heroMenu.showGoKitchen();
						break;
					case 5 :
						this.heroMenu.showGoSmith();
						break;
					case 6 :
						this.heroMenu.showSecondFloor();
						break;
					case 7 :
						this.heroMenu.showFixWall();
						break;
					case 8 :
						this.heroMenu.showFindLucy();
						break;
					case 9 :
						this.heroMenu.showWinHeres();
						break;
					case 10 :
						this.heroMenu.showLucyReply();
						break;
					case 11 :
						this.heroMenu.showHeresReply();
						break;
					case 12 :
						this.heroMenu.showFindLucasTalk();
						break;
					case 13 :
						this.heroMenu.showGoHotelBrain();
						break;
					case 14 :
						this.heroMenu.showKillDog();
						break;
					case 15 :
						this.heroMenu.showHotelBrainAgain();
						break;
					case 16 :
						this.heroMenu.showFindAlina();
						break;
					case 17 :
						this.heroMenu.showFindAuntWen();
						break;
					case 18 :
						this.heroMenu.showReturnPitar();
						break;
					case 19 :
						this.heroMenu.showIdleTwo();
						break;
					case 26 :
						this.heroMenu.showReturnPitarTwo();
						break;
					case 27 :
						this.heroMenu.showIdleThree();
						break;
					default :
						// do nothing
						break;
				}
				break;
			// Экран 5: возврат к экрану 1.
			case 5 :
				this.screen = 1;
				break;
			default :
				// do nothing
		}

		// The labels are drawn after the screen content, so they sit on top of the highlight
		// fills.
		this.game.graphics.setColor(16571251);
		this.game.graphics.drawString("Статус", 24, 4, 17);
		this.game.graphics.drawString("Од.", 66, 4, 17);
		this.game.graphics.drawString("Навык", 110, 4, 17);
		this.game.graphics.drawString("Поиск", 152, 4, 17);
		// The popup is drawn last so it covers the tab content, and it only counts down while
		// drawMenu keeps being called.
		if (this.hintTimer > 0) {
			this.drawHint();
		}

	}
}
