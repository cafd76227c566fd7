import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Loads MIDI files from JAR file and plays them using MMAPI player.
 */
class MusicPlayer implements PlayerListener {
	/**
	 * Player object for loading and playing piece of music.
	 */
	Player player;
	
	final static String[] soundFiles = {"/sound/fp.mid", "/sound/bg.mid", "/sound/win.mid", "/sound/gameover.mid" };

	/**
	 * Only track 1 loops; other tracks end on their own.
	 */
	public void playerUpdate (Player player, String event, Object eventData)
		{
		// get player to repeat song
		if (event.equals (PlayerListener.END_OF_MEDIA) && currentTrack == 1)
			{
			// restart sound
			try
				{
				player.start ();
				}
			catch (Exception e)
				{
	GameEngine.log (3, "sound restart error");
				}
			}
		}

	/**
	 * Loads a single music track from JAR file.
	 * @param trackNum Track to load.
	 */
	public void loadTrack (int trackNum)
		{
		try
			{
			// if already playing/in use
			if (player != null && player.getState () != Player.CLOSED)
				{
				// unload song
				player.stop ();
				player.deallocate ();
				player.close ();
				}
			// load new song
			player = null;
			// Asks for collection of the closed player before the next MIDI is loaded, on devices
			// with little heap.
			System.gc ();
			player = Manager.createPlayer (Class.forName ("MusicPlayer").getResourceAsStream (soundFiles[trackNum]),
			  "audio/midi");
			// MMAPI gives controls only once a player is realized, so this must come before
			// getControl.
			player.realize ();
			player.addPlayerListener (this);
			((VolumeControl) player.getControl ("VolumeControl")).setLevel (volume);

			// The track number is recorded only when loading succeeds, so playTrack can reuse the
			// loaded player for the same track.
			currentTrack = trackNum;
			}
		catch (Exception e)
			{
			// After a failure currentTrack keeps its old value.
			GameEngine.log (3, trackNum + " load sound exp: " + e);
			}
		}

	static boolean musicOn = true;

	public static void toggleMusic ()
		{
		musicOn = !musicOn;
		}

	// volume on a scale of 0-100
	static int volume = 50;

	/**
	 * Volume steps by 10 and is clamped to 0..100.
	 */
	public void adjustVolume (boolean up)
		{
		final int changeVolume = 10;
		if (up)
			{
			volume += changeVolume;
			}
		else
			{
			volume -= changeVolume;
			}

		// clip
		if (volume > 100)
			volume = 100;
		if (volume < 0)
			volume = 0;

		// With no player yet, the level is only stored, and loadTrack applies it to the next
		// player.
		try
			{
			((VolumeControl) player.getControl ("VolumeControl")).setLevel (volume);
			}
		catch (Exception e)
			{
			}
		}

	/**
	 * Play a music track. Load track if not already loaded.
	 * @param trackNum Track to play.
	 */
	public void playTrack (int trackNum)
		{
		// A player that is loaded but not of this track is replaced; otherwise the existing one is
		// started again.
		try
			{
			if (player != null)
				{
				if (currentTrack != trackNum)
					loadTrack (trackNum);
				}
			else
				loadTrack (trackNum);
			// Starting a player that is already started does nothing in MMAPI.
			player.start ();
			}
		catch (Exception exc)
			{
GameEngine.log (3,"play music exception " + trackNum  + " " + exc);
			}
		}

	/**
	 * Stop music track and unload from memory.
	 */
	public void stopTrack ()
		{
		// The player is closed without stop or deallocate; playTrack will load afresh after this.
		if (player != null)
			{
			player.close ();
			player = null;
			}
		}

	/**
	 * The stored volume is clamped, but the parameter passed to the player is the unclamped one,
	 * as the local name shadows the static field.
	 */
	public void setVolume (int volume)
		{
		MusicPlayer.volume = volume;
		if (MusicPlayer.volume > 100)
			MusicPlayer.volume = 100;
		if (MusicPlayer.volume < 0)
			MusicPlayer.volume = 0;

		try
			{
			((VolumeControl) player.getControl ("VolumeControl")).setLevel (volume);
			}
		catch (Exception e)
			{
			}
		}

	/**
	 * Whether the track was playing when it was last paused.
	 */
	boolean wasPlaying = false;

	// remember whether the track is playing and set volume to zero
	public void pauseTrack ()
		{
		// Volume is dropped to 0 rather than stopping, and the stored volume becomes 0 as well.
		if (player != null && player.getState () == Player.STARTED)
			wasPlaying = true;
		else
			wasPlaying = false;

		setVolume (0);
		}

	/**
	 * Start playing track if was playing before.
	 */
	public void resumeTrack ()
		{
		if (wasPlaying)
			playTrack (currentTrack);
		}

	/**
	 * -1 matches no track, so the first playTrack always loads.
	 */
	static int currentTrack = -1;
	static Display display;
	}
