package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

/** Data class representation of one exchange rate for gems and gold. */
public class ExchangeRate {
	private int exchange_c2g = 0;
	private int exchange_g2c = 0;
	private long timestamp = 0;

	/**
	 * A null object or missing keys leave both rates and the timestamp at 0, which reads the same
	 * as a real zero.
	 */
	public ExchangeRate(JSONObject o) {
		if (o != null) {
			exchange_c2g = o.optInt("c2g", 0);
			exchange_g2c = o.optInt("g2c", 0);
			timestamp = o.optLong("timestamp", 0);
		}
	}

	public int getExchangeC2g() { return exchange_c2g; }
	public int getExchangeG2c() { return exchange_g2c; }
	public long getTimestamp() { return timestamp; }
}
