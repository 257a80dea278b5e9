package com.belneza.rep.ui.base

/**
 * Presenter that is attached to and detached from its view.
 */
interface BasePresenter<V : BaseView> {
    /**
     * The presenter may reach the view only between attachView and detachView.
     */
    fun attachView(view: V)
    fun detachView()
}
