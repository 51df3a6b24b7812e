/*
 * Callback that receives one selected item of type T.
 */
package com.midarel.wharf.manager;

public interface OnItemSelectListener<T>{
	void onSelect(T data);
}
