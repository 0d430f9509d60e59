/*
 * Two callbacks with no arguments, signalling that a query and a purchase have finished.
 */
package org.zenrenex.together.listeners;

public interface PurchaseListner {
    public void QuerryFininshed();
    public void PurchaseFinished();
}
