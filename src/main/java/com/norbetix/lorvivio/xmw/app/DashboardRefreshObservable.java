/*
 * Marks itself changed before notifying, because java.util.Observable skips notification while
 * that flag is unset; each registered observer receives a null argument.
 */
package com.norbetix.lorvivio.xmw.app;

import java.util.Observable;

/*********************************************************************
 * 
 * Notifies observers that the dashboard should refresh
 *
 ********************************************************************/
public class DashboardRefreshObservable extends Observable {
    public void tellOthers() {
        setChanged();
        notifyObservers();
    }
}
