/*
 * Stand-in for the VservManager of the ad service (not rebuilt): it shows no ad. Like the service
 * after its ad, showAtStart hands over to the game and showAtEnd ends the MIDlet.
 */
import java.util.Hashtable;

public final class VservManager {

	private GameMidlet midlet;

	public VservManager(GameMidlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public final void showAtStart() {
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public final void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
