/*
 * Plain data holder for one event's display and position fields, with no behaviour or validation.
 */
package com.melmelio.tilannehuone;

public class EventDetails {
	public int icon;
	public String type;
	public Enums.EventSize size;
	public String details;
	public String task;
	public String location;
	public String address;
	public String time;
	public double latitude;
	public double longitude;
}
