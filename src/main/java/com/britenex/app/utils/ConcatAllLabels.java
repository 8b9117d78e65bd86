package com.britenex.app.utils;

import android.widget.EditText;

import java.util.List;

/**
 * Joins the label fields' texts, in order and with no separator, into the account value sent to
 * the server, e.g. "123" and "45" give "12345". No field (or none from "from" on) gives "".
 */
public class ConcatAllLabels {

	public static String getConcatStringAllEds(List<EditText> eds) {
		return getConcatStringAllEdsFrom(eds, 0);
	}

	public static String getConcatStringAllEdsFrom(List<EditText> eds, int from) {
		StringBuilder builder = new StringBuilder();
		for (int i = from; i < eds.size(); i++) {
			builder.append(eds.get(i).getText().toString());
		}
		return builder.toString();
	}
}
