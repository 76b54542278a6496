/*
 * A mutable holder of two strings, both null until assigned.
 */
package app.download3;

public final class TextPair {
	   public String first;
	   public String second;

	   public TextPair() {
	   }
}
