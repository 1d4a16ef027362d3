/*
 * A MIDlet's title screen. The constructor loads images, sets the starting state and starts a
 * thread that runs about every 33 ms: it picks a draw routine by screenState, flushes the
 * off-screen buffer and sleeps. keyPressed runs on the UI thread and changes the fields the loop
 * reads (screenState, menuIndex, menuMode, introSelected, soundStatus), so each key press shows up
 * on the next frame. The flow is: logo animation, then a music prompt, then the menu, which leads
 * to help, music or about screens, to an exit, or to states 2 and 3, which stop the loop and pass
 * control to the midlet's loading screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

import main.Midlet;

public final class MainCanvas extends GameCanvas {
	public Midlet midlet;
	public Image logoImage;
	public Image menuImage;
	public Image wordImage;
	public Image	leftIconImage;
	public Image rightIconImage;
	/**
	 * Counts logo frames. drawLogoScreen pins it at 101 while the music prompt is showing, and
	 * keyPressed sets it to 103 once the prompt is answered so it can't be answered twice.
	 */
	public int frameCounter=0;
	public boolean running;
	public Graphics graphics;
	public Font font;
	/**
	 * 0 logo/prompt, 1 menu, 2 (new game) and 3 (continue) hand over to the midlet's loading screen
	 * and stop the loop, 4 help, 5 music, 6 about.
	 */
	public byte screenState;
	public byte menuIndex;
	/**
	 * Offset in pixels of the two menu icons. drawMenu swings it between 0 and 5, one step per
	 * frame.
	 */
	public byte animOffset;
	public boolean animDirection;
	public boolean introSelected;
	/**
	 * True while direction and fire keys move through the menu. The constructor sets it, but the
	 * music prompt clears it, so the menu only takes input after the prompt is answered.
	 */
	public boolean menuMode;
	/**
	 * Stays false until the music prompt appears. Until then every direction and fire key is
	 * ignored.
	 */
	public boolean musicPrompted;
	private  StringBuffer helpText;
	public static String soundStatus;
	public int squareSize;
	/**
	 * 0 while the logo squares grow toward their target size, 1 while they shrink.
	 */
	public int squareState;
	/**
	 * X position of the scrolling text on the about screen. It is reset to 176, the screen width,
	 * each time the menu is entered, so the text starts again from the right edge.
	 */
	public int scrollX;
	
	

	/**
	 * Every field the loop thread reads is set before the thread starts, so the first frame never
	 * sees an unset state. Full-screen mode is set before getGraphics so the graphics object
	 * covers the whole canvas.
	 */
	public MainCanvas(Midlet midlet1)
	{
		super(false);
		running = true;
		screenState = 0;
		menuIndex = 0;
		animOffset = 0;
		animDirection = true;
		introSelected = true;
		menuMode = true;
		musicPrompted = false;
		helpText = new StringBuffer("Управление/Введение Мальчик по имени Harry жил в современном городе, но внезапно попал в древние времена. Клавиши джойстика и клавиши кнопок 2 4 6 8\nПеремещение игрока и Центральная клавиша Выбора\nиспользовать клавиша 5 и 8\nВниз/следующая страница\nВлево ,\nВправо");	
		squareSize = 16;
		squareState = 0;
		scrollX = 176;
		midlet = midlet1;
		setFullScreenMode(true);
		graphics = getGraphics();
		loadImages();
		soundStatus = "Нет";
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(font);
		(new Thread() {
			// Holds the outer canvas, whose state the loop reads and drives through the static run
			// methods.
			public final MainCanvas canvas;
			
			{
				canvas = MainCanvas.this;
		
			}

			public final void run() {
	// States 2 and 3 clear running before handing over, so the handover runs once and the loop
	// then ends.
	while (canvas.running)
				{
					
				    switch (canvas.screenState)
				    {
				    case 0:
				    	MainCanvas.runLogoScreen(canvas);
						break;

					case 1:
						MainCanvas.runMenu(canvas);
						break;

					case 2:
						canvas.running = false;
						MainCanvas.runStartNewGame(canvas);
						break;

					case 3:
						canvas.running = false;
						MainCanvas.runContinueGame(canvas);
						break;

					case 4:
						MainCanvas.runHelpScreen(canvas);
						break;

					case 5:
						MainCanvas.runMusicScreen(canvas);
						break;

					case 6:
						MainCanvas.runAboutScreen(canvas);
						break;

					}
				    
					// Draws are made on the GameCanvas off-screen buffer and only become visible
					// here. The 33 ms sleep gives roughly 30 frames a second.
					canvas.flushGraphics();
					try
					{
						Thread.sleep(33L);
					}
					catch(InterruptedException error)
					{
						error.printStackTrace();
					}
				}

			}

		
			
		}).start();
	}

	
	


	/**
	 * In state 0 the size grows by 2 until it equals the target: 16 on 176- or 128-pixel-wide
	 * screens, 24 on others. In state 1 it shrinks by 2 each call. With width 176 the starting
	 * size 16 already matches, so shrinking starts at once: 16, 14, and so on. Once the size is
	 * zero or below, fillRect draws nothing.
	 */
	private void animateSquares()
	{
		switch(squareState)
		{
		case 0:
			int targetSize = getWidth() != 176 && getWidth() != 128 ? 24 : 16;
			if(squareSize == targetSize)
			{
				squareState = 1;
				return;
			}
			squareSize += 2;
			return;

		case 1:
			squareSize -= 2;
			return;
		}
	}

	
	/**
	 * Square centres sit at odd multiples of the spacing, and half the size is subtracted to
	 * centre each square. With spacing 8, the outer loop gives x = 8, 24, …, 168 for 11 columns
	 * and the inner loop gives y = 8, 24, …, 216 for 14 rows, which fills 176x220.
	 */
	private void drawSquares(Graphics graphics1)
	{
		int squareSpacing = 8;
		int rowCount = 11;
		int colCount = 14;
		
		int k = 1;
		int j = 0;
		int i = 0;
		int l = 0;
		if(getWidth() != 176 && getWidth() != 128)
		{
			squareSpacing = 12;
			rowCount = 10;
			colCount = 13;
		}
		i = 0;
		while(i < rowCount)
		{
			l = 1;
			j = 0;
			while(j < colCount)
			{
				graphics1.fillRect(squareSpacing * k - (squareSize >> 1), squareSpacing * l - (squareSize >> 1), squareSize, squareSize);
				l += 2;
				j++;
			}
			k += 2;
			i++;
		}
	}

	/**
	 * Runs once, from loop state 2. It drops the midlet's menu screen reference, shows loading and
	 * flags a new game.
	 */
	private void startNewGame()
	{
		midlet.menuScreen = null;
		midlet.showLoading();
		midlet.newGame = true;
		return;
	}

	/**
	 * Same handover as startNewGame, from state 3, but flags a continued game.
	 */
	private void continueGame()
	{
		midlet.menuScreen = null;
		midlet.showLoading();
		midlet.newGame = false;
		return;
	}

	
	
	

	/**
	 * Anchor 17 is TOP|HCENTER and 40 is BOTTOM|RIGHT, so the status sits centred at mid-height
	 * and "back" sits in the right soft-key corner.
	 */
	private void drawMusicScreen()
	{
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x7D590B);
		graphics.fillRect(0, 0, 176, 220);
		graphics.setColor(0xffffff);
		graphics.drawRect(0, 0, 174, 202);
		graphics.setColor(0xffffff);
		graphics.drawString((new StringBuffer()).append("Музыка<").append(soundStatus).append(">").toString(), 88, 104, 17);
		graphics.drawString("Назад", getWidth() - 2, getHeight() - 2, 40);
		return;
	}

	
	/**
	 * introSelected, set by the left/right keys in keyPressed, chooses the tab.
	 */
	private void drawHelpScreen()
	{
		drawHelpFrame();
		if(introSelected)
		{
			drawIntroTab();
		} else
		{
			drawControlsTab();
		}
		return;
	}

	private void drawHelpFrame()
	{
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x775511);
		graphics.fillRect(0, 0, 176, 204);
		graphics.setColor(0xffffff);
		graphics.drawRect(0, 0, 175, 203);
		graphics.setColor(0);
		graphics.drawRoundRect(1, 1, 174, 202, 4, 4);
		return;
	}

	/**
	 * The orange outline goes round the body and the left tab but leaves the tab's bottom edge
	 * open, so the intro tab looks active. Only characters 20 to 136 of helpText are drawn,
	 * wrapped in a 140-pixel column from (20,70).
	 */
	private void drawIntroTab()
	{
		graphics.setColor(0xffaa00);
		graphics.drawString("Введение", 44, 11, 17);
		graphics.setColor(0xffffff);
		graphics.drawString("Контроль", 132, 11, 17);
		graphics.setColor(0xffaa00);
		graphics.drawLine(2, 2, 88, 2);
		graphics.drawLine(2, 2, 2, 202);
		graphics.drawLine(2, 202, 174, 202);
		graphics.drawLine(174, 202, 174, 30);
		graphics.drawLine(88, 2, 88, 30);
		graphics.drawLine(88, 30, 174, 30);
		graphics.setColor(0xffaa00);
		drawWrappedText(-1, 20, 137, helpText, graphics, 20, 70, 140, 1000, font);
		graphics.setColor(0xffffff);
		graphics.drawString("Назад", getWidth() - 2, getHeight() - 2, 40);
		return;
	}

	/**
	 * Mirror of the intro outline: the right tab is left open. Lines are spaced one font height
	 * apart, plus a 5-pixel gap below the title.
	 */
	private void drawControlsTab()
	{
		graphics.setColor(0xffaa00);
		graphics.drawString("Введение", 44, 11, 17);
		graphics.setColor(0xffffff);
		graphics.drawString("Контроль", 132, 11, 17);
		graphics.setColor(0xffaa00);
		graphics.drawLine(88, 2, 88, 30);
		graphics.drawLine(88, 30, 2, 30);
		graphics.drawLine(2, 30, 2, 202);
		graphics.drawLine(2, 202, 174, 202);
		graphics.drawLine(174, 202, 174, 2);
		graphics.drawLine(174, 2, 88, 2);
		graphics.setColor(0xffaa00);
		graphics.drawString("Клавиши", getWidth() / 2, 40, 17);
		graphics.drawString("Перемещение игрока Меню", getWidth() / 2, 40 + font.getHeight() + 5, 17);
		graphics.drawString("Кнопка # подтвердить", getWidth() / 2, 40 + font.getHeight() * 2 + 5, 17);
		graphics.drawString("Кнопка 8-вниз/след.стр ", getWidth() / 2, 40 + font.getHeight() * 3 + 5, 17);
		graphics.drawString("Левый софт- атрибуты", getWidth() / 2, 40 + font.getHeight() * 4 + 5, 17);
		graphics.drawString("Правый софт-меню", getWidth() / 2, 40 + font.getHeight() * 5 + 5, 17);
		graphics.setColor(0xffffff);
		graphics.drawString("Назад", getWidth() - 2, getHeight() - 2, 40);
		return;
	}
	
	// Draws characters up to the stop index, wrapping lines at maxWidth and
	// putting a hyphen where a Latin word is split; stops when the area is full.
	private static void drawWrappedText(int anchor, int startIndex, int endIndex, StringBuffer source,
            Graphics g,
            int textX, int textY,
            int maxWidth, int maxHeight,
            Font font)
			{
				// A negative anchor, or one past endIndex, means drawing stops at endIndex, which
				// is first clamped to the buffer length.
				int bufLength = source.length();
				int i = startIndex;
				int xPos = textX;
				int yPos = textY;
				int lineHeight = font.getHeight();
				if(startIndex > bufLength)
					return;
				if(endIndex > bufLength)
					endIndex = bufLength;
				int firstWordIndex = -1;
				if(anchor >= 0 && anchor <= endIndex)
					firstWordIndex = anchor;
				else
					firstWordIndex = endIndex;
				while(i < firstWordIndex) 
				{
					char ch = source.charAt(i);
					if(ch == '\n')
					{
						yPos += lineHeight;
						xPos = textX;
						i++;
					} else
					if(xPos + font.charWidth(ch) < textX + maxWidth)
					{
						g.drawChar(ch, xPos, yPos, 20);
						i++;
						xPos += font.charWidth(ch);
					} else
					if(yPos + 2 * font.getBaselinePosition() < textY + maxHeight)
					{
						// The hyphen is drawn at the end of the current line, before moving down,
						// when both this character and the previous one fall in the 'A'..'z'
						// range.
						if(ch >= 'A' && ch <= 'z' && (source.charAt(i - 1) >= 'A' && source.charAt(i - 1) <= 'z'))
							g.drawChar('-', xPos, yPos, 20);
						yPos += lineHeight;
						xPos = textX;
						g.drawChar(ch, xPos, yPos, 20);
						xPos += font.charWidth(ch);
						i++;
					} else
					{
						return;
					}
				}
				return;
			}
	
	

	/**
	 * One IOException skips the images still to be loaded, so those fields stay null.
	 */
	private void loadImages() {
		try {
			logoImage =Image.createImage("/logo1.png");
			menuImage =Image.createImage("/menu.png");
			wordImage = Image.createImage("/word1.png");
			this.leftIconImage = Image.createImage("/ch1.png");
			this.rightIconImage =Image.createImage("/ch2.png");
		}
		catch (IOException ex)
		{
			
			ex.printStackTrace();
		}
	}

	/**
	 * Frames 1 to 99 draw the logo and squares, and frame 100 draws nothing. From 101 on, the
	 * counter is held at 101 and the prompt is drawn each frame; setting musicPrompted here is
	 * what lets keyPressed react.
	 */
	private void drawLogoScreen()
	{
		frameCounter++;
		if(frameCounter < 100)
		{
			graphics.drawImage(logoImage, 0, 0, 20);
			animateSquares();
			drawSquares(graphics);
		} else
		if(frameCounter > 100)
		{
			menuMode = false;
			musicPrompted = true;
			graphics.setClip(0, 0, 176, 220);
			frameCounter = 101;
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 220);
			graphics.setColor(0xffffff);
			graphics.drawString("Включить музыку?", 88, getHeight() / 2, 17);
			graphics.drawString("да", getWidth() - 2, getHeight() - 2, 40);
			graphics.drawString("нет", 2, getHeight() - 2, 36);
		}
	}

	/**
	 * The icons move in opposite directions by animOffset. wordImage is a vertical strip of
	 * labels; each case shifts it up so that only the label for menuIndex shows through a 10 to 12
	 * pixel clip at y=165.
	 */
	private void drawMenu()
	{
		if(animOffset <= 0)
			animDirection = true;
		if(animOffset >= 5)
			animDirection = false;
		if(animDirection)
			animOffset++;
		else
			animOffset--;
		graphics.setClip(0, 0, 176, 220);
		graphics.drawImage(menuImage, 0, 0, 20);
		graphics.drawImage(this.leftIconImage,  78 + animOffset, 165, 20);
		graphics.drawImage(this.rightIconImage,  161- animOffset, 165, 20);
		// Only the selected word strip of wordImage shows through the clip
		switch(menuIndex)
		{
		case 0:
			graphics.setClip(95, 165, 55, 10);
			graphics.drawImage(wordImage, 95, 165, 20);
			return;

		case 1:
			graphics.setClip(95, 165, 55, 10);
			graphics.drawImage(wordImage, 95, 155, 20);
			return;

		case 2:
			graphics.setClip(95, 165, 55, 12);
			graphics.drawImage(wordImage, 95, 145, 20);
			return;

		case 3:
			graphics.setClip(95, 165, 55, 12);
			graphics.drawImage(wordImage, 95, 133, 20);
			return;

		case 4:
			graphics.setClip(95, 165, 55, 10);
			graphics.drawImage(wordImage, 95, 121, 20);
			return;

		case 5:
			graphics.setClip(95, 165, 55, 11);
			graphics.drawImage(wordImage, 95, 111, 20);
			break;

		}
	}

	private void drawAboutScreen()
	{
		graphics.setColor(0x775511);
		graphics.fillRect(0, 0, 176, 204);
		graphics.setColor(0xffffff);
		graphics.drawRect(0, 0, 175, 203);
		graphics.drawLine(0, 78, 175, 78);
		graphics.drawLine(0, 120, 175, 120);
		graphics.drawLine(0, 130, 175, 130);
		graphics.drawLine(0, 150, 175, 150);
		graphics.drawLine(0, 160, 175, 160);
		graphics.drawLine(0, 180, 175, 180);
		graphics.setFont(font);
		graphics.setColor(0xffaa00);
		graphics.drawString("О игре", getWidth() / 2, 20, 17);
		graphics.drawString("Перевод @ExampleTranslator", getWidth() / 2, 50, 17);
		graphics.drawString("Предложения и", getWidth() / 2, 80, 17);
		graphics.drawString("Вопросы ICQ:", getWidth() / 2, 102, 17);
		graphics.drawString("123456789", getWidth() / 2, 132, 17);
		graphics.setClip(5, 159, 165, 21);
		scrollX -= 2;
		if(scrollX <= -2250)
			scrollX = 176;
		graphics.drawString("Игра переведена на русский язык: @ExampleTranslator. Компания разработчик: Acme Studio - профессиональная компания, которая торгует мобильными играми и другими мобильными продуктами,Вы можете найти наилучшую и дешевую игру здесь, которая может сделать ваш досуг более замечательным, каждая игра выбирается тщательно нашим профессиональным укомплектовывачным персоналом для того, чтобы Вас удовлетворить. Если Вы имеете вопросы или предложения, пожалуйста войдите в систему на наш website www.acmestudio.example, чтобы получить ответ email  support@acmestudio.example, мы будем всегда там Вас Ждать!", scrollX, 162, 20);
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0xffffff);
		graphics.drawString("Назад", getWidth() - 2, getHeight() - 2, 40);
		return;
	}

	/**
	 * Each key goes through both switches: first by raw key code for the soft keys, then by game
	 * action for movement and fire.
	 */
	public final void keyPressed(int i)
	{
		// Soft keys are matched on raw codes -6 and -7.
		int gameAction = getGameAction(i);
		switch(i)
		{
		// Left soft key: answer "no" to the music prompt
		case -6:
			// Acts only while the prompt is showing. Music stays off, the menu opens, and the
			// squares and ticker are reset.
			if(musicPrompted && frameCounter == 101)
			{
				menuMode = true;
				screenState = 1;
				scrollX = 176;
				squareSize = 16;
				frameCounter = 103;
			}
			break;

		// Right soft key: answer "yes" to the music prompt, or go back to the menu
		case -7:
			// After the prompt, this key on the help, music or about screen (menuMode false)
			// returns to the menu. It starts the player only when it answers the prompt.
			if(musicPrompted && !menuMode)
			{
				if(frameCounter == 101)
				{
					frameCounter = 103;
					soundStatus = "Да";
					try
					{
						midlet.player.start();
					}
					catch(MediaException error)
					{
						error.printStackTrace();
					}
				}
				menuMode = true;
				screenState = 1;
				scrollX = 176;
			}
			break;

		default:
			break;
		}
		switch(gameAction)
		{
		case UP:
		case LEFT:
			if(musicPrompted)
			{
				if(menuMode)
				{
					// menuIndex is a byte: from 0 it goes to -1 and wraps to 5, the last item.
					menuIndex--;
					if(menuIndex < 0)
						menuIndex = 5;
					break;
				}
				if(screenState == 4)
				{
					introSelected = true;
					return;
				}
				// On the music screen both direction pairs toggle the same way, starting or
				// stopping the midlet's player and flipping soundStatus.
				if(screenState == 5)
					if(soundStatus== "Нет")
					{
						soundStatus ="Да";
						try
						{
							midlet.player.start();
							return;
						}
						catch(MediaException error)
						{
							error.printStackTrace();
							return;
						}
					} else
					if(soundStatus== "Да")
					{
						soundStatus ="Нет";
						try
						{
							midlet.player.stop();
							return;
						}
						catch(Exception error)
						{
							error.printStackTrace();
						}
						return;
					}
			}
			break;

		case RIGHT:
		case DOWN:
			if(musicPrompted)
			{
				if(menuMode)
				{
					// Wraps from 5 back to 0.
					menuIndex++;
					if(menuIndex > 5)
						menuIndex = 0;
					break;
				}
				if(screenState == 4)
					introSelected = false;
				if(screenState == 5)
					if(soundStatus== "Нет")
					{
						soundStatus ="Да";
						try
						{
							midlet.player.start();
							return;
						}
						catch(MediaException error)
						{
							error.printStackTrace();
						}
						return;
					} else
					if(soundStatus== "Да")
					{
						soundStatus ="Нет";
						try
						{
							midlet.player.stop();
							return;
						}
						catch(Exception error)
						{
							error.printStackTrace();
						}
						return;
					}
			}
			break;

		case FIRE:
			// Items 0 and 1 start or continue a game through the loop, items 2 to 4 open help,
			// music or about and clear menuMode so direction keys act on that screen, and item 5
			// exits.
			if(musicPrompted && menuMode)
				switch(menuIndex)
				{
				default:
					break;

				case 0:
					screenState = 2;
					return;

				case 1:
					screenState = 3;
					return;

				case 2:
					menuMode = false;
					screenState = 4;
					return;

				case 3:
					menuMode = false;
					screenState = 5;
					return;

				case 4:
					menuMode = false;
					screenState = 6;
					return;

				case 5:
					// Ends the app without the canvas setting running=false; the loop thread is
					// left running. destroyApp releases the music player first.
					try
					{
						midlet.destroyApp(true);
					}
					catch(Exception error)
					{
						error.printStackTrace();
					}
					midlet.notifyDestroyed();
					break;
				}
			break;

		default:
			break;
		}
	}

	/**
	 * Static entry points called from the loop thread, one per screen state. Each one forwards to
	 * the matching private routine.
	 */
	public static void runLogoScreen(MainCanvas canvas) {
		canvas.drawLogoScreen();
	}

	
	public static void runMenu(MainCanvas  canvas)
	{
		canvas.drawMenu();
	}

	public static void runStartNewGame(MainCanvas canvas)
	{
		canvas.startNewGame();
	}

	public static void runContinueGame(MainCanvas canvas)
	{
		canvas.continueGame();
	
	}

	public static void runHelpScreen(MainCanvas canvas)
	{
		canvas.drawHelpScreen();
	}

	public static void runMusicScreen(MainCanvas canvas)
	{
		canvas.drawMusicScreen();
	}

	public static void runAboutScreen(MainCanvas canvas)
	{
		canvas.drawAboutScreen();
	}
	
}
