/*
 * Presenter contract whose start method begins the presenter's work.
 */
package com.ixnolin.mobiletoken.ui.base;

/**
 * Base presenter have common moves
 */
public interface BasePresenter {
    void start();

}
