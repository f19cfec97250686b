import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial: three launches reach the game, the fourth asks for a licence that is never given. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenseTest {

    @BeforeClass
    public static void launch() throws Exception {
        Emulator.startStandIn();
        Emulator.start(Emulator.JAD);
    }

    private static String triesUsed() throws Exception {
        // Passing false means the store is not created here, so a missing store fails the test
        // instead of reading as an empty count.
        RecordStore store = RecordStore.openRecordStore("licCricketQuiz", false);
        try {
            return new String(store.getRecord(2));
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void a_launchesOneToThreeReachTheGameEachCountingATry() throws Exception {
        Emulator.canvas();
        assertEquals("1", triesUsed());
        for (int launch = 2; launch <= 3; launch++) {
            Emulator.midlet.startApp();
            assertEquals("" + launch, triesUsed());
            Emulator.canvas();
        }
    }

    @Test
    public void b_theFourthLaunchShowsTriesOverAndOkFetchesThePurchasePage() throws Exception {
        Emulator.midlet.startApp();
        Emulator.await("tries over", () -> Emulator.formText().contains("Your game tries are over"));
        assertTrue(Emulator.hasCommand("Ok") && Emulator.hasCommand("Exit"));
        // The refused fourth launch does not use a try, so the count stays at 3.
        assertEquals("3", triesUsed());

        Emulator.choose("Ok");
        Emulator.await("the purchase page", () -> Emulator.formText().startsWith("Buy the Game"));
        // The image shows up after the page text, so it gets its own wait.
        Emulator.await("its image", () -> Emulator.formText().contains("[image]"));
        assertTrue(Emulator.formText().contains("Your free tries are over"));
        assertTrue(Emulator.hasCommand("Select"));
    }

    @Test
    public void c_selectOnThePurchaseOptionShowsTheDeclinedPageAndNoLicence() throws Exception {
        Emulator.choose("Select");
        Emulator.await("the declined page", () -> Emulator.formText().startsWith("Payment Declined"));
        assertTrue(Emulator.hasCommand("Select"));
        assertFalse(Emulator.current() instanceof CricketCanvas);
        assertEquals("3", triesUsed());
    }

    @Test
    public void d_exitEndsTheMidlet() {
        Emulator.choose("Exit");
        Emulator.await("the MIDlet ends", Emulator::midletEnded);
    }
}
