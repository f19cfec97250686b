/*
 * Plays MIDI tracks from the application's /sounds resources through one MIDP Player. loadSoundSet
 * swaps in a group of file names with matching volume levels, and playSound picks a track by index
 * from the current group, releasing any earlier player before building a new one, so only one
 * track is held at a time. stopSound halts the current player but keeps its resources until the
 * next playSound frees them.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer
{
    /**
     * The only live player, replaced on each playSound and null after a release.
     */
    private Player player = null;                             // Current Player
    /**
     * Parallel to volumes, so index m selects both a file and its level.
     */
    private String[] midiFiles = null;                    // Array of sound files
    private int[] volumes = null;                 // Array of sound track volumes 

    public SoundPlayer()
    {
        loadSoundSet(0);
    }

    /**
     * Sets 0 to 3 are defined; any other n keeps the previous arrays. Indices passed to playSound
     * must fit the current set, so after loadSoundSet(2) only index 0 is valid.
     */
    public final void loadSoundSet(int n)
    // Load Specified Set of Sounds
    {
        switch (n)
        {
            // Load First Set of Sounds
            case 0:

                midiFiles = new String[]
                            {
                                 "/title.mid", "/hiscore.mid"
                            };
                volumes = new int[]
                          {
                                 75, 75
                          };
                break;
            // Load Second Set of Sounds

            case 1:
                midiFiles = new String[]
                            {
                                "/lifeline.mid","/correct.mid","/wrong.mid","/ques.mid","/levelOver.mid" 
                            };
                volumes = new int[]
                          {
                               75,75,100,75,75
                          };

                break;

                 case 2:
                midiFiles = new String[]
                            {
                                "/gameOver.mid" 
                            };
                volumes = new int[]
                          {
                                 75
                          };

                break;
             case 3:
                midiFiles = new String[]
                            {
                                 "/gameWin.mid","/hiscore.mid"

                            };
                volumes = new int[]
                          {
                                 75,75
                          };
                break;




        }

    }

    public final void playSound(int m, int n)
    // Play Specified Sound File and Loop
    // m - Specified Sound File
    // n - Loop Count passed to the Player (-1 Loops Forever)
    {
        try
        {
            // Nothing plays while the soundOn flag equals 1.
            if (CricketCanvas.soundOn == 1)
                return;
            // Frees the previous player first so two players never hold audio resources at once.
            nullSounds();
            System.gc();
            // Init Sound File
            String file = midiFiles[m];
            int volume = volumes[m];
            // If initialization fails, player is left null, and setLoopCount throws an exception
            // that the catch below logs.
            initSound(file, volume);
            player.setLoopCount(n);
            // Rewinds to the start before playback, with n passed as the loop count.
            player.setMediaTime(0);
            player.start();
        }
        catch (Exception e)
        {
            System.out.println("Excpn Plying Sound2");
            e.printStackTrace();
        }
    }

    /**
     * Stops playback only, leaving the player allocated.
     */
    final void stopSound()
    // Stop Player if its Initialized
    {
        try
        {
            if (player != null)
            {
                player.stop();
            }
        }
        catch (Exception e)
        {
            System.out.println("Excpn in stop Sounds");
            e.printStackTrace();
        }
    }

    private final void initSound(String file, int volume)
    // Initialize Player with Sound File and Set Volume
    {
        try
        {

            // A file such as "/title.mid" is read from "/sounds/title.mid" at the root of the
            // application's resources.
            InputStream is = "".getClass().getResourceAsStream("/sounds" + file);
            player = Manager.createPlayer(is, "audio/midi");
            // realize then prefetch moves the player through the states it needs before start.
            player.realize();
            player.prefetch();
            VolumeControl vc = (VolumeControl) (player.getControl("VolumeControl"));
            // Levels run from 0 to 100. If getControl returns null, setLevel throws and the catch
            // below logs it.
            vc.setLevel(volume);
        }
        catch (Exception e)
        {
            System.out.println("Excpn in Sound Init");
            e.printStackTrace();
        }
    }

    private final void nullSounds()
    // Stop and Clean up Player if Its Initialized
    {
        try
        {
            if (player != null)
            {
                // Stop, deallocate and close release the player in order, and nulling it lets
                // stopSound and the next release skip it.
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
        }
        catch (Exception e)
        {
            System.out.println("Excpn in nullSounds()");
            e.printStackTrace();
        }
    }
}
