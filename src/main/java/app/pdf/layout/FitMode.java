package app.pdf.layout;

/**
 * 3 modes for fitting parent/page
 */
public enum FitMode{
	WIDTH,
	HEIGHT,
	/**
	 * BOTH scales so the size fits inside both width and height.
	 */
	BOTH
}
