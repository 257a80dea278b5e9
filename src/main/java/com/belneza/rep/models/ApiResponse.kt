/*
 * A generic reply envelope: a string success flag, a message and typed data, with private setters
 * so that only reflection-based parsing such as Gson fills them.
 */
package com.belneza.rep.models

//"success": "1",
//"message": "success!",
//"data": []

class ApiResponse<T> {
    var success: String? = null
        private set
    var message: String? = null
        private set
    var data: T? = null
        private set
}
