/*
 * Callback that receives the name of a property that has just changed.
 */
package com.briroria.mercury.mvvm;

public interface IPropertyChangedListener {
    void propertyChanged(String propertyName);
}
