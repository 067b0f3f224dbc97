/*
 * Collects APIItems and tracks the longest list label and the longest type label.
 * maxDisplayStringLength is the sum of the two, so a label of 10 and a type of 8 give 18, even
 * when they come from different items. getOrderedList builds the ordered array once and reuses it.
 */
package com.soldalix.palbuilder.editor.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class APIItemList {
	public int length = 0;
	public int maxDisplayStringLength = 0;
	private APIItem[] orderedItemList = null;
	
	private int maxItemStringLen = 0;
	private int maxReturnTypeLen = 0;
	
	private ArrayList<APIItem> itemArrayList = new ArrayList<APIItem>(50);
	
	private boolean sort = true;
	
	public APIItemList() {
		super();
	}
	
	public void setSort(boolean sort) {
		this.sort = sort;
	}
	
	public void addAll(List<APIItem> apiItemList) {
		for (int i = 0; i < apiItemList.size(); i++) {
			add(apiItemList.get(i));
		}
	}
	
	/**
	 * A null item is skipped. A null label or type adds nothing to the widths, but the item itself
	 * is still stored.
	 */
	public void add(APIItem item) {
		if (item != null) {
			String tempStr = item.getListDisplayString();
			int tempLen;
			
			if (tempStr != null) {
				tempLen = tempStr.length();
				if (tempLen > maxItemStringLen) {
					maxItemStringLen = tempLen;
				}
			}
			
			tempStr = item.getReturnType();
			if (tempStr != null) {
				tempLen = tempStr.length();
				if (tempLen > maxReturnTypeLen) {
					maxReturnTypeLen = tempLen;
				}
			}
			
			maxDisplayStringLength = maxItemStringLen + maxReturnTypeLen;
			itemArrayList.add(item);
			length++;
		}
	}
	
	/**
	 * Later calls to add do not appear in the cached array. Sorting happens in place, so
	 * afterwards getAPIItem indexes follow the sorted order.
	 */
	public APIItem[] getOrderedList() {
		if (orderedItemList == null) {
			if (sort) {
				Collections.sort(itemArrayList);
			}
			
			orderedItemList = itemArrayList.toArray(new APIItem[0]);
		}
		
		return orderedItemList;
	}

	public APIItem getAPIItem(int index) {
		return itemArrayList.get(index);
	}
}
