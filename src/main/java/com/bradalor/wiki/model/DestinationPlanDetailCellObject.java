/*
 * Pairs a header plan item with its child items for one grouped cell, with size and index lookups
 * that tolerate a null list.
 */
package com.bradalor.wiki.model;

import java.util.List;

public class DestinationPlanDetailCellObject{
	DestinationPlanListItem headerItem;
	List<DestinationPlanListItem>list;
	
	public DestinationPlanDetailCellObject(DestinationPlanListItem headerItem,List<DestinationPlanListItem>list){
		this.headerItem = headerItem;
		this.list = list;
	}
	
	/**
	 * return the number of child items, 0 if there is no list
	 */
	public int getChildCount(){
		return list!=null?list.size():0;
	}
	public DestinationPlanListItem getheaderItem(){
		return headerItem;
	}
	public List<DestinationPlanListItem>getChildItems(){
		return list;
	}
	/**
	 * Returns null when the list is null or position is at or past its size; a negative position
	 * reaches list.get and throws.
	 */
	public DestinationPlanListItem getChildItem(int position){
		if (list!=null) {
			int max = list.size();
			if (position<max) {
				return  list.get(position);
			}
		}
		return null;
		
	}
}
