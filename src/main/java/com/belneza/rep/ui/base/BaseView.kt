package com.belneza.rep.ui.base

/**
 * Base interface that any class that wants to act as a View in the MVP (Model View Presenter)
 * pattern must implement. Generally this interface will be extended by a more specific interface
 * that then usually will be implemented by an Activity or Fragment. All that allow another class
 * to communicate with a view, without having any contact with the actual Android framework
 * (avoiding direct access to activities or fragments)
 */
interface BaseView
