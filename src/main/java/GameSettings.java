/**
 * Settings the game reads when it boots.
 */
final class GameSettings {
	/**
	 * The sound setting at boot, copied into GameCanvas.paused: true plays the music.
	 */
	static boolean soundOn = true;
}
