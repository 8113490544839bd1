/*
 * Holds one stored setting as a mutable pair with no checks; toString joins the two parts with
 * "=", printing a null part as "null".
 */
package at.ac.tuwien.sepm.s2010.sepm11.entities;

/**
 * A key/value configuration entry.
 */
public class Config {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
