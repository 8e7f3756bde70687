/*
 * Adapter contract for a drag-reorderable grid: moving and hiding items.
 */
package com.dranovan.yeb.view;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
}
