/*
 * Runs a full-screen MIDP canvas for a cricket quiz game, with screens, input, text drawing and
 * saved data in one class. The constructor starts a thread that runs this class's own run loop.
 * While screenState is 0, that loop performs one loading step per frame: record store setup,
 * images, the sound player and the game object. After loading it repaints every frame until
 * isRunning becomes false. paint and keyPressed both switch on the shared static screenState byte,
 * so each screen is a matching pair of draw and key branches, and toRepaint stops a static screen
 * from being redrawn until a key clears it. Text is drawn glyph by glyph from bitmap font strips
 * using clipping. High scores and settings are kept in two RecordStores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Most state is held in static fields, so the screen state, images, entered name and high-score
 * scores are shared across the whole MIDlet rather than held per instance. The class is also the
 * Runnable body of its own loader and frame thread.
 */
public final class CricketCanvas extends Canvas implements Runnable {

    // Alignment codes understood by drawText
    static final int DRAW_MID_HMID = 1;
    /**
     * With DRAW_LEFT_VMID, drawText leaves x and y untouched (its default branch), so x is the
     * left edge of the first glyph. DRAW_MID_HMID centres the text on x and lifts it 5 pixels.
     */
    static final int DRAW_LEFT_VMID = 2;
    /**
     * Centres the text on x using textWidth and lifts it 10 pixels. Most single-line status
     * messages use this code.
     */
    static final int DRAW_MID_TOPJ = 3;
    /**
     * Treats x as the right edge: drawText subtracts the full textWidth before drawing. The right
     * soft-key labels use this.
     */
    static final int DRAW_RIGHT_VMID = 4;

    private GameMidlet midlet;
	/**
	 * Loaded in the last loading step together with playerImages.
	 */
	static Image hostSelectionImage;
    /**
     * Created in loading step 2. While screenState is 8, paint and keyPressed hand all drawing and
     * keys to this object.
     */
    private SpriteAnimator gameState;
    /**
     * Created in loading step 2. hideNotify and several key branches stop it, and paint starts it
     * for the title and high-score screens.
     */
    static SoundPlayer soundPlayer;
    private Thread loaderThread;
	private static Image fontImage;
	private static Image scoreFontImage;
    /**
     * Passed unchanged to HiScores.drawScreen while screenState is 15.
     */
    static byte pendingScreen;
    /**
     * 0 means sound is on: both menus show "On" when the value is 0. It is persisted as the first
     * settings record.
     */
    static byte soundOn = 0;
    /**
     * Screen codes used here: 0 loading, 1 title, 2 main menu, 3 pause, 5 high scores, 6
     * instructions, 7 about, 8 game, 9 exit confirm, 10 name entry, 12 network note, 13 menu
     * transition, 15 HiScores screen and 17 connecting. In paint, any other value falls through to
     * the animated "Loading" dots.
     */
    static byte screenState;
    /**
     * Shared frame counter: it makes the caret blink on screen 10, times the score submission on
     * screen 17 and counts the loading dots in paint's default branch.
     */
    private static byte animFrame;
    /**
     * Counts loading steps 0 to 10, one step per frame while screenState is 0. drawLoadingBar
     * fills loadStep + 1 cells.
     */
    private byte loadStep;
    /**
     * The layout is fixed to 240 by 320. These values are not read from the canvas, so every
     * coordinate below assumes this size.
     */
    static int screenWidth = 240;
    static int screenHeight = 320;
    static Image logoImage;
    private static Image titleImage;
    static Image ingameBgImage;
    static Image rightWrongImage;
    private Image scrollCursorImage;
    static Image symbolicImage;
    static Image optionImage;
    static Image optionSelectedImage;
    static Image selOptionImage;
    static Image umpireImage;
    static Image umpPitchImage;
    static Image fullPitchImage;
    static Image bowlingClipImage;
    static Image[] outcomeImages;
    static Image[] playerImages;
    static Image groundImage;
    static Image bowlingPitchImage;
    static Image scoreImage10;
    static Image scoreImage20;
    static Image scoreImage30;
    static Image scoreImage31;
    static Image scoreImage40;
    static Image scoreImage41;
    static Image scoreImage60;
    static Image scoreImage61;
    static Image wicketImage;
    static Image  wicketImageAlt;
    static Image flickerBoxImage;
	static Image lifelineImage;
	private static Image stumpPitchImage;
    private static Image batsmanImage;
    static Image ballMenuImage;
    static Image spareImageB;
    static Image spareImageC;
	
	
    /**
     * Order matches selectedItem 0 to 2 in the pause-menu key branch: resume, toggle sound, leave
     * to the menu.
     */
    private String pauseMenuItems[] = {
        "Resume", "Sound", "Menu"
    };
    /**
     * Order matches selectedItem 0 to 4 in drawMainMenu's action switch. Entry 1 has " On" or "
     * Off" added when drawn.
     */
    private String mainMenuItems[] = {
        "New Game", "Sound ", "Instructions", "High Scores", "About"
    };
    private String aboutLines[] = {
        "Gamestudio Game", "Version ", " ", "For queries, feedback", "write to", "support@gamestudio.example", " ", "\u00a9 Gamestudio 2006.", "All Rights Reserved."
    };
    /**
     * Checked at the end of each iteration of run's do-while. saveSettings clears it, which ends
     * the loop and leads to midlet.showExitAd.
     */
    private boolean isRunning;
    /**
     * Start time of the current frame. run waits until at least frameDelay milliseconds have
     * passed since this time.
     */
    private long frameStartTime;
    private long frameElapsedTime;
    /**
     * Minimum frame length in milliseconds. It is a static field, so other code can change the
     * pacing.
     */
    static int frameDelay = 10;
    /**
     * While true, answering "No" on the exit screen goes back to the network note (screen 12)
     * instead of the menu. It is cleared when the player accepts the note.
     */
    private boolean firstRun = true;
    /**
     * Set in the constructor when the platform prefix matches one fixed model string. drawNote
     * uses it to choose between its two sets of menu paths.
     */
    private boolean nokia6233 = false;
    /**
     * X position of the ball cursor on the main menu. When idle it is reset to 7. During a
     * selection it moves 5 pixels per frame until it passes the item text.
     */
    private static int cursorX = 0;
    /**
     * Switches between 0 and 1 on each selection frame, which picks one of two 16-pixel frames of
     * the ball strip.
     */
    private static int cursorAnimFrame = 0;
    /**
     * Set when the player selects a main menu item. While it is true, keyPressed ignores every
     * key, so nothing can interrupt the ball animation. drawMainMenu clears it after carrying out
     * the action.
     */
    private static boolean selectPressed = false;
    /**
     * 0 means the current static screen must be drawn. Draw methods set it to 1, and keys and
     * screen changes set it back to 0.
     */
    private static byte toRepaint = 0;
    /**
     * Shared by the main menu (0 to 4) and the pause menu (0 to 2). returnToMenu resets it to 0.
     */
    private static byte selectedItem;
    private int pageIndex = 0;
    /**
     * Instruction lines are spaced 16 pixels apart starting at y 24, so 17 lines reach about y
     * 280, above the soft-key labels.
     */
    private byte linesPerPage = 17;

    /**
     * Typed name from the multi-tap entry. cycleKeyLetter adds at most five letters and
     * upper-cases the whole name after every key press.
     */
    static String enteredName = "";
    /**
     * Advance in pixels for each capital letter, indexed by char minus 'A'. textWidth and drawText
     * use the same tables, so for letters and digits the measured width matches the drawn width.
     * For example 'N' is index 13, which is 10.
     */
    private static byte[] upperCaseAdvances = {11, 9, 9, 9, 8, 7, 10, 10, 3, 8, 11, 7, 11, 10, 10, 8, 10, 10, 8, 9, 10, 11, 11, 11, 11, 8};

    private static byte[] lowerCaseAdvances = {7, 7, 7, 7, 7, 6, 7, 7, 3, 5, 8, 3, 11, 7, 7, 7, 7, 6, 7, 6, 7, 9, 11, 9, 9, 6};
    
