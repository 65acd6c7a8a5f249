/*
 * Groups a command ID, an originator conversation ID, a timestamp and a nested Parameters object
 * under capitalized JSON keys. The getters and setters are written out by hand, and Lombok @Data
 * adds equals, hashCode and toString over the four fields.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Timestamp;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data

@ToString
@EqualsAndHashCode
public class Transaction {

	public String getCommandID() {
		return commandID;
	}

	public String getOriginatorConversationID() {
		return originatorConversationID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public Parameters getParameters() {
		return parameters;
	}

	@JsonProperty("CommandID")
	public void setCommandID(String commandID) {
		this.commandID = commandID;
	}

	@JsonProperty("OriginatorConversationID")
	public void setOriginatorConversationID(String originatorConversationID) {
		this.originatorConversationID = originatorConversationID;
	}

	@JsonProperty("Timestamp")
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@JsonProperty("Parameters")
	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	@JsonProperty("CommandID")
	private String commandID;
	@JsonProperty("OriginatorConversationID")
	private String originatorConversationID;
	/**
	 * The value is parsed as java.sql.Timestamp. Jackson's handling of that type decides which
	 * JSON forms it accepts, such as epoch milliseconds.
	 */
	@JsonProperty("Timestamp")
	private Timestamp timestamp;
	@JsonProperty("Parameters")
	private Parameters parameters;
}
