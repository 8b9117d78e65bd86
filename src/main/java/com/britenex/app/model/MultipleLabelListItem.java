/*
 * Mutable holder for one labelled input entry: a name, a maximum and minimum bound, the entered
 * text and a mobile flag, each set and read independently.
 */
package com.britenex.app.model;

public class MultipleLabelListItem {

	String labelNameItemService;
	/**
	 * Both bounds are stored as text and set separately; nothing here parses them or checks their
	 * order.
	 */
	String labelMaxSize;
	String labelMinSize;
	String labelEdittextValue;
	boolean isMobile;

	public String getLabelNameItemService() {
		return labelNameItemService;
	}

	public void setLabelNameItemService(String labelNameItemService) {
		this.labelNameItemService = labelNameItemService;
	}

	public String getLabelMaxSize() {
		return labelMaxSize;
	}

	public void setLabelMaxSize(String labelMaxSize) {
		this.labelMaxSize = labelMaxSize;
	}

	public String getLabelMinSize() {
		return labelMinSize;
	}

	public void setLabelMinSize(String labelMinSize) {
		this.labelMinSize = labelMinSize;
	}

	public String getLabelEdittextValue() {
		return labelEdittextValue;
	}

	public void setLabelEdittextValue(String labelEdittextValue) {
		this.labelEdittextValue = labelEdittextValue;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setIsMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

}
