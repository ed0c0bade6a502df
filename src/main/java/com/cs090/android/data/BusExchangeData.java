/*
 * A plain holder filled through setters; only the two line names can be read back, since the three
 * station fields have no getters in this class.
 */
package com.cs090.android.data;

/**
 * A bus route with one change: first line to the exchange station, then the second line.
 */
public class BusExchangeData {
	/**
	 * The three station fields are set through setters but cannot be read back from this class.
	 */
	private String startStation;
	private String endStation;
	private String exchangeStation;
	private String firstLine;
	private String secondLine;

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public void setExchangeStation(String exchangeStation) {
		this.exchangeStation = exchangeStation;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}
}
