import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/** Starts GameMidlet in MicroEmulator's Headless host (one per test JVM) and drives it. */
final class Emulator {

    static final String JAD = "CricketQuiz.jad";

    static GameMidlet midlet;

    /** Starts the stand-in server on a free port and sends the game's HTTP requests to it. */
    static HttpServer startStandIn() throws IOException {
        HttpServer server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    static void start(String jad) {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                "--propertiesjad", jad, "GameMidlet"});
        await("the MIDlet shows a screen", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                && current() != null);
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static boolean midletEnded() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }

    static Displayable current() {
        MIDlet now = MIDletBridge.getCurrentMIDlet();
        return now == null ? null : Display.getDisplay(now).getCurrent();
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    // ---- the canvas ----

    static CricketCanvas canvas() {
        await("the canvas shows", () -> current() instanceof CricketCanvas);
        return (CricketCanvas) current();
    }

    /** Presses keys on the canvas as the device does, letting a few frames pass after each. */
    static void press(int... keys) {
        CricketCanvas canvas = canvas();
        for (int key : keys) {
            canvas.keyPressed(key);
            pause(60);
        }
    }

    static void awaitState(int state) {
        await("screenState is " + state, () -> CricketCanvas.screenState == state);
    }

    /** From the start: past the loading bar and the network note to the main menu. */
    static void toMainMenu() {
        canvas();
        awaitState(12);
        press(-6);
        awaitState(1);
        press(-5);
        awaitState(2);
    }

    /** Opens main menu item (0 New Game ... 4 About) and waits until its screen is drawn. */
    static void openMenuItem(int item, int state) {
        CricketCanvas canvas = canvas();
        while (((Byte) field(canvas, "selectedItem")).intValue() != item) {
            press(-2);
        }
        press(-5);
        await("the ball has rolled", () -> !(Boolean) field(canvas, "selectPressed"));
        awaitState(state);
        if (state != 2 && state != 8) {
            await("the screen is drawn", () -> ((Byte) field(canvas, "toRepaint")).intValue() == 1);
        }
    }

    static Object field(Object owner, String name) {
        return field(owner.getClass(), owner, name);
    }

    /** A field of type, of owner or static (owner null), read past its access. */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    static SpriteAnimator game() {
        return (SpriteAnimator) field(canvas(), "gameState");
    }

    static int gameInt(String name) {
        return ((Integer) field(game(), name)).intValue();
    }

    /** From the main menu: New Game, Offline or Online, the first host; waits for the question. */
    static void newGame(boolean online) {
        openMenuItem(0, 8);
        if (online) {
            press(56);
        }
        press(53, 53);
        await("the first question", () -> SpriteAnimator.page == 1 && SpriteAnimator.overState == 1);
    }

    static int rightOption() {
        byte[][] answers = (byte[][]) field(game(), "answers");
        return answers[SpriteAnimator.round - 1][gameInt("question")];
    }

    /** Moves to option target with 2/8 and presses 5 on it. */
    static void pick(int target) {
        while (gameInt("selected") != target) {
            press(56);
        }
        press(53);
    }

    /** Picks option target and waits for the result. */
    static void answer(int target) {
        pick(target);
        await("the result", () -> SpriteAnimator.overState == 2);
    }

    static void answer(boolean right) {
        answer(right ? rightOption() : (rightOption() + 3) % 4);
    }

    /** A key goes on from the result or the score page. */
    static void next() {
        press(53);
    }

    /** Out of the game (pause menu, Menu) or the score screens, back to the main menu. */
    static void backToMenu() {
        if (CricketCanvas.screenState == 8 && SpriteAnimator.page == 1) {
            press(-7);
            awaitState(3);
            while (((Byte) field(canvas(), "selectedItem")).intValue() != 2) {
                press(-2);
            }
            press(-5);
        } else if (CricketCanvas.screenState == 5 || CricketCanvas.screenState == 15) {
            press(-7);
        }
        awaitState(2);
    }

    // ---- the licence form ----

    static Form form() {
        await("a form shows", () -> current() instanceof Form);
        return (Form) current();
    }

    /** The form's title and the text of its items, one a line; "[image]" for an image. */
    static String formText() {
        Form form = form();
        StringBuilder text = new StringBuilder(String.valueOf(form.getTitle()));
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem) {
                text.append('\n').append(((StringItem) item).getText());
            } else if (item instanceof ImageItem) {
                text.append("\n[image]");
            }
        }
        return text.toString();
    }

    static boolean hasCommand(String label) {
        return command(label) != null;
    }

    /** Chooses a command of the form as its soft key does: the form's listener gets it. */
    static void choose(String label) {
        Command command = command(label);
        if (command == null) {
            fail("no command " + label + " on " + formText());
        }
        try {
            Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
            listener.setAccessible(true);
            ((CommandListener) listener.invoke(form())).commandAction(command, form());
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    private static Command command(String label) {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Vector<?> list = (Vector<?>) commands.invoke(form());
            for (Object each : list) {
                if (((Command) each).getLabel().equals(label)) {
                    return (Command) each;
                }
            }
            return null;
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
