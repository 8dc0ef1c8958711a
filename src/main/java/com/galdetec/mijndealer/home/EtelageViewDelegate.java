/*
 * Receives the banner_goto value of a banner tapped in EtelageView.
 */
package com.galdetec.mijndealer.home;

public interface EtelageViewDelegate {

	void  BannerSelected(int index);
}
