/*
 * Members of one class whose constructors set a kind number and a single data field; each method
 * casts data to whatever its kind stores. Kind 25 holds seven day labels, looked up by day of
 * week. Kind 28 holds an ArrayList that addSpread and insertItem fill, and kind 17 holds an
 * unmodifiable copy of a builder's map. Three element callbacks drive a Matroska-style parser kept
 * in data: handleElement takes an id with its element and header sizes, integerElement checks or
 * stores integer values, and binaryElement reads byte payloads and block headers. parser.J tracks
 * a block's read state across these calls. The other overrides pass toolbar, scroll, menu,
 * typeface, content and database calls on to the object in data.
 */
package app.groupmessage

// Library members that were merged into MixedTaskHandler and moved out of it, unchanged; no app
// code reaches them. This file is not compiled (tools/left-out.txt).

    constructor(labels: Array<CharSequence>?) {
        // Exactly seven labels are required, because a() indexes them with the day's k() minus 1:
        // day 1 reads index 0 and day 7 reads index 6.
        kind = 25
        if (labels == null) {
            throw IllegalArgumentException("Cannot be null")
        }
        if (labels.size != 7) {
            throw IllegalArgumentException("Array must contain exactly 7 elements")
        }
        data = labels
    }
    constructor(capacity: Int) {
        kind = 28
        data = ArrayList<Any?>(capacity)
    }
    /**
     * A null argument adds nothing. Arrays are appended in one call after room is reserved: an
     * array of 3 added to a list of 2 first ensures a capacity of 5. Collections go through
     * addAll, and other iterables and iterators are added element by element. Any other value
     * throws UnsupportedOperationException naming its class.
     */
    fun addSpread(spreadArgument: Any?) {
        if (spreadArgument == null) {
            return
        }
        val list = data as ArrayList<Any?>
        if (spreadArgument is Array<*>) {
            if (spreadArgument.size > 0) {
                list.ensureCapacity(list.size + spreadArgument.size)
                Collections.addAll(list, *spreadArgument)
            }
        } else if (spreadArgument is Collection<*>) {
            list.addAll(spreadArgument)
        } else if (spreadArgument is Iterable<*>) {
            for (element in spreadArgument) {
                list.add(element)
            }
        } else {
            if (spreadArgument !is Iterator<*>) {
                throw UnsupportedOperationException("Don't know how to spread " + String.valueOf(spreadArgument.javaClass))
            }
            while (spreadArgument.hasNext()) {
                list.add(spreadArgument.next())
            }
        }
    }
    @Throws(
        EOFException::class, q0.D_2::class, v0.B_2::class, v0.a_2::class, v0.d_2::class, v0.q_2::class,
        v0.t_2::class, v0.x_2::class
    )
    /**
     * Each recognised id either reads or skips the element's bytes, and any other id throws. The
     * track-level ids store a fresh copy of the payload on the current track parser.x after
     * calling parser.b(id).
     */
    fun binaryElement(id: Int, contentSize: Int, input: P0.l_2) {
        val parser = data as h1.d_2
        val tracks = parser.c
        var offset = 4
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw q0.D_2.a(null, "Unexpected id: $id")
                                    }
                                    parser.b(id)
                                    val bytes = ByteArray(contentSize)
                                    parser.x.x = bytes
                                    input.b(bytes, 0, contentSize, false)
                                } else {
                                    parser.b(id)
                                    val bytes = ByteArray(contentSize)
                                    parser.x.l = bytes
                                    input.b(bytes, 0, contentSize, false)
                                }
                            } else {
                                // Id 21419 reads the payload right-aligned into the zeroed 4-byte
                                // scratch. A 2-byte payload lands in positions 2 and 3, so the
                                // value read back from position 0 is the payload padded with
                                // leading zeros.
                                val scratch = parser.k
                                Arrays.fill(scratch.a, 0.toByte())
                                input.b(scratch.a, 4 - contentSize, contentSize, false)
                                scratch.G(0)
                                parser.z = scratch.w().toInt()
                            }
                        } else {
                            val bytes = ByteArray(contentSize)
                            input.b(bytes, 0, contentSize, false)
                            parser.b(id)
                            parser.x.k = P0.G_2(bytes, 1, 0, 0)
                        }
                    } else {
                        parser.b(id)
                        val bytes = ByteArray(contentSize)
                        parser.x.j = bytes
                        input.b(bytes, 0, contentSize, false)
                    }
                } else {
                    parser.b(id)
                    val track = parser.x
                    val codec = track.h
                    // The payload is kept only for the two listed codec values of the current
                    // track; for any other codec it is skipped with input.s.
                    if (codec != 1685485123 && codec != 1685480259) {
                        input.s(contentSize)
                    } else {
                        val bytes = ByteArray(contentSize)
                        track.P = bytes
                        input.b(bytes, 0, contentSize, false)
                    }
                }
            } else if (parser.J == 2) {
                val track = tracks.get(parser.P) as h1.c_2
                if (parser.S == 4 && "V_VP9" == track.c) {
                    val supplemental = parser.p
                    supplemental.D(contentSize)
                    input.b(supplemental.a, 0, contentSize, false)
                } else {
                    input.s(contentSize)
                }
            }
        } else {
            val scratch = parser.i
            // J == 0 starts a new block. The track number is read as a varint of up to 8 bytes, Q
            // records how many bytes it used, L goes back to its sentinel value, J moves to 1 and
            // the scratch is cleared.
            if (parser.J == 0) {
                val varintReader = parser.b
                parser.P = varintReader.c(input, false, true, 8).toInt()
                parser.Q = varintReader.c
                parser.L = -9223372036854775807L
                parser.J = 1
                scratch.D(0)
            }
            // A block whose track number has no track is skipped below: the bytes left after the
            // track varint (contentSize - Q) are skipped and J returns to 0.
            val track = tracks.get(parser.P) as h1.c_2?
            if (track != null) {
                Objects.requireNonNull(track.Z)
                if (parser.J == 1) {
                    // The three header bytes read here hold the timecode in bytes 0 and 1 and the
                    // flags in byte 2. Bits 1 and 2 of the flags give the lacing mode, so flags
                    // 0x06 give lacing 3.
                    parser.i(input, 3)
                    val lacing = (scratch.a[2].toInt() and 6) shr 1
                    if (lacing == 0) {
                        // Without lacing, one sample fills the whole block except the track varint
                        // and the 3 header bytes: contentSize 100 with Q 1 gives 96.
                        parser.N = 1
                        var sizes = parser.O
                        if (sizes == null) {
                            sizes = IntArray(1)
                        } else if (sizes.size < 1) {
                            sizes = IntArray(Math.max(sizes.size * 2, 1))
                        }
                        parser.O = sizes
                        sizes[0] = contentSize - parser.Q - 3
                    } else {
                        parser.i(input, 4)
                        // The fourth byte stores the lace count minus one, so 0xff means 256
                        // laces. The sizes array grows to at least laceCount, or to twice its old
                        // size if that is larger.
                        val laceCount = (scratch.a[3].toInt() and 0xff) + 1
                        parser.N = laceCount
                        var sizes = parser.O
                        if (sizes == null) {
                            sizes = IntArray(laceCount)
                        } else if (sizes.size < laceCount) {
                            sizes = IntArray(Math.max(sizes.size * 2, laceCount))
                        }
                        parser.O = sizes
                        if (lacing != 2) {
                            if (lacing == 1) {
                                // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte
                                var lace = 0
                                var totalSize = 0
                                var lastLace: Int
                                while (true) {
                                    lastLace = parser.N - 1
                                    if (lace >= lastLace) {
                                        break
                                    }
                                    // offset starts at 4, just past the header bytes. For each
                                    // lace except the last, bytes are added together until one is
                                    // below 255: the bytes 255, 255, 10 give 520.
                                    parser.O[lace] = 0
                                    while (true) {
                                        val next = offset + 1
                                        parser.i(input, next)
                                        val value = scratch.a[offset].toInt() and 0xff
                                        parser.O[lace] += value
                                        val accumulated = parser.O[lace]
                                        if (value != 255) {
                                            totalSize += accumulated
                                            lace++
                                            offset = next
                                            break
                                        }
                                        offset = next
                                    }
                                }
                                // The last lace takes whatever remains of the block after the
                                // varint, the header and size bytes (offset), and the earlier
                                // laces.
                                parser.O[lastLace] = contentSize - parser.Q - offset - totalSize
                            } else {
                                if (lacing != 3) {
                                    throw q0.D_2.a(null, "Unexpected lacing value: $lacing")
                                }
                                // EBML lacing: sizes are varints, later ones stored as signed differences
                                var lace = 0
                                var totalSize = 0
                                var lastLace: Int
                                while (true) {
                                    lastLace = parser.N - 1
                                    if (lace >= lastLace) {
                                        break
                                    }
                                    parser.O[lace] = 0
                                    var next = offset + 1
                                    parser.i(input, next)
                                    // A zero first byte has no marker bit and is rejected.
                                    // Otherwise the number of zero bits before the marker (bit) is
                                    // the count of extra bytes that follow. The marker is masked
                                    // off and those bytes are shifted in: 0x40 followed by 0x05
                                    // gives bit 1 and value 5.
                                    if (scratch.a[offset].toInt() == 0) {
                                        throw q0.D_2.a(null, "No valid varint length mask found")
                                    }
                                    var bit = 0
                                    var value = 0L
                                    while (true) {
                                        if (bit >= 8) {
                                            value = 0L
                                            offset = next
                                            break
                                        }
                                        val mask = 1 shl (7 - bit)
                                        if ((scratch.a[offset].toInt() and mask) == 0) {
                                            bit++
                                            continue
                                        }
                                        val end = next + bit
                                        parser.i(input, end)
                                        value = (scratch.a[offset].toInt() and 0xff and mask.inv()).toLong()
                                        while (next < end) {
                                            value = (value shl 8) or (scratch.a[next].toInt() and 0xff).toLong()
                                            next++
                                        }
                                        if (lace > 0) {
                                            // Every lace after the first stores a signed
                                            // difference. For a one-byte varint (bit 0), 63 is
                                            // subtracted, so a stored 0x81 yields 1 - 63 = -62,
                                            // which is then added to the previous lace's size.
                                            value -= (1L shl (bit * 7 + 6)) - 1L
                                        }
                                        offset = end
                                        break
                                    }
                                    // Values that do not fit in an Int are rejected before the
                                    // conversion, which would otherwise silently truncate them.
                                    if (value < -2147483648L || value > 2147483647L) {
                                        throw q0.D_2.a(null, "EBML lacing sample size out of range.")
                                    }
                                    var size = value.toInt()
                                    val laceSizes = parser.O
                                    if (lace != 0) {
                                        size += laceSizes[lace - 1]
                                    }
                                    laceSizes[lace] = size
                                    totalSize += size
                                    lace++
                                }
                                parser.O[lastLace] = contentSize - parser.Q - offset - totalSize
                            }
                        } else {
                            // fixed-size lacing
                            val laceSize = contentSize - parser.Q - 4
                            val count = parser.N
                            // Fixed lacing splits the payload after the varint and the 4 header
                            // bytes evenly, using integer division: contentSize 400, Q 1 and 3
                            // laces give 395 / 3 = 131 each.
                            Arrays.fill(sizes, 0, count, laceSize / count)
                        }
                    }
                    val header = scratch.a
                    // The timecode is a signed 16-bit value, because byte 0 keeps its sign when
                    // converted: bytes 0xFF and 0xF6 give -10. It is converted by parser.l and
                    // added to the cluster time E.
                    val high = header[0].toInt() shl 8
                    val timecode = (header[1].toInt() and 0xff) or high
                    val clusterTimecode = parser.E
                    parser.K = parser.l(timecode.toLong()) + clusterTimecode
                    // R is 1 when track.e is 2, or when an id-163 block has the top flag bit set;
                    // otherwise it is 0.
                    parser.R = if (track.e != 2 && (id != 163 || (scratch.a[2].toInt() and 0x80) != 128)) 0 else 1
                    parser.J = 2
                    parser.M = 0
                }
                // For id 163, every lace is written out at once, each sample's time pushed later
                // by its lace index times track.f / 1000: index 2 with f 40000 adds 80. J then
                // returns to 0.
                if (id == 163) {
                    while (true) {
                        val lace = parser.M
                        if (lace >= parser.N) {
                            break
                        }
                        val sampleSize = parser.m(input, track, parser.O[lace], false)
                        val blockTime = parser.K
                        parser.c(track, parser.M * track.f / 1000 + blockTime, parser.R, sampleSize, 0)
                        parser.M++
                    }
                    parser.J = 0
                    return
                }
                // For id 161, each lace size is replaced by what m returns with its last argument
                // true, and J is left at 2.
                while (true) {
                    val lace = parser.M
                    if (lace >= parser.N) {
                        return
                    }
                    val sizes = parser.O
                    sizes[lace] = parser.m(input, track, sizes[lace], true)
                    parser.M++
                }
            }
            input.s(contentSize - parser.Q)
            parser.J = 0
        }
    }
    @Throws(q0.D_2::class)
    fun integerElement(id: Int, value: Long) {
        val parser = data as h1.d_2
        if (id != 20529) {
            if (id != 20530) {
                when (id) {
                    131 -> {
                        parser.b(id)
                        parser.x.e = value.toInt()
                    }
                    136 -> {
                        parser.b(id)
                        parser.x.X = value == 1L
                    }
                    155 -> parser.L = parser.l(value)
                    159 -> {
                        parser.b(id)
                        parser.x.Q = value.toInt()
                    }
                    176 -> {
                        parser.b(id)
                        parser.x.n = value.toInt()
                    }
                    179 -> {
                        parser.a(id)
                        parser.F.d(parser.l(value))
                    }
                    186 -> {
                        parser.b(id)
                        parser.x.o = value.toInt()
                    }
                    215 -> {
                        parser.b(id)
                        parser.x.d = value.toInt()
                    }
                    231 -> parser.E = parser.l(value)
                    238 -> parser.S = value.toInt()
                    // Only the first value of id 241 is kept; handleElement's id 187 clears H
                    // again. The values for 179 and 241 go into F and G, which id 475249515
                    // creates.
                    241 -> if (!parser.H) {
                        parser.a(id)
                        parser.G.d(value)
                        parser.H = true
                    }
                    251 -> parser.T = true
                    16871 -> {
                        parser.b(id)
                        parser.x.h = value.toInt()
                    }
                    16980 -> if (value != 3L) {
                        throw q0.D_2.a(null, "ContentCompAlgo $value not supported")
                    }
                    17029 -> if (value < 1L || value > 2L) {
                        throw q0.D_2.a(null, "DocTypeReadVersion $value not supported")
                    }
                    17143 -> if (value != 1L) {
                        throw q0.D_2.a(null, "EBMLReadVersion $value not supported")
                    }
                    18401 -> if (value != 5L) {
                        throw q0.D_2.a(null, "ContentEncAlgo $value not supported")
                    }
                    18408 -> if (value != 1L) {
                        throw q0.D_2.a(null, "AESSettingsCipherMode $value not supported")
                    }
                    // A is stored relative to the segment position s, which handleElement sets for
                    // id 408125543.
                    21420 -> parser.A = value + parser.s
                    21432 -> {
                        val stereoMode = value.toInt()
                        parser.b(id)
                        // The stereo values map 0 to 0, 1 to 2, 3 to 1 and 15 to 3; any other
                        // value leaves y unchanged.
                        when (stereoMode) {
                            0 -> parser.x.y = 0
                            1 -> parser.x.y = 2
                            3 -> parser.x.y = 1
                            15 -> parser.x.y = 3
                        }
                    }
                    21680 -> {
                        parser.b(id)
                        parser.x.q = value.toInt()
                    }
                    21682 -> {
                        parser.b(id)
                        parser.x.s = value.toInt()
                    }
                    21690 -> {
                        parser.b(id)
                        parser.x.r = value.toInt()
                    }
                    21930 -> {
                        parser.b(id)
                        parser.x.W = value == 1L
                    }
                    21938 -> {
                        parser.b(id)
                        val track = parser.x
                        track.z = true
                        track.p = value.toInt()
                    }
                    21998 -> {
                        parser.b(id)
                        parser.x.g = value.toInt()
                    }
                    22186 -> {
                        parser.b(id)
                        parser.x.T = value
                    }
                    22203 -> {
                        parser.b(id)
                        parser.x.U = value
                    }
                    25188 -> {
                        parser.b(id)
                        parser.x.R = value.toInt()
                    }
                    30114 -> parser.U = value
                    30321 -> {
                        parser.b(id)
                        // Only the values 0 to 3 are stored; any other value leaves t unchanged.
                        when (value.toInt()) {
                            0 -> parser.x.t = 0
                            1 -> parser.x.t = 1
                            2 -> parser.x.t = 2
                            3 -> parser.x.t = 3
                        }
                    }
                    2352003 -> {
                        parser.b(id)
                        parser.x.f = value.toInt()
                    }
                    2807729 -> parser.t = value
                    21945 -> {
                        parser.b(id)
                        when (value.toInt()) {
                            // The values 1 and 2 are stored swapped, and any other value leaves C
                            // unchanged.
                            1 -> parser.x.C = 2
                            2 -> parser.x.C = 1
                        }
                    }
                    21946 -> {
                        parser.b(id)
                        // q0.f_2.g and f return -1 when a value has no mapping, and the track
                        // field is then left as it was. Id 21947 still sets z even when its value
                        // is unmapped.
                        val colorTransfer = q0.f_2.g(value.toInt())
                        if (colorTransfer != -1) {
                            parser.x.B = colorTransfer
                        }
                    }
                    21947 -> {
                        parser.b(id)
                        parser.x.z = true
                        val colorSpace = q0.f_2.f(value.toInt())
                        if (colorSpace != -1) {
                            parser.x.A = colorSpace
                        }
                    }
                    21948 -> {
                        parser.b(id)
                        parser.x.D = value.toInt()
                    }
                    21949 -> {
                        parser.b(id)
                        parser.x.E = value.toInt()
                    }
                    else -> {}
                }
            } else if (value != 1L) {
                throw q0.D_2.a(null, "ContentEncodingScope $value not supported")
            }
        } else if (value != 0L) {
            throw q0.D_2.a(null, "ContentEncodingOrder $value not supported")
        }
    }
    @Throws(q0.D_2::class)
    fun handleElement(id: Int, elementSize: Long, headerSize: Long) {
        val data = data as h1.d_2

        t0.a_2.k(data.e0)

        when (id) {
            // Clears T and U, which ids 251 and 30114 set in integerElement.
            160 -> {
                data.T = false
                data.U = 0L
            }
            174 -> {
                // Id 174 creates a new track filled with defaults: -1 for unset numbers, D 1000, E
                // 200, S 8000 and the language "eng". It becomes data.x, which later track
                // elements fill in through parser.x.
                val track = h1.c_2()
                track.n = -1
                track.o = -1
                track.p = -1
                track.q = -1
                track.r = -1
                track.s = 0
                track.t = -1
                track.u = 0.0f
                track.v = 0.0f
                track.w = 0.0f
                track.x = null
                track.y = -1
                track.z = false
                track.A = -1
                track.B = -1
                track.C = -1
                track.D = 1000
                track.E = 200
                track.F = -1.0f
                track.G = -1.0f
                track.H = -1.0f
                track.I = -1.0f
                track.J = -1.0f
                track.K = -1.0f
                track.L = -1.0f
                track.M = -1.0f
                track.N = -1.0f
                track.O = -1.0f
                track.Q = 1
                track.R = -1
                track.S = 8000
                track.T = 0L
                track.U = 0L
                track.X = true
                track.Y = "eng"
                data.x = track
                track.a = data.w
            }
            // Clearing H lets the next value for id 241 be recorded.
            187 -> data.H = false
            19899 -> {
                // Resets z and A, which ids 21419 and 21420 fill in.
                data.z = -1
                data.A = -1L
            }
            20533 -> {
                data.b(id)
                data.x.i = true
            }
            21968 -> {
                data.b(id)
                data.x.z = true
            }
            408125543 -> {
                val segmentPosition = data.s
                // s is -1 until a segment has been seen. A repeat of the same size is accepted,
                // but a segment of a different size throws.
                if (segmentPosition != -1L && segmentPosition != elementSize) {
                    throw q0.D_2.a(null, "Multiple Segment elements not supported")
                }
                data.s = elementSize
                data.r = headerSize
            }
            475249515 -> {
                // F and G are created here, before ids 179 and 241 add their values to them.
                data.F = Wrapper2(0.toByte(), 17)
                data.G = Wrapper2(0.toByte(), 17)
            }
            524531317 -> if (!data.y) {
                // Setting B leaves y false. Only the branch that disables seeking sets y, and
                // after that this id does nothing.
                if (data.d && data.C != -1L) {
                    // We know where the Cues element is located. Seek to immediately before it.
                    data.B = true
                } else {
                    // We don't know where the Cues element is located. It's most likely omitted. Allow
                    // playback, but disable seeking.
                    data.e0.j(P0.t_2(data.v))
                    data.y = true
                }
            }
            else -> {}
        }
    }
    /**
     * Appends one element to the kind-28 list.
     */
    fun insertItem(o: Any?) {
        (data as ArrayList<Any?>).add(o)
    }
    constructor(builder: Q4.b_2) {
        kind = 17
        // The builder's map is copied before it is wrapped, so later changes to the builder do not
        // show through.
        data = Collections.unmodifiableMap(HashMap(builder.b as HashMap<Any?, Any?>))
    }
    constructor() {
        kind = 12
        data = X3.o_2(500L)
    }
    constructor(text: EditText) {
        kind = 20
        data = r3.a_2(text)
    }
    override fun H(factory: X3.x_2): X3.r {
        return X3.D_2(this)
    }
    override fun a(dayOfWeek: nc.d_2): CharSequence {
        // k() runs from 1 to 7, so subtracting one gives an index into the seven labels.
        val id = dayOfWeek.k() - 1
        return (data as Array<CharSequence>)[id]
    }
    /**
     * For each supertype, a class declaration is replaced with the result of ia.o_2.f when that
     * result is not null and kept as it is otherwise. Declarations that are not ja.e_2 classes are
     * left out.
     */
    override fun c(o: Any?): Iterable<Any?> {
        val supertypes = (o as ja.e_2).q().j()
        val superclasses = ArrayList<Any?>()
        for (supertype in supertypes as Iterable<Ya.v_2>) {
            val declaration = supertype.W().i()
            var superclass: ja.e_2? = null
            val original = declaration?.a()
            val classDescriptor = if (original is ja.e_2) original else null
            if (classDescriptor != null) {
                superclass = (data as ia.o_2).f(classDescriptor)
                if (superclass == null) {
                    superclass = classDescriptor
                }
            }
            if (superclass != null) {
                superclasses.add(superclass)
            }
        }
        return superclasses
    }
    override fun e(): Boolean {
        val delegate = data as app.C_2
        delegate.B()
        val toolbar = delegate.o_3
        // Returns true only when a toolbar exists and bit 4 of its d() is set. B() runs first,
        // before o_3 is read.
        return if (toolbar == null) false else (toolbar.d() and 4) != 0
    }
    override fun execute(): Any? {
        val store = data as W4.g_2
        // Deletes the events older than the cutoff: with b.e() at 10000 and d.d at 3000, rows with
        // timestamp_ms below 7000 go. endTransaction runs in finally, so if the delete throws, the
        // transaction is never marked successful and SQLite rolls it back.
        val cutoff = store.b.e() - store.d.d
        val database = store.a()
        database.beginTransaction()
        val deleted = try {
            val count = database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
            database.setTransactionSuccessful()
            count
        } finally {
            database.endTransaction()
        }
        return deleted
    }
    override fun f(menu: n.k_2?, item: MenuItem?): Boolean {
        // Always returns false.
        return false
    }
    override fun createAdapter(): Any {
        val activity = data as ActivityHolder
        return ItemHolder(activity.first as f5.h_2, activity.second as androidx.lifecycle.l0_2)
    }
    override fun get(): Any {
        val context = (data as C0.c_2).a as Context
        // W4.d_2.b.get() runs before the event database is opened under its name with schema
        // version 4.
        W4.d_2.b.get()
        val schemaVersion = 4
        return W4.j(context, schemaVersion, "com.google.android.datatransport.events")
    }
    override fun i(): Context? {
        return (data as app.C_2).y()
    }
    override fun k(typeface: Typeface) {
        val typefaceManager = data as X5.b_2
        // i(false) is called only when o accepts the typeface.
        if (typefaceManager.o(typeface)) typefaceManager.i(false)
    }
    override fun l(indicator: k.a_2?, descriptionRes: Int) {
        (data as app.C_2).B()
        val toolbar = (data as app.C_2).o_3
        // The indicator and its description are set only when the toolbar exists.
        if (toolbar != null) {
            toolbar.v(indicator)
            toolbar.t(descriptionRes)
        }
    }
    override fun n(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(data as ContentResolver, uri, 0)
    }
    override fun o(): Drawable? {
        val context = (data as app.C_2).y()
        val ta = androidx.lifecycle.l0_2.B(context, null, intArrayOf(2130969184))
        val divider: Drawable? = ta.t(0)
        // The typed array is released with F() after the one attribute is read and before the
        // drawable is returned.
        ta.F()
        return divider
    }
    override fun p(descriptionRes: Int) {
        (data as app.C_2).B()
        val toolbar = (data as app.C_2).o_3
        toolbar?.t(descriptionRes)
    }
    override fun q(velocity: Float): Boolean {
        // A zero velocity is no fling: false is returned without touching the view. Otherwise any
        // running scroll animation is stopped with t() before the fling starts.
        if (velocity == 0.0f) {
            return false
        }
        t()
        (data as NestedScrollView).k(velocity.toInt())
        return true
    }
    override fun r(menu: n.k_2?) {
        val frame = data as app.L

        val featureId = frame.a_4.a_4.p()
        val callback = frame.b
        // When p() is true, the panel is reported closed. Otherwise it is reported opened only if
        // onPreparePanel accepts the menu.
        if (featureId) {
            callback.onPanelClosed(108, menu)
        } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }
    override fun s(): Float {
        // Returns the view's vertical scroll factor negated.
        return -((data as NestedScrollView).getVerticalScrollFactorCompat())
    }
    /**
     * Stops any scroll animation in progress; q calls this before starting a fling.
     */
    override fun t() {
        (data as NestedScrollView).d.abortAnimation()
    }
