/*
 * Encodes bytes to the standard Base64 alphabet with '=' padding and decodes text back, using two
 * lookup tables filled once in the static initializer. decode strips whitespace, checks each
 * character through isBase64Char, and returns null on malformed input rather than throwing. encode
 * always writes complete four-character groups and pads the last one. Both methods read the same
 * two public tables, so any write to them changes every later call.
 */
package app.payment5;

public abstract class Base64Codec {
   /**
    * Indexed by character code below 128. Each entry holds an alphabet character's 6-bit value, or
    * -1 for anything else, including '='.
    */
   public static final byte[] DECODE_TABLE = new byte[128];
   public static final char[] ENCODE_TABLE = new char[64];

   static {
      int digit = 0;
      for (int index = 0; index < 128; ++index) {
         // Every code starts at -1, so isBase64Char rejects any character that is not set below.
         DECODE_TABLE[index] = -1;
      }

      // Codes 65–90 ('A'–'Z') map to 0–25, 97–122 ('a'–'z') to 26–51 and 48–57 ('0'–'9') to 52–61;
      // '+' and '/' take 62 and 63.
      for (int index = 90; index >= 65; --index) {
         DECODE_TABLE[index] = (byte)(index - 65);
      }

      for (int index = 122; index >= 97; --index) {
         DECODE_TABLE[index] = (byte)(index - 97 + 26);
      }

      for (int index = 57; index >= 48; --index) {
         DECODE_TABLE[index] = (byte)(index - 48 + 52);
      }

      byte[] decodeTable = DECODE_TABLE;
      decodeTable[43] = 62;
      decodeTable[47] = 63;

      // ENCODE_TABLE is the inverse: index 0 gives 'A', index 26 gives 'a' and index 52 gives '0'.
      for (int index = 0; index <= 25; ++index) {
         ENCODE_TABLE[index] = (char)(index + 65);
      }

      int index = 26;
      int letter = 0;
      while (index <= 51) {
         ENCODE_TABLE[index] = (char)(letter + 97);
         ++index;
         ++letter;
      }

      int position = 52;
      while (position <= 61) {
         ENCODE_TABLE[position] = (char)(digit + 48);
         ++position;
         ++digit;
      }

      char[] encodeTable = ENCODE_TABLE;
      encodeTable[62] = '+';
      encodeTable[63] = '/';
   }

   public static byte[] decode(String encoded) {
      byte[] result = null;
      if (encoded == null) {
         return null;
      }
      // toCharArray returns a fresh array, so compacting it in place leaves the caller's String
      // unchanged. length ends as the count of characters kept.
      char[] chars = encoded.toCharArray();
      int length;
      if (chars == null) {
         length = 0;
      } else {
         // strip whitespace in place
         length = 0;
         for (char ch : chars) {
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t') {
               chars[length] = ch;
               length++;
            }
         }
      }

      // Only space, CR, LF and tab are dropped. Any other stray character is counted, so it either
      // breaks the multiple-of-4 rule here or fails isBase64Char below.
      if (length % 4 != 0) {
         return null;
      }
      int quantumCount = length / 4;
      if (quantumCount == 0) {
         // Empty or all-whitespace input decodes to an empty array, not null.
         return new byte[0];
      }

      // Sized for full quanta. Padding in the last quantum makes the result shorter, so those
      // cases copy into a smaller array.
      byte[] decoded = new byte[quantumCount * 3];
      int quantum = 0;
      int charIndex = 0;
      int outIndex = 0;

      // all quanta except the last one
      while (quantum < quantumCount - 1) {
         char c0 = chars[charIndex];
         // A '=' in any quantum but the last fails this check, because '=' has no table entry.
         if (!isBase64Char(c0)) {
            return null;
         }
         char c1 = chars[charIndex + 1];
         if (!isBase64Char(c1)) {
            return null;
         }
         char c2 = chars[charIndex + 2];
         if (!isBase64Char(c2)) {
            return null;
         }
         char c3 = chars[charIndex + 3];
         charIndex += 4;
         if (!isBase64Char(c3)) {
            return null;
         }
         byte b0 = DECODE_TABLE[c0];
         byte b1 = DECODE_TABLE[c1];
         byte b2 = DECODE_TABLE[c2];
         byte b3 = DECODE_TABLE[c3];
         // Four 6-bit values become three bytes. For "TWFu", T=19, W=22, F=5 and u=46 give
         // 19<<2|22>>4 = 77, (22&0xf)<<4|5>>2 = 97, and 5<<6|46 = 366, which the byte cast cuts to
         // 110. The result is "Man".
         decoded[outIndex] = (byte)(b0 << 2 | b1 >> 4);
         decoded[outIndex + 1] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
         decoded[outIndex + 2] = (byte)(b2 << 6 | b3);
         outIndex += 3;
         quantum++;
      }

