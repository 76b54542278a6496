/*
 * Holds the state of one cache key across the cache's valueCount slots: a recorded length, a clean
 * file and a temporary dirty file for each slot, all in the cache directory. The constructor
 * builds both file names for every slot from one StringBuilder, and getLengths writes the lengths
 * out as text.
 */
package app.ebook.cache;

import app.dispatch.DiskCacheEditor;

import java.io.File;

public final class DiskCacheEntry {
   public final long[] lengths;
   public final String key;
   public final File[] cleanFiles;
   public final File[] dirtyFiles;
   public DiskCacheEditor currentEditor;
   public boolean readable;
   public final FieldComparator cache;

   public DiskCacheEntry(FieldComparator dc, String key) {
      this.cache = dc;
      this.key = key;
      this.lengths = new long[dc.valueCount];
      this.cleanFiles = new File[dc.valueCount];
      this.dirtyFiles = new File[dc.valueCount];
      StringBuilder fileBuilder = (new StringBuilder(key)).append('.');
      int truncateTo = fileBuilder.length();

      for(int i = 0; i < dc.valueCount; ++i) {
         fileBuilder.append(i);
         this.cleanFiles[i] = new File(dc.directory, fileBuilder.toString());
         fileBuilder.append(".tmp");
         this.dirtyFiles[i] = new File(dc.directory, fileBuilder.toString());
         // Cutting back to "key." lets the next index be appended; key "abc" with two values gives
         // abc.0, abc.0.tmp, abc.1 and abc.1.tmp.
         fileBuilder.setLength(truncateTo);
      }

   }

   public final String getLengths() {
      StringBuilder result = new StringBuilder();

      for (long size : this.lengths) {
         // Each length is written with a space in front, so lengths {12, 0} give " 12 0", leading
         // space included.
         result.append(' ').append(size);
      }

      return result.toString();
   }

}
