/*
 * Shows the bookings of one BookingType, read from the fragment's arguments, and talks to a
 * BookingPresenter attached in onViewCreated and detached in onDestroyView. The list loads on
 * creation, from the floating refresh button and from the no-data view's refresh. Row actions from
 * the adapter become presenter calls. A start-trip request stores the booking's details in fields
 * until bookingStarted opens StartPagingActivity with them. Results fill the adapter, update the
 * count on the matching HomeActivity tab, and switch the ViewSwitcher between the list and an
 * empty or error message.
 */
package com.belneza.rep.ui.booking

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.belneza.rep.R
import com.belneza.rep.models.Booking
import com.belneza.rep.ui.customViews.CustomFontTabLayout
import com.belneza.rep.ui.customViews.NoDataFoundView
import com.belneza.rep.ui.home.HomeActivity
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.TabUtils
import com.belneza.rep.utils.displayApiError
import com.belneza.rep.utils.isNetworkActiveWithMessage
import kotlinx.android.synthetic.main.fragment_bookings.*
import okhttp3.ResponseBody

private const val TAG = "BookingFragment"

class BookingFragment : Fragment(), BookingContract.View, BookingAdapter.OnRideStatusChange {

    private var bookingType: BookingType? = null
    private var bookingAdapter: BookingAdapter? = null
    /**
     * Created with the fragment, so it outlives each view. attachView and detachView pair it with
     * the view's lifecycle.
     */
    private val presenter: BookingContract.Presenter = BookingPresenter()

    //TRIP START
    private var serviceID = ""
    /**
     * Hold the last start-trip request until bookingStarted arrives. Only one is kept, so a second
     * start before the reply overwrites the first. type stays 1 if no start has happened.
     */
    private var agentName: String? = null
    private var type = 1
    private var logo: String? = null
    private var nameArabic: String? = null
    private var flight: String? = null

