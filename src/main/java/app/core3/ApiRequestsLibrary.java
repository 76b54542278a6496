/*
 * Implements a group of unrelated library interfaces on one object. The parts are: a
 * length-prefixed byte run with position-based scrambling; a QR code encoder; subtitle MIME tests
 * and parser selection; a day-of-week formatter; a linear number interpolator; a module version
 * choice; session callbacks; and static tables that map integer codes to status and error enums.
 * The only field is kind, and only k reads it. The QR path in m runs as one long pass: choose a
 * mode, pack bits, search for a version, pad, split into blocks with correction bytes, interleave,
 * choose a mask by penalty, and scale into the output bitmap.
 */
package app.core3;

import androidx.fragment.app.n0_2;
import com.google.android.gms.internal.measurement.s0_2;

// Library members that were merged into ApiRequests and moved out of it, unchanged (the
// obfuscated interfaces it implemented for them: a QR code encoder, a barcode text encoder,
// a dynamic module version chooser,
// subtitle MIME tests, a date-time printer and parser, an interpolator, session callbacks, the
// constructor of a measurement hook, the download library's status and error code converters);
// no app code calls them.
class ApiRequestsLibrary implements e8.r, g4.g_2, g4.m_2, i8.c_2, l7.b_2, m1.j, o4.c_2, f7.d_2, q5.c_2, rc.o_2 {
    /**
     * Read only by k. The constructor sets it to 6, so k takes its offset branch unless kind is
     * reassigned.
     */
    public int kind;