    private static byte[] digitAdvances = {7, 6, 7, 7, 9, 7, 7, 7, 7, 7};
    /**
     * Set to 1 just before entering screen 17, then passed to HiScores.submitScore.
     */
    private int onlineMode;
    private static long lastKeyTime = 0;
    /**
     * Last key code given to cycleKeyLetter. Pressing the same key again within a second changes
     * the last letter instead of adding a new one.
     */
    private static int lastKey = 0;
    // Shared by the multi-tap text entry and the loading animation
    private static int keyCycleIndex;
    /**
     * Letters for the number key just pressed. Each digit case sets it right before calling
     * cycleKeyLetter, and it is set to null at the start of every key on screen 10.
     */
    private static String keyLetters = "";

    /**
     * One int per settings record: index 0 is soundOn, 1 is savedSetting, and saveSettings always
     * writes 0 to index 2.
     */
    private int settings[];
    private static byte settingsCount = 3;
    static byte highScoreCount = 5;

    /**
     * highScoreNames, highScoreDetails and highScoreScores are parallel arrays, filled from
     * records 1 to 5 by loadHighScores. Scores stay as strings and are parsed with Integer.valueOf
     * only when a new score is inserted.
     */
    private String highScoreNames[];
    private String highScoreDetails[];
    static String highScoreScores[] = new String[5];
   
    /**
     * Written as "-----;0;0" style records when the high-score store holds fewer than
     * highScoreCount records.
     */
    private String defaultNames[] = {"-----", "-----", "-----", "-----", "-----"};
    private String defaultDetails[] = {"0", "0", "0", "0", "0"};
    private String defaultScores[] = {"0", "0", "0", "0", "0"};
    /**
     * These fixed names are replaced in loading step 0 with names built from the MIDlet-Name
     * property. That happens before initHighScores or initSettings opens a store.
     */
    private String recordsStoreName;
    private RecordStore recordsStore;
    private String settingsStoreName;
    /**
     * Written once, as three 4-byte int records, when the settings store is empty.
     */
    private int defaultSettings[] = {0, 3, 50};
    private RecordStore settingsStore;

    /**
     * Builds the canvas and starts the thread. Loading then continues frame by frame in run, so
     * the constructor returns quickly.
     */
    public CricketCanvas(GameMidlet midlet) {
		// The Font objects returned by these two calls are not kept.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        settings = new int[settingsCount];
        highScoreNames = new String[5];
        highScoreDetails = new String[5];
        // Temporary names: run replaces both before any record store is opened.
        recordsStoreName = "rRecords9";
        settingsStoreName = "rSettings9";
        this.midlet = midlet;
		// The logo is loaded before the thread starts so that the first loading frames can show
		// it. If the load fails, logoImage stays null and drawLoadingBar skips it.
		try {
                logoImage = Image.createImage("/maujlogo.png");
            }catch (Exception ex) {
                System.out.println("Excpn in Loading LogoImage : "+ex);
            }
        nokia6233 = false;
        try {
            // If the property is null, or the value contains no '/', this throws (a
            // NullPointerException or a StringIndexOutOfBoundsException). The catch then leaves
            // nokia6233 false.
            String str=System.getProperty("microedition.platform").toUpperCase();
            String platform = str.substring(0, str.indexOf('/'));
            if (platform.equals("NOKIA6233")) {
                nokia6233 = true;
            }
        }catch (Exception ex) {
                System.out.println("Excpn in microedition substring : "+ex);
            }
		
        // isRunning is first read only after one full frame, because run uses a do-while.
        setFullScreenMode(true);
        loaderThread = new Thread(this);
        loaderThread.start();
        isRunning = true;
        screenState = 0;
    }

    /**
     * Switches memory from menu graphics to game graphics. The three menu-only images are dropped
     * and System.gc is called before the in-game images load. Each in-game image is created only
     * if it is still null, so repeated calls reuse what is already loaded. All loads share one try
     * block, so the first failure skips every load after it and is only printed.
     */
    static void loadIngameImages() {
        try {
            // After this, drawBackground has no stump or batsman picture until loadMenuImages runs
            // again.
            titleImage = stumpPitchImage = batsmanImage = null;
            System.gc();
            if (ingameBgImage == null) {
                ingameBgImage = Image.createImage("/ingame_bg.png");
            }
			if (rightWrongImage == null) {
                rightWrongImage = Image.createImage("/rightwrong.png");
            }
			if (scoreFontImage == null) {
                scoreFontImage = Image.createImage("/scoreFont.png");
            }
			if (symbolicImage == null) {
                symbolicImage = Image.createImage("/symbolic.png");
            }
            if (optionImage == null) {
                optionImage = Image.createImage("/option.png");
            }
            if (optionSelectedImage == null) {
                optionSelectedImage = Image.createImage("/optSel.png");
            }
			if (selOptionImage == null) {
                selOptionImage = Image.createImage("/selOption.png");
            }
            
            if (groundImage == null) {
                groundImage = Image.createImage("/ground.png");
            }
            if (scoreImage10 == null) {
                scoreImage10 = Image.createImage("/10.png");
            }
            if (scoreImage20 == null) {
                scoreImage20 = Image.createImage("/20.png");
            }
            if (scoreImage30 == null) {
                scoreImage30 = Image.createImage("/30.png");
            }
            if (scoreImage31 == null) {
                scoreImage31 = Image.createImage("/31.png");
            }
            if (scoreImage40 == null) {
                scoreImage40 = Image.createImage("/40.png");
            }
            if (scoreImage41 == null) {
                scoreImage41 = Image.createImage("/41.png");
            }
            if (scoreImage60 == null) {
                scoreImage60 = Image.createImage("/60.png");
            }
            if (scoreImage61 == null) {
                scoreImage61 = Image.createImage("/61.png");
            }
            if (wicketImage == null) {
                wicketImage = Image.createImage("/W.png");
            }
            if (wicketImageAlt == null) {
                wicketImageAlt = Image.createImage("/W1.png");
            }
            
			if(lifelineImage == null){
			lifelineImage = Image.createImage("/lifeline.png");
			}
			if(flickerBoxImage == null){
			flickerBoxImage = Image.createImage("/flickerbox.png");
			}
		
				// Extra images for the current round; rounds other than 1 to 3 load none.
				switch (SpriteAnimator.round) {
					case 1:
						if (logoImage == null) {
							logoImage = Image.createImage("/logo.png");
							
						}
						break;
					case 2:
						if (umpireImage == null) {
							umpireImage = Image.createImage("/umpire.png");
							}
						if (umpPitchImage == null) {
							umpPitchImage = Image.createImage("/umpPitch.png");
							}
						if (fullPitchImage == null) {
							fullPitchImage = Image.createImage("/fullPitch.png");
							}
						if (bowlingClipImage == null) {
							bowlingClipImage = Image.createImage("/bowling_cliping.png");
							}
						if (bowlingPitchImage == null) {
							bowlingPitchImage = Image.createImage("/bowling_pitch.png");
							
							}
						break;
					case 3:
						if (outcomeImages == null) {
							// The array length comes from SpriteAnimator.outcomeImageCount, and
							// indexes 0 to 7 are filled. A count below 8 throws
							// ArrayIndexOutOfBoundsException, which the outer catch prints.
							outcomeImages = new Image[SpriteAnimator.outcomeImageCount];
							outcomeImages[0] = Image.createImage("/7W.png");
							outcomeImages[1] = Image.createImage("/0D.png");
							outcomeImages[2] = Image.createImage("/1R.png");
							outcomeImages[3] = Image.createImage("/2W.png");
							outcomeImages[4] = Image.createImage("/3S.png");
							outcomeImages[5] = Image.createImage("/4K.png");
							outcomeImages[6] = Image.createImage("/5W.png");
							outcomeImages[7] = Image.createImage("/5W.png");
						}
						break;
					default:
						break;
				}
            }catch (Exception ex) {
            System.out.println(new StringBuffer().append("loadIngameStartImages()...").append(ex).toString());
        }
    }

    /**
     * Does the reverse of loadIngameImages. It drops the eight in-game-only images, calls
     * System.gc, and then always reloads the stump and batsman pictures that drawBackground uses.
     * ballMenuImage is created only if it is missing.
     */
    static void loadMenuImages() {
        try {
            ingameBgImage = scoreImage31 = scoreImage41 = scoreImage61 = wicketImageAlt = scoreFontImage = lifelineImage = rightWrongImage = null;
            System.gc();
            stumpPitchImage = Image.createImage("/stump_pitch.png");
            batsmanImage = Image.createImage("/batsman.png");
            if (ballMenuImage == null) {
                ballMenuImage = Image.createImage("/ball_menu.png");
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("loadMenuImages()...").append(ex).toString());
        }
    }

