/*
 * Empty marker interface for delegates given to NumberSelectionView.
 */
package com.galdetec.mijndealer;

public interface NumberSelection_Delegate 
{

}
