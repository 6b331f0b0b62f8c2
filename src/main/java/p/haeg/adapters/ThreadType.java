/*
 * Two thread kinds; all() builds a fresh array of both each call.
 */
package p.haeg.adapters;

public enum ThreadType {
	MAIN,
	BACKGROUND;

	public static ThreadType[] all() {
		return new ThreadType[]{MAIN, BACKGROUND};
	}
}
