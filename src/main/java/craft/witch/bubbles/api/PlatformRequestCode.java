package craft.witch.bubbles.api;

/**
 * Request codes under which the platform's screens are started and their results come back.
 */
public enum PlatformRequestCode {

	SIGN_IN(9001),
	LEADERBOARD_UI(9002),
	ACHIEVEMENTS_UI(9003);

	private final int _id;

	PlatformRequestCode(int id) {

		_id = id;
	}

	public int getId() {

		return _id;
	}
}
