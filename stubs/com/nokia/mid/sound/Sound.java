// Stand-in for the phone's own API (Nokia UI): the tone player prints a line instead of a tone,
// and each tone lasts a fixed time.
package com.nokia.mid.sound;

public class Sound
{
	// Formats and states
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	// How long one tone lasts
	private static final int TONE_MILLIS = 300;

	private byte[] data;
	private int state = SOUND_STOPPED;
	// Counts the plays, so that the end of an earlier play does not stop a later one
	private int plays = 0;
	private SoundListener listener;

	// Constructor
	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		this.data = data;
	}

	public void setSoundListener(SoundListener listener)
	{
		this.listener = listener;
	}

	public synchronized int getState()
	{
		return state;
	}

	// Plays the tone the given number of times
	public synchronized void play(int loop)
	{
		final int play = ++plays;
		state = SOUND_PLAYING;
		System.out.println("Sound: tone of " + data.length + " bytes, " + loop + " time(s)");
		final int millis = TONE_MILLIS * loop;
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(millis);
				}
				catch (InterruptedException e)
				{
				}
				end(play);
			}
		}.start();
	}

	public void stop()
	{
		end(plays);
	}

	// Stops the given play, if it still plays, and tells the listener
	private void end(int play)
	{
		synchronized (this)
		{
			if (play != plays || state != SOUND_PLAYING)
				return;
			state = SOUND_STOPPED;
		}
		if (listener != null)
			listener.soundStateChanged(this, SOUND_STOPPED);
	}
}
