/*
 * View contract that receives the presenter driving it through setPresenter.
 */
package com.ixnolin.mobiletoken.ui.base;

/**
 * Base view have common moves
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

}
