package com.ixnolin.mobiletoken.data.repository.base;

import retrofit2.Response;

/**
 * The outcome of a repository call: the model, the HTTP response it came with (REST sources only)
 * and the throwable of a failed call. A null throwable means success.
 */
public class Deal<T> {
    private T mModel;
    private Response<T> mResponse;
    private Throwable mThrowable;

    public Deal(T model, Response<T> response, Throwable throwable) {
        mModel = model;
        mResponse = response;
        mThrowable = throwable;
    }

    public T getModel() {
        return mModel;
    }

    public Response<T> getResponse() {
        return mResponse;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
