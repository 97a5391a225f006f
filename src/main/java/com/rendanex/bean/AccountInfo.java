/*
 * Empty serializable type; instances hold no fields or data.
 */
package com.rendanex.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {
}
