/*
 * Plays the quiz through the emulated canvas, pressing key codes and reading the game's private
 * fields by reflection. The MIDlet launches once per class, and every test starts from the main
 * menu with Emulator.newGame. After each test, backToMenu returns to the menu so the next test can
 * start, because all tests share one running game. Rather than waiting, time is simulated by
 * moving startTime back. Keys 48 to 56 are the number keys 0 to 8, and -7 and -5 are the soft and
 * select keys Emulator uses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The quiz itself, played through the canvas: keys into keyPressed, frames through paint. */
public class GameTest {

    @BeforeClass
    public static void launch() {
        Emulator.start(Emulator.JAD);
        Emulator.toMainMenu();
    }

    @After
    public void leave() {
        Emulator.backToMenu();
    }

    /**
     * The sound player's midiFiles show which set is loaded, so the tests check set changes by its
     * file names.
     */
    private static String[] soundFiles() {
        return (String[]) Emulator.field(CricketCanvas.soundPlayer, "midiFiles");
    }

    /**
     * Moves the current question's clock back by millis; askQuestion resets startTime, so this
     * affects that question only.
     */
    private static void elapse(long millis) {
        Emulator.game().startTime -= millis;
    }

    @Test
    public void playsThreeRoundsToTheNameEntryAndSavesTheRunsInTheLocalTable() {
        Emulator.newGame(false);
        for (int round = 1; round <= 3; round++) {
            assertEquals(round, SpriteAnimator.round);
            for (int ball = 0; ball < 6; ball++) {
                Emulator.answer(true);
                Emulator.next();
            }
            Emulator.await("the score page", () -> SpriteAnimator.page == 2);
            Emulator.next();
        }
        Emulator.awaitState(10);
        // 108 is 3 rounds of 6 balls at 6 runs each, with every answer given within the first five
        // seconds.
        assertEquals(108, SpriteAnimator.runs);
        assertEquals("/hiscore.mid", soundFiles()[1]);

        // Keys 2 and 3, then the left soft key, enter a name; the stored name is expected padded
        // to five characters.
        Emulator.press(50, 51, -6);
        Emulator.awaitState(5);
        assertEquals("AD   ", ((String[]) Emulator.field(Emulator.canvas(), "highScoreNames"))[0]);
        assertArrayEquals(new String[] {"108", "0", "0", "0", "0"}, CricketCanvas.highScoreScores);
    }

    @Test
    public void runsFollowTheSecondsLeftAndALifelineGivesTwo() {
        Emulator.newGame(false);
        // Each elapsed time lands on a boundary of runsFor: 5,000 ms leaves 25 seconds, which is
        // not above 25, so 4 runs; 20,000 ms leaves 10, so 1 run.
        long[] elapsed = {0, 5000, 10000, 15000, 20000};
        int[] runs = {6, 4, 3, 2, 1};
        for (int i = 0; i < elapsed.length; i++) {
            int before = SpriteAnimator.runs;
            elapse(elapsed[i]);
            Emulator.answer(true);
            assertEquals("after " + elapsed[i] + " ms", runs[i], SpriteAnimator.runs - before);
            Emulator.next();
        }
        // Key 0 opens the list, 8 twice reaches Third Umpire and 5 uses it, so ball six scores 2:
        // 6 + 4 + 3 + 2 + 1 + 2 is 18.
        Emulator.press(48, 56, 56, 53);
        Emulator.answer(true);
        assertEquals(18, SpriteAnimator.runs);
    }

    @Test
    public void aWrongAnswerAndTheClockRunningOutEachCostAWicketAndTheThirdEndsTheGame() {
        Emulator.newGame(false);
        Emulator.answer(false);
        assertEquals(1, Emulator.gameInt("wickets"));
        Emulator.next();

        // With 30 seconds gone, secondsLeft reads 0 and paint calls answer(false) with no key
        // pressed.
        elapse(30000);
        Emulator.await("the time-out", () -> SpriteAnimator.overState == 2);
        assertEquals(2, Emulator.gameInt("wickets"));
        Emulator.next();

        Emulator.answer(false);
        Emulator.next();
        Emulator.await("the score page", () -> SpriteAnimator.page == 2);
        // Game over loads sound set 2, whose first file is checked here.
        assertEquals("/gameOver.mid", soundFiles()[0]);
        Emulator.next();
        Emulator.awaitState(10);
        assertEquals(0, SpriteAnimator.runs);
        assertEquals("/hiscore.mid", soundFiles()[1]);
        Emulator.press(50, -6);
        Emulator.awaitState(5);
    }

    @Test
    public void eachLifelineServesOnceAndPowerPlayOpensInRoundTwo() {
        Emulator.newGame(false);
        // Reflection returns the game's own array, so later assertions see lifelines marked as
        // they are used.
        boolean[] used = (boolean[]) Emulator.field(Emulator.game(), "lifelineUsed");

        // Hawk Eye: two wrong options go, the right one stays.
        Emulator.press(48, 53);
        boolean[] removed = (boolean[]) Emulator.field(Emulator.game(), "removed");
        int right = Emulator.rightOption();
        assertFalse(removed[right]);
        assertEquals(2, (removed[0] ? 1 : 0) + (removed[1] ? 1 : 0) + (removed[2] ? 1 : 0) + (removed[3] ? 1 : 0));
        assertFalse(removed[Emulator.gameInt("selected")]);

        // Super Sub: a spare question of the round takes its place.
        Emulator.press(48, 56, 53);
        assertTrue(Emulator.gameInt("question") >= 6);

        // Third Umpire: the clue shows.
        Emulator.press(48, 56, 56, 53);
        assertTrue((Boolean) Emulator.field(Emulator.game(), "clueShown"));

        // Power Play is locked in round 1, and a used lifeline does not serve again.
        Emulator.press(48, 56, 56, 56, 53);
        assertFalse(used[3]);
        Emulator.press(56, 53, 48);
        assertEquals(1, SpriteAnimator.overState);
        assertArrayEquals(new boolean[] {true, true, true, false}, used);

        for (int ball = 0; ball < 6; ball++) {
            Emulator.answer(true);
            Emulator.next();
        }
        // The last next() in the loop left the result for the score page; this press starts round
        // 2.
        Emulator.next();
        Emulator.await("round 2", () -> SpriteAnimator.round == 2 && SpriteAnimator.overState == 1);

        // Power Play: two picks, the wrong one first; runs for the right one.
        Emulator.press(48, 56, 56, 56, 53);
        assertTrue(used[3]);
        right = Emulator.rightOption();
        // The first, wrong pick only marks the option, so the question stays open; the right
        // second pick then scores 2, because a lifeline was used.
        Emulator.pick((right + 1) % 4);
        assertEquals(1, SpriteAnimator.overState);
        int before = SpriteAnimator.runs;
        Emulator.answer(right);
        assertEquals(2, SpriteAnimator.runs - before);
    }

    @Test
    public void pauseAndResumeKeepTheClock() {
        Emulator.newGame(false);
        elapse(10000);
        Emulator.press(-7);
        Emulator.awaitState(3);
        // startTime is read while paused; resuming after 1.5 seconds should move it forward by
        // about that span, with up to 3 seconds allowed for slack.
        long started = Emulator.game().startTime;
        Emulator.pause(1500);
        Emulator.press(-5);
        Emulator.awaitState(8);
        long shift = Emulator.game().startTime - started;
        assertTrue("the clock moved by " + shift, shift >= 1500 && shift < 3000);
        assertNotEquals(0, SpriteAnimator.overState);
    }
}
