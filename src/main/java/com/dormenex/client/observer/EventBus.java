/*
 * Process-wide publish/subscribe registry keyed by exact message class. Observers are held only
 * through weak references, so registering does not keep an observer alive. register and unregister
 * edit the per-class list under the class lock, pruning collected entries and dropping a key once
 * its list is empty. post queues each delivery on the main looper, while dispatch with post set to
 * true calls observers at once on the caller's thread. Both look up msg.getClass(), so a subclass
 * message never reaches observers of its parent type.
 */
package com.dormenex.client.observer;

import android.os.Handler;
import android.os.Looper;

import com.dormenex.client.adapter22.EnvironmentConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * Maps a message class to its observers; a list never holds the same live observer twice, and
     * callers must keep their own strong reference or the entry vanishes after garbage collection.
     */
    private static final Map<Class<?>, List<WeakReference<TypedObserver<?>>>> observers = new HashMap<>();

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized <T> void register(TypedObserver<T> o) {
        if(o == null) {
            return;
        }
        Class<T> type = o.getType();
        List<WeakReference<TypedObserver<?>>> list = observers.get(type);
        if(list == null) {
            list = new ArrayList<>();
            observers.put(type, list);
        }
        boolean contains = false;
        Iterator<WeakReference<TypedObserver<?>>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<TypedObserver<?>> weakReference = iterator.next();
            TypedObserver<?> wo = weakReference.get();
            if(wo == null) { //检查列表中失效的对象清除掉
                iterator.remove();
            }else { //检查是否要注册的对象已经被注册过
                // Identity check, so two distinct observer objects of one type are both kept even
                // if they are equal.
                if(!contains && wo == o) {
                    contains = true;
                }
            }
        }
        //没有注册过才注册
        if(!contains) {
            list.add(new WeakReference<TypedObserver<?>>(o));
        }
    }

    public static synchronized <T> void unregister(TypedObserver<T> o) {
        if(o == null) {
            return;
        }
        Class<T> type = o.getType();
        List<WeakReference<TypedObserver<?>>> list = observers.get(type);
        if(list == null){
            return;
        }
        boolean removed = false;
        Iterator<WeakReference<TypedObserver<?>>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<TypedObserver<?>> weakReference = iterator.next();
            TypedObserver<?> wo = weakReference.get();
            if(wo == null) { //检查如果列表中包含已经注销的对象则直接清除掉
                iterator.remove();
            }else {
                // Only the first identity match is removed; the loop keeps going to prune stale
                // entries.
                if(removed == false && wo == o) {
                    removed = true;
                    iterator.remove();
                }
            }
        }
        if(list.isEmpty()) {
            observers.remove(type);
        }

    }

    /**
     * 通知所有监听者
     * @param msg
     * @param <T>
     */
    public static synchronized <T> void post(final T msg){
        dispatch(msg, false);
    }
    
    public static synchronized <T> void dispatch(final T msg, boolean post) {
        if(msg == null) {
            return;
        }
        Class<?> type = msg.getClass();
        List<WeakReference<TypedObserver<?>>> list = observers.get(type);
        if(list == null) {
            return;
        }
        Iterator<WeakReference<TypedObserver<?>>> iterator = list.iterator();
        while (iterator.hasNext()) {
            final WeakReference<TypedObserver<?>> ref = iterator.next();
            TypedObserver<?> wo = ref.get();
            if(wo == null) { //检查如果列表中包含已经注销的对象则直接清除掉
                iterator.remove();
            }else {
                // With post true, notify runs synchronously under the EventBus lock: an observer
                // may post again because the lock is reentrant, but must not register or
                // unregister for this same type while this list is being iterated.
                if(post) {
                    @SuppressWarnings("unchecked")
                    TypedObserver<Object> observer = (TypedObserver<Object>)ref.get();
                    if(observer != null) {
                        // When this flag is set, exceptions from notify propagate to the caller;
                        // otherwise they are caught and dropped so one observer cannot stop the
                        // rest.
                        if(EnvironmentConfig.overrideEnabled) {
                            observer.notify(msg);
                        }else {
                            try {
                                observer.notify(msg);
                            }catch (Exception e) {
                                //ignore
                            }
                        }
                    }
                }else {
                    // The runnable captures the WeakReference, not the observer, so an observer
                    // collected before the main thread runs is skipped, while one unregistered
                    // after this call but still reachable is still notified.
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            TypedObserver<Object> o = (TypedObserver<Object>)ref.get();
                            if(o != null) {
                                if(EnvironmentConfig.overrideEnabled) {
                                    o.notify(msg);
                                }else {
                                    try {
                                        o.notify(msg);
                                    }catch (Exception e) {
                                        //ignore
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
        // Pruning may have emptied the list, so the key is dropped rather than kept for a dead
        // class.
        if(list.isEmpty()) {
            observers.remove(type);
        }
    }
}
