/*
 * Callbacks used by Change: init on first subscription, onChange on each notification.
 */
package com.mideto.copa_america_brasil_2019.change;

public interface IChangeController {
    public void init();
    public void onChange();
}
