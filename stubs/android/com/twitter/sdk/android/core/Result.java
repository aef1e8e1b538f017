// Stand-in for the Twitter kit's call result, which no package registry serves: the data a call
// returned.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
