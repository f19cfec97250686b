/*
 * Gates the game behind a play-count license before the main screen is shown. The constructor
 * reads app properties and seeds or checks a record store named "lic" plus the MIDlet name, where
 * record 1 holds the allowed play count and record 2 the plays used. It then either shows the main
 * screen or queues an HTTP fetch. A thread started in the constructor polls the volatile flags
 * fetchPending and imagePending while running is true. It downloads the response, and
 * parseResponse fills the title, body text, choices and purchase URLs that run lays out on the
 * form. Form commands pick a purchase URL, refetch URL-1, or exit, and clearing running ends the
 * polling thread.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.rms.RecordStore;

public final class LicenseScreen implements Runnable, CommandListener,
		ItemCommandListener {

	GameMidlet midlet;

	/**
	 * Kept parallel to choices: element i is the URL for choice i, since commandAction reads
	 * urls.elementAt(choices.getSelectedIndex()).
	 */
	private Vector urls = new Vector();

	private String url, licenseLine, bodyText, title, imageUrl,gameId,phoneNo;

	private Form form = new Form("");

	/**
	 * Range 0 to 10; the code steps it through 1, 3, 5, 7 and 9 as a fetch advances.
	 */
	private Gauge progressGauge = new Gauge("Connecting", false, 10, 0);

	private Command okCommand = new Command("Ok", Command.OK, 1),
			exitCommand = new Command("Exit", Command.BACK, 1),
			selectCommand = new Command("Select", Command.OK, 1);

	private Image image;

	private ChoiceGroup choices = new ChoiceGroup("", Choice.EXCLUSIVE);

	private HttpConnection connection;

	private InputStream inputStream;

	private byte[] responseBytes;

	/**
	 * Volatile because the constructor and command callbacks write these flags while the polling
	 * thread reads them.
	 */
	private volatile boolean fetchPending, imagePending, running;

	static Hashtable configHashTable;

	public LicenseScreen(GameMidlet midlet) {
		new Command("Exit", Command.BACK, 1);

		form.append("");

		form.setCommandListener(this);

		this.midlet = midlet;
		Display.getDisplay(this.midlet).setCurrent(form);

		Thread threadFetch = new Thread(this);

		fetchPending = false;
		imagePending = false;
		running = true;
		String urlNew = null;
		// The thread starts before any fetch is scheduled; it keeps looping until scheduleFetch
		// sets fetchPending or running turns false.
		threadFetch.start();
		
		urlNew = midlet.getAppProperty("URL-1");
		gameId = midlet.getAppProperty("GAME_ID");
		phoneNo = midlet.getAppProperty("PH_NO");
		String licParam;
		
		if ((licParam = midlet.getAppProperty("LIC_NEW")) != null	&& licParam.length() > 0) {
			// Takes the text between the first "=" and the first ">" as the allowed play count, so
			// "n=5>" gives "5".
			String lic = licParam
					.substring(licParam.indexOf("=") + 1, licParam.indexOf(">"));
			
			RecordStore rs = null;
			try{
				String RMSID = "lic"+midlet.getAppProperty("MIDlet-Name");
				rs = RecordStore.openRecordStore(RMSID,true);
				 // Seeds only an empty store: record 1 gets the count and record 2 gets "0" plays
				 // used. Existing records are left as they are.
				 if (rs.getNumRecords() == 0) {
					rs.addRecord(lic.getBytes(), 0, lic.length());
					lic = "0";
					rs.addRecord(lic.getBytes(), 0, lic.length());
				 }
				
			}catch (Exception e) {
				form.append("error in storing...."+e);
			}
		}else {
			try{
				// Without LIC_NEW there is no license to track, so polling stops and the game
				// starts at once.
				running = false;
				midlet.showMainScreen();
			}catch (Exception e) {
				System.out.println("");
			}
		}
		
		if(urlNew != null && urlNew.length()> 0){
			try {
				setProgress(3);
				String RMSID = "lic"+midlet.getAppProperty("MIDlet-Name");
				RecordStore rs = RecordStore.openRecordStore(RMSID,true);
				// No records means no license yet, so Ok and Exit are offered. Otherwise
				// checkLicense uses up one play, and a false result leaves its "tries are over"
				// form showing.
				if(rs.getNumRecords()==0){
					form.append("Purchase License to play this game.");
					form.addCommand(okCommand);
					form.addCommand(exitCommand);
				} else {
					if(checkLicense()){
						urlNew = midlet.getAppProperty("URL-2");	
						if (urlNew != null && urlNew.length() > 0 && urlNew.startsWith("http://")) {
							removeLicenseCommands();
							scheduleFetch(midlet.getAppProperty("URL-2"));
						} else {
							try{
								running = false;
								midlet.showMainScreen();
							}catch (Exception e) {
							}
						}
					}
				}	
			} catch (Exception e) {
				System.out.println("exception in chk Exp::::"+e);
			}
		} else if ((urlNew = midlet.getAppProperty("URL-2")) != null && urlNew.length() > 0) {
			// Without URL-1 the URL-2 page is fetched with no license check.
			scheduleFetch(urlNew.trim());
		} 
	}

	private void setProgress(int value) {
		progressGauge.setValue(value);
	}

	/**
	 * Record ids start at 1. With one record it adds "1" as the plays-used record and allows play.
	 * With two records and a count of 5, a used value of 3 is written back as 4 and play is
	 * allowed, while a used value of 5 shows the purchase prompt and returns false. Any exception
	 * also returns true.
	 */
	private boolean checkLicense() {
		try{
			String RMSID = "lic"+midlet.getAppProperty("MIDlet-Name");
			RecordStore rs = RecordStore.openRecordStore(RMSID,true);
				if(rs.getNumRecords() < 2) {
					if(rs.getNumRecords()==1){
						String gameTry = 1+"";
						rs.addRecord(gameTry.getBytes(), 0, gameTry.length());							
					}
					return true;
				} else {
					int count = Integer.parseInt(new String(rs.getRecord(1)));
					int countPlay = Integer.parseInt(new String(rs.getRecord(2)));
					if (countPlay < count) {
						String str = ++countPlay + "";
						rs.setRecord(2,str.getBytes(),0, str.length());
					} else {
						form.deleteAll();
						removeLicenseCommands();
						form.append("Your game tries are over.\n Please press Ok to get license.");
						form.addCommand(okCommand);
						form.addCommand(exitCommand);
						return false;
					}
					return true;
				} 
		}catch(Exception e){
			form.append("check_updateLicense:::"+e);
			return true;
		}
	}

	private void scheduleFetch(String url) {
		this.url = url;
		this.fetchPending = true;
	}

	private void removeLicenseCommands() {
		form.removeCommand(okCommand);
		form.removeCommand(exitCommand);
	}

	private void parseResponse(String str) {
		String purchaseStr;

		// The substring starts at the first newline, so the first line is dropped and the first
		// item read is empty.
		purchaseStr = str.substring(str.indexOf("\n"));

		// Each line is routed by its first letter, ignoring case: l for license, h for title, t
		// for body, o for options, i for image URL. Parsing stops once 10 or fewer characters
		// remain, and every parsed line must end in a newline.
		do {
			String item = purchaseStr.substring(0, purchaseStr.indexOf("\n"));

			purchaseStr = purchaseStr.substring(purchaseStr.indexOf("\n") + 1);

			if (item.toLowerCase().startsWith("l")) {
				licenseLine = item.substring(item.indexOf(":") + 1).trim();
				if(licenseLine.length() > 0){
					String lic = licenseLine
							.substring(licenseLine.indexOf("=") + 1, licenseLine.indexOf(">"));
					
					RecordStore rs = null;
					try{
						String RMSID = "lic"+midlet.getAppProperty("MIDlet-Name");
						rs = RecordStore.openRecordStore(RMSID,true);
						// setRecord needs records 1 and 2 to exist already. A new license replaces
						// the count and resets plays used to "0".
						rs.setRecord(1, lic.getBytes(), 0, lic.length());
						lic = "0";
						rs.setRecord(2,lic.getBytes(), 0, lic.length());	
						
					}catch (Exception e) {
						form.append("error in storing...."+e);
					}
				}
			} else if (item.toLowerCase().startsWith("h")) {
				title = item.substring(item.indexOf(":") + 1);
			} else if (item.toLowerCase().startsWith("t")) {
				bodyText = item.substring(item.indexOf(":") + 1);
			} else if(item.toLowerCase().startsWith("o")){
				try{
					String outputStr = item.substring(item.indexOf(":") + 1);
					choices.deleteAll();
					urls.removeAllElements();
					if(outputStr.indexOf("=")> 0){
						do{
							choices.append(outputStr.substring(0,outputStr.indexOf("=")),null);
							
							outputStr = outputStr.substring(outputStr.indexOf("=")+1);
							if(outputStr.indexOf(',')> 0){
								urls.addElement(outputStr.substring(0,outputStr.indexOf(","))+gameId+"&phoneNo="+phoneNo);
								outputStr = outputStr.substring(outputStr.indexOf(",")+1);
							}else {
								if(outputStr.indexOf("g=") > 0){
									String out = outputStr.substring(0,outputStr.indexOf("g="));
									urls.addElement(out+"g="+gameId+"&phoneNo="+phoneNo);
								} else {
									urls.addElement(outputStr+gameId+"&phoneNo="+phoneNo);
								}
								outputStr ="";
							}
						}while(outputStr.length() > 0);
						form.addCommand(exitCommand);
					}
				} catch(Exception e){
				}
			} else if (item.toLowerCase().startsWith("i")) {
				imageUrl = item.substring(item.indexOf(":") + 1).trim();
			}
		} while (purchaseStr.length() > 10);

		// Only sets the flag; run handles the download on a later loop pass because a pending
		// fetch is checked first.
		if (imageUrl != null && imageUrl.startsWith("http://")) {
			imagePending = true;
		}
	}

	public final void commandAction(Command command, Item item) {

	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command.equals(selectCommand)) {
			form.deleteAll();
			form.append(progressGauge);
			form.setTitle("");
			setProgress(1);
			form.removeCommand(selectCommand);
			int index = choices.getSelectedIndex();
			// A non-http entry means the game can be played without buying. That branch uses up a
			// play and starts the game whatever checkLicense returns.
			String url = (urls.elementAt(index)+"").trim();
			if(url.startsWith("http://")){
				image = null;
				removeLicenseCommands();
				form.setTitle("");
				setProgress(1);
				Display.getDisplay(midlet).setCurrent(form);
				scheduleFetch(url+"");
			} else {
				checkLicense();
				try{
					running = false;
					midlet.showMainScreen();
				}catch (Exception e) {
					System.out.println("");
				}
			}
		} else if (command.equals(okCommand)) {
			form.deleteAll();
			form.append(progressGauge);
			form.setTitle("");
			setProgress(1);
			
			form.removeCommand(okCommand);
			// Ok fetches the URL-1 purchase page again from the start.
			scheduleFetch(midlet.getAppProperty("URL-1"));
		} else if(command.equals(exitCommand)){
			try{
				running = false;
				configHashTable = new Hashtable ();
				configHashTable.put("showAt", "both");
				configHashTable.put("appId_end", "1255");
				configHashTable.put("categoryId", "23");
				configHashTable.put("viewMandatory_end", "true");
				VservManager e= new VservManager(midlet,configHashTable);
				e.showAtEnd();
			}catch (Exception e) {
				System.out.println("error in exit...."+e);
			}
		}
	}

	/**
	 * Loops without sleeping and checks fetchPending before imagePending. The body is read one
	 * byte at a time, exactly as many bytes as the Content-Length reports.
	 */
	public final void run() {
		while (running) {
			if (fetchPending) {
				try {
					connection = (HttpConnection) Connector.open(url);
					inputStream = connection.openInputStream();
					setProgress(5);

					
					int length = (int) connection.getLength();
					responseBytes = new byte[length];

					for (int i = 0; i < length; i++) {
						responseBytes[i] = (byte) inputStream.read();
					}

					setProgress(7);

					inputStream.close();
					connection.close();

					// Decodes the bytes with the platform default encoding.
					parseResponse(new String(responseBytes));

					setProgress(9);
					form.deleteAll();
					
					form.setTitle(title);
					
					
					// Only an image left over from an earlier fetch can appear here; a choice
					// selection clears it before its fetch.
					if (image != null) {
						form.append(image);
					}
					form.append("\n");
					form.append(bodyText);
						// Select is offered only when an options line produced choices.
						if(choices.size() > 0){
							form.append(choices);
							form.addCommand(selectCommand);
							form.setCommandListener(this);
						}

				} catch (Exception e) {
					form.deleteAll();
					choices.deleteAll();
					image = null;
					removeLicenseCommands();
					form.removeCommand(selectCommand);
					form.append("Error in connection with server.\n Please try later");
					form.addCommand(exitCommand);
				}
				// Cleared on success or failure, so a failed fetch is not retried until a command
				// schedules it again.
				fetchPending = false;
			} else if (imagePending) {
				try {
					connection = (HttpConnection) Connector
							.open(imageUrl.trim());
					inputStream = connection.openInputStream();

					setProgress(5);

					int length = (int) connection.getLength();

					byte[] rgb = new byte[length];

					for (int i = 0; i < length; i++) {
						rgb[i] = (byte) inputStream.read();
					}

					image = Image.createImage(rgb, 0, rgb.length);

					// The image arrives after the form has been laid out, so it is appended below
					// the body text.
					form.append(image);
				} catch (Exception e) {
					form.deleteAll();
					image = null;
					choices.deleteAll();
					removeLicenseCommands();
					form.removeCommand(selectCommand);
					form.append("Error in connection with server.\n Please try later");
					form.addCommand(exitCommand);
				}
				imagePending = false;
			}
		}
	}
}
