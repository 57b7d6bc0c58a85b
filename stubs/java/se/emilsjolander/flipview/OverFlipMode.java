/*
 * Stand-in for android-FlipView's OverFlipMode (se.emilsjolander.flipview; no registry serves the
 * library): how FlipView answers a flip past its first or last page.
 */
package se.emilsjolander.flipview;

public enum OverFlipMode {
	GLOW, RUBBER_BAND
}
