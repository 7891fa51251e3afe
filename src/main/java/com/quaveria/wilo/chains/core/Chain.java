/*
 * Contract that turns one non-null target into an RxJava Single of its result.
 */
package com.quaveria.wilo.chains.core;

import android.support.annotation.NonNull;

import rx.Single;

public interface Chain<T> {
	Single<T> single(@NonNull T target);
}
