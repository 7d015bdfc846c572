/*
 * Keeps a fixed table of thirteen stations, each pairing a station number with four camera address
 * strings. The four int constants are positions in each station's address array, so a caller picks
 * a station from STATIONS and reads, for example, ip[TICKET_SB] to get that station's south-bound
 * ticket booth camera. The constructor is private, so only the stations declared here exist.
 */
package com.cyvavex.android.aeye.obj;

public class IPCameraObj {

	/*
	 * Declare camera ID's
	 */
	public static final int PLATFORM_NB = 0;
	/**
	 * These values are array indexes, so every station's array must list its addresses in this
	 * same order, with no gaps, and hold exactly four entries.
	 */
	public static final int TICKET_NB = 1;
	public static final int PLATFORM_SB = 2;
	public static final int TICKET_SB = 3;

	/*
	 * Declare all stations & add their IP addresses here
	 * 
	 * ip[0] - platform north bound ip[1] - ticket booth north bound ip[2] -
	 * platform south bound ip[3] - ticket booth south bound
	 */
	private static final IPCameraObj STATION_1 = new IPCameraObj(1,
			new String[] { "10.50.1.12%3A80", "10.50.1.11%3A80",
					"10.50.1.14%3A80", "10.50.1.13%3A80" });

	/**
	 * Station numbers run from 1 to 13 and equal the position in STATIONS plus one; for example
	 * STATIONS[1] is STATION_2 with stationId 2.
	 */
	private static final IPCameraObj STATION_2 = new IPCameraObj(2,
			new String[] { "10.50.1.15%3A80", "10.50.1.18%3A80",
					"10.50.1.17%3A80", "10.50.1.16%3A80" });

	private static final IPCameraObj STATION_3 = new IPCameraObj(3,
			new String[] { "10.50.1.21%3A80", "10.50.1.19%3A80",
					"10.50.1.22%3A80", "10.50.1.20%3A80" });

	private static final IPCameraObj STATION_4 = new IPCameraObj(4,
			new String[] { "10.50.1.23%3A80", "10.50.1.25%3A80",
					"10.50.1.24%3A80", "10.50.1.26%3A80" });

	private static final IPCameraObj STATION_5 = new IPCameraObj(5,
			new String[] { "10.50.1.28%3A80", "10.50.1.29%3A80",
					"10.50.1.30%3A80", "10.50.1.27%3A80" });

	private static final IPCameraObj STATION_6 = new IPCameraObj(6,
			new String[] { "10.50.1.34%3A80", "10.50.1.33%3A80",
					"10.50.1.32%3A80", "10.50.1.31%3A80" });

	private static final IPCameraObj STATION_7 = new IPCameraObj(7,
			new String[] { "10.50.1.36%3A80", "10.50.1.37%3A80",
					"10.50.1.35%3A80", "10.50.1.38%3A80" });

	private static final IPCameraObj STATION_8 = new IPCameraObj(8,
			new String[] { "10.50.1.40%3A80", "10.50.1.41%3A80",
					"10.50.1.39%3A80", "10.50.1.42%3A80" });

	private static final IPCameraObj STATION_9 = new IPCameraObj(9,
			new String[] { "10.50.1.45%3A80", "10.50.1.46%3A80",
					"10.50.1.43%3A80", "10.50.1.44%3A80" });

	private static final IPCameraObj STATION_10 = new IPCameraObj(10,
			new String[] { "10.50.1.47%3A80", "10.50.1.49%3A80",
					"10.50.1.50%3A80", "10.50.1.48%3A80" });

	private static final IPCameraObj STATION_11 = new IPCameraObj(11,
			new String[] { "10.50.1.51%3A80", "10.50.1.52%3A80",
					"10.50.1.54%3A80", "10.50.1.53%3A80" });

	private static final IPCameraObj STATION_12 = new IPCameraObj(12,
			new String[] { "10.50.1.58%3A80", "10.50.1.55%3A80",
					"10.50.1.57%3A80", "10.50.1.56%3A80" });

	/**
	 * A new station must also be added to STATIONS below, since the constants are private and
	 * STATIONS is the only way callers reach them.
	 */
	private static final IPCameraObj STATION_13 = new IPCameraObj(13,
			new String[] { "10.50.1.62%3A80", "10.50.1.60%3A80",
					"10.50.1.59%3A80", "10.50.1.61%3A80" });

	/* All stations, in order */
	public static final IPCameraObj[] STATIONS = { STATION_1, STATION_2,
			STATION_3, STATION_4, STATION_5, STATION_6, STATION_7, STATION_8,
			STATION_9, STATION_10, STATION_11, STATION_12, STATION_13 };

	/* Variable for station number */
	public int stationId;

	/* IP addresses of the station's cameras */
	public String[] ip;

	/**
	 * The given array is stored by reference, not copied, so later changes to it show up through
	 * ip.
	 */
	private IPCameraObj(int id, String[] ip) {
		this.stationId = id;
		this.ip = ip;
	}

}
