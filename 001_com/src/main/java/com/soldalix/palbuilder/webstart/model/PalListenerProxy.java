/*
 * Wraps a PalChangeListener in a dynamic proxy so that every callback runs on the Swing event
 * dispatch thread. getProxy returns the object to register, and each call on it is forwarded by
 * reflection to the wrapped listener. The call runs directly when already on that thread and is
 * queued with invokeLater otherwise.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.editor.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

public class PalListenerProxy implements InvocationHandler {
		
		private final PalChangeListener changeListener;
        private final Object proxy;
		        
		PalListenerProxy(PalChangeListener changeListener) {
            this.changeListener = changeListener;
            // Passes this object as the handler, so every call on the proxy arrives in invoke
            // below.
            this.proxy = Proxy.newProxyInstance(PalListenerProxy.class.getClassLoader(), new Class[] { PalChangeListener.class }, this);
		}
		
		/**
		 * Returns null at once, possibly before a queued call has run; exceptions from the
		 * listener are logged and never reach the caller.
		 */
		@Override
        public Object invoke(Object proxy, final Method method, final Object[] args)
                throws Throwable {
	        // Calls the interface method itself, so the listener's own class need not be public.
	        invoke(() -> {
                try {
                    method.invoke(changeListener, args);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    Log.error(ex);
                }
            });
            return null;
        }
		
		public PalChangeListener getProxy() {
		    return (PalChangeListener) proxy;
		}
		
		private void invoke(Runnable r) {
	        if (SwingUtilities.isEventDispatchThread()) {
	            r.run();
	        } else {
	            SwingUtilities.invokeLater(r);
	        }
        }
	}
