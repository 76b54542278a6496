/*
 * Holds either Success data or an APIError Failure; covariance lets Failure, typed Nothing, fit
 * any AppResult<T>.
 */
package hk.obnelor.elibraryplusreader.data.models

import hk.obnelor.elibraryplusreader.utils.APIError

sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()
    data class Failure(val error: APIError) : AppResult<Nothing>()
}
