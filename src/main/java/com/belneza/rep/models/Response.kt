/*
 * Holds one record parsed from JSON with Gson, where each @field:SerializedName annotation binds a
 * snake_case key to a property. Every property has a default, so Kotlin emits a no-argument
 * constructor and Gson can use it: a key missing from the JSON keeps its default, which is "N" for
 * isStarted and false for isOpened. The location, city and flight-time properties are typed Any?,
 * so they accept strings, numbers or objects.
 */
package com.belneza.rep.models

import com.google.gson.annotations.SerializedName

/**
 * Since isOpened is a constructor var, data-class equals, hashCode and copy all include it, so
 * changing it changes equality.
 */
data class Response(

	@field:SerializedName("local_first_name")
	val localFirstName: String? = null,

	@field:SerializedName("pickup_location_name")
	val pickupLocationName: Any? = null,

	@field:SerializedName("pax_last_name")
	val paxLastName: String? = null,

	@field:SerializedName("pax_child")
	val paxChild: Int? = null,

	@field:SerializedName("pax_first_name")
	val paxFirstName: String? = null,

	@field:SerializedName("drop_off_city_name")
	val dropOffCityName: Any? = null,

	@field:SerializedName("contact_number")
	val contactNumber: String? = null,

	@field:SerializedName("ground_flight_number")
	val groundFlightNumber: String? = null,

	@field:SerializedName("driver_name")
	val driverName: String? = null,

	@field:SerializedName("file_number")
	val fileNumber: String? = null,

	@field:SerializedName("local_last_name")
	val localLastName: String? = null,

	@field:SerializedName("tour_type_id")
	val tourTypeId: Int? = null,

	@field:SerializedName("ground_flight_time")
	val groundFlightTime: Any? = null,

	@field:SerializedName("pax_adult")
	val paxAdult: Int? = null,

	@field:SerializedName("contact")
	val contact: String? = null,

	@field:SerializedName("pickup_city_name")
	val pickupCityName: Any? = null,

	@field:SerializedName("logo")
	val logo: String? = null,

	@field:SerializedName("pickup_time")
	val pickupTime: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("ground_remark")
	val groundRemark: String? = null,

	@field:SerializedName("dropoff_location_name")
	val dropoffLocationName: Any? = null,

	@field:SerializedName("ground_service_date")
	val groundServiceDate: String? = null,

	@field:SerializedName("pax_title")
	val paxTitle: String? = null,

	@field:SerializedName("is_started")
	val isStarted: String? = "N",

	@field:SerializedName("isOpened")
	var isOpened : Boolean = false
)
