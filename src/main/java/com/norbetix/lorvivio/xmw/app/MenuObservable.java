/*
 * Notifies registered observers, either with no argument or with a given object that is passed on
 * to each observer's update. Both methods set the changed flag first, because Observable notifies
 * only while that flag is set.
 */
package com.norbetix.lorvivio.xmw.app;

import java.util.Observable;

/****************************************************************************
 * 
 * Maintains the Menu notification
 *
 ***************************************************************************/
public class MenuObservable extends Observable {
    public void tellOthers() {
        setChanged();
        notifyObservers();
    }

    public void tellOthers(Object o) {
        setChanged();
        notifyObservers(o);
    }
}
