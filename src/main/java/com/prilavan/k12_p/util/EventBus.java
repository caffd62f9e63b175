/*
 * Keeps a list of subjects for each tag. register adds a subject and hands it out as an
 * Observable, post pushes a value into every subject of that tag, and unregister completes one
 * subject and drops the tag once its list is empty.
 */
package com.prilavan.k12_p.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

// Tag-based event bus on RxJava subjects: register(tag) gives an Observable that receives every post(tag, value).
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    /**
     * The lists are copy-on-write, so post can iterate without the lock while register or
     * unregister changes them.
     */
    private final Map<String, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(String tag, Class<T> clazz) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // toSerialized makes onNext calls from several threads reach subscribers one at a time.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        list.add(subject);
        return (Observable<T>) (Observable<?>) subject;
    }

    public synchronized void unregister(String tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        // Only the exact Observable returned by register is found; one derived from it, for
        // example by map, is not removed.
        if (list.remove(observable)) {
            ((Subject<?>) observable).onComplete();
        }
        if (list.isEmpty()) {
            subjects.remove(tag);
        }
    }

    public void post(String tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            for (Subject<Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
