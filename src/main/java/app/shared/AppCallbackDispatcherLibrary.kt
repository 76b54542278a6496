package app.shared

import Aa.f_2
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.spec.InvalidKeySpecException
import javax.crypto.spec.SecretKeySpec

// Library members that were merged into AppCallbackDispatcher and moved out of it, unchanged: the
// agconnect config decryption (kind-17 constructor and decryptTagged), an RxJava doOnSubscribe
// consumer, and two branches of the one-int constructor (kinds 21 and other). No app code
// reaches them. This file is not compiled (tools/left-out.txt).

    // Derives the key from the four configured code parts; the target stays null when a part is missing.
    constructor(config: G7.e_2) : this(17, null) {
        try {
            val code1 = config.a("/code/code1", null)
            val code2 = config.a("/code/code2", null)
            val code3 = config.a("/code/code3", null)
            val code4 = config.a("/code/code4", null)
            // All four parts are required. If any one is absent, target stays null and
            // decryptTagged then returns null for every input.
            if (code1 != null && code2 != null && code3 != null && code4 != null) {
                target = Y1.b_2.c(
                    G7.a_2.a(code1), G7.a_2.a(code2), G7.a_2.a(code3), G7.a_2.a(code4),
                    10000
                )
            }
        } catch (_: NoSuchAlgorithmException) {
            // Derivation failures leave a null key rather than escaping the constructor, so a bad
            // config only disables decryption.
            target = null
        } catch (_: InvalidKeySpecException) {
            target = null
        } catch (_: IllegalArgumentException) {
            target = null
        }
    }

    override fun accept(value: Any?) {
        val disposable = value as W8.b_2?
        I8.a_2.a("doOnSubscribe")
        (target as f_2).e = disposable
    }

    // Decrypts a value written as [!hex] with the derived key.
    fun decryptTagged(value: String?): String? {
        // With no derived key, every value decrypts to null.
        if ((target as SecretKeySpec?) == null) {
            return null
        }
        // Pattern.matches requires the whole string to match. "[!0a]" passes, while "[!0a]x" and
        // "x[!0a]" do not. "[!]" passes and yields an empty hex string.
        if (isHexTagged(value)) {
            try {
                return String(Y1.b_2.h(target as SecretKeySpec, G7.a_2.a(extractHexTag(value))), charset("UTF-8"))
            } catch (_: UnsupportedEncodingException) {
                return null
            } catch (_: GeneralSecurityException) {
                return null
            } catch (_: IllegalArgumentException) {
                return null
            }
        }
        return null
    }

    // from constructor(kind: Int):
            21 -> target = d.I_2(14)
            else -> target = A0.c_2(1)
