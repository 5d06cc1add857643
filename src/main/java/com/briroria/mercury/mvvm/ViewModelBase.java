/*
 * Bindable base whose two navigation hooks do nothing unless a subclass overrides them.
 */
package com.briroria.mercury.mvvm;

public class ViewModelBase extends BindableBase{
    public ViewModelBase() {
    }

    public void onNavigatedTo() {}

    public void onNavigatedFrom() {}
}
