/*
 * Carries one itinerary row as public mutable fields with no validation, so callers set and read
 * them directly. getNodeName fulfils NodeEntry by returning noteEntryName.
 */
package com.bradalor.wiki.model;

import android.text.Spanned;

/**
 * One row of a destination plan's itinerary list; nodeType is one of the NODE_TYPE_* values.
 */
public class DestinationPlanListItem implements NodeEntry{

	public static final int NODE_TYPE_DAY_TITLE = 0;
	public static final int NODE_TYPE_NOTE = 1;
	public static final int NODE_TYPE_DAY_MEMO = 2;
	public static final int NODE_TYPE_TIPS = 3;
	public static final int NODE_TYPE_CANDIDATE = 4;
	
	public static final int CANDIDATE_ONLYONE_TYPE = 0;
	public static final int CANDIDATE_TOP_TYPE = 1;
	public static final int CANDIDATE_MIDDLE_TYPE = 2;
	public static final int CANDIDATE_BOTTOM_TYPE = 3;
	
	
	public long id;
	
	public int nodeType;
	
	public int nextNodeType;
	
	public boolean userEntry;

    public String attractionType;

    public int budget;

    public String noteImageUrl;
    
    public String noteEntryName;

    public Spanned text;
    /**
     * Starts at -1, outside the 0 to 3 range of the CANDIDATE_* constants.
     */
    public int positionType = -1;
    
    public Destination[] daysDestination;
    
    /**
     * Typed with the enum nested in DestinationPOIItem rather than the one in AttractionNear,
     * though both declare the same constants.
     */
    public DestinationPOIItem.DestinationPOIType noteEntryType;

    public long noteEntryId;
    
    public double distance;
    public String noteLat;
    public String noteLng;
    @Override
    public String getNodeName() {
    	return noteEntryName;
    }
    
    public boolean showTopMargin;

    public int notePosition;

    public int dayIndex;

    /**
     * Only this flag and positionType have explicit initial values; every other field starts at
     * the Java default.
     */
    public boolean oneDayEnd = false;
}