    /**
     * Collects characters from the context while context.b() holds, then writes them behind a
     * length prefix. Every written character, prefix included, goes through the position-based
     * scrambling below.
     */
    @Override
    public void j(l7.c_2 context) {
        StringBuilder sb = new StringBuilder();
        // Placeholder that is overwritten with the length once the run's size is known.
        sb.append((char) 0);
        while (context.b()) {
            sb.append(context.a());
            context.d++;
            // The run ends as soon as the S7.b_2.s check on the next position stops returning 5.
            // Before leaving, context.e is reset to 0.
            if (S7.b_2.s(context.a, context.d, 5) != 5) {
                context.e = 0;
                break;
            }
        }
        // Counts only the collected characters, leaving out the placeholder.
        int length = sb.length() - 1;
        StringBuilder codewords = context.c;
        // Space for the whole run is requested through context.c before hasRemaining is measured
        // against context.f.b.
        int newLength = codewords.length() + 1 + length;
        context.c(newLength);
        boolean hasRemaining = context.f.b - newLength > 0;
        // Length prefix: one byte up to 249, two bytes above
        if (context.b() || hasRemaining) {
            if (length <= 249) {
                sb.setCharAt(0, (char) length);
            } else {
                // Two-character prefix: 300 gives 300/250 + 249 = 250 followed by 300 % 250 = 50.
                // The largest accepted length, 1555, gives 255 and 55; anything above 1555 throws.
                if (length <= 1555) {
                    sb.setCharAt(0, (char) ((length / 250) + 249));
                    sb.insert(1, (char) (length % 250));
                } else {
                    throw new IllegalStateException(f7.a_2.j(length, "Message length not in valid ranges: "));
                }
            }
        }
        // Each byte is randomized by its position before being written
        for (int index = 0; index < sb.length(); index++) {
            char ch = sb.charAt(index);
            // The position is codewords' length plus one, read fresh for each character. At length
            // 0: (1 × 149) % 255 + 1 = 150, so 3 becomes 153. For a character of 200 the sum is
            // 350, which wraps to 94.
            int value = (((codewords.length() + 1) * 149) % 255) + 1 + ch;
            if (value > 255) {
                value -= 256;
            }
            context.d((char) value);
        }
    }
    /**
     * Each call builds a fresh builder with DAY_OF_WEEK in SHORT style and formats the value in
     * the device's default locale.
     */
    @Override
    public CharSequence a(nc.d_2 temporal) {
        pc.x_2 style = pc.x_2.SHORT;
        Locale locale = Locale.getDefault();
        pc.p_2 builder = new pc.p_2();
        builder.i(rc.a_2.DAY_OF_WEEK, style);
        return builder.p(locale).a(temporal);
    }
    /**
     * Accepts the same nine MIME types as l and h, which must be kept in step with each other.
     * SSA, SubRip, TTML and WebVTT give 1; VobSub, PGS, DVB, MP4 VTT and tx3g give 2. A null or
     * unknown type throws.
     */
    @Override
    public int b(q0.o_2 format) {
        String mimeType = format.n;
        if (mimeType != null) {
            switch (mimeType) {
                case "text/x-ssa":
                    return 1;
                case "application/vobsub":
                case "application/pgs":
                case "application/dvbsubs":
                    return 2;
                case "application/x-subrip":
                    return 1;
                case "application/ttml+xml":
                    return 1;
                case "application/x-mp4-vtt":
                    return 2;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/vtt":
                    return 1;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(A2.g_2.m("Unsupported MIME type: ", mimeType));
    }
    /**
     * Fills a new selection object. If versions.i reports a non-zero value, c becomes -1 and
     * versions.d is never called. Otherwise b comes from versions.d(..., true), and c is set to 1
     * only when that value is non-zero.
     */
    @Override
    public N0.h_2 c(Context context, String moduleId, q5.b_2 versions) {
        N0.h_2 selection = new N0.h_2();
        selection.a = versions.i(context, moduleId);
        if (selection.a != 0) {
            selection.c = -1;
            return selection;
        }
        selection.b = versions.d(context, moduleId, true);
        if (selection.b != 0) {
            selection.c = 1;
        }
        return selection;
    }
    /**
     * Returns a new parser for each call. The SSA, VobSub, DVB and tx3g parsers receive the
     * format's initialization data; the rest ignore it. A null or unlisted MIME type throws, so
     * callers should test with l first.
     */
    @Override
    public m1.l_2 h(q0.o_2 format) {
        m1.l_2 parser;
        String mimeType = format.n;
        if (mimeType != null) {
            List initializationData = format.q;
            switch (mimeType) {
                case "text/x-ssa":
                    parser = new q1.a_2(initializationData);
                    return parser;
                case "application/vobsub":
                    parser = new com.facebook.soloader.t_2(initializationData);
                    return parser;
                case "application/pgs":
                    parser = new com.facebook.soloader.t_2(6);
                    return parser;
                case "application/dvbsubs":
                    parser = new o1.h_2(initializationData);
                    return parser;
                case "application/x-subrip":
                    parser = new r1.a_2();
                    return parser;
                case "application/ttml+xml":
                    parser = new s1.e_2();
                    return parser;
                case "application/x-mp4-vtt":
                    parser = new s7.b_2(5);
                    return parser;
                case "application/x-quicktime-tx3g":
                    parser = new t1.a_2(initializationData);
                    return parser;
                case "text/vtt":
                    parser = new o6.c_2(6);
                    return parser;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(A2.g_2.m("Unsupported MIME type: ", mimeType));
    }
    /**
     * Linear interpolation computed in float whatever the Number types are. For example, start 10,
     * end 20 and fraction 0.25 give 10 + 10 × 0.25 = 12.5. A fraction outside 0..1 extrapolates.
     */
    @Override
    public Object i(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return Float.valueOf(((endValue.floatValue() - start) * fraction) + start);
    }
    /**
     * d forwards to session.k(); e and f deliberately do nothing.
     */
    @Override
    public void d(g4.i_2 session) {
        session.k();
    }
    @Override
    public void e(Object value) {
    }
    @Override
    public void f(g4.i_2 session) {
    }
    /**
     * Encodes contents as a QR code and returns a bitmap whose width is at least width. The output
     * height is the natural height including the quiet zone. Every failure in a later stage is
     * raised as f7.e_2, while wrong arguments raise IllegalArgumentException before any work is
     * done.
     */
    @Override
    public i7.b_2 m(int format, int width, String contents) throws f7.e_2 {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != 12) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(f7.a_2.v(format)));
        }
        // Only a negative width is rejected. A width of 0 or below the code's size just yields the
        // natural size.
        if (width < 0) {
            throw new IllegalArgumentException(a7.c_2.i(width, "Requested dimensions are too small: ", "x1"));
        }
        boolean shiftJisEncoding = "Shift_JIS".equals("ISO-8859-1");
        q7.a_2 byteMode = q7.a_2.BYTE;
        int[] alphanumericTable = r7.b_2.a;
        // Pick the encoding mode for the contents
        q7.a_2 mode;
        chooseMode:
        {
            notKanji:
            {
                if (shiftJisEncoding) {
                    byte[] shiftJisBytes;
                    try {
                        shiftJisBytes = contents.getBytes("Shift_JIS");
                    } catch (UnsupportedEncodingException e) {
                        break notKanji;
                    }
                    int byteCount = shiftJisBytes.length;
                    if (byteCount % 2 == 0) {
                        for (int byteIndex = 0; byteIndex < byteCount; byteIndex += 2) {
                            int leadByte = shiftJisBytes[byteIndex] & 0xff;
                            if ((leadByte < 129 || leadByte > 159) && (leadByte < 224 || leadByte > 235)) {
                                break notKanji;
                            }
                        }
                        mode = q7.a_2.KANJI;
                        break chooseMode;
                    }
                }
            }
            // Picks the narrowest mode that covers every character. "123" stays numeric, "AB1"
            // becomes alphanumeric, and "ab" falls to byte mode because 'a' lies at or above '`',
            // outside the table. Digits are tested first, so they never count as alphanumeric.
            int scanIndex = 0;
            boolean hasAlphanumeric = false;
            boolean hasNumeric = false;
            while (true) {
                if (scanIndex < contents.length()) {
                    char scanChar = contents.charAt(scanIndex);
                    if (scanChar >= '0' && scanChar <= '9') {
                        hasNumeric = true;
                        scanIndex++;
                        continue;
                    }
                    // Only characters below '`' index the table. Anything higher counts as -1, so
                    // the lookup never reads past the table's end.
                    if ((scanChar < '`' ? alphanumericTable[scanChar] : -1) != -1) {
                        hasAlphanumeric = true;
                        scanIndex++;
                        continue;
                    }
                } else {
                    if (hasAlphanumeric) {
                        mode = q7.a_2.ALPHANUMERIC;
                        break;
                    }
                    if (hasNumeric) {
                        mode = q7.a_2.NUMERIC;
                        break;
                    }
                }
                // Reached by the first character that fits neither test, or by the end of the scan
                // with no flag set.
                mode = byteMode;
                break;
            }
        }
        i7.a_2 headerBits = new i7.a_2();
        if (mode == byteMode && !"ISO-8859-1".equals("ISO-8859-1")) {
            i7.c_2 eci = (i7.c_2) i7.c_2.d.get("ISO-8859-1");
            if (eci != null) {
                headerBits.b(7, 4);
                headerBits.b(eci.a[0], 8);
            }
        }
        // The 4-bit mode indicator goes right after any ECI header bits.
        headerBits.b(mode.b, 4);
        i7.a_2 dataBits = new i7.a_2();
        int ordinal = mode.ordinal();
        // Packs digits three to 10 bits, a trailing pair to 7 bits and a single leftover to 4
        // bits. "12345" yields 123 in 10 bits, then 45 in 7 bits, after which position becomes 5
        // and the loop ends.
        if (ordinal == 1) {
            int length = contents.length();
            int position = 0;
            while (position < length) {
                int firstDigit = contents.charAt(position) - 48;
                int thirdPosition = position + 2;
                if (thirdPosition < length) {
                    dataBits.b((contents.charAt(position + 1) - 48) * 10 + firstDigit * 100 + (contents.charAt(thirdPosition) - 48), 10);
                    position += 3;
                    continue;
                }
                if (++position < length) {
                    dataBits.b(firstDigit * 10 + (contents.charAt(position) - 48), 7);
                    position = thirdPosition;
                    continue;
                }
                dataBits.b(firstDigit, 4);
            }
        } else if (ordinal == 2) {
            int length = contents.length();
            int position = 0;
            while (position < length) {
                char firstChar = contents.charAt(position);
                int firstCode;
                if (firstChar < '`') {
                    firstCode = alphanumericTable[firstChar];
                } else {
                    firstCode = -1;
                }
                if (firstCode == -1) {
                    throw new f7.e_2();
                }
                int nextPosition = position + 1;
                if (nextPosition < length) {
                    char secondChar = contents.charAt(nextPosition);
                    int secondCode;
                    if (secondChar < '`') {
                        secondCode = alphanumericTable[secondChar];
                    } else {
                        secondCode = -1;
                    }
                    if (secondCode == -1) {
                        throw new f7.e_2();
                    }
                    dataBits.b(firstCode * 45 + secondCode, 11);
                    position += 2;
                    continue;
                }
                dataBits.b(firstCode, 6);
                position = nextPosition;
            }
        } else if (ordinal == 4) {
            byte[] latinBytes;
            try {
                latinBytes = contents.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new f7.e_2(e);
            }
            for (byte value : latinBytes) {
                dataBits.b(value, 8);
            }
        } else if (ordinal == 6) {
            byte[] kanjiBytes;
            try {
                kanjiBytes = contents.getBytes("Shift_JIS");
            } catch (UnsupportedEncodingException e) {
                throw new f7.e_2(e);
            }
            int length = kanjiBytes.length;
            for (int position = 0; position < length; position += 2) {
                int code = (kanjiBytes[position] & 0xff) << 8 | kanjiBytes[position + 1] & 0xff;
                int subtracted;
                if (code >= 33088 && code <= 40956) {
                    subtracted = code - 33088;
                } else if (code >= 57408 && code <= 60351) {
                    subtracted = code - 49472;
                } else {
                    subtracted = -1;
                }
                if (subtracted == -1) {
                    throw new f7.e_2("Invalid byte sequence");
                }
                dataBits.b((subtracted >> 8) * 192 + (subtracted & 0xff), 13);
            }
        } else {
            throw new f7.e_2("Invalid mode: " + mode);
        }
        // Find the smallest version that fits, first with a provisional count length
        q7.b_2 provisionalVersion = q7.b_2.a(1);
        int provisionalHeaderSize = headerBits.b;
        int provisionalNumber = provisionalVersion.a;
        int[] characterCountBits = mode.a;
        // First estimate of the size, using the count width for version 1. The width index is 0
        // for versions 1–9, 1 for 10–26 and 2 for 27–40.
        int provisionalBits = characterCountBits[provisionalNumber <= 9 ? 0 : provisionalNumber <= 26 ? 1 : 2] + provisionalHeaderSize + dataBits.b;
        // First search: the smallest version whose data bytes hold the estimate. Data bytes are
        // total bytes minus block count × correction bytes per block, always for the level chosen
        // by w.e_2.d(1).
        for (int firstNumber = 1; firstNumber <= 40; firstNumber++) {
            q7.b_2 firstCandidate = q7.b_2.a(firstNumber);
            int firstTotalBytes = firstCandidate.c;
            Bb.s_2 firstEcBlocks = firstCandidate.b[w.e_2.d(1)];
            G4.f_2[] firstBlockArray = (G4.f_2[]) firstEcBlocks.c;
            int firstBlockCount = 0;
            for (G4.f_2 ecb : firstBlockArray) {
                firstBlockCount += ecb.b;
            }
            // (bits + 7) / 8 rounds up to whole bytes, so 100 bits need 13 bytes.
            if (firstTotalBytes - firstBlockCount * firstEcBlocks.b >= (provisionalBits + 7) / 8) {
                int headerSize = headerBits.b;
                int firstVersionNumber = firstCandidate.a;
                // The count width can grow with the version, so the bit total is recomputed with
                // the width of the version just found.
                int requiredBits = characterCountBits[firstVersionNumber <= 9 ? 0 : firstVersionNumber <= 26 ? 1 : 2] + headerSize + dataBits.b;
                for (int candidateNumber = 1; candidateNumber <= 40; candidateNumber++) {
                    q7.b_2 version = q7.b_2.a(candidateNumber);
                    int candidateTotalBytes = version.c;
                    Bb.s_2[] versionEcBlocks = version.b;
                    Bb.s_2 candidateEcBlocks = versionEcBlocks[w.e_2.d(1)];
                    G4.f_2[] candidateBlockArray = (G4.f_2[]) candidateEcBlocks.c;
                    int candidateBlockCount = 0;
                    for (G4.f_2 ecb : candidateBlockArray) {
                        candidateBlockCount += ecb.b;
                    }
                    // Second search from version 1 with the corrected total. This version fixes
                    // the matrix size and the block layout for everything below.
                    if (candidateTotalBytes - candidateBlockCount * candidateEcBlocks.b >= (requiredBits + 7) / 8) {
                        i7.a_2 finalBits = new i7.a_2();
                        int headerLength = headerBits.b;
                        finalBits.c(headerLength);
                        for (int bitIndex = 0; bitIndex < headerLength; bitIndex++) {
                            finalBits.a(headerBits.d(bitIndex));
                        }
                        // Byte mode counts encoded bytes and the other modes count characters. For
                        // Latin-1 text the two numbers are equal.
                        int numLetters;
                        if (mode == byteMode) {
                            numLetters = dataBits.e();
                        } else {
                            numLetters = contents.length();
                        }
                        int versionNumber = version.a;
                        int countBits = characterCountBits[versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2];
                        int limit = 1 << countBits;
                        // The count must fit its field. With 8 count bits the limit is 256, so 256
                        // characters throw "256 is bigger than 255".
                        if (numLetters >= limit) {
                            throw new f7.e_2(numLetters + " is bigger than " + --limit);
                        }
                        finalBits.b(numLetters, countBits);
                        int dataLength = dataBits.b;
                        finalBits.c(finalBits.b + dataLength);
                        for (int bitIndex = 0; bitIndex < dataLength; bitIndex++) {
                            finalBits.a(dataBits.d(bitIndex));
                        }
                        Bb.s_2 ecBlocks = versionEcBlocks[w.e_2.d(1)];
                        G4.f_2[] ecbArray = (G4.f_2[]) ecBlocks.c;
                        int blockTotal = 0;
                        for (G4.f_2 ecb : ecbArray) {
                            blockTotal += ecb.b;
                        }
                        int ecBytes = blockTotal * ecBlocks.b;
                        int totalBytes = version.c;
                        int dataBytes = totalBytes - ecBytes;
                        // Capacity is in bits: dataBytes × 8.
                        int capacity = dataBytes << 3;
                        if (finalBits.b > capacity) {
                            throw new f7.e_2("data bits cannot fit in the QR Code" + finalBits.b + " > " + capacity);
                        }
                        // Adds a terminator of up to four zero bits, fewer when capacity is
                        // reached first.
                        for (int terminator = 0; terminator < 4 && finalBits.b < capacity; terminator++) {
                            finalBits.a(false);
                        }
                        // Pads with zero bits to a byte boundary. For example, 83 bits leaves a
                        // remainder of 3, so five bits are added to reach 88.
                        int remainder = finalBits.b & 7;
                        if (remainder > 0) {
                            for (; remainder < 8; remainder++) {
                                finalBits.a(false);
                            }
                        }
                        // Fills the remaining data bytes with alternating 236 and 17, starting
                        // with 236. After this the bit count must equal capacity exactly.
                        int paddingBytes = dataBytes - finalBits.e();
                        for (int padIndex = 0; padIndex < paddingBytes; padIndex++) {
                            finalBits.b((padIndex & 1) == 0 ? 236 : 17, 8);
                        }
                        if (finalBits.b != capacity) {
                            throw new f7.e_2("Bits size does not equal capacity");
                        }
                        G4.f_2[] blockGroups = (G4.f_2[]) ecBlocks.c;
                        int numBlocks = 0;
                        for (G4.f_2 ecb : blockGroups) {
                            numBlocks += ecb.b;
                        }
                        if (finalBits.e() != dataBytes) {
                            throw new f7.e_2("Number of bits and data bytes does not match");
                        }
                        // Split into blocks and add error correction bytes
                        ArrayList<r7.a_2> blockPairs = new ArrayList<>(numBlocks);
                        int dataBytesOffset = 0;
                        int maxDataBytes = 0;
                        int maxEcBytes = 0;
                        for (int blockId = 0; blockId < numBlocks; blockId++) {
                            int[] dataBytesInBlock = new int[1];
                            int[] ecBytesInBlock = new int[1];
                            if (blockId >= numBlocks) {
                                throw new f7.e_2("Block ID too large");
                            }
                            // Blocks fall into two groups whose data sizes differ by one. For 134
                            // total bytes, 86 data bytes and 4 blocks: 2 blocks of 21 data bytes
                            // and 2 of 22, each with 12 correction bytes. The check is (22 + 12) ×
                            // 2 + (21 + 12) × 2 = 134.
                            int group2Blocks = totalBytes % numBlocks;
                            int group1Blocks = numBlocks - group2Blocks;
                            int group1TotalBytes = totalBytes / numBlocks;
                            int group1DataBytes = dataBytes / numBlocks;
                            int group2DataBytes = group1DataBytes + 1;
                            int group1EcBytes = group1TotalBytes - group1DataBytes;
                            int group2EcBytes = group1TotalBytes + 1 - group2DataBytes;
                            if (group1EcBytes != group2EcBytes) {
                                throw new f7.e_2("EC bytes mismatch");
                            }
                            if (numBlocks != group1Blocks + group2Blocks) {
                                throw new f7.e_2("RS blocks mismatch");
                            }
                            if (totalBytes != (group2DataBytes + group2EcBytes) * group2Blocks + (group1DataBytes + group1EcBytes) * group1Blocks) {
                                throw new f7.e_2("Total bytes mismatch");
                            }
                            // The shorter blocks come first, so the data is cut in stream order:
                            // short blocks, then long ones.
                            if (blockId < group1Blocks) {
                                dataBytesInBlock[0] = group1DataBytes;
                                ecBytesInBlock[0] = group1EcBytes;
                            } else {
                                dataBytesInBlock[0] = group2DataBytes;
                                ecBytesInBlock[0] = group2EcBytes;
                            }
                            int blockDataSize = dataBytesInBlock[0];
                            byte[] dataBlock = new byte[blockDataSize];
                            // Rebuilds the block's bytes from the bit stream, most significant bit
                            // first, starting at this block's byte offset.
                            int bitOffset = dataBytesOffset << 3;
                            for (int byteIndex = 0; byteIndex < blockDataSize; byteIndex++) {
                                int byteValue = 0;
                                for (int bit = 0; bit < 8; bit++) {
                                    if (finalBits.d(bitOffset)) {
                                        byteValue = 1 << 7 - bit | byteValue;
                                    }
                                    bitOffset++;
                                }
                                dataBlock[byteIndex] = (byte) byteValue;
                            }
                            int blockEcSize = ecBytesInBlock[0];
                            // The data goes in the front of toEncode. After the i5.n_2 call, the
                            // last blockEcSize entries are read back as this block's correction
                            // bytes.
                            int[] toEncode = new int[blockDataSize + blockEcSize];
                            for (int byteIndex = 0; byteIndex < blockDataSize; byteIndex++) {
                                toEncode[byteIndex] = dataBlock[byteIndex] & 0xff;
                            }
                            new i5.n_2(j7.a_2.k).f(blockEcSize, toEncode);
                            byte[] ecBlock = new byte[blockEcSize];
                            for (int byteIndex = 0; byteIndex < blockEcSize; byteIndex++) {
                                ecBlock[byteIndex] = (byte) toEncode[blockDataSize + byteIndex];
                            }
                            blockPairs.add(new r7.a_2(dataBlock, ecBlock));
                            maxDataBytes = Math.max(maxDataBytes, blockDataSize);
                            maxEcBytes = Math.max(maxEcBytes, blockEcSize);
                            dataBytesOffset += dataBytesInBlock[0];
                        }
                        // The offsets summed over all blocks must account for every data byte.
                        if (dataBytes != dataBytesOffset) {
                            throw new f7.e_2("Data bytes does not match offset");
                        }
                        // Interleaves byte i of every block in block order, then byte i + 1, and
                        // so on. A shorter block is skipped once it runs out. Correction bytes
                        // follow in the same pattern after all data bytes.
                        i7.a_2 interleaved = new i7.a_2();
                        for (int byteIndex = 0; byteIndex < maxDataBytes; byteIndex++) {
                            for (r7.a_2 pair : blockPairs) {
                                byte[] pairData = pair.a;
                                if (byteIndex < pairData.length) {
                                    interleaved.b(pairData[byteIndex], 8);
                                }
                            }
                        }
                        for (int byteIndex = 0; byteIndex < maxEcBytes; byteIndex++) {
                            for (r7.a_2 pair : blockPairs) {
                                byte[] pairEc = pair.b;
                                if (byteIndex < pairEc.length) {
                                    interleaved.b(pairEc[byteIndex], 8);
                                }
                            }
                        }
                        if (totalBytes != interleaved.e()) {
                            throw new f7.e_2(t0.l_2.o(totalBytes, "Interleaving error: ", " and ").append(interleaved.e())
                                    .append(" differ.").toString());
                        }
                        // Choose the mask pattern with the lowest penalty
                        int dimension = versionNumber * 4 + 17;
                        // The side is 4 × version + 17 modules, so version 1 gives 21 × 21. The
                        // same matrix object is refilled for every mask tried.
                        B.g_2 matrix = new B.g_2(dimension, dimension);
                        int minPenalty = Integer.MAX_VALUE;
                        int bestMaskPattern = -1;
                        int maskPattern = 0;
                        int matrixWidth;
                        int matrixHeight;
                        while (true) {
                            matrixWidth = matrix.b;
                            matrixHeight = matrix.c;
                            if (maskPattern >= 8) {
                                break;
                            }
                            // Each of the 8 masks is applied through r7.b_2.b, and its penalty
                            // starts from the two r7.b_2.a results, one with true and one with
                            // false.
                            r7.b_2.b(interleaved, 1, version, maskPattern, matrix);
                            int horizontalPenalty = r7.b_2.a(matrix, true);
                            int penalty = r7.b_2.a(matrix, false) + horizontalPenalty;
                            int row = 0;
                            int squareCount = 0;
                            byte[][] cells;
                            // Adds 3 for every 2×2 square whose four cells are equal. Squares may
                            // overlap, so a 3×3 solid area counts 4 squares.
                            while (true) {
                                int lastRow = matrixHeight - 1;
                                cells = (byte[][]) matrix.d;
                                if (row >= lastRow) {
                                    break;
                                }
                                byte[] currentRow = cells[row];
                                int nextX;
                                for (int x = 0; x < matrixWidth - 1; x = nextX) {
                                    byte cell = currentRow[x];
                                    nextX = x + 1;
                                    if (cell == currentRow[nextX]) {
                                        byte[] belowRow = cells[row + 1];
                                        if (cell == belowRow[x] && cell == belowRow[nextX]) {
                                            squareCount++;
                                        }
                                    }
                                }
                                row++;
                            }
                            int blockPenalty = squareCount * 3 + penalty;
                            // Adds 40 for each run of 1 0 1 1 1 0 1, horizontal or vertical, that
                            // has no dark cell in the up to four cells on at least one side. The
                            // side before is checked first.
                            int finderCount = 0;
                            for (int y = 0; y < matrixHeight; y++) {
                                for (int x = 0; x < matrixWidth; x++) {
                                    byte[] rowCells = cells[y];
                                    int xEnd = x + 6;
                                    if (xEnd < matrixWidth && (rowCells[x] == 1 && rowCells[x + 1] == 0 && rowCells[x + 2] == 1
                                            && rowCells[x + 3] == 1 && rowCells[x + 4] == 1 && rowCells[x + 5] == 0 && rowCells[xEnd] == 1)) {
                                        int from = Math.max(x - 4, 0);
                                        int to = Math.min(x, rowCells.length);
                                        boolean whiteBefore;
                                        while (true) {
                                            if (from >= to) {
                                                whiteBefore = true;
                                                break;
                                            }
                                            if (rowCells[from] == 1) {
                                                whiteBefore = false;
                                                break;
                                            }
                                            from++;
                                        }
                                        if (!whiteBefore) {
                                            int afterFrom = Math.max(x + 7, 0);
                                            int afterTo = Math.min(x + 11, rowCells.length);
                                            boolean whiteAfter;
                                            while (true) {
                                                if (afterFrom >= afterTo) {
                                                    whiteAfter = true;
                                                    break;
                                                }
                                                if (rowCells[afterFrom] == 1) {
                                                    whiteAfter = false;
                                                    break;
                                                }
                                                afterFrom++;
                                            }
                                            if (whiteAfter) {
                                                finderCount++;
                                            }
                                        } else {
                                            finderCount++;
                                        }
                                    }
                                    int yEnd = y + 6;
                                    if (yEnd < matrixHeight && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1
                                            && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0
                                            && cells[yEnd][x] == 1) {
                                        int from = Math.max(y - 4, 0);
                                        int to = Math.min(y, cells.length);
                                        boolean whiteAbove;
                                        while (true) {
                                            if (from >= to) {
                                                whiteAbove = true;
                                                break;
                                            }
                                            if (cells[from][x] == 1) {
                                                whiteAbove = false;
                                                break;
                                            }
                                            from++;
                                        }
                                        if (!whiteAbove) {
                                            int belowFrom = Math.max(y + 7, 0);
                                            int belowTo = Math.min(y + 11, cells.length);
                                            boolean whiteBelow;
                                            while (true) {
                                                if (belowFrom >= belowTo) {
                                                    whiteBelow = true;
                                                    break;
                                                }
                                                if (cells[belowFrom][x] == 1) {
                                                    whiteBelow = false;
                                                    break;
                                                }
                                                belowFrom++;
                                            }
                                            if (!whiteBelow) {
                                                continue;
                                            }
                                        }
                                        finderCount++;
                                    }
                                }
                            }
                            int finderPenalty = finderCount * 40 + blockPenalty;
                            int darkCells = 0;
                            for (int y = 0; y < matrixHeight; y++) {
                                byte[] rowCells = cells[y];
                                for (int x = 0; x < matrixWidth; x++) {
                                    if (rowCells[x] == 1) {
                                        darkCells++;
                                    }
                                }
                            }
                            int cellCount = matrixHeight * matrixWidth;
                            // Dark-balance term, using integer division. With 441 cells and 250
                            // dark: |500 − 441| = 59, 59 × 10 / 441 = 1, times 10 gives 10. An
                            // exact half-and-half split adds 0.
                            int totalPenalty = Math.abs((darkCells << 1) - cellCount) * 10 / cellCount * 10 + finderPenalty;
                            // The comparison is strict, so on a tie the lower-numbered mask wins.
                            if (totalPenalty < minPenalty) {
                                minPenalty = totalPenalty;
                                bestMaskPattern = maskPattern;
                            }
                            maskPattern++;
                        }
                        // The matrix still holds the last mask tried, so it is rebuilt with the
                        // winning mask before output.
                        r7.b_2.b(interleaved, 1, version, bestMaskPattern, matrix);
                        // Scale into the output matrix with a quiet zone
                        int quietZone = 4 << 1;
                        // The quiet zone is 4 modules on each side, 8 in total, and it is included
                        // when fitting the code into the output.
                        int qrWidth = matrixWidth + quietZone;
                        int qrHeight = quietZone + matrixHeight;
                        int outputWidth = Math.max(width, qrWidth);
                        int outputHeight = Math.max(1, qrHeight);
                        // The module scale is the smaller fit. Since the requested height is fixed
                        // at 1, outputHeight always equals qrHeight and the scale is 1. Version 1
                        // with width 100: 29 wide with quiet zone, scale min(3, 1) = 1, left
                        // padding (100 − 21) / 2 = 39, top padding 4.
                        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
                        int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
                        int topPadding = (outputHeight - matrixHeight * multiple) / 2;
                        i7.b_2 output = new i7.b_2(outputWidth, outputHeight);
                        int inputY = 0;
                        // Each dark module becomes a square of multiple × multiple pixels.
                        // topPadding doubles as the current output row.
                        while (inputY < matrixHeight) {
                            int outputX = leftPadding;
                            int inputX = 0;
                            while (inputX < matrixWidth) {
                                if (matrix.f(inputX, inputY) == 1) {
                                    output.c(outputX, topPadding, multiple, multiple);
                                }
                                inputX++;
                                outputX += multiple;
                            }
                            inputY++;
                            topPadding += multiple;
                        }
                        return output;
                    }
                }
                // No version up to 40 fits the recomputed size.
                throw new f7.e_2("Data too big");
            }
        }
        // No version up to 40 fits the first estimate.
        throw new f7.e_2("Data too big");
    }
    /**
     * True for the same nine MIME types that b and h handle. Objects.equals makes a null type
     * return false without throwing.
     */
    @Override
    public boolean l(q0.o_2 format) {
        String mimeType = format.n;
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/vobsub") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
    }
    /**
     * Kind 19 asks temporal to evaluate this query. Any other kind returns the offset when
     * temporal supports OFFSET_SECONDS, and null when it does not.
     */
    @Override
    public Object k(rc.k_2 temporal) {
        switch (kind) {
            case 19:
                return (nc.m_2) temporal.f(this);
            default:
                rc.a_2 field = rc.a_2.OFFSET_SECONDS;
                if (temporal.a(field)) {
                    return nc.n_2.o(temporal.c(field));
                }
                return null;
        }
    }
    /**
     * Both arguments are ignored; the only effect is setting kind to 6.
     */
    public ApiRequestsLibrary(s0_2 measurement, n0_2 fragmentObject) {
        this.kind = 6;
    }

    /**
     * Codes 0–9 map in order. Any other code, negative or above 9, maps to NONE just as 0 does.
     */
    public static l8.k_2 statusFromCode(int code) {
        switch (code) {
            case 0:
                return l8.k_2.NONE;
            case 1:
                return l8.k_2.QUEUED;
            case 2:
                return l8.k_2.DOWNLOADING;
            case 3:
                return l8.k_2.PAUSED;
            case 4:
                return l8.k_2.COMPLETED;
            case 5:
                return l8.k_2.CANCELLED;
            case 6:
                return l8.k_2.FAILED;
            case 7:
                return l8.k_2.REMOVED;
            case 8:
                return l8.k_2.DELETED;
            case 9:
                return l8.k_2.ADDED;
            default:
                return l8.k_2.NONE;
        }
    }
    /**
     * The nested switches split the numbering into three ranges: 0–11, then 13, 15, 16 and 17,
     * then 19–31. Codes 12, 14 and 18 fall through every switch to UNKNOWN, as do negative codes
     * and codes above 31.
     */
    public static l8.b_2 errorFromCode(int code) {
        l8.b_2 error;
        switch (code) {
            case 0:
                error = l8.b_2.NONE;
                break;
            case 1:
                error = l8.b_2.FILE_NOT_CREATED;
                break;
            case 2:
                error = l8.b_2.CONNECTION_TIMED_OUT;
                break;
            case 3:
                error = l8.b_2.UNKNOWN_HOST;
                break;
            case 4:
                error = l8.b_2.HTTP_NOT_FOUND;
                break;
            case 5:
                error = l8.b_2.WRITE_PERMISSION_DENIED;
                break;
            case 6:
                error = l8.b_2.NO_STORAGE_SPACE;
                break;
            case 7:
                error = l8.b_2.NO_NETWORK_CONNECTION;
                break;
            case 8:
                error = l8.b_2.EMPTY_RESPONSE_FROM_SERVER;
                break;
            case 9:
                error = l8.b_2.REQUEST_ALREADY_EXIST;
                break;
            case 10:
                error = l8.b_2.DOWNLOAD_NOT_FOUND;
                break;
            case 11:
                error = l8.b_2.FETCH_DATABASE_ERROR;
                break;
            default:
                switch (code) {
                    case 13:
                        error = l8.b_2.REQUEST_WITH_ID_ALREADY_EXIST;
                        break;
                    case 15:
                        error = l8.b_2.REQUEST_NOT_SUCCESSFUL;
                        break;
                    case 16:
                        error = l8.b_2.UNKNOWN_IO_ERROR;
                        break;
                    case 17:
                        error = l8.b_2.FILE_NOT_FOUND;
                        break;
                    default:
                        switch (code) {
                            case 19:
                                error = l8.b_2.FETCH_FILE_SERVER_URL_INVALID;
                                break;
                            case 20:
                                error = l8.b_2.INVALID_CONTENT_HASH;
                                break;
                            case 21:
                                error = l8.b_2.FAILED_TO_UPDATE_REQUEST;
                                break;
                            case 22:
                                error = l8.b_2.FAILED_TO_ADD_COMPLETED_DOWNLOAD;
                                break;
                            case 23:
                                error = l8.b_2.FETCH_FILE_SERVER_INVALID_RESPONSE;
                                break;
                            case 24:
                                error = l8.b_2.REQUEST_DOES_NOT_EXIST;
                                break;
                            case 25:
                                error = l8.b_2.ENQUEUE_NOT_SUCCESSFUL;
                                break;
                            case 26:
                                error = l8.b_2.COMPLETED_NOT_ADDED_SUCCESSFULLY;
                                break;
                            case 27:
                                error = l8.b_2.ENQUEUED_REQUESTS_ARE_NOT_DISTINCT;
                                break;
                            case 28:
                                error = l8.b_2.FAILED_TO_RENAME_INCOMPLETE_DOWNLOAD_FILE;
                                break;
                            case 29:
                                error = l8.b_2.FAILED_TO_RENAME_FILE;
                                break;
                            case 30:
                                error = l8.b_2.FILE_ALLOCATION_FAILED;
                                break;
                            case 31:
                                error = l8.b_2.HTTP_CONNECTION_NOT_ALLOWED;
                                break;
                            default:
                                error = l8.b_2.UNKNOWN;
                                break;
                        }
                }
        }
        return error;
    }
}
