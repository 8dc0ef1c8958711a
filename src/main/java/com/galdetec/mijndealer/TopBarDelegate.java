/*
 * Callbacks that TopBarView sends when its right button or share menu is used.
 */
package com.galdetec.mijndealer;

public interface TopBarDelegate {
	public abstract void ShareEvent(String type, int id);
	public abstract void CaremailLogout();
}
