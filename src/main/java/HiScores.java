/*
 * Registers a player name with an HTTP score service, posts a score, and keeps the returned
 * leaderboard for drawing. submitScore builds each request URL, fetchResponse sends it and returns
 * the body with line breaks removed, and processScoreData parses the marked reply into the shared
 * users, scores and userRank fields that drawScreen paints. init must run before drawScreen or
 * processScoreData, because it allocates those arrays. Results are reported through
 * CricketCanvas.pendingScreen, whose values 0, 1 and 2 match drawScreen's errState cases, and
 * every submitScore call ends by setting CricketCanvas.screenState to 15.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

public final class HiScores
{
    /**
     * Base request addresses. submitScore resets each one to its base before appending a query, so
     * queries never pile up across calls.
     */
    private static String regUrl = "http://game.example/game/score/reg.php";
    private static String postUrl = "http://game.example/game/score/post.php";
    /**
     * Response body buffer shared by every fetchResponse call and cleared at the start of each
     * one.
     */
    private static StringBuffer gameData = new StringBuffer();
    /**
     * Per-digit offsets for buildSecurityKey, where digit i uses entry i, so only scores of at
     * most seven digits can be encoded.
     */
    private static int shiftKeys[] = {0, 0, 0, 0, 0, 0, 0}; // placeholder; set to the score service's shift values
    /**
     * Leaderboard names and scores, both sized by init to CricketCanvas.highScoreCount and
     * overwritten slot by slot by processScoreData.
     */
    private static String users[];
    private static String scores[];
    private static String userRank;
    private static String response = "";
    /**
     * Eight diagnostic slots; this class writes indices 0 to 6.
     */
    private static String debugLog[] = {"", "", "", "", "", "", "", ""};


    //Score Data

    static void init()
    {
        // Stays "-99" until a reply is parsed, and drawScreen shows it in the footer line.
        userRank = "-99";
        users = new String[CricketCanvas.highScoreCount];
        scores = new String[CricketCanvas.highScoreCount];
        for (int i = 0; i < users.length; i++)
        {
            users[i] = "---------";
            scores[i] = "000";
        }
    }

    static void drawScreen(Graphics g, int errState)
    {


        //Page Background
        CricketCanvas.drawBackground(g, true, true);

        // errState 0 draws the table, 1 a connection error and 2 a name-taken message; any other
        // value draws only the background and the Menu label.
        if (errState == 0)
        {
            //page Heading
            CricketCanvas.drawText("HISCORES", (CricketCanvas.screenWidth >> 1), 8, g, CricketCanvas.DRAW_MID_HMID, 2);

			
			
			//Column Heads
			CricketCanvas.drawText("RANK", 14, 55, g, CricketCanvas.DRAW_LEFT_VMID, 3);

			CricketCanvas.drawText("USER ID", 56, 55, g, CricketCanvas.DRAW_LEFT_VMID, 3);

			CricketCanvas.drawText("SCORE", 120, 55, g, CricketCanvas.DRAW_LEFT_VMID, 3);

			//Column Border
			g.setColor(0x48757E);
			// Horizontal rules above and below the column heads and under the last row.
			g.drawLine(5, 49, CricketCanvas.screenWidth - 5, 49);
			g.drawLine(5, 66, CricketCanvas.screenWidth - 5, 66);
			g.drawLine(5, 146, CricketCanvas.screenWidth - 5, 146);
			
			//rows

			for (int index = 0; index < CricketCanvas.highScoreCount; index++)
			{
				// This compares references, so it skips only rows still holding the exact default
				// string that init assigned; names parsed from a reply are always drawn.
				if (users[index] != "---------")
				{
					//Column Data
                    CricketCanvas.drawText("" + (index + 1), 20, 59 + (index + 1)* 13, g, CricketCanvas.DRAW_LEFT_VMID, 3);

                    CricketCanvas.drawText(users[index], 56, 59 + (index + 1)* 13, g, CricketCanvas.DRAW_LEFT_VMID, 3);

                    CricketCanvas.drawText(scores[index], 126, 59 + (index + 1)* 13, g, CricketCanvas.DRAW_LEFT_VMID, 3);

				}
			}

			CricketCanvas.drawText(CricketCanvas.enteredName + " ranked : " +userRank,(CricketCanvas.screenWidth >> 1), CricketCanvas.screenHeight - 30, g, CricketCanvas.DRAW_MID_HMID, 3);

        }
        else if (errState == 1)
        {
            CricketCanvas.drawText("Connection Error...", (CricketCanvas.screenWidth >> 1), (CricketCanvas.screenHeight >> 1) -20, g, CricketCanvas.DRAW_MID_HMID, 2);
        }

        else if (errState == 2)
        {
            CricketCanvas.drawText("Username Already", (CricketCanvas.screenWidth >> 1), 40, g, CricketCanvas.DRAW_MID_HMID, 3);
			CricketCanvas.drawText("Exist...", (CricketCanvas.screenWidth >> 1), 55, g, CricketCanvas.DRAW_MID_HMID, 3);
        }

        //Command Panel
        CricketCanvas.drawText("Menu", -2 + CricketCanvas.screenWidth, CricketCanvas.screenHeight - 12, g, CricketCanvas.DRAW_RIGHT_VMID, 3);
    }

    /**
     * whichPost 1 registers the name and posts the score only if registration answers SUCCESS; 2
     * posts the score directly. Any other value skips both requests and still sets screenState to
     * 15 without touching pendingScreen.
     */
    static void submitScore(int userScore, String uName, int whichPost)
    {
        System.out.println("..score=" + userScore + "...s=" + uName + "...w=" + whichPost);

        // Cleared so no text from an earlier call can be mistaken for this reply.
        response = "";
        try
        {

            if (whichPost == 1)
            {
                //registration
                regUrl = "http://game.example/game/score/reg.php";
                regUrl = regUrl + "?c=" + 15 + "&uid=" + uName.trim();
                // The built URL always exceeds 25 characters, so the first cut is in range, and
                // Math.min keeps the later cuts inside short URLs.
                debugLog[0] = "0 " + regUrl.substring(0,25);
                debugLog[1] = "1 " + regUrl.substring(25,Math.min(50, regUrl.length()));
                debugLog[2] = "2 " + regUrl.substring(Math.min(50, regUrl.length()));

                // fetchResponse returns "err" on failure; that text has no marker, so the
                // substring steps below throw and the outer catch sets pendingScreen to 1.
                response = fetchResponse(regUrl.trim());
                debugLog[3] = "3 " + response;

                System.out.println("Respon from reg : " +response);

                // Adding 6 skips the six-character marker, so the kept text lies between the first
                // and second markers.
                int startIndex = response.indexOf("#MAUJ#") + 6;
                int endIndex = response.length();
                response = response.substring(startIndex, endIndex);
                int tempIndex = response.indexOf("#MAUJ#");
                response = response.substring(0, tempIndex);
                response = response.toUpperCase();
                debugLog[4] = response;
                if (response.equals("ERR"))
                {
                    CricketCanvas.pendingScreen = 1;
                    System.out.println("..1");
                }
                else
                {
                    debugLog[5] = "5 " + response;
                    // Any reply other than ERR or SUCCESS is treated as the name being taken,
                    // which clears the entered name and selects errState 2.
                    if (response.equals("SUCCESS"))
                    {
                        //posting score
                        postUrl = "http://game.example/game/score/post.php";
                        // The sk parameter is derived from the decimal digits of the score by
                        // buildSecurityKey.
                        postUrl = postUrl + "?c=" + 15 + "&uid=" + uName.trim() + "&score=" + userScore + "&sk=" + buildSecurityKey(Integer.toString(userScore));
                        response = "";
                        response = fetchResponse(postUrl.trim());

                        System.out.println("Respon from Post : " +response);

                        // This reply is not upper-cased, so only fetchResponse's own lower-case
                        // "err" matches; any other text goes to processScoreData, which does its
                        // own error check.
                        if (response.equals("err"))
                        {
                            CricketCanvas.pendingScreen = 1;
                            System.out.println("..2.1");
                        }
                        else
                        {
                            // Set before parsing because processScoreData may switch it back to 1
                            // if the reply holds an error.
                            CricketCanvas.pendingScreen = 0;
                            processScoreData(response);
                            System.out.println("..2.2");
                        }
                    }
                    else //if username Already Exist
                    {
                        CricketCanvas.enteredName = "";
                        CricketCanvas.pendingScreen = 2;
                        System.out.println("..3");
                    }
                }
            }
            else if (whichPost == 2)
            {
                //posting score

                postUrl = "http://game.example/game/score/post.php";
                postUrl = postUrl + "?c=" + 15 + "&uid=" + uName.trim() + "&score=" + userScore + "&sk=" + buildSecurityKey(Integer.toString(userScore));
                response = "";

                response = fetchResponse(postUrl.trim());
                // Upper-casing happens before parsing, so names stored from this path are upper
                // case too.
                response = response.toUpperCase();
                debugLog[4] = response;
                if (response.equals("ERR"))
                {
                    CricketCanvas.pendingScreen = 1;
                    System.out.println("..4.1");
                }
                else
                {
                    CricketCanvas.pendingScreen = 0;
                    processScoreData(response);
                    System.out.println("..4.2");
                }
            }
            System.out.println("..respCtr=" + CricketCanvas.pendingScreen);
            // Set on every path, including the exception path below, so the caller always moves
            // on.
            CricketCanvas.screenState = 15;
        }
        catch (Exception er)
        {
            CricketCanvas.pendingScreen = 1;
            CricketCanvas.screenState = 15;
            System.out.println("..exp ");
        }

    }

    /**
     * Expects text between two markers shaped like "rank|name,score|name,score|...". For
     * "5|ANN,120|BOB,90|", userRank becomes "5", users[0] "ANN", scores[0] "120", users[1] "BOB"
     * and scores[1] "90".
     */
    private static void processScoreData(String responseString)
    {


        System.out.println("...processScoreData(" + responseString + ")...in");
        int startIndex = responseString.indexOf("#MAUJ#") + 6;
        int endIndex = responseString.length();
        responseString = responseString.substring(startIndex, endIndex);


        int tempIndex = responseString.indexOf("#MAUJ#");
        responseString = responseString.substring(0, tempIndex);



        // Case-sensitive, so only upper-case error words are caught here.
        if (responseString.equals("ERROR") || responseString.equals("ERR"))
        {
            response = responseString;
            CricketCanvas.pendingScreen = 1;
            System.out.println("...process err");
        }

        else
        {


            int usersCompleted = 0;
            try
            {

                System.out.println("String(1)=" + responseString);
                // The rank is everything before the first '|'. If no '|' exists, substring(0, -1)
                // throws before any field changes.
                int di = responseString.indexOf('|');
                userRank = responseString.substring(0, di).trim();
                System.out.println("userRank=" + userRank);

                responseString = responseString.substring(di + 1, responseString.length());

                System.out.println("String(2)=" + responseString);

                for (int i = 0; i < CricketCanvas.highScoreCount; i++)
                {
                    // Each entry is consumed as "name," then "score|", cutting the consumed text
                    // off the front.
                    int cdi = responseString.indexOf(',');
                    users[i] = responseString.substring(0, cdi);
                    responseString = responseString.substring(cdi + 1, responseString.length());
                    di = responseString.indexOf('|');
                    scores[i] = responseString.substring(0, di);
                    responseString = responseString.substring(di + 1, responseString.length());
                    usersCompleted++;
                    System.out.println("...users[" + i + "]=" + users[i] +  "....scores[" + i + "]=" + scores[i]);
                }

                System.out.println("...process completed");
            }
            catch (StringIndexOutOfBoundsException r)
            {
                System.out.println("...Process Exception" + r);
                System.out.println("...Database entires " + usersCompleted + " less than the CricketCanvas.MAX_RECORDS=" + CricketCanvas.highScoreCount);
            }
            System.out.println("...processScoreData(" + responseString + ")...out");
        }
    }

    /**
     * Maps each decimal digit of key to one letter-range char. Digit a at position i becomes ((a -
     * 49 + shiftKeys[i]) % 26) + 'A'.
     */
    private static String buildSecurityKey(String key)
    {
        char codedChar[] = new char[key.length() + 1];
        int look = 'A';
        for (int i = 0; i < key.length(); i++)
        {
            // A non-digit such as the '-' of a negative score throws NumberFormatException, which
            // reaches submitScore's catch and sets pendingScreen to 1.
            int a = Integer.parseInt("" + key.charAt(i));
            // Java's % keeps the sign of the dividend, so the result falls in A to Z only when the
            // sum is non-negative.
            codedChar[i] = (char)((((a - 49)+shiftKeys[i]) % 26) + look);
        }
        return (new String(codedChar)).trim();
    }

    /**
     * Returns the body of a 200 reply without CR or LF. Every other outcome returns "err", so
     * callers cannot tell a server error from a network failure.
     */
    private static String fetchResponse(String URLString) throws IOException
    {
        URLString = URLString.trim();
        System.out.println("" +URLString);
        HttpConnection hc = null;
        InputStream in = null;
        gameData.delete(0, gameData.length());
        try
        {
            int status;
            String eURL;
            eURL = URLString;
            System.out.println("...connecting..");
            // Follow redirects until a final status is returned
            do
            {
                // Each pass opens the current address. On a redirect status it closes that
                // connection and retries with the Location header; any other status ends the loop.
                hc = (HttpConnection)Connector.open(eURL, Connector.READ_WRITE);
                status = hc.getResponseCode();
                debugLog[6] = "Status " + status;
                System.out.println("...tt[6]" +debugLog[6]);
                if (status == HttpConnection.HTTP_TEMP_REDIRECT || status == HttpConnection.HTTP_MOVED_TEMP || status == HttpConnection.HTTP_MOVED_PERM)
                {
                    eURL = hc.getHeaderField("location");
                    hc.close();
                    System.out.println("...err close connection...");
                }
                else
                {
                    System.out.println("...success...");
                    break;
                }
            }
            while (true);
            System.out.println("...connection established");
            // These 5xx statuses map to the same "err" text as every other failure.
            if ((status == HttpConnection.HTTP_NOT_IMPLEMENTED) || (status == HttpConnection.HTTP_VERSION) || (status == HttpConnection.HTTP_INTERNAL_ERROR) || (status == HttpConnection.HTTP_GATEWAY_TIMEOUT) || (status == HttpConnection.HTTP_BAD_GATEWAY))
            {
                System.out.println("...bad connection...");
                return "err";
            }
            else if (status == HttpConnection.HTTP_OK)
            {
                hc.getType();
                in = hc.openInputStream();
                String s;
                gameData.setLength(0);
                // getLength returns -1 when the server sends no length, which selects the
                // byte-by-byte branch below.
                int len = (int)hc.getLength();
                if (len > 0)
                {
                    // The chunk buffer is capped at 512 bytes, and reading stops at the declared
                    // length or at end of stream, whichever comes first.
                    byte data[] = new byte[Math.min(len, 512)];
                    int remaining = len;
                    int n;
                    while (remaining > 0 && (n = in.read(data, 0, Math.min(remaining, data.length))) != -1)
                    {
                        for (int i = 0; i < n; i++)
                        {
                            appendByte(data[i]);
                        }
                        remaining -= n;
                    }
                    System.out.println("...data read 1");
                }
                else
                {
                    int ch = 0;
                    while (ch != -1)
                    {
                        if ((ch = in.read()) == -1)
                        {
                            // With ch now -1, continue re-tests the loop condition, which ends the
                            // loop.
                            continue;
                        }
                        appendByte((byte)ch);
                    }
                    System.out.println("...data read 2");
                }
                s = gameData.toString();
                System.out.println("...all done");
                return s;
            }
            else
            {
                System.out.println("...status(" + status + ") connection...");
                return "err";
            }
        }
        catch (Exception ex)
        {
            return "err";
        }
        finally
        {
            // close() can itself throw IOException, hence the throws clause. Such an exception
            // reaches submitScore's catch.
            if (in != null)
            {
                in.close();
            }
            if (hc != null)
            {
                hc.close();
            }
        }
    }

    private static void appendByte(byte b)
    {
        // Line breaks are dropped so the marker search sees one line. Each byte becomes one char
        // with no charset decoding.
        if ((char)b != '\r' && (char)b != '\n')
        {
            gameData.append((char)b);
        }
    }

    /**
     * Applies the same CR and LF filtering to every byte of an array.
     */
    private static void appendBytes(byte[] b)
    {
        for (int i = 0; i < b.length; i++)
        {
            appendByte(b[i]);

        }
    }


}
