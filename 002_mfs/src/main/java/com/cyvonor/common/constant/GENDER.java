/*
 * Known genders; isNameNotExist is true when a name matches neither, case ignored, null included.
 */
package com.cyvonor.common.constant;

public enum GENDER {
	Male, Female;

	public static boolean isNameNotExist(String name) {
		for (GENDER gender : values()) {
			if (gender.name().equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}
}
