import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The fight: 8 stages, one opponent each, up to 3 rounds a stage
public class FightCanvas extends FullCanvas implements Runnable
{
	//----------------
	// Fields
	//----------------

	// Rules
	private static final int STAGES = 8;
	private static final int FULL_HP = 100;
	private static final int ROUND_TIME = 99;
	private static final int HIT = 10;
	// Milliseconds between two numbers
	private static final int GAP = 700;

	// Display parameters
	private int width;
	private int height;

	// Reference to game object
	private final RapiddoBattle game;

	private final SoundManager sound = SoundManager.getInstance();
	private final Random random = new Random();

	// The fight thread; the thread ends once this no longer names it
	private volatile Thread thread = null;
	// When the fight last moved on
	private long lastTime;

	// Game state; a new FightCanvas starts with no score and no rounds played
	int stage;
	int roundsWon;
	int roundsLost;
	int score;

	// Round state
	int playerHp;
	int opponentHp;
	int time;
	// Milliseconds of the running second
	private int secondMillis;

	// The number in the circle, 0 while none shows, and whether it is the player's attack or the
	// opponent's attack to block
	int number;
	boolean playerAttacks;
	// Milliseconds until the next number shows, or until the shown one's window closes
	int cueMillis;

	//----------------
	// Methods
	//----------------

	// Constructor
	public FightCanvas(RapiddoBattle game)
	{
		this.game = game;

		// Room available for rendering
		width = this.getWidth();
		height = this.getHeight();
	}

	// Sound on or off
	public final void setSound(boolean on)
	{
		if (on)
			sound.enableSound();
		else
			sound.disableSound();
	}

	// Vibration on or off
	public final void setVibration(boolean on)
	{
		if (on)
			sound.enableVibration();
		else
			sound.disableVibration();
	}

	// Starts a new game at stage 1, round 1
	public final void startGame()
	{
		stage = 1;
		startRound();
		resetClock();
		startThread();
	}

	// Readies the resume, so that the time spent paused counts for nobody
	public final void resetClock()
	{
		lastTime = System.currentTimeMillis();
	}

	// Starts the fight thread
	public final void startThread()
	{
		thread = new Thread(this);
		thread.start();
	}

	// Pauses the fight; its state stays
	public final void pause()
	{
		thread = null;
		sound.stopSounds();
		sound.stopVibration();
	}

	// Ends a stale game
	public final void end()
	{
		pause();
	}

	// Ends the game when the MIDlet is destroyed
	public final void destroy(boolean unconditional)
	{
		pause();
	}

	// The fight thread
	public final void run()
	{
		Thread current = Thread.currentThread();
		while (thread == current)
		{
			long now = System.currentTimeMillis();
			step((int) (now - lastTime));
			lastTime = now;
			repaint();

			// All stages cleared: the game ends
			if (stage > STAGES)
			{
				thread = null;
				game.quitToTitle();
			}

			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	// Moves the fight on by the given milliseconds
	synchronized void step(int millis)
	{
		// The time counts down once a second
		secondMillis += millis;
		time = Math.max(0, time - secondMillis / 1000);
		secondMillis %= 1000;
		if (time == 0)
		{
			// The higher HP wins; even HP is no win for the player
			endRound(playerHp > opponentHp);
			return;
		}

		cueMillis -= millis;
		if (cueMillis > 0)
			return;

		if (number == 0)
		{
			// A new number; later stages leave less time to answer
			number = 1 + random.nextInt(9);
			playerAttacks = random.nextBoolean();
			cueMillis = 2000 - 200 * (stage - 1);
		}
		else if (playerAttacks)
			hideNumber();	// The chance to attack is missed
		else
			hitPlayer();	// The block is missed
	}

	// The player keys in a number
	synchronized void answer(int key)
	{
		if (number == 0)
			return;

		if (key != number)
			hitPlayer();
		else if (playerAttacks)
		{
			sound.playFirst();
			opponentHp -= HIT;
			score += 10 * stage;
			hideNumber();
			if (opponentHp <= 0)
				endRound(true);
		}
		else
		{
			// The blow is blocked
			sound.playSecond();
			hideNumber();
		}
	}

	// The opponent's blow lands
	private void hitPlayer()
	{
		sound.vibrate();
		playerHp -= HIT;
		hideNumber();
		if (playerHp <= 0)
			endRound(false);
	}

	// Hides the number until the next one
	private void hideNumber()
	{
		number = 0;
		cueMillis = GAP;
	}

	// Two rounds won clear the stage; two lost fail it and the game starts over
	private void endRound(boolean won)
	{
		if (won)
		{
			++roundsWon;
			sound.playThird();
		}
		else
			++roundsLost;

		if (roundsWon == 2 || roundsLost == 2)
		{
			// A failed stage, or the last one cleared, ends the game
			if ((roundsLost == 2 || stage == STAGES) && score > game.getHiScore())
				game.saveHiScore(score);

			if (roundsLost == 2)
			{
				stage = 1;
				score = 0;
			}
			else
				++stage;

			roundsWon = 0;
			roundsLost = 0;
		}
		startRound();
	}

	// Full HP and time for a new round
	private void startRound()
	{
		playerHp = FULL_HP;
		opponentHp = FULL_HP;
		time = ROUND_TIME;
		secondMillis = 0;
		hideNumber();
	}

	// Paint the fight
	public final void paint(Graphics g)
	{
		int fontHeight = g.getFont().getHeight();
		// Top of the soft keys bar
		int bar = height - fontHeight;

		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);

		// Stage, round, time, both HP and score
		g.setColor(0xffffff);
		g.drawString("Stage " + stage + " Round " + (roundsWon + roundsLost + 1), 2, 0,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("HP " + playerHp, 2, fontHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString("HP " + opponentHp, width - 2, fontHeight, Graphics.TOP | Graphics.RIGHT);
		g.drawString("Score " + score, 2, fontHeight * 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("Time " + time, width - 2, fontHeight * 2, Graphics.TOP | Graphics.RIGHT);

		// The player on the left, the opponent on the right
		g.setColor(0x3366ff);
		g.fillRect(width / 4 - 8, bar - 40, 16, 40);
		g.setColor(0xff3333);
		g.fillRect(width * 3 / 4 - 8, bar - 40, 16, 40);

		// The number in a yellow circle, and whose attack it is
		if (number != 0)
		{
			g.setColor(0xffff00);
			g.fillArc(width / 2 - 12, height / 2 - 12, 24, 24, 0, 360);
			g.setColor(0x000000);
			g.drawString("" + number, width / 2, height / 2 - fontHeight / 2,
					Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString(playerAttacks ? "Attack!" : "Block!", width / 2, height / 2 - 14,
					Graphics.BOTTOM | Graphics.HCENTER);
		}

		// Soft keys
		g.setColor(0xffffff);
		g.fillRect(0, bar, width, fontHeight);
		g.setColor(0x000000);
		g.drawString("Menu", 2, bar, Graphics.TOP | Graphics.LEFT);
		g.drawString("Quit", width - 2, bar, Graphics.TOP | Graphics.RIGHT);
	}

	// Handle key event
	public final void keyPressed(int code)
	{
		switch (code)
		{
			case -6:
				game.showContinueMenu();
				break;

			case -7:
				pause();
				game.quitToTitle();
				break;

			default:
				if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9)
					answer(code - Canvas.KEY_NUM0);
		}
	}
}
