package uuid

import java.io.Serializable

import text.TextCharsets
import util.HexDigits

/**
 * A 128-bit UUID held as two longs. Ordering compares both halves as unsigned values.
 *
 * @param mostSignificantBits  high long.
 * @param leastSignificantBits low long.
 */
class Uuid(val mostSignificantBits: Long, val leastSignificantBits: Long) :
    Comparable<Any>,
    Serializable {
	
	override fun compareTo(other: Any): Int {
		// Comparing with a non-Uuid throws ClassCastException instead of returning an order.
		val otherUuid = other as Uuid
		// Flipping the sign bit turns a signed comparison into an unsigned one
		return if (mostSignificantBits != otherUuid.mostSignificantBits) {
			java.lang.Long.compare(mostSignificantBits xor Long.MIN_VALUE, otherUuid.mostSignificantBits xor Long.MIN_VALUE)
		} else {
			java.lang.Long.compare(leastSignificantBits xor Long.MIN_VALUE, otherUuid.leastSignificantBits xor Long.MIN_VALUE)
		}
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		
		if (other !is Uuid) {
			return false
		}
		
		val otherUuid = other as Uuid
		return mostSignificantBits == otherUuid.mostSignificantBits &&
		leastSignificantBits == otherUuid.leastSignificantBits
	}
	
	override fun hashCode(): Int {
		// The xor folds both halves into one long before hashing, so equal UUIDs always share a
		// hash.
		return (mostSignificantBits xor leastSignificantBits).hashCode()
	}

	override fun toString(): String {
		// 8-4-4-4-12 hex digits separated by '-' (45)
		val bytes = ByteArray(36)
		// Each call writes a byte range of a long as two hex digits per byte, so bytes 0–4 of the
		// high half fill characters 0–7.
		HexDigits.writeHex(mostSignificantBits, bytes, 0, 0, 4)
		bytes[8] = 45
		HexDigits.writeHex(mostSignificantBits, bytes, 9, 4, 6)
		bytes[13] = 45
		HexDigits.writeHex(mostSignificantBits, bytes, 14, 6, 8)
		bytes[18] = 45
		HexDigits.writeHex(leastSignificantBits, bytes, 19, 0, 2)
		bytes[23] = 45
		HexDigits.writeHex(leastSignificantBits, bytes, 24, 2, 8)
		return String(bytes, TextCharsets.DEFAULT)
	}

	companion object {
		@JvmField
		val NIL = Uuid(0L, 0L)
	}
}
