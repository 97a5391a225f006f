/*
 * Pairs two public text fields, k and v, with no accessors or checks.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class BasketTime implements Serializable {
	public String k;
	public String v;
}
