/*
 * Runs the quiz game: a start page that picks play mode and host, three rounds of six timed
 * questions, and a score page after each round or at game over. The canvas feeds key codes to
 * handleKey and calls paint every frame, and paint both draws and moves time-driven state on: it
 * ends a question when its clock reaches zero and leaves a result after 1.5 seconds. The static
 * fields page, overState, round and runs are read from outside, while the instance fields hold the
 * current ball. The questions, options, answers and clues tables are parallel and indexed [round -
 * 1][question]. resetState must run before a game, and startRound loads the round's images and
 * sounds before its first question is asked.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game itself, run by CricketCanvas in screenState 8: the start page (page 0), three rounds
 * of six questions (page 1) and the score page between rounds and at the end (page 2).
 */
final class SpriteAnimator {

    /**
     * 0 for the start page, 1 for questions, 2 for the score page; both handleKey and paint branch
     * on it first.
     */
    static int page;
    /**
     * 1 while the clock runs on a question, 3 while the lifeline list is open (the clock still
     * runs), 2 while a result shows, 0 when no question is asked.
     */
    static int overState;
    /**
     * The round, 1 to 3.
     */
    static int round;
    static int outcomeImageCount = 8;
    /**
     * The runs of the game; the name entry saves it as the score.
     */
    static int runs;
    /**
     * Moment the current question's clock started; secondsLeft counts from it, so moving it back
     * uses up time and moving it forward gives time back.
     */
    long startTime;
    /**
     * Set when the pause key is pressed while a clock runs; the pause test expects startTime to
     * shift by the paused span on resume.
     */
    long pauseTime;
    /**
     * 1 for online play, 0 for offline.
     */
    int playMode;

    /**
     * Play uses number keys only: 2 and 8 move, 5 selects, and 0 opens or closes the lifeline
     * list; the right soft key, -7, is handled separately in handleKey.
     */
    private static final int KEY_UP = Canvas.KEY_NUM2;
    private static final int KEY_SELECT = Canvas.KEY_NUM5;
    private static final int KEY_DOWN = Canvas.KEY_NUM8;
    private static final int KEY_LIFELINE = Canvas.KEY_NUM0;
    /**
     * Lifeline indices match the order of lifelineNames and lifelineUsed, and the 16-pixel icon
     * columns of the strip drawn in drawLifelines.
     */
    private static final int HAWK_EYE = 0;
    private static final int SUPER_SUB = 1;
    private static final int THIRD_UMPIRE = 2;
    private static final int POWER_PLAY = 3;

    /**
     * 0 while the play mode is chosen, 1 while the host is chosen; startRow is the cursor for
     * either, only ever 0 or 1.
     */
    private int startStep;
    private int startRow;
    /**
     * Index into playerImages, drawn at the top right beside every question.
     */
    private int host;
    private int wickets;
    /**
     * Position in the round, 0 to 5; a normal question uses the same index, since nextBall calls
     * askQuestion(ball).
     */
    private int ball;
    /**
     * Row in the round's tables, 0 to 7; it differs from ball only after Super Sub swaps in spare
     * 6 or 7.
     */
    private int question;
    private int selected;
    /**
     * -1 unless Power Play's first pick has been made, then that option's index.
     */
    private int firstPick;
    private int lifelineRow;
    /**
     * 0 marks a wicket; drawResult picks the mark and the animation from this value.
     */
    private int lastRuns;
    /**
     * Seconds left as last computed: refreshed each frame while the clock runs and frozen by
     * answer; it can be negative, so it is drawn clamped at 0.
     */
    private int seconds;
    /**
     * Counts paint calls; bit 2 drives the cursor flicker and bit 3 the alternating result frames.
     */
    private int animFrame;
    private long resultTime;
    /**
     * Per-question flags; askQuestion clears all three.
     */
    private boolean powerPlay;
    private boolean clueShown;
    private boolean lifelineOnBall;
    /**
     * Options hidden by Hawk Eye on the current question; drawing and cursor movement both skip
     * them.
     */
    private boolean removed[] = new boolean[4];
    /**
     * Kept for the whole game: only resetState clears it, so a lifeline used in round 1 stays used
     * in rounds 2 and 3.
     */
    private boolean lifelineUsed[] = new boolean[4];