    /**
     * Called when the canvas is hidden, for example by another screen or the system. Sound is
     * always stopped. During a game on SpriteAnimator page 1, the game is moved to the pause menu.
     * If the over is in state 1 or 3, the hide time is saved so that resuming can leave the hidden
     * time out of the question timer.
     */
    protected final void hideNotify() {
        if (soundPlayer != null) {
            soundPlayer.stopSound();
        }
        if (screenState == 8 && SpriteAnimator.page == 1) {
            if (SpriteAnimator.overState == 1 ||
                SpriteAnimator.overState == 3) {
                // The pause menu's Resume adds (now - pauseTime) to startTime. For example,
                // startTime 1000, hidden at 5000 and resumed at 8000 gives startTime 4000, so the
                // elapsed time is still 4000.
                gameState.pauseTime = System.currentTimeMillis();
            }
            screenState = 3;
            repaint();
        }
    }

    /**
     * Draws the screen chosen by screenState. Static screens draw only while toRepaint is 0 and
     * then set it to 1. The game, name entry, connecting and loading screens draw on every frame.
     * Any exception, such as a missing image, is swallowed, which only ends that frame's drawing.
     */
    public final void paint(Graphics g) {
        try {
            switch (screenState) {
                case 0:
                    drawLoadingBar(g);
                    return;
                case 1:
                    // The title image and the "Press Joystick" prompt are drawn once, and the
                    // title sound starts only on that first frame.
                    if (toRepaint == 0) {
						g.drawImage(titleImage, 0, 0, Graphics.TOP|Graphics.LEFT );
						drawText("Press Joystick",screenWidth/2 , screenHeight-8+5, g, DRAW_MID_TOPJ, 3);
						toRepaint = 1;
						soundPlayer.playSound(0, 2);
					}
                        break;
                        
                case 2:
                    if (toRepaint == 0) {
                        drawMainMenu(g);
                        
                    }
                    break;
                case 3:
                    if (toRepaint == 0) {
                        drawPauseMenu(g);
                    }
                    break;

                case 5:
                    if (toRepaint == 0) {
                        drawHighScores(g);
						// Runs each time the high-score table is drawn, which happens again after
						// any key resets toRepaint.
						soundPlayer.playSound(1, 2);                      
                    }
                    break;
                    
				case 6:
					if (toRepaint == 0) {
                        drawInstructions(g);
                    }
                    break;
                case 7:
                    if (toRepaint == 0) {
                        drawAbout(g);
                    }
                    break;
               
                case 8:
                    gameState.paint(g);
                    return;
                case 9:
                    if (toRepaint == 0) {
                        drawBackground(g,true,true);
                        drawText("EXIT", (screenWidth/2), 8, g, DRAW_MID_HMID, 2);
						drawText("Are You Sure?",(screenWidth/2),(screenHeight/2)-5, g, DRAW_MID_TOPJ, 3);						
						drawText("Yes",2, screenHeight-12, g, DRAW_LEFT_VMID, 3);
						drawText("No",screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
                        toRepaint = 1;
                    }
                    break;
                // Name entry is redrawn every frame without checking toRepaint, because the caret
                // blinks and multi-tap letters can change without a screen change.
                case 10:
                    drawBackground(g,true,true);
					drawText("Submit",2, screenHeight-12, g, DRAW_LEFT_VMID, 3);
					drawText("Clear",screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
					
					
					// Left edge of a 70-pixel white box centred on the screen, at x 85 on a
					// 240-pixel screen.
					int xPos = (screenWidth / 2) - 35;
					
					drawText("Enter Your Name", (screenWidth/2) + 10, 40, g, DRAW_MID_HMID, 2);
					g.setColor(255, 255, 255);
                    g.fillRect(xPos, 58, 70, 24);
					drawText(enteredName, xPos + 7, 66, g, DRAW_LEFT_VMID, 1);
                    // The caret is shown while animFrame is below 12 and is hidden from 12 to 24.
                    // At 25 the counter is reset and then incremented to 1, so the cycle is 25
                    // frames. Once five letters are entered the caret is not shown, and the caret
                    // x is the box edge plus 9 plus the name's width.
                    if (animFrame < 12 && enteredName.length() < 5) {
						drawText("|", xPos + 7 + 2 + textWidth(enteredName), 66, g, DRAW_LEFT_VMID, 1);
					} else if (animFrame > 24) {
                        animFrame = 0;
                    }
                    animFrame++;
                    return;
                case 12:
                    if (toRepaint == 0) {
                        drawNote(g);
                    }
                    break;
                case 15:
					HiScores.drawScreen(g, pendingScreen);
                    return;
                case 17:
                    drawBackground(g,false,false);
					drawText("Connecting...", screenWidth / 2, 80, g, DRAW_MID_TOPJ, 3);
                    // animFrame is zeroed when this screen is entered, so submitScore runs when
                    // the counter reaches 3. By then the "Connecting..." text has already been
                    // drawn on earlier frames.
                    animFrame++;
                    if (animFrame == 3) {
						HiScores.submitScore(SpriteAnimator.runs, enteredName, onlineMode);
                    }
                    break;
                default:
                    // keyCycleIndex counts frames here. Every 14 frames animFrame moves on modulo
                    // 5, showing one to five dots.
                    keyCycleIndex++;
                    if (keyCycleIndex >= 14) {
                        keyCycleIndex = 0;
                        animFrame++;
                        if (animFrame >= 5) {
                            animFrame = 0;
                        }
                    }
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0x48757E);
                    g.drawRect(5, 15, screenWidth - 10, screenHeight - 36);
                    String loadingText="Loading";
                    if (animFrame == 0) {
                        loadingText=loadingText+".";
						
                    } else if (animFrame == 1) {
                        loadingText=loadingText+"..";
						
                    } else if (animFrame == 2) {
                        loadingText=loadingText+"...";
						
                    } else if (animFrame == 3) {
                        loadingText=loadingText+"....";
						
                    } else if (animFrame == 4) {
                        loadingText=loadingText+".....";
						
                    }
                    drawText(loadingText, 36, screenHeight - 54, g, DRAW_LEFT_VMID, 3);
            }
        } catch (Exception ex) {
        }
    }
	
	 /**
	  * Clears the screen to black and draws the stump picture at y 161, and the batsman at (80,
	  * 32) when the second argument is true. When the third argument is true it draws a bordered
	  * panel from (5, 15) to (235, 305). The panel fill still uses the black set at the top, so it
	  * hides the pictures inside its border.
	  */
	 static void drawBackground(Graphics g,boolean drawBatsman,boolean inGame) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(stumpPitchImage, 0, 161, Graphics.TOP|Graphics.LEFT);
		if (drawBatsman) {
             g.drawImage(batsmanImage, 80, 32, Graphics.TOP|Graphics.LEFT);
        }if(inGame){
            g.fillRect(5, 15, screenWidth - 10, screenHeight - 30);
            g.setColor(0x48757E);
            g.drawRect(5, 15, screenWidth - 10, screenHeight - 30);
			}
    }
	
	

