/*
 * Callback that receives one selected item of type T.
 */
package com.midarel.wharf.ui.inter;

public interface OnItemSelectListener<T>
{
	public void onSelect(T item);  
}
