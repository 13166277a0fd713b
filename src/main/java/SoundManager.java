/*
 * Plays three short tone clips and triggers vibration through one shared instance, gated by the
 * sound and vibration flags. Callers get the instance from getInstance, which creates it on first
 * use; the constructor builds and initialises each clip from its byte array and registers this
 * object as the listener of all three. A clip starts only when its requested priority is at least
 * the stored priority. soundStateChanged resets the stored priority to 0 when any clip stops, so
 * the next request of any priority can play.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundManager implements SoundListener
{
	//-----------
	// Fields
	//-----------

	// Singleton object
	public static SoundManager instance;

	// Flags
	private volatile boolean soundEnabled = true;
	private volatile boolean vibrationEnabled = true;

	// Sound objects
	private Sound soundOne = null;
	private Sound soundTwo = null;
	private Sound soundThree = null;


	/**
	 * 0 means no clip holds priority; a play method raises it to the requested level once play
	 * returns.
	 */
	private volatile int priority = 0;	// current playing sound's priority

	// Sound data
	private static byte[] soundDataOne = {
			0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x0F, 0x1C,
			(byte) 0xCB, 0x6A, 0x27, 0x42, 0x74, 0x27, 0x40, 0x00,
	};
	private static byte[] soundDataTwo = {
			0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x11, 0x1C,
			(byte) 0xCB, 0x64, 0x68, 0x6A, (byte) 0x87, 0x28, (byte) 0xA2, 0x34, 0x00,
	};
	private static byte[] soundDataThree = {
			0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x13, 0x1C,
			(byte) 0xCB, 0x6A, 0x27, 0x42, 0x54, 0x23, 0x44, (byte) 0x9A, (byte) 0xA0, 0x00,
	};


	//-----------
	// Methods
	//-----------

	// Constructor
	private SoundManager()
	{
		soundOne = new Sound(soundDataOne, Sound.FORMAT_TONE);
		soundTwo = new Sound(soundDataTwo, Sound.FORMAT_TONE);
		soundThree = new Sound(soundDataThree, Sound.FORMAT_TONE);
		soundOne.init(soundDataOne, Sound.FORMAT_TONE);
		soundTwo.init(soundDataTwo, Sound.FORMAT_TONE);
		soundThree.init(soundDataThree, Sound.FORMAT_TONE);

		// Assign listener
		soundOne.setSoundListener(this);
		soundTwo.setSoundListener(this);
		// Registering on all three clips lets soundStateChanged see every stop event and release
		// the priority.
		soundThree.setSoundListener(this);
	}

	// Returns the singleton instance
	public static final SoundManager getInstance()
	{
		// Created on first call; later calls return the same object, so the flags and priority are
		// shared by every caller.
		if (instance == null)
			instance = new SoundManager();

		return instance;
	}


	// Sound change listener
	// Resets the priority once a sound has stopped
	public final void soundStateChanged(Sound sound, int state)
	{
		// While sound is off, stop events are ignored and the stored priority is left unchanged.
		if (soundEnabled == false)
			return;
		if (sound == soundOne && state == Sound.SOUND_STOPPED)
			priority = 0;
		if (sound == soundTwo && state == Sound.SOUND_STOPPED)
			priority = 0;
		if (sound == soundThree && state == Sound.SOUND_STOPPED)
			priority = 0;
	}


	// Enable audio (sound) feedback
	public final void enableSound()
	{
		setSoundEnabled(true);
	}

	// Disable audio (sound) feedback
	public final void disableSound()
	{
		setSoundEnabled(false);
	}

	// Enable vibration feedback
	public final void enableVibration()
	{
		setVibrationEnabled(true);
	}

	// Disable vibration feedback
	public final void disableVibration()
	{
		setVibrationEnabled(false);
	}

	// Stop all sounds
	public final void stopSounds()
	{
		// Only clips reported as playing are stopped; the others are left alone.
		if (soundOne.getState() == Sound.SOUND_PLAYING)
			soundOne.stop();
		if (soundTwo.getState() == Sound.SOUND_PLAYING)
			soundTwo.stop();
		if (soundThree.getState() == Sound.SOUND_PLAYING)
			soundThree.stop();
	}

	// Stop vibration feedback
	public final void stopVibration()
	{
		DeviceControl.stopVibra();
	}


	public final void playFirst()
	{
		// All three public play calls request priority 3, so the check passes even while another
		// clip started this way still holds priority 3.
		playOne(3);
	}

	public final void playSecond()
	{
		playTwo(3);
	}

	public final void playThird()
	{
		playThree(3);
	}

	public final void vibrate()
	{
		// Has no effect when vibration is off; any exception from the device call is dropped.
		if (vibrationEnabled == false) return;
		try
		{
			DeviceControl.startVibra(50, 100);
		}
		catch (Exception ex)
		{
		}
	}


	//------------------
	// Private methods
	//------------------

	private synchronized void playOne(int pri)
	{
		if (soundEnabled == false) return;
		// Example: after a stop, priority is 0, so a request with 3 plays and raises priority to
		// 3. If play throws, priority goes back to 0 so a failed start cannot block later
		// requests.
		if (pri >= priority)
		{
			try
			{
				soundOne.play(1);
				priority = pri;
			}
			catch (Exception e)
			{
				priority = 0;
			}
		}
	}

	// Playback call
	// Private and synchronized
	private synchronized void playTwo(int pri)
	{
		if (soundEnabled == false) return;
		if (pri >= priority)
		{
			try
			{
				soundTwo.play(1);
				priority = pri;
			}
			catch (Exception e)
			{
				priority = 0;
			}
		}
	}

	// Playback call
	// Private and synchronized
	private synchronized void playThree(int pri)
	{
		if (soundEnabled == false) return;
		if (pri >= priority)
		{
			try
			{
				soundThree.play(1);
				priority = pri;
			}
			catch (Exception e)
			{
				priority = 0;
			}
		}
	}


	// Private and synchronized
	private synchronized void setSoundEnabled(boolean val)
	{
		// The setters take the same lock as the play methods, so a flag change waits for a play
		// call in progress to finish.
		soundEnabled = val;
	}

	// Private and synchronized
	private synchronized void setVibrationEnabled(boolean val)
	{
		vibrationEnabled = val;
	}
}
