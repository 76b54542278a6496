// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.util.Url), which the Maven registry does not serve.
package org.readium.r2.shared.util

/** A relative or absolute URL, kept as the string it was made from. */
class Url private constructor(private val value: String) : java.io.Serializable {
    companion object {
        operator fun invoke(value: String): Url? = if (value.isBlank()) null else Url(value)
    }

    override fun toString(): String = value
    override fun equals(other: Any?): Boolean = other is Url && other.value == value
    override fun hashCode(): Int = value.hashCode()
}

/** An href of the 2.x form (may start with "/"), as a URL relative to the publication. */
fun Url.Companion.fromLegacyHref(href: String): Url? = Url(href.removePrefix("/"))

/** The result of an operation: a value or a failure. */
sealed class Try<out S, out F> {
    class Success<out S>(val value: S) : Try<S, Nothing>()
    class Failure<out F>(val value: F) : Try<Nothing, F>()

    fun getOrNull(): S? = (this as? Success)?.value
    fun failureOrNull(): F? = (this as? Failure)?.value

    companion object {
        fun <S> success(value: S): Try<S, Nothing> = Success(value)
        fun <F> failure(value: F): Try<Nothing, F> = Failure(value)
    }
}