    /**
     * The chosen row's index becomes playMode, so row 0 is offline and row 1 online.
     */
    private String modeItems[] = {"Offline Play", "Online Play"};
    private String roundNames[] = {"Textual", "Technical", "Visual"};
    private String lifelineNames[] = {"Hawk Eye", "Super Sub", "Third Umpire", "Power Play"};

    /**
     * Eight questions a round: six are asked, the last two are spares for Super Sub. Each is its
     * text in lines that fit the screen, then its four options.
     */
    private String questions[][][] = {
        {
            {"Who made the first double", "century in a men's one day", "international?"},
            {"Which country won the first", "World Cup in 1975?"},
            {"Who was the first bowler to", "take 800 Test wickets?"},
            {"What was Don Bradman's", "Test batting average?"},
            {"Who led India to the World", "Cup title in 1983?"},
            {"Which ground is known as", "the Home of Cricket?"},
            {"Who hit six sixes in an over", "at the 2007 World T20?"},
            {"Who took all ten wickets in", "a Test innings for India?"}
        }, {
            {"How long is the pitch from", "one set of stumps to the", "other?"},
            {"What does LBW stand for?"},
            {"How many balls make an over", "in Test cricket today?"},
            {"The umpire raises one", "finger. What does it mean?"},
            {"The umpire raises both arms", "above his head. What is it?"},
            {"How many bails sit on each", "set of stumps?"},
            {"How many players make up a", "side on the field?"},
            {"What is a full ball aimed at", "the batsman's feet called?"}
        }, {
            {"How is the batsman out in", "this picture?"},
            {"What is the umpire", "signalling here?"},
            {"Which shot is the batsman", "playing here?"},
            {"Where is this fielder", "standing?"},
            {"Which ball is the bowler", "sending down here?"},
            {"Which piece of kit is shown", "here?"},
            {"What is the wicket keeper", "doing here?"},
            {"Which umpire gives this", "batsman out?"}
        }
    };
    /**
     * Four options per question, in the order the answers table counts them, 0 to 3.
     */
    private String options[][][] = {
        {
            {"Virender Sehwag", "Sachin Tendulkar", "Saeed Anwar", "Rohit Sharma"},
            {"England", "Australia", "West Indies", "India"},
            {"Shane Warne", "Anil Kumble", "Glenn McGrath", "M. Muralitharan"},
            {"99.94", "100.00", "89.94", "95.14"},
            {"Sunil Gavaskar", "Kapil Dev", "M. Amarnath", "Ravi Shastri"},
            {"The Oval", "Eden Gardens", "Lord's", "Melbourne"},
            {"Herschelle Gibbs", "Garfield Sobers", "Ravi Shastri", "Yuvraj Singh"},
            {"Anil Kumble", "Harbhajan Singh", "Kapil Dev", "J. Srinath"}
        }, {
            {"20 yards", "22 yards", "24 yards", "18 yards"},
            {"Line Behind Wicket", "Low Ball Wide", "Leg Before Wicket", "Leg Beside Wicket"},
            {"5", "6", "8", "10"},
            {"Out", "Six", "Wide", "Bye"},
            {"Four", "No Ball", "Dead Ball", "Six"},
            {"1", "2", "3", "4"},
            {"9", "10", "11", "12"},
            {"Bouncer", "Googly", "Yorker", "Full Toss"}
        }, {
            {"Bowled", "Caught", "Run Out", "Stumped"},
            {"Six", "Four", "Wide", "Bye"},
            {"Hook", "Cover Drive", "Cut", "Sweep"},
            {"Gully", "Slip", "Point", "Fine Leg"},
            {"Yorker", "Googly", "Bouncer", "Full Toss"},
            {"Helmet", "Pads", "Gloves", "Bat"},
            {"Catching", "Appealing", "Throwing", "Stumping"},
            {"Bowler's End", "Third Umpire", "Square Leg", "Match Referee"}
        }
    };
    /**
     * Index of the right option for each question, same [3][8] shape as questions and options; for
     * example, answers[0][1] is 2, so option 2 is right on the second question of round 1.
     */
    private byte answers[][] = {
        {1, 2, 3, 0, 1, 2, 3, 0},
        {1, 2, 1, 0, 3, 1, 2, 2},
        {0, 1, 3, 1, 2, 1, 3, 2}
    };
    /**
     * One line per question, shown below the question text when Third Umpire is used.
     */
    private String clues[][] = {
        {"He made 200 at Gwalior in 2010.", "Clive Lloyd was the captain.", "An off spinner from Sri Lanka.", "He needed 4 runs for 100.", "He hit 175 against Zimbabwe.", "It is in St John's Wood, London.", "He hit Stuart Broad for them.", "He did it at Delhi in 1999."},
        {"The length of a chain.", "The pad stops the ball.", "Australia used 8 till 1979.", "The batsman must walk.", "The ball cleared the rope.", "They rest on three stumps.", "The same as a football side.", "It is the hardest to dig out."},
        {"The bails are off the stumps.", "He waves an arm across.", "He is down on one knee.", "Next to the wicket keeper.", "It rises to the batsman's head.", "They guard the legs.", "The batsman is out of ground.", "He stands side on to the pitch."}
    };

