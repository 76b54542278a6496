package logging

import timber.log.Timber

/**
 * The reader's log, reached as AppLogger itself or through its logger, instance and shared names;
 * it writes through Timber.
 */
object AppLogger {
    val logger: AppLogger get() = this
    val instance: AppLogger get() = this
    val shared: AppLogger get() = this

    fun tag(tag: String): AppLogger = apply { Timber.tag(tag) }
    fun log(message: String) = Timber.d(message)
    fun d(message: String) = Timber.d(message)
    fun debug(message: String) = Timber.d(message)
    fun info(message: String) = Timber.i(message)
    fun w(message: String) = Timber.w(message)
    fun warn(message: String) = Timber.w(message)
    fun warn(t: Throwable, message: String) = Timber.w(t, message)
    fun e(message: String) = Timber.e(message)
    fun error(message: String) = Timber.e(message)
    fun error(t: Throwable, message: String) = Timber.e(t, message)
}
