/*
 * Holds one immutable result for observers: its status, and then either a payload or error
 * details. Each factory fixes which fields are set. Loading sets none. Success sets data and
 * optionally `extra`. Error sets the throwable, code and message, and errorWithTag adds `tag`. The
 * throwable is private, so callers read only code and message.
 */
package com.torvenor.`in`.data.resource

class Resource(val status: Status, val data: Any?, private val error: Throwable?, val errorCode: String?, val errorMessage: String?, val extra: Any?, val tag: String?){

    companion object{

        fun loading(): Resource {
            return Resource(Status.LOADING, null, null, null, null, null,null)
        }

        fun success(data: Any?): Resource {
            return Resource(Status.SUCCESS, data, null, null, null, null,null)
        }

        fun successWithExtra(data: Any?, extra: Any?): Resource {
            return Resource(Status.SUCCESS, data, null, null, null, extra,null)
        }

        /**
         * The parameters come as message then code, but the constructor takes code before message,
         * so the order here matters.
         */
        fun error(exception: Throwable?, message: String?, code: String?): Resource {
            return Resource(Status.ERROR, null, exception, code, message, null,null)
        }

        fun errorWithTag(error: Throwable?, errorMessage: String?, errorCode: String?,tag:String?): Resource {
            return Resource(Status.ERROR, null, error, errorCode, errorMessage, null,tag)
        }

    }
}
