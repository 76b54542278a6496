/*
 * Checks each edit by building the text as it would read after the change and matching it against
 * a pattern. A leading dot gets a zero in front, invalid edits are refused, and valid ones pass
 * through unchanged.
 */
package app.temperature;

import android.text.InputFilter;
import android.text.Spanned;

// Accepts at most two integer digits and one decimal digit.
public final class DecimalInputFilter implements InputFilter {
   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
      StringBuilder builder = new StringBuilder(dest);
      builder.replace(destStart, destEnd, source.subSequence(start, end).toString());
      if (builder.toString().startsWith(".")) {
         return "0" + builder.toString();
      } else if (!builder.toString().matches("(([0-9]{1})([0-9]{0,1})?)?(\\.[0-9]{0,1})?")) {
         // When the edit is a deletion (empty source) that would leave invalid text, the removed
         // characters are returned, which undoes the deletion. An invalid insertion is simply
         // dropped.
         return source.length() == 0 ? dest.subSequence(destStart, destEnd) : "";
      } else {
         // Null accepts the edit as typed. For example, "37.5" passes, while "375" fails the
         // pattern.
         return null;
      }
   }
}
