package com.zenlemex.chatapp.match

import android.os.Looper
import io.reactivex.Observable
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until condition holds; fails after about 3 seconds. */
internal fun waitUntil(condition: () -> Boolean) {
    // 300 rounds of idling plus a 10 ms sleep make the roughly 3 seconds.
    for (i in 0 until 300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** The first value observable gives, once it comes. */
internal fun <T> await(observable: Observable<T>): T {
    var value: T? = null
    observable.subscribe { value = it }
    // A value posted to the main looper only arrives while it idles.
    waitUntil { value != null }
    return value!!
}
