// Stand-in for the phone's own API (Nokia UI): the vibrator prints a line instead of vibrating.
package com.nokia.mid.ui;

public class DeviceControl
{
	// When the running vibration ends
	private static long vibraEnd = 0;

	// Starts the vibrator for the given milliseconds
	public static void startVibra(int frequency, long duration)
	{
		vibraEnd = System.currentTimeMillis() + duration;
		System.out.println("Vibra: frequency " + frequency + " for " + duration + " ms");
	}

	// Stops the vibrator, if it runs
	public static void stopVibra()
	{
		if (System.currentTimeMillis() < vibraEnd)
		{
			vibraEnd = 0;
			System.out.println("Vibra: stopped");
		}
	}
}
