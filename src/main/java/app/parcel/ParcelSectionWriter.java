/*
 * Writes and seeks fields in a Parcel, each field framed as a size int, an id int, then the data.
 * end records where each header starts in offsets and patches the previous field's size when the
 * next field begins. seekField walks headers forward from curPos up to endPos. createChild opens a
 * nested writer on the same Parcel that shares the marks.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.collection.ParcelMarks;

import app.util.StringUtils;

public final class ParcelSectionWriter extends ParcelWriterBase {
   public final Parcel parcel;
   public final int startPos;
   public final int endPos;
   public final String indent;
   public final SparseIntArray offsets;
   public int sectionKey;
   public int lastKey;
   public int curPos;

   public ParcelSectionWriter(Parcel source) {
      this(source, source.dataPosition(), source.dataSize(), "", new ParcelMarks(0), new ParcelMarks(0), new ParcelMarks(0));
   }

   public ParcelSectionWriter(Parcel source, int start, int end, String prefix, ParcelMarks readMarks, ParcelMarks writeMarks, ParcelMarks typeMarks) {
      super(readMarks, writeMarks, typeMarks);
      this.offsets = new SparseIntArray();
      // -1 means no field has been written or read yet.
      this.sectionKey = -1;
      this.lastKey = -1;
      this.parcel = source;
      this.startPos = start;
      this.endPos = end;
      this.curPos = start;
      this.indent = prefix;
   }
   
   @Override
   public final ParcelSectionWriter createChild() {
	      Parcel source = this.parcel;
	      int position = source.dataPosition();
	      // The child starts at the current data position. It ends at the parent's end if the
	      // parent has not moved yet, and at the parent's current position otherwise.
	      return new ParcelSectionWriter(source, position, this.curPos == this.startPos ? this.endPos : this.curPos, StringUtils.append(new StringBuilder(), this.indent, "  "), super.readMarks, super.writeMarks, super.typeMarks);
	   }

   // Fields are stored as [size][id][data]; skip forward until the requested id is reached.
   @Override
   public final boolean seekField(int field) {
      while(this.curPos < this.endPos) {
         if (this.lastKey == field) {
            return true;
         }

         // Ids compare as strings, so "10" sorts before "9", and the starting "-1" sorts before
         // any digit. The seek stops once the last id read sorts after the wanted one.
         if (String.valueOf(this.lastKey).compareTo(String.valueOf(field)) > 0) {
            return false;
         }

         Parcel source = this.parcel;
         source.setDataPosition(this.curPos);
         int size = source.readInt();
         this.lastKey = source.readInt();
         // The size includes the header, so this lands on the next header.
         this.curPos += size;
      }

      return this.lastKey == field;
   }

   // Patches the size of the previous field, then writes the header of a new one.
   @Override
   public final void end(int field) {
      if (this.sectionKey >= 0) {
         int start = this.offsets.get(this.sectionKey);
         Parcel target = this.parcel;
         int position = target.dataPosition();
         target.setDataPosition(start);
         // The size counts from the header's start: a header at 100 followed by 12 data bytes
         // leaves the position at 120, so 20 is stored.
         target.writeInt(position - start);
         target.setDataPosition(position);
      }

      this.sectionKey = field;
      this.offsets.put(field, this.parcel.dataPosition());
      Parcel out = this.parcel;
      // 0 is a placeholder that the next end call patches.
      out.writeInt(0);
      out.writeInt(field);
   }
}
