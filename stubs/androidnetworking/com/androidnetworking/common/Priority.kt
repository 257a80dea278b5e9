/* Part of the Fast Android Networking stand-in (see AndroidNetworking.kt). */
package com.androidnetworking.common

enum class Priority { MEDIUM }
