/*
 * Keeps a value mirrored in a BehaviorSubject; each assignment emits, and new subscribers receive
 * the latest value.
 */
package app.state

import io.reactivex.rxjava3.subjects.BehaviorSubject

class StateHolder<T : Any>(defaultValue: T){
    val subject = BehaviorSubject.createDefault(defaultValue)

    var value: T = defaultValue
        set(newValue) {
            // The field is set before emitting, so a subscriber that reads value during onNext
            // sees the new value.
            field = newValue
            subject.onNext(newValue)
        }
}
