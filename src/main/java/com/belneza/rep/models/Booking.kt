package com.belneza.rep.models

import com.google.gson.annotations.SerializedName

/**
 * The type Booking.
 */
data class Booking(
    /**
     * The Id.
     */
    val id: String,

    /**
     * Ground service date.
     */
    @SerializedName("ground_service_date") val serviceDate: String,

    /**
     * Service date.
     */
    @SerializedName("service_date") val serviceDateSide: String,

    /**
     * Service time.
     */
    @SerializedName("service_time") val serviceTimeSide: String,

    @SerializedName("ground_service_name") var serviceName: String = "",

    /**
     * Pickup time.
     */
    @SerializedName("pickup_time") val serviceTime: String,
    /**
     * The  pickup location.
     */
    @SerializedName("pickup_location_name") val pickUpLocation: String,

    /**
     * The  pickup city.
     */
    @SerializedName("pick_up_city_name") var pickUpCity: String?,

    /**
     * The  drop-off location.
     */
    @SerializedName("dropoff_location_name") val dropOffLocation: String,

    /**
     * The  drop-off city.
     */
    @SerializedName("drop_off_city_name") var dropOffCity: String?,

    /**
     * The Logo.
     */
    @SerializedName("logo") val logo: String? = null,


    @SerializedName("rep_name") var rep_name: String,


    /**
     * The Person title.
     */
    @SerializedName("pax_title") val personTitle: String,

    /**
     * The Person first name.
     */
    @SerializedName("pax_first_name") val personFirstName: String,
    /**
     * The local first name.
     */
    @SerializedName("local_first_name") val local_first_name: String,

    /**
     * The local last name.
     */
    @SerializedName("local_last_name") val local_last_name: String,

    /**
     * The Person last name.
     */
    @SerializedName("pax_last_name") val personLastName: String,

    /**
     * The Person contact number.
     */
    @SerializedName("contact") val personContactNumber: String,

    /**
     * The Remark.
     */
    @SerializedName("ground_remark") val remark: String,


    /**
     * The Child count.
     */
    @SerializedName("pax_child") val childCount: Int,

    /**
     * The Adult count.
     */
    @SerializedName("pax_adult") val adultCount: Int,

    @SerializedName("tour_type_id") val tour_type_id: Int,

    @SerializedName("ground_flight_number") val ground_flight_number: String,
    @SerializedName("ground_flight_time") val ground_flight_time: String,
    @SerializedName("is_started") val isStarted: String? = "N",

    @SerializedName("is_completed") val is_completed: String? = "n",
    @SerializedName("is_cancelled") val is_cancelled: String? = "n",

    @SerializedName("contact_number") val driverContactNumber: String? = null,

    @SerializedName("driver_name") val driverName: String? = null,

    @SerializedName("file_number") val fileNumber: String? = null,

    @SerializedName("is_vip") val is_vip: Int? = 0,
    @SerializedName("status") val status: Int? = 0,
    @SerializedName("isOpened") var isOpened: Boolean = false

)
