/*
 * The field names must match the JSON keys; gson leaves a key that is absent as null.
 */
package model;

/**
 * One panel of a SearchResponse, read by gson.
 */
public class ControlPanelInfo {

	public String paneladdress;
	public String serialnumberpanel;
}