    /** Starts a fresh game on the start page. */
    void resetState() {
        // runs, wickets and round go back to their starting values here and nowhere else, so
        // scores carry over from round to round.
        page = 0;
        overState = 0;
        round = 1;
        runs = 0;
        wickets = 0;
        playMode = 0;
        startStep = 0;
        startRow = 0;
        host = 0;
        // Lifelines are reset only here, once a game, not at each round.
        for (int i = 0; i < lifelineUsed.length; i++) {
            lifelineUsed[i] = false;
        }
    }

    /** Loads the round's images and sounds and asks its first question. */
    private void startRound() {
        // Called after the host pick and from the score page for rounds 2 and 3; ball restarts at
        // 0, while runs and wickets carry on.
        CricketCanvas.loadIngameImages();
        CricketCanvas.soundPlayer.loadSoundSet(1);
        ball = 0;
        page = 1;
        askQuestion(0);
    }

    /**
     * Clears every per-question flag so nothing from the last ball carries over; Super Sub also
     * calls it mid-question with a spare index, which restarts the 30-second clock.
     */
    private void askQuestion(int index) {
        question = index;
        for (int i = 0; i < removed.length; i++) {
            removed[i] = false;
        }
        selected = 0;
        firstPick = -1;
        powerPlay = false;
        clueShown = false;
        lifelineOnBall = false;
        seconds = 30;
        startTime = System.currentTimeMillis();
        // overState 1 makes paint check the clock each frame.
        overState = 1;
        CricketCanvas.soundPlayer.playSound(3, 1);
    }

