package uk.co.beldanor.lib.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Keeps data for one zone. Has info for active Fully Booked Zone(FBZ) and does
 * math for it
 * 
 */
public class ZoneInfo {

	public int waitTime = -1;

	private List<Interval> mFullyBookedIntervals = new ArrayList<Interval>();

	private class Interval {
		private long start;
		private long end;
	}

	/**
	 * Replaces all intervals. Parts pair as start,end by position; an unparsable part gives -1, so
	 * that pair is skipped.
	 */
	public void setFBIntervals(String value) {
		mFullyBookedIntervals.clear();
		if (!TextUtils.isEmpty(value)) {
			// comma-separated list of alternating start and end timestamps
			String[] parts = value.split(",");
			long start = -1;
			long end = -1;

			for (int i = 0; i < parts.length; i++) {

				if (i % 2 == 0) {
					start = parseData(parts[i].trim());
				} else {
					end = parseData(parts[i].trim());
				}

				// A pair is only added once both halves parsed; the markers then reset for the
				// next pair.
				if (start >= 0 && end >= 0) {
					Interval interval = new Interval();
					interval.start = start;
					interval.end = end;
					mFullyBookedIntervals.add(interval);
					start = -1;
					end = -1;
				}
			}
		}
	}

	public void setWaitTime(int value) {
		waitTime = value;
	}

	public boolean isInFlullyBookedZone(long atTime) {
		if (mFullyBookedIntervals.isEmpty()) {
			return false;
		}
		for (Interval interval : mFullyBookedIntervals) {
			// Both bounds are exclusive, so a time exactly at start or end is outside the
			// interval.
			if (atTime > interval.start && atTime < interval.end) {
				return true;
			}
		}
		return false;
	}

	private long parseData(String date) {
		// Offsets must use the Z form, for example +0000; the zone set below only matters when no
		// offset is given.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		try {
			Date d = sdf.parse(date);
			return d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Scans active intervals in prefetched list
	 * 
	 * @param atTime
	 *            time in millis when crossed active FBZ
	 * @return endTime of active FBZ or atTime if not active FBZ at atTime
	 */
	public long getNearestAvailableBookTime(long atTime) {
		Interval activeInterval = getActualInterval(atTime);
		return activeInterval != null ? activeInterval.end : atTime;
	}

	/**
	 * Scans active intervals in prefetched list
	 * 
	 * @param atTime
	 *            time in millis when crossed active FBZ
	 * @return duration of active fbz, if no active fbz, 0
	 */
	public long getNearestFBBTimeInterval(long atTime) {
		Interval activeInterval = getActualInterval(atTime);
		if (activeInterval != null) {
			return activeInterval.end - activeInterval.start;
		}
		return 0;
	}

	/**
	 * Among intervals containing atTime, the one ending soonest wins; returns null when none
	 * contain it.
	 */
	private Interval getActualInterval(long atTime) {
		// find minimal time interval to get last time of FBZ in the row
		SparseArray<Long> availableIntervals = new SparseArray<Long>();
		int fbzIndex;
		// find fully booked intervals at which atTime crossed
		for (int i = 0; i < mFullyBookedIntervals.size(); i++) {
			Interval interval = mFullyBookedIntervals.get(i);
			if (atTime > interval.start && atTime < interval.end) {
				// take atTime distance to interval.end
				long dist = interval.end - atTime;
				availableIntervals.put(i, dist);
			}
		}

		long shortestDistance = Long.MAX_VALUE;
		fbzIndex = -1;
		for (int i = 0; i < availableIntervals.size(); i++) {
			int key = availableIntervals.keyAt(i);
			Long value = availableIntervals.get(key);

			// On equal distances the lower index is kept, since the keys iterate in ascending
			// order.
			if (value < shortestDistance) {
				shortestDistance = value;
				fbzIndex = key;
			}
		}
		if (fbzIndex >= 0) {
			return mFullyBookedIntervals.get(fbzIndex);
		}
		return null;
	}
}
