/*
 * A Gson model of a user profile: id is mapped by its own name, alongside first and last name, a
 * nullable update time and an API token.
 */
package com.belneza.rep.models

import com.google.gson.annotations.SerializedName

data class Profile(val id: String,
                        @SerializedName("first_name") val firstName: String,
                        @SerializedName("last_name") val lastName: String,
                        @SerializedName("updated_at") var updatedAt: String?,
                        @SerializedName("api_token")  val apiToken: String)
