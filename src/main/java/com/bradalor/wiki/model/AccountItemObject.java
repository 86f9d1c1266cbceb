/*
 * Groups spending by category for display: an integer type code selects a drawable and a string
 * resource, and each instance also carries the summed cost of its category and its share of the
 * total. The instance and static lookups hold the same mapping, so a new category has to be added
 * to all four switches.
 */
package com.bradalor.wiki.model;

import com.bradalor.wiki.R;

public class AccountItemObject {
	
	/**
	 * Codes 0 to 6 name single categories and 7 the total row; every lookup below switches on
	 * exactly these values.
	 */
	public static final int ITEM_TYPE_ENTERTAINMENT = 0 ;
	public static final int ITEM_TYPE_TRAFFIC = 1;
	public static final int ITEM_TYPE_FOOD = 2;
	public static final int ITEM_TYPE_HOTEL = 3;
	public static final int ITEM_TYPE_TICKETS = 4 ;
	public static final int ITEM_TYPE_SHOPPING = 5;
	public static final int ITEM_TYPE_MORE = 6;
	public static final int ITEM_TYPE_TOTAL = 7;

	
	private int itemType = 0;  //默认为娱乐、活动
	private double totalCost;  //总费用
	private float percent;          //所占百分比

	public AccountItemObject(int itemType) {
		this.itemType = itemType;
	}

	public int getItemType() {
		return itemType;
	}

	/**
	 * Despite its name, this replaces the type code itself, which changes what both instance
	 * lookups return.
	 */
	public void setTypeIndex(int itemType) {
		this.itemType = itemType;
	}
	
	/**
	 * Returns 0 for any code outside 0 to 7, and 0 is not a valid resource id.
	 */
	public int getSelfDrawable() {
		int drawableid = 0;
		switch (itemType) {
		case ITEM_TYPE_ENTERTAINMENT:
			drawableid = R.drawable.account_type_entertainment_drawable;
			break;
		case ITEM_TYPE_TRAFFIC:
			drawableid = R.drawable.account_type_traffic_drawable;
			break;
		case ITEM_TYPE_FOOD:
			drawableid = R.drawable.account_type_food_drawable;
			break;
		case ITEM_TYPE_HOTEL:
			drawableid = R.drawable.account_type_hotel_drawable;
			break;
		case ITEM_TYPE_TICKETS:
			drawableid = R.drawable.account_type_tickets_drawable;
			break;
		case ITEM_TYPE_SHOPPING:
			drawableid = R.drawable.account_type_shopping_drawable;
			break;
		case ITEM_TYPE_MORE:
			drawableid = R.drawable.account_type_more_drawable;
			break;
		case ITEM_TYPE_TOTAL:
			drawableid = R.drawable.account_all;
			break;

		default:
			break;
		}
		return drawableid;
	}
	
	/**
	 * Same mapping for the label; an unknown code again yields 0.
	 */
	public int getSelfString() {
		int stringid = 0;
		switch (itemType) {
		case ITEM_TYPE_ENTERTAINMENT:
			stringid = R.string.entertainment;
			break;
		case ITEM_TYPE_TRAFFIC:
			stringid = R.string.traffic;
			break;
		case ITEM_TYPE_FOOD:
			stringid = R.string.food;
			break;
		case ITEM_TYPE_HOTEL:
			stringid = R.string.hotel;
			break;
		case ITEM_TYPE_TICKETS:
			stringid = R.string.tickets;
			break;
		case ITEM_TYPE_SHOPPING:
			stringid = R.string.shopping;
			break;
		case ITEM_TYPE_MORE:
			stringid = R.string.more;
			break;
		case ITEM_TYPE_TOTAL:
			stringid = R.string.total;
			break;
			
		default:
			break;
		}
		return stringid;
	}

	/**
	 * Static form for callers holding only a code, so that, for example, 2 gives R.string.food
	 * without building an object.
	 */
	public static int getSelfString(int iType) {
		int stringid = 0;
		switch (iType) {
			case ITEM_TYPE_ENTERTAINMENT:
				stringid = R.string.entertainment;
				break;
			case ITEM_TYPE_TRAFFIC:
				stringid = R.string.traffic;
				break;
			case ITEM_TYPE_FOOD:
				stringid = R.string.food;
				break;
			case ITEM_TYPE_HOTEL:
				stringid = R.string.hotel;
				break;
			case ITEM_TYPE_TICKETS:
				stringid = R.string.tickets;
				break;
			case ITEM_TYPE_SHOPPING:
				stringid = R.string.shopping;
				break;
			case ITEM_TYPE_MORE:
				stringid = R.string.more;
				break;
			case ITEM_TYPE_TOTAL:
				stringid = R.string.total;
				break;

			default:
				break;
		}
		return stringid;
	}

	/**
	 * Static counterpart of the icon lookup; codes outside 0 to 7 give 0.
	 */
	public static int getSelfDrawable(int iType) {
		int drawableid = 0;
		switch (iType) {
			case ITEM_TYPE_ENTERTAINMENT:
				drawableid = R.drawable.account_type_entertainment_drawable;
				break;
			case ITEM_TYPE_TRAFFIC:
				drawableid = R.drawable.account_type_traffic_drawable;
				break;
			case ITEM_TYPE_FOOD:
				drawableid = R.drawable.account_type_food_drawable;
				break;
			case ITEM_TYPE_HOTEL:
				drawableid = R.drawable.account_type_hotel_drawable;
				break;
			case ITEM_TYPE_TICKETS:
				drawableid = R.drawable.account_type_tickets_drawable;
				break;
			case ITEM_TYPE_SHOPPING:
				drawableid = R.drawable.account_type_shopping_drawable;
				break;
			case ITEM_TYPE_MORE:
				drawableid = R.drawable.account_type_more_drawable;
				break;
			case ITEM_TYPE_TOTAL:
				drawableid = R.drawable.account_all;
				break;

			default:
				break;
		}
		return drawableid;
	}

	/**
	 * Set by the caller; nothing in this class sums items, so it stays 0 until setTotalCost runs.
	 */
	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Stored as given; the class does not check it against totalCost or any range.
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}


	
	

}