    companion object {
        /* Bundle keys for creating new instance of fragment with booking type */
        private const val ARG_BOOKING_TYPE = "ARG_BOOKING_TYPE"

        /* Used in ViewSwitcher in layout */
        private const val CHILD_BOOKINGS = 0
        private const val CHILD_NO_BOOKING_FOUND = 1

        /**
         * Creates new fragment and sets arguments to it
         */
        fun newInstance(bookingType: BookingType): BookingFragment {
            val bookingFragment = BookingFragment()

            with(Bundle()) {
                // Storing the enum as Serializable in arguments lets a recreated fragment read its
                // type back.
                putSerializable(ARG_BOOKING_TYPE, bookingType)
                bookingFragment.arguments = this
            }
            return bookingFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before the first load, because its results call back into this
        // view.
        presenter.attachView(this)
        // Must run before getBookings, because setChildViews and bookingsReceived read
        // bookingAdapter.
        setupBookingRecycler()
        getBookings()
    }

    /**
     * Responsible for setting up bookings list
     */
    private fun setupBookingRecycler() {
        /* Extracting type of bookings from arguments */
        bookingType = arguments?.getSerializable(ARG_BOOKING_TYPE) as BookingType?

        bookingAdapter =
            BookingAdapter(bookingType, this)

        with(rvMain) {
            layoutManager = LinearLayoutManager(activity)
            adapter = bookingAdapter
        }

        noBookingFound.setListener(object : NoDataFoundView.OnRefreshClickListener {
            override fun onRefreshClicked() {
                getBookings()
            }
        })

        floatBtnRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getBookings()
            }
        })

        // Swipe-to-refresh is turned off. The layout is used only for its spinner, driven by
        // setLoading.
        swipeRefreshLayout.isEnabled = false
    }

    /**
     * Used to get the bookings from server
     * if we have no internet connection then we will show the error text
     */
    private fun getBookings() {
        // let returns Unit, which is never null, so the run branch executes only when there is no
        // activity or isNetworkActiveWithMessage returns false.
        activity?.takeIf { it.isNetworkActiveWithMessage() }?.let {
            /* Extracting type of bookings from arguments */
            presenter.getBookings(arguments?.getSerializable(ARG_BOOKING_TYPE) as BookingType)
        } ?: kotlin.run {
            setLoading(false, false)
            setChildViews(true)
        }
    }

    private fun setChildViews(isError: Boolean) {
        // The message view appears only when the adapter is empty. If a list is already shown, an
        // error leaves it in place. A null adapter gives null, not 0, so the list child is shown.
        if (bookingAdapter?.itemCount == 0) {
            viewSwitcher.displayedChild =
                CHILD_NO_BOOKING_FOUND
            if (isError)
                noBookingFound.setMessageWithImage(
                    getString(R.string.error_cannot_connect),
                    R.drawable.ic_error_no_internet
                )
            else
                noBookingFound.setMessageWithImage(
                    getString(R.string.booking_message_no_bookings_found),
                    R.drawable.ic_error_no_data
                )
        } else
            viewSwitcher.displayedChild = CHILD_BOOKINGS

    }


    /**
     * Called on successfully fetched bookins
     */
    override fun bookingsReceived(bookings: List<Booking>) {
        bookingAdapter?.addBookings(bookings)
        for (booking in bookings) {
            Log.d(TAG, "bookingsReceived: $")
        }
        // Tab indices are fixed: TODAY is 0, UPCOMING is 1 and PENDING is 3. Any other type
        // updates no tab. These branches require the host to be HomeActivity.
        if (bookingType == BookingType.TODAY) {
            (activity as HomeActivity).let {
                val todayTab = it.findViewById<CustomFontTabLayout>(R.id.tlHome).getTabAt(0)
                todayTab?.customView =
                    TabUtils.renderTabView(it, R.string.home_tab_today, bookings.size)
            }
        } else if (bookingType == BookingType.UPCOMING) {
            (activity as HomeActivity).let {
                val upcomingTab = it.findViewById<CustomFontTabLayout>(R.id.tlHome).getTabAt(1)
                upcomingTab?.customView =
                    TabUtils.renderTabView(it, R.string.home_tab_upcoming, bookings.size)
            }
        } else if (bookingType == BookingType.PENDING) {
            (activity as HomeActivity).let {
                val pendingTab = it.findViewById<CustomFontTabLayout>(R.id.tlHome).getTabAt(3)
                pendingTab?.customView =
                    TabUtils.renderTabView(it, R.string.home_tab_pending, bookings.size)
            }
        }
        // Runs after addBookings, so itemCount already reflects the new list.
        setChildViews(false)
    }

    /**
     * Called when loading starts/stops
     */
    override fun setLoading(isLoading: Boolean, isStatusChange: Boolean) {
        swipeRefreshLayout.isRefreshing = isLoading
    }

    /**
     * Called when api returns with any error
     */
    override fun apiError(errorBody: ResponseBody?, statusCode: Int) {
        // The empty-state error shows only if no rows are loaded. displayApiError handles the
        // message for the server's response.
        setChildViews(true)
        activity?.displayApiError(errorBody, statusCode)
    }

    /**
     * Called when Retrofit's callback returns with unknown error
     * like Socket timeout, connection error etc
     */
    override fun apiFailure() {
        // A failure only switches to the error message, and only when the list is empty.
        setChildViews(true)
    }


    override fun onRideStatusChangeListener(
        statusBooking: Int,
        serviceId: String,
        text: String,
        logo: String?,
        agentName: String,
        tourType: Int,
        nameArabic: String,
        flight: String,
    ) {
        // Only a cancel uses text, as the reason. Any other code does nothing.
        when (statusBooking) {
            AppConstants.KEY_BOOKING_CANCEL -> {
                /** TODO Decide how to handle if there is some server error */
                presenter.cancelService(serviceId, text)
            }
            AppConstants.KEY_BOOKING_CONFIRM -> {
                presenter.markServiceComplete(serviceId)

            }
            AppConstants.KEY_BOOKING_NO_SHOW -> {
                presenter.noShowBookings(serviceId)

            }
            AppConstants.KEY_BOOKING_ACKNOWLEDGE -> {
                presenter.ackService(serviceId)

            }
            // The details are stored before calling the presenter, because the reply arrives later
            // through bookingStarted, which has no parameters.
            AppConstants.KEY_BOOKING_START_TRIP -> {
                this.logo = logo
                this.agentName = agentName
                this.serviceID = serviceId
                this.type = tourType
                this.nameArabic = nameArabic
                this.flight = flight
                presenter.startTrip(serviceId)
            }
            else -> {

            }
        }
    }

    /**
     * Success reloads the pages through HomeActivity.setPagerAdapter. The as? cast skips this when
     * the host is not HomeActivity.
     */
    override fun bookingComplete() {
        (activity as? HomeActivity)?.setPagerAdapter()
    }

    override fun bookingCanceled() {
        (activity as? HomeActivity)?.setPagerAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated.
        presenter.detachView()
    }

    /**
     * Unlike bookingComplete, this cast is not checked, so it requires HomeActivity as the host.
     */
    override fun bookingNoShowSuccess() {
        (activity as HomeActivity).setPagerAdapter()
    }

    override fun bookingStarted() {
        // toString on a null nameArabic or flight passes the text "null", while logo and agentName
        // may be passed as null.
        StartPagingActivity.start(activity as Activity, logo,
            agentName, serviceID, type, nameArabic.toString(), flight.toString())
    }
}
