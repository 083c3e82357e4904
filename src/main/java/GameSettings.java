/**
 * Settings the game reads when it boots.
 */
final class GameSettings {
	/**
	 * The sound setting at boot, copied into GameCanvas.soundOn: true plays the music.
	 */
	static boolean soundOn = true;
}