      // last quantum, which may carry '=' padding
      char c0 = chars[charIndex];
      if (isBase64Char(c0)) {
         char c1 = chars[charIndex + 1];
         if (isBase64Char(c1)) {
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            char c2 = chars[charIndex + 2];
            char c3 = chars[charIndex + 3];
            if (isBase64Char(c2) && isBase64Char(c3)) {
               byte b2 = DECODE_TABLE[c2];
               byte b3 = DECODE_TABLE[c3];
               decoded[outIndex] = (byte)(b0 << 2 | b1 >> 4);
               decoded[outIndex + 1] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
               decoded[outIndex + 2] = (byte)(b3 | b2 << 6);
               return decoded;
            }
            // Two '=' leave one byte, and the unused low 4 bits of the second character must be
            // zero. For "TQ==", Q=16 passes and the byte is 19<<2|16>>4 = 77.
            if (c2 == '=' && c3 == '=') {
               if ((b1 & 0xf) != 0) {
                  return null;
               }
               int copied = quantum * 3;
               byte[] trimmed = new byte[copied + 1];
               System.arraycopy(decoded, 0, trimmed, 0, copied);
               trimmed[outIndex] = (byte)(b0 << 2 | b1 >> 4);
               return trimmed;
            }
            // One '=' leaves two bytes, and the low 2 bits of the third character must be zero.
            // "TWE=" passes with E=4 and gives 77 and 6<<4|4>>2 = 97.
            if (c2 != '=' && c3 == '=') {
               byte b2 = DECODE_TABLE[c2];
               if ((b2 & 3) != 0) {
                  return null;
               }
               int copied = quantum * 3;
               result = new byte[copied + 2];
               System.arraycopy(decoded, 0, result, 0, copied);
               result[outIndex] = (byte)(b0 << 2 | b1 >> 4);
               result[outIndex + 1] = (byte)(b2 >> 2 & 0xf | (b1 & 0xf) << 4);
            }
         }
      }
      // Any other last quantum falls through with result still null, for example one starting with
      // '=' or shaped like "Tx=Q".
      return result;
   }

   public static String encode(byte[] data) {
      if (data == null) {
         return null;
      }
      int bitCount = data.length * 8;
      if (bitCount == 0) {
         return "";
      }
      int remainder = bitCount % 24;
      int tripletCount = bitCount / 24;
      // The output holds one four-character group per started 3-byte block. For example, 4 bytes
      // are 32 bits: one full triplet plus remainder 8, so 8 characters.
      char[] out = new char[(remainder != 0 ? tripletCount + 1 : tripletCount) * 4];
      int dataIndex = 0;
      int outIndex = 0;

      for (int triplet = 0; triplet < tripletCount; ++triplet) {
         byte first = data[dataIndex];
         byte second = data[dataIndex + 1];
         byte third = data[dataIndex + 2];
         dataIndex += 3;
         byte secondLow = (byte)(second & 0xf);
         byte firstLow = (byte)(first & 3);
         // Java's >> copies the sign bit of a negative byte, so for a byte with its top bit set
         // the XOR clears the copied bits. For 0xFF, second>>4 is -1, and ^0xf0 followed by the
         // byte cast leaves 15.
         byte secondHigh = (byte)((second & ~0x7f) == 0 ? second >> 4 : second >> 4 ^ 0xf0);
         byte thirdHigh = (byte)((third & ~0x7f) == 0 ? third >> 6 : third >> 6 ^ 0xfc);
         // For "Man" (77, 97, 110) the four indexes are 19, 1<<4|6 = 22, 1<<2|1 = 5 and 46, which
         // gives "TWFu".
         out[outIndex] = ENCODE_TABLE[(byte)((first & ~0x7f) == 0 ? first >> 2 : first >> 2 ^ 0xc0)];
         out[outIndex + 1] = ENCODE_TABLE[secondHigh | firstLow << 4];
         out[outIndex + 2] = ENCODE_TABLE[secondLow << 2 | thirdHigh];
         out[outIndex + 3] = ENCODE_TABLE[third & 0x3f];
         outIndex += 4;
      }

      // A single leftover byte makes two characters plus "==": for 77 that is indexes 19 and
      // (77&3)<<4 = 16, so "TQ==". Two leftover bytes make three characters plus "=".
      if (remainder == 8) {
         byte first = data[dataIndex];
         byte firstLow = (byte)(first & 3);
         out[outIndex] = ENCODE_TABLE[(byte)((first & ~0x7f) == 0 ? first >> 2 : first >> 2 ^ 0xc0)];
         out[outIndex + 1] = ENCODE_TABLE[firstLow << 4];
         out[outIndex + 2] = '=';
         out[outIndex + 3] = '=';
      } else if (remainder == 16) {
         byte first = data[dataIndex];
         byte second = data[dataIndex + 1];
         byte secondLow = (byte)(second & 0xf);
         byte firstLow = (byte)(first & 3);
         byte secondHigh = (byte)((second & ~0x7f) == 0 ? second >> 4 : second >> 4 ^ 0xf0);
         out[outIndex] = ENCODE_TABLE[(byte)((first & ~0x7f) == 0 ? first >> 2 : first >> 2 ^ 0xc0)];
         out[outIndex + 1] = ENCODE_TABLE[secondHigh | firstLow << 4];
         out[outIndex + 2] = ENCODE_TABLE[secondLow << 2];
         out[outIndex + 3] = '=';
      }

      return new String(out);
   }

   public static boolean isBase64Char(char ch) {
      // The < 128 test keeps DECODE_TABLE from being indexed past its end by non-ASCII characters.
      return ch < '\u0080' && DECODE_TABLE[ch] != -1;
   }
}
