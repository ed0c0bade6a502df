/*
 * A mutable holder filled through setters; start and end cannot be read back, while the id, remark
 * and station list can.
 */
package com.cs090.android.data;

import java.util.ArrayList;

/**
 * A bus line with its first and last stop and its stations.
 */
public class BusLineData {
	private String lineId;
	private String start;
	private String end;
	private String remark;
	private ArrayList<BusStationData> list;

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ArrayList<BusStationData> getList() {
		return list;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes show through getList.
	 */
	public void setList(ArrayList<BusStationData> list) {
		this.list = list;
	}
}
