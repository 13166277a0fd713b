// Stand-in for the phone's own API (Nokia UI): told when a Sound changes its state.
package com.nokia.mid.sound;

public interface SoundListener
{
	void soundStateChanged(Sound sound, int state);
}
