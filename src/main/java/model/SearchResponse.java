/*
 * The array is null when the JSON has no allusercontrolpanels key.
 */
package model;

/**
 * The server's answer to searchcontrolpanels, read by gson: the customer's panels.
 */
public class SearchResponse {

	public ControlPanelInfo[] allusercontrolpanels;
}