	/**
	 * Draws 11 outline cells, 10 by 6 pixels, every 12 pixels from x 56. It then fills loadStep +
	 * 1 of them: at loadStep 3 four cells are filled, and at step 10 all 11 are filled. An orange
	 * frame from x 53, 136 pixels wide, surrounds the cells. The logo, when loaded, is centred
	 * horizontally at y 100.
	 */
	private void drawLoadingBar(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int loadBarY = screenHeight - 36;
        g.setColor(0x3C84BE);
        for (int i = 0; i < 132; i += 12) {
            g.drawRect(i + 56, loadBarY, 10, 6);
        }
        for (int i = 0; i < (loadStep + 1) * 12; i += 12) {
			g.fillRect(i + 56, loadBarY, 10, 6);
        }
        g.setColor(0xFF9900);
        g.drawRect(53, loadBarY - 2, 136, 10);	
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xffffff);
		g.drawString("www.gamestudio.example", screenWidth>>1, loadBarY+10+3, Graphics.HCENTER|Graphics.TOP);
		if(logoImage!=null){
			int x=(screenWidth -logoImage.getWidth())>>1;
			g.drawImage(logoImage,x,100,Graphics.TOP|Graphics.LEFT );
		}
	}
	
    /**
     * Width in pixels as drawText lays the text out: each character's advance plus 1 for the gap,
     * minus one final gap. Characters without a table entry count 4 for '.' and 7 otherwise. For
     * example "New" is 10 + 7 + 11 + 3 - 1 = 30. An empty string returns -1.
     */
    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
			 char currentChar = text.charAt(i);
            if (currentChar >= 'A' && currentChar <= 'Z') {
                width += upperCaseAdvances[currentChar - 'A'];
            } else if (currentChar >= 'a' && currentChar <= 'z') {
                width += lowerCaseAdvances[currentChar - 'a'];
            } else if (currentChar >= '0' && currentChar <= '9') {
                width += digitAdvances[currentChar - '0'];
            } else if (currentChar == '.') {
                width += 4;
            } else {
                width += 7;
            }
            width++;
        }
        width--;
        return width;
    }
	
	/**
	 * Draws the five menu items 28 pixels apart, starting at y 17, with the ball cursor next to
	 * selectedItem. Both branches below set toRepaint back to 0, so the main menu is redrawn on
	 * every frame.
	 */
	private void drawMainMenu(Graphics g) {
        drawBackground(g,true,false);
		drawText("Select", 7, screenHeight-12, g, DRAW_LEFT_VMID, 3);
		drawText("Exit", screenWidth, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
		g.setColor(0x48757E);
        g.drawLine(4, 0, 4, screenHeight);
        drawText(mainMenuItems[0], 26, 17, g, DRAW_LEFT_VMID, 3);
        g.drawLine(6, 33, 115, 33);
        drawText(new StringBuffer().append(mainMenuItems[1]).append(soundOn == 0 ? "On" : "Off").toString(), 26, 45, g, DRAW_LEFT_VMID, 3);
        g.drawLine(6, 61, 115, 61);
        drawText(mainMenuItems[2], 26, 73, g, DRAW_LEFT_VMID, 3);
        g.drawLine(6, 89, 115, 89);
        drawText(mainMenuItems[3], 26, 101, g, DRAW_LEFT_VMID, 3);
        g.drawLine(6, 117, 115, 117);
        drawText(mainMenuItems[4], 26, 129, g, DRAW_LEFT_VMID, 3);
        g.drawLine(6, 145, 115, 145);
        // The clip is a 16-pixel square at cursorX on the selected row, at y 13 + 28 *
        // selectedItem, so only one ball frame shows.
        g.setClip(CricketCanvas.cursorX, 13 + (28 * selectedItem), 16, 16);
        // The 16-pixel clip shows one frame of the ball strip, chosen by cursorAnimFrame.
        g.drawImage(ballMenuImage, CricketCanvas.cursorX + (16 * cursorAnimFrame), 13 + (28 * selectedItem), Graphics.TOP|Graphics.HCENTER);
        toRepaint = 1;
        if (selectPressed) {
            toRepaint = 0;
            // Roll the ball along the selected item before acting on it
            CricketCanvas.cursorX += 5;
            CricketCanvas.cursorAnimFrame = (CricketCanvas.cursorAnimFrame == 0) ? 1 : 0;
            // The action runs once the ball has passed 36 + the item's width. For "New Game"
            // (width 77) the limit is 113, so from x 7 that takes 22 frames, reaching x 117.
            if (CricketCanvas.cursorX > (36 + textWidth(mainMenuItems[selectedItem]))) {
                switch (selectedItem) {
                    case 0:
                        // The game state is reset before screen 8 is shown, so the game starts
                        // fresh each time it is chosen from the menu.
                        gameState.resetState();
                        screenState = 8;
                        break;
                    case 1:
                        // This only flips the value in memory. It is written to the store by
                        // saveSettings when the player exits.
                        CricketCanvas.soundOn = (byte) (CricketCanvas.soundOn == 0 ? 1 : 0);
                        break;
                    case 2:
                        pageIndex = 0;
                        // Setting the lines to null makes drawInstructions rebuild them, and each
                        // visit starts on page 0.
                        instructionLines = null;
                        screenState = 6;
                        break;
                    case 3:
                        screenState = 5;
                        break;
                    case 4:
                        screenState = 7;
                        break;
                    default:
                        break;
                }
                selectPressed = false;
            }
            return;
        } else {
            toRepaint = 0;
            // Idle state: the ball rests at x 7 and is redrawn there on every frame.
            if (CricketCanvas.cursorX != 7) {
                CricketCanvas.cursorX = 7;
            }
        }
    }

    /**
     * Shows the main menu with the cursor on the first item. Screen 13 is set first so that
     * keyPressed ignores keys while images and sounds reload; screen 2 is set at the end. Pass
     * true when leaving a game, so that the menu images and sound set 0 are loaded back.
     */
    static void returnToMenu(boolean leavingGame) {
        screenState = 13;
        toRepaint = 0;
        cursorAnimFrame = 0;
        cursorX = 10;
        selectPressed = false;
        selectedItem = 0;
        if (leavingGame) {
            loadMenuImages();
            soundPlayer.loadSoundSet(0);
        }
        screenState = 2;
    }

    /**
     * Draws only a bordered box from (40, 60) to (200, 260), so the last game frame stays visible
     * around it. Items are 28 pixels apart starting at y 97, and the ball cursor is clipped at y
     * 93 + 28 * selectedItem.
     */
    private void drawPauseMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(40, 60, screenWidth - 80, screenHeight - 120);
        g.setColor(0x48757E);
        g.drawRect(40, 60, screenWidth - 80, screenHeight - 120);
		drawText("Select", 50, screenHeight-60-12, g, DRAW_LEFT_VMID, 3);
        drawText("PAUSED", screenWidth/2, 70, g, DRAW_MID_HMID, 2);
        g.setColor(0x48757E);
        g.drawLine(48, 60, 48, screenHeight - 60);
        drawText(pauseMenuItems[0], 74, 97, g, DRAW_LEFT_VMID, 3);
        g.drawLine(48, 113, 129, 113);
		 drawText(new StringBuffer().append(pauseMenuItems[1]).append((soundOn == 0) ? " On" : " Off").toString(), 74, 125, g, DRAW_LEFT_VMID, 3);
        g.drawLine(48, 141, 129, 141);
        drawText(pauseMenuItems[2], 74, 153, g, DRAW_LEFT_VMID, 3);
        g.drawLine(48, 169, 129, 169);
        g.setClip(54, 93 + (28 * selectedItem), 16, 16);
        g.drawImage(ballMenuImage, 54, 93 + (28 * selectedItem), Graphics.TOP|Graphics.HCENTER);
        toRepaint = 1;
    }
    private String instructionLines[];
	
    private void drawInstructions(Graphics g) {
        drawBackground(g,true,true);
        if (instructionLines == null) {
            instructionLines = new String[]{
                        "The game of cricket has",
						"produced some amazing",
						"happenings and remarkable",	
						"personalities over the years.",
						"Cricket Trivia gives you an",						
						"opportunity get up close",
						"with these amazing",
						"happenings and remarkable",	
						"personalities.", " ",						
						"Cricket Trivia has questions",
						"on your favorite players,",	
						"milestones achieved, records",
						"broken, scores made and",
						"various tournaments played.", " ",
						"Play the offline mode to test",
						"your grey-cells or compete",
						"against others in online mode",
						"to prove your cricketing",
						"skills to the world.", " ",						
						"Cricket Trivia primarily is of",
						"3 rounds - Textual, Technical",
						"& Visual rounds. Each round",						
						"would have six questions.", 
						"Answer quickly as each", 
						"question will be allotted 30",
						"seconds only and based upon",
						"the time taken or a lifeline",
						"used, runs will be awarded to",
						"you. If you are unable to", 
						"give a correct answer in the",
						"time span of 30 seconds you",	
						"will lose a wicket and the",
						"game will proceed to the",
						"next question. Remember you",
						"have only 3 wickets. Try not",
						"to lose your wicket in the",
						"process.", " ",
						"Answer the question within",
						"the first 5 seconds to score",	
						"maximum of 6 runs, anything",								
						"answered between 25 to 21",											
						"seconds would fetch 4 runs,",
						"between 20 to 16 seconds",	
						"would give 3 runs, between",
						"15 to 11 seconds 2 runs and",
						"below 11 seconds only single",
						"run. But in the process if", 
						"answered correctly using a",
						"lifeline only 2 runs will be",	
						"granted to you.", " ",						
						"            --- LifeLines ---", 
						"You have four lifelines that",	
						"would help you clear the",
						"three rounds.", 
						"Hawk Eye : 2 wrong answers",	
						"will be eliminated from the",					
						"screen, thereby reducing",
						"your chances of answering it",
						"wrong,",
						"Super Sub : A new question", 
						"will replace old question,",
						"Third Umpire : Get a clue to",	
						"answer question correctly,",
						"Power Play : Allows you to",
						"choose two answers and if",	
						"even one of them is right you",
						"will be awarded runs. So use",
						"them wisely and you will not",
						"lose a wicket. And only after",
						"answering the first 6 quest-",
						"ions will the 4th lifeline, i.e.",
						"Power Play, will be unlocked.", " ",	
						"            --- Controls ---", 
						"Key 2 to move up.",
						"Key 8 to move down.",
						"Key 5 to select an option.",
						"Key 0 to use lifeline.",
						"Key 2,8  to toggle between", 
						"               lifelines.",
						"Key 5 to select a lifeline.", " ",
						"So what are you waiting for?", 
						"Pad-up & get ready to face", 
						"the Yorkers !!!"
            };
        }
            
			drawText("INSTRUCTIONS", screenWidth/2, 8, g, DRAW_MID_HMID,2);
			// The page count shown is length / linesPerPage + 1. For example 86 lines gives 86 /
			// 17 = 5, so pages 0 to 5 and a header such as "1/6".
			String pageNumStr=new StringBuffer().append(pageIndex + 1).append("/").append((instructionLines.length / linesPerPage) + 1).toString() ;
			drawText(pageNumStr,2, screenHeight-12, g, DRAW_LEFT_VMID, 3);
			drawText("Back",screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
			
        int endIndex;
        // The page ends after linesPerPage lines, or at the end of the array on the last page.
        if (pageIndex * linesPerPage + linesPerPage < instructionLines.length) {
            endIndex = pageIndex * linesPerPage + linesPerPage;
        } else {
            endIndex = instructionLines.length;
        }
        int lineCount = 0;
        for (int i = pageIndex * linesPerPage; i < endIndex; i++) {
            drawText(instructionLines[i], 15, 24 + (lineCount << 4), g, DRAW_LEFT_VMID, 3);
            lineCount++;
        }
        if (pageIndex > 0) {
            // Each arrow is an 8 by 4 clip of scrollCursorImage at x = screenWidth / 2. The up
            // arrow draws the image at that x and shows its left 8 columns. The down arrow draws
            // it 8 pixels further left and shows columns 8 to 15.
            g.setClip(screenWidth >> 1, screenHeight - 11, 8, 4);
            g.drawImage(scrollCursorImage, screenWidth >> 1, screenHeight - 11, Graphics.TOP|Graphics.LEFT);
        }
        // The down arrow is shown while pages remain, using the same length / linesPerPage limit
        // that keyPressed checks before it moves to the next page.
        if (pageIndex <= (instructionLines.length / linesPerPage) - 1) {
            g.setClip(screenWidth >> 1, screenHeight - 5, 8, 4);
            g.drawImage(scrollCursorImage, (screenWidth >> 1) - 8, screenHeight - 5, Graphics.TOP|Graphics.LEFT);
        }
        toRepaint = 1;
		
    }
    private String noteLines[];
    /**
     * Shows the network access note. The two text sets differ only in the menu path, chosen by
     * nokia6233, and the array is built once per reset of noteLines, which run does before showing
     * screen 12. Left soft ("Game") goes on to the title and right soft ("Exit") opens the exit
     * prompt.
     */
    private void drawNote(Graphics g) {
        drawBackground(g,true,true);
        if (noteLines == null) {
            if (nokia6233) {
                noteLines = new String[]{
                            "Please change the Network",
                            "Access settings of the", 
                            "application to play online",
                            "i.e. using GPRS.", " ", 
                            "Go To", 
							"-> Gallery",
							"-> Cricket Trivia",
                            "-> Options",
                            "-> Application Access", 
                            "-> Communication", 
                            "-> Network Access", " ",
                            "Change the settings to",
                            "'Ask Every Time^"
                };
            } else {
                noteLines = new String[]{
                           "Please change the Network",
                            "Access settings of the", 
                            "application to play online",
                            "i.e. using GPRS.", " ", 
                            "Go To", 
                            "-> Application Manager",
                            "-> Cricket Trivia", 
                            "-> Settings", 
                            "-> Network Access", " ",
                            "Change the settings to",
                            "'Ask Every Time^"
                };
            }
        }
             drawText("NOTE", screenWidth/2, 8, g, DRAW_MID_HMID,2);
        for (int i = 0; i < noteLines.length; i++) {
            drawText(noteLines[i], 20, 24 + (i << 4), g, DRAW_LEFT_VMID, 3);
        }
		drawText("Game", 2, screenHeight-12, g, DRAW_LEFT_VMID, 3);
		drawText("Exit", screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
		toRepaint = 1;
    }
    

    /**
     * Draws the in-memory table: names at x 60 and scores at x 136, on rows 20 pixels apart from y
     * 95 to y 175. loadHighScores must have filled the arrays, and the table is not read from the
     * store again here.
     */
    private void drawHighScores(Graphics g) {
        drawBackground(g,true,true);
        drawText("HISCORES", screenWidth/2, 8, g, DRAW_MID_HMID,2);
		drawText("NAME", 60, 53, g, DRAW_LEFT_VMID, 3);
		drawText("SCORE", 130, 53, g, DRAW_LEFT_VMID, 3);		
        for (int k = 0; k < highScoreNames.length; k++) {
			drawText(highScoreNames[k], 60, 75 + ((k + 1) * 20), g, DRAW_LEFT_VMID, 3);
            drawText(highScoreScores[k], 136, 75 + ((k + 1) * 20), g, DRAW_LEFT_VMID, 3);
        }
        g.drawLine(5, 49, screenWidth - 5, 49);
        g.drawLine(5, 66, screenWidth - 5, 66);
		drawText("Back",screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
		
		toRepaint = 1;
    }
    

    /**
     * Lists aboutLines 18 pixels apart from y 30, including the name and version filled in during
     * loading step 0.
     */
    private void drawAbout(Graphics g) {
        drawBackground(g,true,true);
        drawText("ABOUT", screenWidth/2, 8, g, DRAW_MID_HMID,2);
        for (int i = 0; i < aboutLines.length; i++) {
            drawText(aboutLines[i], 25, 30 + (i * 18), g, DRAW_LEFT_VMID, 3);
        }
		drawText("Back",screenWidth-2, screenHeight-12, g, DRAW_RIGHT_VMID, 3);
        toRepaint = 1;
    }
    
    /**
     * Draws digits and a few symbols from scoreFontImage. typeIndex picks the strip row: 0, 14 or
     * 20. Type 1 uses 8 by 14 digit cells, so '3' shows the image at x - 24, and any non-digit is
     * skipped without moving. Other types use 5 by 6 cells for digits, with '/', '.' and 'W' at
     * fixed offsets 50, 55 and 71 and narrower advances. Unlike drawText, this method leaves the
     * clip on the last glyph when it returns.
     */
    static void drawScoreText(String text, int x, int y, Graphics g, int typeIndex) {
        int charArrayLength;
        int glyphX;
        int fontRowY = 0;
        char currentChar;
        switch (typeIndex) {
            case 1:
                fontRowY = 0;
                break;
            case 2:
                fontRowY = 14;
                break;
            case 3:
                fontRowY = 20;
                break;
            default:
                break;
        }
        charArrayLength = text.length();
        for (int i = 0; i < charArrayLength; i++) {
            currentChar = text.charAt(i);
            if (typeIndex == 1) {
                if (currentChar >= '0' && currentChar <= '9') {
                    glyphX = (currentChar - '0') * 8;
                    g.setClip(x, y, 8, 14);
                    g.drawImage(scoreFontImage, x - glyphX, y - fontRowY, Graphics.TOP|Graphics.LEFT);
                    x+=8;
                }
            } else if (currentChar >= '0' && currentChar <= '9') {
                glyphX = (currentChar - '0') * 5;
				g.setClip(x, y, 5, 6);
                g.drawImage(scoreFontImage, x - glyphX, y-fontRowY , Graphics.TOP|Graphics.LEFT);
                x += 5;
            } else if (currentChar == '/') {
                g.setClip(x, y, 5, 6);                        
                g.drawImage(scoreFontImage, x - 50, y - fontRowY, Graphics.TOP|Graphics.LEFT);
                x += 4;
            } else if (currentChar == '.') {
                 g.setClip(x, y, 5, 6);
                g.drawImage(scoreFontImage, x - 55, y - fontRowY, Graphics.TOP|Graphics.LEFT);
                x += 3;
            } else if (currentChar == 'W' || currentChar == 'w') {
                g.setClip(x, y, 8, 6);
                g.drawImage(scoreFontImage, x - 71, y - fontRowY, Graphics.TOP|Graphics.LEFT);
                x += 7;
            }
        }
    }

    /**
     * Draws text from fontImage by clipping each glyph and shifting the whole strip so the glyph
     * lands at x. charTypeId picks a 30-pixel band: 0, 30 or 60 for types 1, 2 and other. Within a
     * band, capitals are in the first 10-pixel row, lowercase in the second, and digits and
     * punctuation in the third. Glyph cells are 11 pixels wide. For example 'C' in type 3 shows
     * the image at (x - 22, y - 60).
     */
    static void drawText(String text, int x, int y, Graphics g, int align, int charTypeId) {
		int charArrayLength = text.length();
        int xpos;
        int descent = 0;
        int glyphX = 0;
        int fontRowY;
        // Row of the font strip used for this character type
        if (charTypeId == 1) {
            fontRowY = 0;
        } else if (charTypeId == 2) {
            fontRowY = 30;
        } else {
            fontRowY = 60;
        }
        switch (align) {
            case DRAW_MID_HMID:
                // Centring uses the same advance tables as the drawing loop, so the result is
                // centred for letters and digits.
                x -= (textWidth(text) >> 1);
                y -= 5;
                break;
            case DRAW_MID_TOPJ:
                x -= textWidth(text) >> 1;
                y -= 10;
                break;
            case DRAW_RIGHT_VMID:
                x -= textWidth(text);
                break;
            default:
				break;
        }
        for (int i = 0; i < charArrayLength; i++) {
            char currentChar = text.charAt(i);
            if (currentChar >= 'A' && currentChar <= 'Z') {
                g.setClip(x, y, 11, 10);
                glyphX = 11 * (currentChar - 'A');
                g.drawImage(fontImage, x - glyphX, y - fontRowY, Graphics.TOP|Graphics.LEFT);
                x += upperCaseAdvances[currentChar - 'A'];
            } else if (currentChar >= 'a' && currentChar <= 'z') {
                descent = 0;
                glyphX = 11 * (currentChar - 'a');
                // Letters with descenders are drawn 2 pixels lower
                if (currentChar == 'p' || currentChar == 'q' || currentChar == 'g' || currentChar == 'j' || currentChar == 'y') {
                    descent = 2;
                }
                g.setClip(x, y + descent, 11, 10);
                g.drawImage(fontImage, x - glyphX, y + descent - fontRowY - 10, Graphics.TOP|Graphics.LEFT);
                x += lowerCaseAdvances[currentChar - 'a'];
            } else if (currentChar >= '0' && currentChar <= '9') {
                g.setClip(x, y, 11, 10);
                // Digits start at cell 7 of the third row, so '0' is at glyphX 77 and '9' is at
                // glyphX 176.
                glyphX = 11 * (7 + (currentChar - '0'));
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += digitAdvances[currentChar - '0'];
            } else if (currentChar == ' ') {
                x += 3;
            } else if (currentChar == '|') {
                xpos = 2;
                g.setClip(x, y, xpos, 10);
                glyphX = 22;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == ',' || currentChar == ';') {
                xpos = 3;
                g.setClip(x, y + 2, 11, 10);
                glyphX = 33;
                g.drawImage(fontImage, x - glyphX, y + 2 - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == ':') {
                g.setClip(x, y, 11, 10);
                glyphX = 55;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += 3;
            } else if (currentChar == '?') {
                xpos = 6;
                g.setClip(x, y, 11, 10);
                glyphX = 187;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '/') {
                xpos = 6;
                g.setClip(x, y, 11, 10);
                glyphX = 66;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '.') {
                xpos = 3;
                g.setClip(x, y, 11, 10);
                glyphX = 44;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '&') {
                xpos = 9;
                g.setClip(x, y, 11, 10);
                glyphX = 231;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '!') {
                xpos = 3;
                g.setClip(x, y, 11, 10);
                glyphX = 198;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '-') {
                xpos = 3;
                g.setClip(x, y, 4, 10);
                glyphX = 242;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '@') {
                xpos = 9;
                g.setClip(x, y, 11, 10);
                glyphX = 209;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '\u00a9') {
                xpos = 11;
                g.setClip(x, y, 11, 10);
                glyphX = 220;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '\'') {
                xpos = 4;
                g.setClip(x, y, 4, 10);
                glyphX = 260;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '^') {
                xpos = 4;
                g.setClip(x, y, 4, 10);
                glyphX = 254;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '*') {
                xpos = 4;
                g.setClip(x, y, 11, 10);
                glyphX = 264;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == '(' || currentChar == '{' || currentChar == '<' || currentChar == '[') {
                xpos = 4;
                g.setClip(x, y, 11, 10);
                // Opening brackets use cell 0 of the symbol row (glyphX 0). Closing brackets use
                // cell 1, after moving x one extra pixel.
                g.drawImage(fontImage, x, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            } else if (currentChar == ')' || currentChar == '}' || currentChar == '>' || currentChar == ']') {
                xpos = 4;
                x++;
                g.setClip(x, y, 11, 10);
                glyphX = 11;
                g.drawImage(fontImage, x - glyphX, y - fontRowY - 20, Graphics.TOP|Graphics.LEFT);
                x += xpos;
            }
            x++;
        }
        // Resets the clip to the full screen so that drawing after this call is not cut to the
        // last glyph.
        g.setClip(0, 0, screenWidth, screenHeight);
    }
	
	
    // Multi-tap text entry: pressing the same key again within a second cycles through its letters
    private static void cycleKeyLetter(int keyValue, int charCount) {
        
        if (enteredName.length() > 5) {
            return;
        }
        // The time is saved before the comparison, so each press measures the gap since the press
        // just before it, whatever key that was.
        long timeDiff = System.currentTimeMillis() - lastKeyTime;
        lastKeyTime = System.currentTimeMillis();
       	if (lastKey == keyValue) {
			
            if (timeDiff <= 1000 && enteredName.length() > 0) {
				if (keyCycleIndex < charCount) {
                    keyCycleIndex++;
                } else {
                    keyCycleIndex = 0;
                }
               
                // Replaces the last character instead of adding one, so the name length stays the
                // same while letters are cycled.
                enteredName = new StringBuffer().append(enteredName.substring(0, enteredName.length() - 1)).append(keyLetters.charAt(keyCycleIndex)).toString();
            } else {
				if (enteredName.length() < 5) {
				keyCycleIndex = 0;
				enteredName = new StringBuffer().append(enteredName).append(keyLetters.charAt(keyCycleIndex)).toString();
			}
            }
        } else {
			if (enteredName.length() < 5) {
				keyCycleIndex = 0;
				enteredName = new StringBuffer().append(enteredName).append(keyLetters.charAt(keyCycleIndex)).toString();
			}
			
        }
        lastKey = keyValue;
        // The letter sets are lowercase, so this upper-cases the whole name after each change. The
        // capital-letter advance table then applies when the name is measured and drawn.
        enteredName = enteredName.toUpperCase();
		
    }

    /**
     * Saves the settings as the last step before quitting. It writes soundOn, savedSetting and 0
     * into records 1 to 3 with setRecord, which relies on initSettings having created those
     * records. It then reads them back and clears isRunning, so run finishes its frame and calls
     * midlet.showExitAd.
     */
    private void saveSettings() {
        try {
            this.settings[0] = soundOn;
            this.settings[1] = savedSetting;
            this.settings[2] = 0;
            try {
                settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The same buffer is reset after each int, so each record holds exactly the 4
                // bytes of one writeInt.
                for (int count = 0; count < settings.length; count++) {
                    dos.writeInt(settings[count]);
                    dos.flush();
                    byte[] byteArray = baos.toByteArray();
                    settingsStore.setRecord(count + 1, byteArray, 0, byteArray.length);
                    baos.reset();
                }
                baos.close();
                dos.close();
                settingsStore.closeRecordStore();
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("error in store Settings").append(ex).toString());
            }
            loadSettings();
            isRunning = false;
        } catch (Exception ex) {
        }
    }
	/**
	 * Second saved setting, read from record 2 by loadSettings and written back unchanged by
	 * saveSettings.
	 */
	private static byte savedSetting = 0;

    /**
     * Sends each key to the branch for the current screenState. Key codes used here: -1 up, -2
     * down, -5 fire, -6 left soft, -7 right soft and -8 clear. A key that changes a static screen
     * sets toRepaint to 0 so that paint draws it again.
     */
    protected final void keyPressed(int keyValue2) {
        if (selectPressed || (screenState == 13)) { // Screen state 13 marks a menu transition, so keys are ignored
            return;
        }
        switch (screenState) {
            case 0:
                break;
            case 1: // Title image
				if((keyValue2 == -5) ||(keyValue2 == -6)) {
					// The title image is only needed on this screen, so it is released before
					// moving to the menu. The menu images are already loaded by step 3.
					titleImage = null;
					Runtime.getRuntime().gc();
					System.gc();
					soundPlayer.stopSound();
					returnToMenu(false);
					break;
				}
				break;
            case 2: // Main Menu
                if (keyValue2 == -7) { // Right soft key
                    toRepaint = 0;
                    screenState = 9;
                } else if (keyValue2 == -6 || keyValue2 == -5) {
                    toRepaint = 0;
                    selectPressed = true;
                } else if (keyValue2 == -2) {// Down 
                    toRepaint = 0;
                    // Selection wraps around the five items, 0 to 4.
                    if (selectedItem < 4) {
                        selectedItem++;
                    } else {
                        selectedItem = 0;
                    }
                } else if (keyValue2 == -1) { // Up
                	toRepaint = 0;
                    if (selectedItem > 0) {
                        selectedItem--;
                    } else {
                        selectedItem = 4;
                    }
                }
				
                break;
            case 3:
                if (keyValue2 == -1) { // Up
                    toRepaint = 0;
                    // The pause menu has three items, so the selection wraps between 0 and 2.
                    if (selectedItem > 0) {
                        selectedItem--;
                    } else {
                        selectedItem = 2;
                    }
                } else if (keyValue2 == -2) {
                	toRepaint = 0;
                    if (selectedItem < 2) {
                        selectedItem++;
                    } else {
                        selectedItem = 0;
                    }
                } else if (keyValue2 == -6 || keyValue2 == -5) {
                    toRepaint = 0;
                    switch (selectedItem) {
                        case 0:
							if (SpriteAnimator.overState == 1 || SpriteAnimator.overState == 3 ){
								// Moves the question start time forward by the time spent paused,
								// but only when hideNotify saved a pauseTime, which it does in
								// over states 1 and 3.
								gameState.startTime+=System.currentTimeMillis()-gameState.pauseTime;
							}
                            screenState = 8;
                            break;
                        case 1:
                            soundOn = (byte) (soundOn == 0 ? 1 : 0);
                            break;
                        case 2:
                            // Passing true reloads the menu images and menu sounds that
                            // loadIngameImages released.
                            returnToMenu(true);
							break;
                        default:
                            break;
                    }
				}					
                break;
            case 5:
                if (keyValue2 == -7) {
                    toRepaint = 0;
                    soundPlayer.stopSound();
                    returnToMenu(false);
					break;
                }
                break;
            case 6:
                if (keyValue2 == -1) {
                    toRepaint = 0;
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
				}
				else if (keyValue2 == -2) {
                    toRepaint = 0;
					// Moving down is allowed only while pageIndex is below length / linesPerPage
					// and there is more than one page of text.
					if ((pageIndex < (instructionLines.length / linesPerPage)) && (instructionLines.length > linesPerPage)) {
                        pageIndex++;
                    }
				}
				else if (keyValue2 == -7) {
                    returnToMenu(false);
				}
                break;
            case 7:
                if (keyValue2 == -7) {
                    returnToMenu(false);
                }
                break;
            case 8:
                gameState.handleKey(keyValue2);
                return;
            case 9:
                if ((keyValue2 == -6) || (keyValue2 == -5)) {
				
					// Yes quits: saveSettings stores the settings and ends the run loop.
					saveSettings();
                } else if (keyValue2 == -7) {// Right soft key for No
                    toRepaint = 0;
					// On the first run the exit prompt was reached from the network note, so No
					// returns there instead of to the menu.
					if (firstRun) {
						screenState = 12;
                    } else {
						returnToMenu(false);
					}
                }    
                break;               
            case 10: // Player Name Enter Screen
                // Every digit case below sets keyLetters before calling cycleKeyLetter. Other keys
                // leave it null, and nothing here reads it then.
                keyLetters = null;
                switch (keyValue2) {
                    case -6:// Left soft key
						if (enteredName.length() > 0) {
						
						// When playMode is 1, the name goes to the online submission screen
						// instead of the local table.
						if (gameState.playMode==1) {							
							animFrame=0;
							onlineMode=1;
							screenState=17;
							// This break leaves the key switch, so no local record is written in
							// online play.
							break;
						}											
						String playerName = enteredName;
                        int score = SpriteAnimator.runs;
                        // Pads the name with spaces to 5 characters before it is stored.
                        for (int i = playerName.length(); i < 5; i++) {
                            playerName = new StringBuffer().append(playerName).append(" ").toString();
                        }
						// The table is reloaded from the store so that the comparison and the
						// shift use the saved entries.
						loadHighScores();
                        try {
                            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);
                            for (int count = 0; count < highScoreCount; count++) {
                                // A score equal to a stored one ranks above it. The first slot
                                // whose score is not higher than the new score gets the new entry.
                                if (score < (Integer.valueOf(highScoreScores[count])).intValue()) {
                                    continue;
                                }
                                // Shift lower entries down and insert the new score
                                for (int count2 = count + 1; count2 < highScoreCount; count2++) {
                                    recordsStore.setRecord(count2 + 1, new StringBuffer().append(highScoreNames[count2 - 1]).append(";").append(highScoreDetails[count2 - 1]).append(";").append(highScoreScores[count2 - 1]).toString().getBytes(), 0, new StringBuffer().append(highScoreNames[count2 - 1]).append(";").append(highScoreDetails[count2 - 1]).append(";").append(highScoreScores[count2 - 1]).toString().getBytes().length);
                                }																					
								// The details field is always saved as "0".
								String playerDetails = new Integer(0).toString();
								String playerScore = new Integer(score).toString();
								recordsStore.setRecord(count + 1, new StringBuffer().append(playerName).append(";").append(playerDetails).append(";").append(playerScore).toString().getBytes(), 0, new StringBuffer().append(playerName).append(";").append(playerDetails).append(";").append(playerScore).toString().getBytes().length);
								break;                               
                            }
                            recordsStore.closeRecordStore();
							loadHighScores();
                        } catch (Exception ex) {
                            System.out.println(new StringBuffer().append("Errror in save records").append(ex).toString());
                        } finally {
                            loadHighScores();
                        }
                        screenState = 5;
                        } break;
                    
				
				case -7: {
                        enteredName = "";break;
                    }
				
				// Deletes the last character. Nothing happens when the name is empty.
				case -8: { if (enteredName.length() > 0) {
							enteredName = enteredName.substring(0, enteredName.length() - 1);
						}
                        break;
                    }
                
				case KEY_NUM2: {
                        keyLetters = "abc";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				case KEY_NUM3: {
                        keyLetters = "def";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				case KEY_NUM4: {
                        keyLetters = "ghi";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				case KEY_NUM5: {
                        keyLetters = "jkl";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				case KEY_NUM6: {
                        keyLetters = "mno";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				// Keys 7 and 9 have four letters, so their last index is 3. The other digit keys
				// pass 2.
				case KEY_NUM7: {
                        keyLetters = "pqrs";
                        cycleKeyLetter(keyValue2, 3);
                        break;
                    }
                
				case KEY_NUM8: {
                        keyLetters = "tuv";
                        cycleKeyLetter(keyValue2, 2);
                        break;
                    }
                
				case KEY_NUM9: {
                        keyLetters = "wxyz";
                        cycleKeyLetter(keyValue2, 3);
                        break;
                    }
                }
                break;
            case 12: // Network access note shown at start-up
                if (keyValue2 == -6) {
                    toRepaint = 0;
                    firstRun = false;
                    // Accepting the note moves on to the title screen, and the exit prompt will
                    // then return to the menu.
                    screenState = 1;
                } else if (keyValue2 == -7) {
                    toRepaint = 0;
                    screenState = 9;
                }
                break;
            case 15:
                if (keyValue2 == -7) {
                    returnToMenu(false);
                }
                break;
			default:
				break;	
        }
    }

    protected final void keyReleased(int i) {
    }

    /**
     * Frame loop. While screenState is 0 it does one loading step per frame, so the loading bar
     * updates between steps. Every frame it repaints and then yields until at least frameDelay
     * milliseconds have passed. The check that the elapsed time is not negative stops the wait if
     * the clock goes backwards. When isRunning becomes false, the thread clears its own reference
     * and asks the MIDlet to show its exit ad.
     */
    public final void run() {
        try {
            do {
                frameStartTime = System.currentTimeMillis();
                if (screenState == 0) {
                   try {
                        Thread.sleep(20);
                        // Step 0 must come first: the record store names are built from
                        // MIDlet-Name before initHighScores and initSettings open the stores, and
                        // loadSettings restores soundOn.
                        if (loadStep == 0) {
                            aboutLines[0] = midlet.getAppProperty("MIDlet-Name");
                            recordsStoreName = new StringBuffer().append(aboutLines[0]).append("da7").toString();
                            settingsStoreName = new StringBuffer().append(aboutLines[0]).append("sa7").toString();
                            initHighScores();
                            initSettings();
                            loadSettings();

                            aboutLines[1] = new StringBuffer().append(aboutLines[1]).append(midlet.getAppProperty("MIDlet-Version")).toString();                                                        
                            // If a step throws, loadStep is not increased, so the same step runs
                            // again on the next frame after the error is printed.
                            loadStep++;
                        } else if (loadStep == 1) {
							titleImage = Image.createImage("/title.png");
                            scrollCursorImage = Image.createImage("/scrollcursor.png");	
							fontImage = Image.createImage("/font.png");
                            loadStep++;
                        } else if (loadStep == 2) {
                            soundPlayer = new SoundPlayer();
                            gameState = new SpriteAnimator();
                            
                            loadStep++;
                        } else if (loadStep == 3) {
                            stumpPitchImage = Image.createImage("/stump_pitch.png");
                            batsmanImage = Image.createImage("/batsman.png");
                            ballMenuImage = Image.createImage("/ball_menu.png");
                            loadStep++;
                        } else if (loadStep == 4) {                                                        
                            // Steps 4 to 7 and 9 only advance the counter, which moves the loading
                            // bar on.
                            loadStep++;
                        } else if (loadStep == 5) {                                                        
                            loadStep++;
                        } else if (loadStep == 6) {                                                        
                            loadStep++;
                        } else if (loadStep == 7) {                                                        
                            loadStep++;
                        } else if (loadStep == 8) {
							// HiScores.init runs after gameState and soundPlayer have been created
							// in step 2.
							HiScores.init();
                            ingameBgImage = Image.createImage("/ingame_bg.png");
							rightWrongImage = Image.createImage("/rightwrong.png");
							loadStep++;
                        } else if (loadStep == 9) {
							
                            loadStep++;
                        } else if (loadStep == 10) {
							CricketCanvas.playerImages=new Image[2];
							CricketCanvas.playerImages[0]=Image.createImage("/lady.png");
							CricketCanvas.playerImages[1]=Image.createImage("/sardar.png");
							hostSelectionImage = Image.createImage("/hostselection-parts.png");
                            // Step 10 does not increase loadStep. Instead it switches screenState
                            // to 12, which stops the loading branch and shows the network note
                            // first.
                            toRepaint = 0;
                            noteLines = null;
                            screenState = 12;
                        }
                    } catch (Exception ex) {
                        System.out.println(new StringBuffer().append("error loading resource at ").append(loadStep).append("\n").append(ex).toString());
                    }
                }
                repaint();
                do {
                    Thread.yield();
                } while (((frameElapsedTime = System.currentTimeMillis() - frameStartTime) < frameDelay) && (frameElapsedTime >= 0L));
            } while (isRunning);
            Thread.yield();
            loaderThread = null;
            midlet.showExitAd();
        } catch (Exception ex) {
        }
    }
    
    /**
     * Makes sure the high-score store has its records, then always fills the in-memory table
     * through the finally block. If the store has fewer than highScoreCount records, five default
     * "-----;0;0" records are added. In a new store these get the record IDs 1 to 5 that
     * loadHighScores reads.
     */
    private void initHighScores() {
        
        try {
            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);
            if (recordsStore.getNumRecords() < highScoreCount) {
                for (int count = 0; count < highScoreCount; count++) {
                    recordsStore.addRecord(new StringBuffer().append(defaultNames[count]).append(";").append(defaultDetails[count]).append(";").append(defaultScores[count]).toString().getBytes(), 0, new StringBuffer().append(defaultNames[count]).append(";").append(defaultDetails[count]).append(";").append(defaultScores[count]).toString().getBytes().length);
                }
            }
            recordsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("error in load records").append(ex).toString());
        } finally {
            loadHighScores();
        }
		
    }
	/**
	 * Reads records 1 to highScoreCount and splits each one at the first two ';' characters. For
	 * example "-----;0;0" gives name "-----", details "0" and score "0". If a record is missing or
	 * has no ';', the exception stops the loop: earlier rows are updated and later rows keep their
	 * old values.
	 */
	private void loadHighScores() {
        String records[] = new String[highScoreCount];
        try {
            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);
            // Each record is "name;details;score"
            for (int index = 0; index < highScoreCount; index++) {
                records[index] = new String(recordsStore.getRecord(index + 1));
                int separator = records[index].indexOf(";");
                highScoreNames[index] = records[index].substring(0, separator);
                records[index] = records[index].substring(separator + 1, records[index].length());
                int separator2 = records[index].indexOf(";");
                highScoreDetails[index] = records[index].substring(0, separator2);
                records[index] = records[index].substring(separator2 + 1, records[index].length());
                highScoreScores[index] = records[index];                
            }
            recordsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in database opening");
        }
    }

    /**
     * Creates the three settings records from defaultSettings, in order, only when the store has
     * none, so they get IDs 1 to 3. Existing records are never overwritten here.
     */
    private void initSettings() {
        try {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
            if (settingsStore.getNumRecords() <= 0) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    for (int count = 0; count < defaultSettings.length; count++) {
                        dos.writeInt(defaultSettings[count]);
                        dos.flush();
                        byte[] byteArray = baos.toByteArray();
                        settingsStore.addRecord(byteArray, 0, byteArray.length);
                        baos.reset();
                    }
                    baos.close();
                    dos.close();
                } catch (Exception ex) {
                    System.out.println(new StringBuffer().append("error in load Stream      ").append(ex).toString());
                }
            }
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(" error in loadSetings   ");
        }
    }

    /**
     * Reads each settings record into a 10-byte buffer that a DataInputStream reads from. reset
     * puts the stream back at the start before the next record. Only values 0 and 1 are used. A
     * store with more than settingsCount records overflows the values array, and the exception is
     * caught and printed, so soundOn and savedSetting keep their old values.
     */
    private void loadSettings() {
        try {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
            byte[] bb = new byte[10];
            int[] values = new int[settingsCount];
            
            ByteArrayInputStream bais = new ByteArrayInputStream(bb);
            DataInputStream dis = new DataInputStream(bais);
            for (int count = 1; count <= settingsStore.getNumRecords(); count++) {
                settingsStore.getRecord(count, bb, 0);
                values[count - 1] = dis.readInt();
                bais.reset();
            }
            soundOn = (byte) values[0];
            savedSetting = (byte) values[1];
            bais.close();
            dis.close();
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" error in getSettings ").append(ex).toString());
        }
    }
}
