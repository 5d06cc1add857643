/*
 * Keeps a list of listeners and tells each one, in the order they were added, the name of any
 * property a subclass reports through onPropertyChanged.
 */
package com.briroria.mercury.mvvm;

import java.util.ArrayList;
import java.util.List;

public class BindableBase {
    private List<IPropertyChangedListener> listeners;

    public BindableBase() {
        listeners = new ArrayList<>();
    }

    public void addListener(IPropertyChangedListener listener) {
        listeners.add(listener);
    }

    public void onPropertyChanged(String name) {
        for(IPropertyChangedListener listener : listeners) {
            listener.propertyChanged(name);
        }
    }
}
