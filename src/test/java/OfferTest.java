import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** A JAD with URL-2: its page shows once the trial check passes, and its option starts the game. */
public class OfferTest {

    @Test
    public void theUrl2PageShowsAfterTheCheckAndItsOptionStartsTheGame() throws Exception {
        Emulator.startStandIn();
        Path jad = Paths.get("target", "offer.jad");
        Files.writeString(jad, Files.readString(Paths.get(Emulator.JAD)) + "URL-2: http://game.example/bill/offer\n");
        Emulator.start(jad.toString());

        Emulator.await("the URL-2 page", () -> Emulator.formText().startsWith("Welcome"));
        assertTrue(Emulator.formText().contains("Thanks for playing"));
        Emulator.choose("Select");
        Emulator.canvas();
        Emulator.awaitState(12);
    }
}
