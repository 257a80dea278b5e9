/*
 * A Gson model for one notification item; snake_case JSON keys map to fields through
 * SerializedName. Only serviceType is declared nullable, but Gson can still leave other fields
 * null when a key is missing.
 */
package com.belneza.rep.models

import com.google.gson.annotations.SerializedName

data class Notification(
        @SerializedName("id") var id: String,

        @SerializedName("is_read") var isRead: Int,
        @SerializedName("notification_type") var notificationType: Int,
        @SerializedName("service_type") var serviceType: String?,
        @SerializedName("service_time") var serviceTime: String,
        @SerializedName("service_date") var serviceDate: String,
        @SerializedName("pickup_location_name") var pickupLocation: String,
        @SerializedName("dropoff_location_name") var dropOffLocation: String,
        @SerializedName("notification_text") var message: String,
        @SerializedName("created_at") var createdAt: String
)
