package com.belneza.rep.unitTestCase

/**
 * What LoginCaller hands back to its caller.
 */
class ResponseInformation(val message: String?)
