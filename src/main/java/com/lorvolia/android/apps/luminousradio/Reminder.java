/*
 * Holds one reminder's settings: a time string, a channel number, a flag for each weekday, one
 * general int key and one key per weekday. The constructor sets every field once, and the getters
 * only return them; with no setters, an instance never changes after it is built.
 */
package com.lorvolia.android.apps.luminousradio;

public class Reminder {
	private int channel;
	private String time = "";
	private boolean sun_c;
	private boolean mon_c;
	private boolean tue_c;
	private boolean wed_c;
	private boolean thu_c;
	private boolean fri_c;
	private boolean sat_c;
	private int rescode;
	/**
	 * One key per weekday, kept beside the general key rescode; each is returned unchanged by its
	 * matching getKey_ method.
	 */
	private int rescode_sun, rescode_mon, rescode_tue, rescode_wed,
			rescode_thu, rescode_fri, rescode_sat;
	
	/**
	 * Each Boolean day argument is unboxed into a primitive field, so passing null for any of them
	 * throws NullPointerException here.
	 */
	public Reminder(String time, int channel, Boolean suncheck,
			Boolean moncheck, Boolean tuecheck, Boolean wedcheck,
			Boolean thucheck, Boolean fricheck, Boolean satcheck, int key,
			int sun_key, int mon_key, int tue_key, int wed_key, int thu_key,
			int fri_key, int sat_key) {

		this.channel = channel;
		this.time = time;
		sun_c = suncheck;
		mon_c = moncheck;
		tue_c = tuecheck;
		wed_c = wedcheck;
		thu_c = thucheck;
		fri_c = fricheck;
		sat_c = satcheck;
		rescode = key;
		rescode_sun = sun_key;
		rescode_mon = mon_key;
		rescode_tue = tue_key;
		rescode_wed = wed_key;
		rescode_thu = thu_key;
		rescode_fri = fri_key;
		rescode_sat = sat_key;

	}

	public String getTime() {
		return time;

	}

	public int getChannel() {

		return channel;

	}

	public boolean getsun_c() {

		return sun_c;

	}

	public boolean getmon_c() {

		return mon_c;

	}

	public boolean gettue_c() {

		return tue_c;

	}

	public boolean getwed_c() {

		return wed_c;

	}

	public boolean getthu_c() {

		return thu_c;

	}

	public boolean getfri_c() {

		return fri_c;

	}

	public boolean getsat_c() {

		return sat_c;

	}
	
	public int getKey() {

		return rescode;

	}
	
	public int getKey_sun() {

		return rescode_sun;

	}
	
	public int getKey_mon() {

		return rescode_mon;

	}
	
	public int getKey_tue() {

		return rescode_tue;

	}
	
	public int getKey_wed() {

		return rescode_wed;

	}
	
	public int getKey_thu() {

		return rescode_thu;

	}
	
	public int getKey_fri() {

		return rescode_fri;

	}
	
	public int getKey_sat() {

		return rescode_sat;

	}
}
