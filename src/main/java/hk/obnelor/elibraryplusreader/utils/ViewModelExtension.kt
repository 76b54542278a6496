/*
 * Runs a Retrofit response delivered as a Flow inside viewModelScope and turns it into an
 * AppResult passed to an optional callback. Exceptions from the upstream flow become TIMEOUT or
 * NETWORK_ERROR. Status codes other than 200 and 201 become errors carrying that code. A missing
 * body becomes JSON_PARSE_ERROR. Every failure goes through handleErrorWithFallback, where a
 * callback returning true marks it as handled and any other outcome falls back to the error's
 * default handling. The AppViewModel variant also keeps the launched Job in cancellables until it
 * completes.
 */
package hk.obnelor.elibraryplusreader.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hk.obnelor.elibraryplusreader.data.models.AppResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * For AppViewModel receivers Kotlin picks this overload over the ViewModel one; the returned Job
 * is the same one that is tracked, so cancelling it through either path stops the request.
 */
fun <T> AppViewModel.callApiWithResult(
    target: Flow<Response<T>>,
    callback: ((AppResult<T>) -> Boolean)? = null
): Job {
    // The request is launched directly in viewModelScope and returned to the caller, so it
    // must be tracked in cancellables separately.
    val job = callApiWithResultInner(target, callback)
    // Track the running call so the view model can cancel it; drop it once it completes
    cancellables.add(job)
    // The handler runs on normal completion, failure or cancellation, so finished jobs do not stay
    // in the list.
    job.invokeOnCompletion {
        if (cancellables.contains(job)) {
            cancellables.remove(job)
        }
    }
    return job
}

private fun <T> ViewModel.callApiWithResultInner(
    target: Flow<Response<T>>,
    callback: ((AppResult<T>) -> Boolean)? = null
): Job {
    return viewModelScope.launch {
        // catch only sees exceptions from the upstream flow; anything thrown inside collect, such
        // as by the callback, is not turned into an APIError here.
        target
            .catch { exception ->
                if(exception is TimeoutCancellationException) {
                    handleErrorWithFallback(callback, APIError(APIError.TIMEOUT, exception, null))
                } else {
                    handleErrorWithFallback(callback, APIError(APIError.NETWORK_ERROR, exception, null))
                }
            }
            .collect { response ->
                if (response.code() !in listOf(200, 201)) {
                    val errorText = response.errorBody()?.string()

                    if (errorText != null) {
                        try {
                            // A 404 whose body is a JSON object yields APIError(404, null, that
                            // object); a plain-text body makes JSONObject throw, and that
                            // exception is passed instead.
                            val respObj = JSONObject(errorText)
                            handleErrorWithFallback(
                                callback,
                                APIError(response.code(), null, respObj)
                            )
                        } catch (e: Exception) {
                            handleErrorWithFallback(
                                callback,
                                APIError(response.code(), e, null)
                            )
                        }
                    } else {
                        handleErrorWithFallback(
                            callback,
                            APIError(response.code(), null, null)
                        )
                    }
                    return@collect
                }
                val result = response.body()

                // A successful status with no parsed body is reported as a parse error rather than
                // handed to the callback as null.
                if (result == null) {
                    handleErrorWithFallback(callback, APIError(APIError.JSON_PARSE_ERROR, null, null))
                    return@collect
                }
                // The callback's Boolean is ignored on success, and a NullPointerException thrown
                // by it is only logged.
                try {
                    // Success Block
                    handleSucceedWithResult(result, callback)
                } catch(e: NullPointerException) {
                    Timber.e("[callApiWithResultInner] UI has been destroyed")
                }
            }
    }
}

fun <T> ViewModel.callApiWithResult(
    target: Flow<Response<T>>,
    callback: ((AppResult<T>) -> Boolean)? = null
): Job {
    return callApiWithResultInner(target, callback)
}

fun <T> ViewModel.callApiWithoutResult(
    target: Flow<Response<T>>,
    callback: ((AppResult<Unit>) -> Boolean)? = null
): Job {
    return callApiWithoutResultInner(target, callback)
}

/**
 * Handles the flow the same way as callApiWithResultInner, but error bodies are never read and the
 * body is only checked for null before Unit is reported.
 */
private fun <T> ViewModel.callApiWithoutResultInner(
    target: Flow<Response<T>>,
    callback: ((AppResult<Unit>) -> Boolean)? = null
): Job {
    return viewModelScope.launch {
        target
            .catch { exception ->
                if(exception is TimeoutCancellationException) {
                    handleErrorWithFallback(callback, APIError(APIError.TIMEOUT))
                } else {
                    handleErrorWithFallback(callback, APIError(APIError.NETWORK_ERROR))
                }
            }
            .collect { response ->
                if(response.code() !in listOf(200, 201)) {
                    handleErrorWithFallback(callback, APIError(response.code()))
                    return@collect
                }
                if(response.body() == null) {
                    handleErrorWithFallback(callback, APIError(APIError.JSON_PARSE_ERROR))
                    return@collect
                }
                handleSucceedWithoutResult(callback)
            }
    }
}

private fun <T> ViewModel.handleErrorWithFallback(
    callback: ((AppResult<T>) -> Boolean)?,
    err: APIError)
{
    // A NullPointerException from the callback counts as handled (true), so no default handling
    // runs.
    val callbackResult = try {
        callback?.invoke(AppResult.Failure(err))
    } catch (e: NullPointerException) {
        Timber.e("[callApiWithResultInner] UI has been destroyed")
        true
    }
    // A missing callback (null) and false both fall through to defaultErrorHandle; only an
    // explicit true suppresses it.
    if (callbackResult != true) {
        err.defaultErrorHandle()
    }
}

private fun <T> ViewModel.handleSucceedWithResult(
    body: T,
    callback: ((AppResult<T>) -> Boolean)? = null
) {
    callback?.invoke(AppResult.Success(body))
}

private fun ViewModel.handleSucceedWithoutResult(callback: ((AppResult<Unit>) -> Boolean)? = null) {
    val result = callback?.invoke(AppResult.Success(Unit))
    // Only an explicit false triggers default handling of an UNKNOWN_ERROR; a missing callback
    // gives null and does nothing.
    if(result == false) {
        APIError(APIError.UNKNOWN_ERROR).defaultErrorHandle()
    }
}
