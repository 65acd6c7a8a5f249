/*
 * Holds three strings and defines equality, hashing and a text form over them alone. Setters store
 * any value, including null. equals delegates the type check on the other side to canEqual, so
 * subclasses that narrow canEqual keep equality symmetric.
 */
package com.cyvonor.mfs.cpsservice.client.dto;

import java.io.Serializable;

public class MFSBaseDTO extends BaseDTO implements Serializable{
	
	/**
	 * Its own three fields are all that equals, hashCode and toString look at; nothing inherited
	 * takes part.
	 */
	private String clientMessage;
	private String code;
	private String receiverIdentifierType;
	public String getClientMessage() {
		return clientMessage;
	}
	public String getCode() {
		return code;
	}
	public String getReceiverIdentifierType() {
		return receiverIdentifierType;
	}
	public void setClientMessage(final String clientMessage) {
		this.clientMessage = clientMessage;
	}
	public void setCode(final String code) {
		this.code = code;
	}
	public void setReceiverIdentifierType(final String receiverIdentifierType) {
		this.receiverIdentifierType = receiverIdentifierType;
	}
	@Override
	public boolean equals(final Object o) {
		// Returns true at once for the same reference. instanceof below then rejects null and
		// other types.
		if (o == this) return true;
if (!(o instanceof MFSBaseDTO)) return false;
final MFSBaseDTO other = (MFSBaseDTO) o;
// Fails if the other object's class narrows canEqual, so both directions of equals give the same
// answer.
if (!other.canEqual((Object) this)) return false;
final Object this$clientMessage = this.getClientMessage();
final Object other$clientMessage = other.getClientMessage();
if (this$clientMessage == null ? other$clientMessage != null : !this$clientMessage.equals(other$clientMessage)) return false;
final Object this$code = this.getCode();
final Object other$code = other.getCode();
if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
final Object this$receiverIdentifierType = this.getReceiverIdentifierType();
final Object other$receiverIdentifierType = other.getReceiverIdentifierType();
if (this$receiverIdentifierType == null ? other$receiverIdentifierType != null : !this$receiverIdentifierType.equals(other$receiverIdentifierType)) return false;
return true;
	}
	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof MFSBaseDTO;
	}
	@Override
	public int hashCode() {
		// With every field null the hash is 1*59+43=102, then 102*59+43=6061, then
		// 6061*59+43=357642.
		final int PRIME = 59;
int result = 1;
final Object $clientMessage = this.getClientMessage();
result = result * PRIME + ($clientMessage == null ? 43 : $clientMessage.hashCode());
final Object $code = this.getCode();
result = result * PRIME + ($code == null ? 43 : $code.hashCode());
final Object $receiverIdentifierType = this.getReceiverIdentifierType();
result = result * PRIME + ($receiverIdentifierType == null ? 43 : $receiverIdentifierType.hashCode());
return result;
	}
	@Override
	public String toString() {
		// Null fields print as the text null.
		return "MFSBaseDTO(clientMessage=" + this.getClientMessage() + ", code=" + this.getCode() + ", receiverIdentifierType=" + this.getReceiverIdentifierType() + ")";
	}
}