    /** Seconds left on the clock: 30 minus the whole seconds since the question appeared. */
    private int secondsLeft() {
        // Integer division drops the fraction: after 4,500 ms it gives 30 - 4 = 26, which is still
        // worth 6 runs; past 30 seconds the result goes negative.
        return 30 - (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * Runs for a right answer by the seconds left: above 25, 6; 21 to 25, 4; 16 to 20, 3; 11 to
     * 15, 2; below 11, 1. A lifeline used on the question gives 2.
     */
    private int runsFor(int secondsLeft) {
        // A lifeline outranks the clock: a right answer with 29 seconds left still gets 2 runs.
        // Without one, 22 seconds left fails the test above 25, passes above 20 and scores 4.
        if (lifelineOnBall) {
            return 2;
        } else if (secondsLeft > 25) {
            return 6;
        } else if (secondsLeft > 20) {
            return 4;
        } else if (secondsLeft > 15) {
            return 3;
        } else if (secondsLeft > 10) {
            return 2;
        }
        return 1;
    }

    private void answer(boolean right) {
        // The clock is read once here, so the runs match the moment of the answer; a time-out from
        // paint arrives with seconds at 0 or below and right false.
        seconds = secondsLeft();
        overState = 2;
        // resultTime starts the 1.5-second result display that paint measures.
        resultTime = System.currentTimeMillis();
        if (right) {
            lastRuns = runsFor(seconds);
            runs += lastRuns;
            CricketCanvas.soundPlayer.playSound(1, 1);
        } else {
            lastRuns = 0;
            // Every wrong answer or time-out costs one wicket; nextBall ends the game at three.
            wickets++;
            CricketCanvas.soundPlayer.playSound(2, 1);
        }
    }

    /** After a result: the next ball, or the score page at the end of a round or game. */
    private void nextBall() {
        // ball is advanced before the test: a result on ball 5 makes it 6 and opens the score
        // page, and three wickets end the game mid-round.
        ball++;
        if (wickets < 3 && ball < 6) {
            askQuestion(ball);
            return;
        }
        // overState 0 stops paint's clock and result checks while the score page shows.
        overState = 0;
        page = 2;
        if (wickets >= 3) {
            // Game over loads sound set 2, the end of round 3 loads set 3, and a finished round 1
            // or 2 plays effect 4 from the set already loaded.
            CricketCanvas.soundPlayer.loadSoundSet(2);
            CricketCanvas.soundPlayer.playSound(0, 1);
        } else if (round == 3) {
            CricketCanvas.soundPlayer.loadSoundSet(3);
            CricketCanvas.soundPlayer.playSound(0, 1);
        } else {
            CricketCanvas.soundPlayer.playSound(4, 1);
        }
    }

    /** Moves the option cursor by step, passing over the options Hawk Eye removed. */
    private void moveCursor(int step) {
        // Adding 4 keeps the remainder non-negative: from 0 with step -1, (0 - 1 + 4) % 4 is 3.
        // The loop ends because Hawk Eye removes only two of the four options.
        do {
            selected = (selected + step + 4) % 4;
        } while (removed[selected]);
    }

    /**
     * Marks the lifeline used, closes the list and applies it to the current question; a used or
     * locked lifeline returns early, leaving the list open and changing nothing.
     */
    private void useLifeline(int index) {
        // Each lifeline serves once a game; Power Play opens after the first six questions.
        if (lifelineUsed[index] || (index == POWER_PLAY && round < 2)) {
            return;
        }
        lifelineUsed[index] = true;
        overState = 1;
        int right = answers[round - 1][question];
        switch (index) {
            case HAWK_EYE:
                // The two options after the right one, wrapping, are removed: with right at 3,
                // options 0 and 1 go and 2 and 3 stay, so the right option is never removed.
                removed[(right + 1) % 4] = true;
                removed[(right + 2) % 4] = true;
                // If the cursor sat on a removed option, it steps forward to a shown one.
                if (removed[selected]) {
                    moveCursor(1);
                }
                break;
            case SUPER_SUB:
                // Even balls get spare 6 and odd balls spare 7, with a fresh clock and cleared
                // flags.
                askQuestion(6 + (ball & 1));
                break;
            case THIRD_UMPIRE:
                clueShown = true;
                break;
            case POWER_PLAY:
                powerPlay = true;
                break;
            default:
                break;
        }
        // Set after the switch because Super Sub's askQuestion clears it; any lifeline caps the
        // right answer at 2 runs.
        lifelineOnBall = true;
        CricketCanvas.soundPlayer.playSound(0, 1);
    }

    /**
     * Dispatches on page first, then on overState; -7 is tested before the in-question states, so
     * pause works during a result and with the lifeline list open. On the score page any key moves
     * on.
     */
    void handleKey(int key) {
        if (page == 0) {
            if (key == KEY_UP || key == KEY_DOWN) {
                startRow = 1 - startRow;
            } else if (key == KEY_SELECT) {
                // The first select stores the mode and resets the row for the host choice; the
                // second stores the host and starts round 1.
                if (startStep == 0) {
                    playMode = startRow;
                    startRow = 0;
                    startStep = 1;
                } else {
                    host = startRow;
                    startRound();
                }
            }
        } else if (page == 2) {
            // Three wickets or the score page after round 3 end the game and go to screenState 10
            // with an empty name.
            if (wickets >= 3 || round == 3) {
                // The name and score screens draw the menu background; the high score screen
                // plays index 1 of the loaded set, hiscore.mid in sets 0 and 3.
                CricketCanvas.loadMenuImages();
                // After a game over, set 2 is loaded, so set 0 is loaded here; after round 3, set
                // 3 from nextBall is kept.
                if (wickets >= 3) {
                    CricketCanvas.soundPlayer.loadSoundSet(0);
                }
                CricketCanvas.enteredName = "";
                CricketCanvas.screenState = 10;
            } else {
                // round is raised before startRound, so the next round's tables and pictures are
                // used from its first question.
                round++;
                startRound();
            }
        } else if (key == -7) {
            // Right soft key: the pause menu, keeping the clock as hideNotify does.
            if (overState == 1 || overState == 3) {
                // pauseTime is taken only while a clock runs; during a result no clock is
                // counting.
                pauseTime = System.currentTimeMillis();
            }
            CricketCanvas.screenState = 3;
        } else if (overState == 2) {
            // Any key during a result skips the rest of the 1.5-second wait.
            nextBall();
        } else if (overState == 3) {
            if (key == KEY_UP) {
                // Adding 3 mod 4 moves up one row with wraparound, from row 0 to row 3.
                lifelineRow = (lifelineRow + 3) % 4;
            } else if (key == KEY_DOWN) {
                lifelineRow = (lifelineRow + 1) % 4;
            } else if (key == KEY_SELECT) {
                useLifeline(lifelineRow);
            } else if (key == KEY_LIFELINE) {
                // Key 0 closes the list without using a lifeline.
                overState = 1;
            }
        } else if (overState == 1) {
            if (key == KEY_UP) {
                moveCursor(-1);
            } else if (key == KEY_DOWN) {
                moveCursor(1);
            } else if (key == KEY_LIFELINE) {
                // The list always opens on row 0, Hawk Eye.
                lifelineRow = 0;
                overState = 3;
            } else if (key == KEY_SELECT) {
                int right = answers[round - 1][question];
                // Without Power Play, firstPick is -1, so the answer is simply selected == right.
                // With it, a second pick on a different option answers, and it is right if either
                // pick was: right 2, first pick 0, second pick 2 counts as right. Picking the
                // first option again does nothing.
                if (powerPlay && firstPick < 0) {
                    // Power Play: the first of two picks is marked and the cursor moves on.
                    firstPick = selected;
                    moveCursor(1);
                } else if (selected != firstPick) {
                    answer(selected == right || firstPick == right);
                }
            }
        }
    }

    /**
     * The time checks run before drawing, so a timed-out question shows its result in the same
     * frame. After nextBall the frame returns undrawn, and the next frame draws the new state. The
     * clock keeps running with the lifeline list open.
     */
    void paint(Graphics g) {
        animFrame++;
        // The clip is reset each frame because the last frame ended with drawScoreText's clip
        // still set.
        g.setClip(0, 0, CricketCanvas.screenWidth, CricketCanvas.screenHeight);
        if (page == 0) {
            drawStartPage(g);
        } else if (page == 2) {
            drawScorePage(g);
        } else {
            if (overState == 1 || overState == 3) {
                seconds = secondsLeft();
                if (seconds <= 0) {
                    // Time is up: a wicket, as for a wrong answer.
                    answer(false);
                }
            } else if (overState == 2 && System.currentTimeMillis() - resultTime > 1500) {
                nextBall();
                return;
            }
            drawQuestion(g);
        }
    }

    /**
     * Step 0 lists the two play modes; step 1 shows the hosts.
     */
    private void drawStartPage(Graphics g) {
        CricketCanvas.drawBackground(g, false, true);
        CricketCanvas.drawText("NEW GAME", CricketCanvas.screenWidth >> 1, 8, g, CricketCanvas.DRAW_MID_HMID, 2);
        if (startStep == 0) {
            CricketCanvas.drawText("Select Mode", CricketCanvas.screenWidth >> 1, 60, g, CricketCanvas.DRAW_MID_HMID, 3);
            for (int i = 0; i < modeItems.length; i++) {
                CricketCanvas.drawText(modeItems[i], 60, 100 + (i * 28), g, CricketCanvas.DRAW_LEFT_VMID, i == startRow ? 2 : 3);
            }
            // A 16 by 16 clip shows only the top-left cell of ballMenuImage beside the chosen row,
            // 28 pixels per row; the clip is restored for the hint text.
            g.setClip(36, 96 + (28 * startRow), 16, 16);
            g.drawImage(CricketCanvas.ballMenuImage, 36, 96 + (28 * startRow), Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, CricketCanvas.screenWidth, CricketCanvas.screenHeight);
        } else {
            CricketCanvas.drawText("Select Your Host", CricketCanvas.screenWidth >> 1, 60, g, CricketCanvas.DRAW_MID_HMID, 3);
            // Hosts are spaced 100 pixels apart, and hostSelectionImage is drawn over the chosen
            // one.
            for (int i = 0; i < CricketCanvas.playerImages.length; i++) {
                g.drawImage(CricketCanvas.playerImages[i], 40 + (i * 100), 90, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(CricketCanvas.hostSelectionImage, 40 + (startRow * 100), 90, Graphics.TOP | Graphics.LEFT);
        }
        CricketCanvas.drawText("2/8 Move   5 Select", CricketCanvas.screenWidth >> 1, CricketCanvas.screenHeight - 30, g, CricketCanvas.DRAW_MID_HMID, 3);
    }

    /**
     * The heading follows the same order as nextBall: game over on three wickets, the final
     * heading after round 3, otherwise the round name from roundNames[round - 1], such as "Textual
     * Round Over" after round 1.
     */
    private void drawScorePage(Graphics g) {
        g.drawImage(CricketCanvas.ingameBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        String heading;
        if (wickets >= 3) {
            heading = "GAME OVER";
        } else if (round == 3) {
            heading = "WELL PLAYED";
        } else {
            heading = new StringBuffer().append(roundNames[round - 1]).append(" Round Over").toString();
        }
        CricketCanvas.drawText(heading, CricketCanvas.screenWidth >> 1, 60, g, CricketCanvas.DRAW_MID_HMID, 2);
        CricketCanvas.drawText("Runs/Wickets", CricketCanvas.screenWidth >> 1, 120, g, CricketCanvas.DRAW_MID_HMID, 3);
        CricketCanvas.drawText("Press any key", CricketCanvas.screenWidth >> 1, CricketCanvas.screenHeight - 30, g, CricketCanvas.DRAW_MID_HMID, 3);
        CricketCanvas.drawScoreText(new StringBuffer().append(runs).append("/").append(wickets).toString(), 104, 140, g, 2);
    }

    /**
     * Draws the round's picture, the host, the question text, the clue, the options, the overlays
     * and the score line, in that back-to-front order.
     */
    private void drawQuestion(Graphics g) {
        g.drawImage(CricketCanvas.ingameBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The round's picture: the ground, the umpire on the pitch, or the Visual question's image
        if (round == 1) {
            g.drawImage(CricketCanvas.groundImage, 0, 20, Graphics.TOP | Graphics.LEFT);
        } else if (round == 2) {
            g.drawImage(CricketCanvas.fullPitchImage, 0, 20, Graphics.TOP | Graphics.LEFT);
            g.drawImage(CricketCanvas.umpPitchImage, 10, 30, Graphics.TOP | Graphics.LEFT);
            g.drawImage(CricketCanvas.bowlingPitchImage, 60, 30, Graphics.TOP | Graphics.LEFT);
            g.drawImage(CricketCanvas.bowlingClipImage, 60, 30, Graphics.TOP | Graphics.LEFT);
            g.drawImage(CricketCanvas.umpireImage, 20, 40, Graphics.TOP | Graphics.LEFT);
        } else {
            // Indexed by question, so Super Sub can make it 6 or 7.
            g.drawImage(CricketCanvas.outcomeImages[question], 10, 24, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(CricketCanvas.playerImages[host], CricketCanvas.screenWidth - 4, 24, Graphics.TOP | Graphics.RIGHT);

        // A question has one to three lines, 14 pixels apart from y 128; the clue at 172 sits
        // below a third line at 156.
        String lines[] = questions[round - 1][question];
        for (int i = 0; i < lines.length; i++) {
            CricketCanvas.drawText(lines[i], 8, 128 + (i * 14), g, CricketCanvas.DRAW_LEFT_VMID, 3);
        }
        if (clueShown) {
            CricketCanvas.drawText(clues[round - 1][question], 8, 172, g, CricketCanvas.DRAW_LEFT_VMID, 2);
        }
        // Options are 26 pixels apart from y 190, and removed ones leave gaps. The cursor's box
        // takes priority over the Power Play mark.
        for (int i = 0; i < 4; i++) {
            if (removed[i]) {
                continue;
            }
            Image box = CricketCanvas.optionImage;
            if (i == selected) {
                box = CricketCanvas.optionSelectedImage;
            } else if (i == firstPick) {
                box = CricketCanvas.selOptionImage;
            }
            g.drawImage(box, 6, 190 + (i * 26), Graphics.TOP | Graphics.LEFT);
            CricketCanvas.drawText(options[round - 1][question][i], 16, 197 + (i * 26), g, CricketCanvas.DRAW_LEFT_VMID, 3);
        }
        // The flicker box shows for four frames and hides for four while the clock runs.
        if (overState == 1 && (animFrame & 4) == 0) {
            g.drawImage(CricketCanvas.flickerBoxImage, 6, 190 + (selected * 26), Graphics.TOP | Graphics.LEFT);
        }
        if (overState == 3) {
            drawLifelines(g);
        } else if (overState == 2) {
            drawResult(g);
        }
        CricketCanvas.drawText("Pause", CricketCanvas.screenWidth - 2, CricketCanvas.screenHeight - 12, g, CricketCanvas.DRAW_RIGHT_VMID, 3);
        // drawScoreText leaves its clip set, so the score line is drawn last.
        CricketCanvas.drawScoreText(new StringBuffer().append(runs).append("/").append(wickets).toString(), 6, 6, g, 2);
        // Shown as round - 1, a dot, then ball + 1: round 2, ball index 2 reads "1.3".
        CricketCanvas.drawScoreText(new StringBuffer().append(round - 1).append(".").append(ball + 1).toString(), 110, 6, g, 3);
        CricketCanvas.drawScoreText("" + Math.max(seconds, 0), 204, 2, g, 1);
    }

    /**
     * Overlays the list on the question; a row is 22 pixels high, starting at y 120 for the
     * highlight and 124 for the name and icon.
     */
    private void drawLifelines(Graphics g) {
        g.drawImage(CricketCanvas.lifelineImage, 30, 110, Graphics.TOP | Graphics.LEFT);
        g.drawImage(CricketCanvas.optionSelectedImage, 34, 120 + (lifelineRow * 22), Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < lifelineNames.length; i++) {
            int y = 124 + (i * 22);
            // A used or locked lifeline is written in the plain font.
            boolean open = !lifelineUsed[i] && (i != POWER_PLAY || round > 1);
            CricketCanvas.drawText(lifelineNames[i], 60, y + 3, g, CricketCanvas.DRAW_LEFT_VMID, open ? 3 : 1);
            g.setClip(38, y, 16, 16);
            // Shifting symbolicImage left by i * 16 under the 16 by 16 clip shows its i-th icon:
            // for i = 2 the image starts at x 6, so its pixels 32 to 47 fill the clip at x 38.
            g.drawImage(CricketCanvas.symbolicImage, 38 - (i * 16), y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, CricketCanvas.screenWidth, CricketCanvas.screenHeight);
        }
    }

    /**
     * Draws the right or wrong mark at y 40, then the runs or wicket picture at y 80.
     */
    private void drawResult(Graphics g) {
        // rightWrongImage holds the right mark in its left half and the wrong mark in its right.
        int half = CricketCanvas.rightWrongImage.getWidth() >> 1;
        // x centres one half on screen: with an 80-pixel image on a 240-pixel screen, half is 40
        // and x is 100.
        int x = (CricketCanvas.screenWidth - half) >> 1;
        g.setClip(x, 40, half, CricketCanvas.rightWrongImage.getHeight());
        // For a wrong answer the image is drawn half its width further left, so its right half
        // falls inside the clip.
        g.drawImage(CricketCanvas.rightWrongImage, lastRuns > 0 ? x : x - half, 40, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, CricketCanvas.screenWidth, CricketCanvas.screenHeight);
        // Runs of 3, 4 and 6 and the wicket have two frames that alternate.
        boolean second = (animFrame & 8) != 0;
        Image shown;
        switch (lastRuns) {
            case 0:
                shown = second ? CricketCanvas.wicketImageAlt : CricketCanvas.wicketImage;
                break;
            case 1:
                shown = CricketCanvas.scoreImage10;
                break;
            case 2:
                shown = CricketCanvas.scoreImage20;
                break;
            case 3:
                shown = second ? CricketCanvas.scoreImage31 : CricketCanvas.scoreImage30;
                break;
            case 4:
                shown = second ? CricketCanvas.scoreImage41 : CricketCanvas.scoreImage40;
                break;
            // The default covers 6, the largest value runsFor returns.
            default:
                shown = second ? CricketCanvas.scoreImage61 : CricketCanvas.scoreImage60;
                break;
        }
        g.drawImage(shown, CricketCanvas.screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
    }
}
