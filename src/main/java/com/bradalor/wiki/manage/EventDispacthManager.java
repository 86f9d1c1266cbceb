/*
 * Broadcasts named actions to registered handlers through a single enum instance. Handlers are
 * held by weak reference, so registering one does not keep it alive, and entries whose handler was
 * collected are dropped when adding or dispatching. dispatchAction iterates over a copy of the
 * set, which lets a handler add or remove listeners from inside onAction. A handler added during a
 * dispatch is not called until the next dispatch.
 */
package com.bradalor.wiki.manage;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public enum EventDispacthManager {
	INSTANCE;
	
	public static EventDispacthManager getInstance() {
		return INSTANCE;
	}

	public static interface IActionEventHandler {
		public void onAction(String type, Object param, View view);
	}

	public static String MoreButtonClickEvent = "MoreButtonClickEvent";

	public HashSet<WeakReference<IActionEventHandler>> listeners = new HashSet<WeakReference<IActionEventHandler>>();

	public void addListener(IActionEventHandler listener) {
		// WeakReference compares by identity, so the set alone would accept the same handler
		// twice; this scan by referent keeps one entry per handler.
		Iterator<WeakReference<IActionEventHandler>> iter = listeners.iterator();
		while (iter.hasNext()) {
			WeakReference<IActionEventHandler> ref = iter.next();
			if (ref.get() == listener) {
				return;
			}
		}
		removeUnavailableListener();
		listeners.add(new WeakReference<IActionEventHandler>(listener));
	}

	public void removeUnavailableListener() {
		Iterator<WeakReference<IActionEventHandler>> iter = listeners.iterator();
		while (iter.hasNext()) {
			WeakReference<IActionEventHandler> ref = iter.next();
			IActionEventHandler listener = ref.get();
			if (listener == null) {
				iter.remove();
			}
		}
	}

	public void removeListener(IActionEventHandler listenerToRemove) {
		Iterator<WeakReference<IActionEventHandler>> iter = listeners.iterator();
		while (iter.hasNext()) {
			WeakReference<IActionEventHandler> ref = iter.next();
			IActionEventHandler listener = ref.get();
			if (listener != null && listenerToRemove == listener) {
				iter.remove();
				return;
			}
		}
	}

	public void dispatchAction(String type, Object param ,View view) {
		removeUnavailableListener();
		HashSet<WeakReference<IActionEventHandler>> listeners = new HashSet<WeakReference<IActionEventHandler>>(
				this.listeners);
		Iterator<WeakReference<IActionEventHandler>> iter = listeners.iterator();
		// HashSet iteration order is unspecified, so handlers are not called in the order they
		// registered.
		while (iter.hasNext()) {
			WeakReference<IActionEventHandler> r = iter.next();
			IActionEventHandler listener = r.get();
			if (listener != null) {
				listener.onAction(type, param,view);
			}
		}
	}
	
	public void removeAll(){
		if(listeners!=null){
			listeners.clear();
		}
	}

}
