import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/** Online play: the runs go to the score service's stand-in, and its table shows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {

    private static HttpServer server;

    @BeforeClass
    public static void launch() throws Exception {
        server = Emulator.startStandIn();
        // Another player is on the table before this one.
        call("reg.php?c=15&uid=ZED");
        // post.php answers ERR for a user who is not registered, so the reg call has to come
        // first.
        call("post.php?c=15&uid=ZED&score=50&sk=x");
        Emulator.start(Emulator.JAD);
        Emulator.toMainMenu();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static void call(String path) throws Exception {
        URL url = new URL("http://game.example/game/score/" + path);
        try (InputStream in = url.openConnection().getInputStream()) {
            // Reading the whole body finishes each call before the next one is made.
            in.readAllBytes();
        }
    }

    /** An online game of one right answer (6 runs) and three wickets, then the name and Submit. */
    private static void playOnlineAndSubmit(int... nameKeys) {
        Emulator.newGame(true);
        Emulator.answer(true);
        for (int wicket = 0; wicket < 3; wicket++) {
            Emulator.next();
            Emulator.answer(false);
        }
        Emulator.next();
        // The score page has to be showing before the next key, which then leads to state 10,
        // where the name keys go.
        Emulator.await("the score page", () -> SpriteAnimator.page == 2);
        Emulator.next();
        Emulator.awaitState(10);
        Emulator.press(nameKeys);
        Emulator.press(-6);
        Emulator.awaitState(15);
    }

    private static Object scores(String name) {
        return Emulator.field(HiScores.class, null, name);
    }

    @Test
    public void a_anOnlineGameShowsTheTableAndThePlayersRank() {
        playOnlineAndSubmit(50, 51);
        assertEquals(0, CricketCanvas.pendingScreen);
        assertEquals("2", scores("userRank"));
        assertArrayEquals(new String[] {"ZED", "AD", "---------", "---------", "---------"}, (String[]) scores("users"));
        assertArrayEquals(new String[] {"50", "6", "000", "000", "000"}, (String[]) scores("scores"));
        // The online score is not written into the local table.
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, CricketCanvas.highScoreScores);
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void b_aNameAlreadyRegisteredIsRefused() {
        playOnlineAndSubmit(50, 51);
        // These are the same keys as in a_, so the same name is registered twice. The service
        // answers EXIST, and the entered name comes back empty.
        assertEquals(2, CricketCanvas.pendingScreen);
        assertEquals("", CricketCanvas.enteredName);
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void c_aOneLetterNameReachesTheTable() {
        playOnlineAndSubmit(50);
        assertEquals(0, CricketCanvas.pendingScreen);
        assertEquals("3", scores("userRank"));
        assertArrayEquals(new String[] {"ZED", "AD", "A", "---------", "---------"}, (String[]) scores("users"));
        Emulator.press(-7);
        Emulator.awaitState(2);
    }

    @Test
    public void d_withoutTheServiceItIsAConnectionError() {
        server.stop(0);
        playOnlineAndSubmit(52, 53);
        assertEquals(1, CricketCanvas.pendingScreen);
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, CricketCanvas.highScoreScores);
    }
}
