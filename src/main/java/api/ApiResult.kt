/*
 * The outcome of one tracker upload: the uploaded event ids, and the HTTP status when the upload
 * failed (null after success).
 */
package api

class ApiResult(val code: Int?, val ids: List<*>) {
    constructor(ids: List<*>) : this(null, ids)
}
