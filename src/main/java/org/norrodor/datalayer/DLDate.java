package org.norrodor.datalayer;

import java.util.Calendar;
import java.util.Date;

/**
 * Fecha de la DataLayer.
 */
public class DLDate extends Date {
	private static final long serialVersionUID = 1L;

	/**
	 * El momento actual.
	 */
	public DLDate() {
	}

	private DLDate(long time) {
		super(time);
	}

	/**
	 * Una nueva fecha days días después (antes si es negativo).
	 */
	public DLDate addDay(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new DLDate(calendar.getTimeInMillis());
	}
}
