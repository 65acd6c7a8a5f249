/*
 * Names the CPS message actions by their strings, and its static checks match an action
 * case-insensitively. For example, isRequest("REQUEST") is true.
 */
package com.cyvonor.mfs.constant;

public enum CPS_ACTIONS {
	request("request"),
	response("response"),
	result("result"),
	resultError("resultError");
	String action;
	
	CPS_ACTIONS(String action){
		this.action = action;
	}
	public String action(){
		return action;
	}
	
	/**
	 * A null action yields false instead of a comparison.
	 */
	public static boolean isRequest(String action) {
		if(action == null)
			return false;
		else
			return request.action.equalsIgnoreCase(action);
	}
	
	public static boolean isResponse(String action) {
		if(action == null)
			return false;
		else
			return response.action.equalsIgnoreCase(action);
	}
	
	public static boolean isResult(String action) {
		if(action == null)
			return false;
		else
			return result.action.equalsIgnoreCase(action);
	}

}
