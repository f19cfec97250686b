import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	
	 
	/** Display object. */
	private Display display = null;

	/** MainScreen object. */
	private CricketCanvas mainScreen = null;
	
	static Hashtable configHashTable = null;
	
	/** Opens the license screen, which decides whether the game may start. */
	final protected void startMainApp() {
		try {
			new LicenseScreen(this);
		} catch (Exception E) {
			
		}
	}

	/** This is Midlet pause start state. */
	final protected void pauseApp() {
		
	}

	/**
	 * This method is called in MIDlet destroy start state.
	 * @param unconditional
	 *            true if the MIDlet is to be destroyed irrespective of whether
	 *            the MIDlet agrees to be destroyed or not, false otherwise
	 */
	final protected void destroyApp(boolean unconditional) {
		display.setCurrent(null);
	}

	/** In this method create all the initializations of MIDlet entry point. */
	public void constructorMainApp() { 
		display = Display.getDisplay(this);
		/** Construction of MainScreen canvas. */
		mainScreen = new CricketCanvas(this);
		
	}

	static boolean isStartInstanceRunning = false;

	protected void startApp() { 
		if(isStartInstanceRunning){
			//already started once
			startMainApp();
		}else {
			isStartInstanceRunning = true;
			configHashTable = new Hashtable ();
			configHashTable.put("showAt", "both");
			configHashTable.put("appId_start", "1255");
			configHashTable.put("categoryId", "23");
			configHashTable.put("viewMandatory_start", "true");
			new VservManager(this,configHashTable).showAtStart();
		}
	}
	public final void showExitAd(){
		try {
			destroyApp(true);
			configHashTable = new Hashtable ();
			configHashTable.put("showAt", "both");
			configHashTable.put("appId_end", "1255");
			configHashTable.put("categoryId", "23");
			configHashTable.put("viewMandatory_end", "true");
			new VservManager(this,configHashTable).showAtEnd();
		} catch (Exception e) {
			String msg = ""+e;
			display.setCurrent( new Alert(
				"GAMEMIDLET",msg.substring(msg.lastIndexOf('.')+1),
				null,AlertType.WARNING));
		}
	}
	/** Shows the main game canvas. */
	protected final void showMainScreen(){
		display.setCurrent(mainScreen);
	}
	
}
