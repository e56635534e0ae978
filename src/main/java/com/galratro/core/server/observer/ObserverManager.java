/*
 * One shared Observable through which every EventMessage is broadcast to registered observers.
 */
package com.galratro.core.server.observer;

import java.util.Observable;

/**
 * 消息分发：观察者以 addObserver 注册，收到 {@link EventMessage}
 */
public class ObserverManager extends Observable {

    private static final ObserverManager sInstance = new ObserverManager();

    public static ObserverManager getInstance() {
        return sInstance;
    }

    /**
     * setChanged must come first, since java.util.Observable notifies no observers unless its
     * changed flag is set.
     */
    public void notifyObservers(EventMessage message) {
        setChanged();
        super.notifyObservers(message);
    }
}
