/*
 * Callbacks that fade a share triangle and slide a navigation bar in or out, each given an int
 * animationDay.
 */
package org.zenrenex.together.listeners;

public interface IAnimalPanelListener {
    public void fadeInShareTriangle(int animationDay);
    public void fadeOutShareTriange(int animationDay);
    public void slideInNavigationBar(int animationDay);
    public void slideOutnavigationBar(int animationDay);
}
