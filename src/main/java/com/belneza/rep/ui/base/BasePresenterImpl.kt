/*
 * Stores the attached view for subclasses; view is null until attachView and after detachView.
 */
package com.belneza.rep.ui.base

open class BasePresenterImpl<V : BaseView> : BasePresenter<V> {
    protected var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }


    override fun detachView() {
        this.view = null
    }
}
