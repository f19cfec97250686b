/*
 * Drives the menu screens of one launched MIDlet in name order, each test starting where the one
 * before left the canvas. d_ to g_ each end by waiting for state 2 again, and h_ depends on c_
 * having turned the sound setting to 1. Screens are checked through the static fields of
 * CricketCanvas, and other fields are read by name through Emulator.field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens outside the game, from the start to the exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void launch() {
        Emulator.start(Emulator.JAD);
    }

    @Test
    public void a_theNoteComesFirstAndNoOnItsExitPromptGoesBackToIt() {
        Emulator.canvas();
        Emulator.awaitState(12);
        // The same key is pressed twice: the first press moves from state 12 to 9 and the second
        // goes back to 12. g_ shows that the same pair returns to 2 once the menu has been
        // reached.
        Emulator.press(-7);
        assertEquals(9, CricketCanvas.screenState);
        Emulator.press(-7);
        assertEquals(12, CricketCanvas.screenState);
    }

    @Test
    public void b_theTitleLeadsToTheMainMenu() {
        Emulator.toMainMenu();
    }

    @Test
    public void c_soundTogglesFromTheMenu() {
        byte before = CricketCanvas.soundOn;
        Emulator.openMenuItem(1, 2);
        Emulator.await("the sound setting flips", () -> CricketCanvas.soundOn != before);
    }

    @Test
    public void d_instructionsPageWithUpAndDownAndBackReturns() {
        CricketCanvas canvas = Emulator.canvas();
        Emulator.openMenuItem(2, 6);
        // Two presses of -2 bring pageIndex to 2, and one press of -1 takes it back to 1, so each
        // key moves the instructions by one page.
        Emulator.press(-2, -2);
        assertEquals(2, Emulator.field(canvas, "pageIndex"));
        Emulator.press(-1);
        assertEquals(1, Emulator.field(canvas, "pageIndex"));
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void e_highScoresShowTheFiveRowsOfTheLocalTable() {
        Emulator.openMenuItem(3, 5);
        assertArrayEquals(new String[] {"-----", "-----", "-----", "-----", "-----"},
                (String[]) Emulator.field(Emulator.canvas(), "highScoreNames"));
        // highScoreScores is read directly as a static field, while highScoreNames has to go
        // through Emulator.field.
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, CricketCanvas.highScoreScores);
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void f_aboutShowsTheNameAndVersion() {
        Emulator.openMenuItem(4, 7);
        String[] lines = (String[]) Emulator.field(Emulator.canvas(), "aboutLines");
        assertEquals("CricketQuiz", lines[0]);
        assertEquals("Version 1.0.0", lines[1]);
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void g_afterTheFirstRunNoGoesBackToTheMenu() {
        Emulator.press(-7);
        assertEquals(9, CricketCanvas.screenState);
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void h_yesSavesTheSoundSettingForTheNextStartAndEndsTheMidlet() {
        assertEquals("sound is off since c_", 1, CricketCanvas.soundOn);
        Emulator.press(-7, -6);
        Emulator.await("the MIDlet ends", Emulator::midletEnded);

        // The next start builds a new canvas, which loads the settings.
        CricketCanvas.soundOn = 0;
        new CricketCanvas(Emulator.midlet);
        Emulator.awaitState(12);
        // soundOn was cleared to 0 before the canvas was built, so a 1 here can only come from the
        // setting saved by the Yes at exit.
        assertEquals(1, CricketCanvas.soundOn);
    }
}
