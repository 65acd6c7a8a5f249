/*
 * Wraps a list of Parameter entries under a single "Parameter" JSON key, so the list sits one
 * level below this object.
 */
package com.cyvonor.mfs.ibm.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data

@ToString
@EqualsAndHashCode
public class Parameters {

	public List<Parameter> getParameter() {
		return parameter;
	}

	@JsonProperty("Parameter")
	public void setParameter(List<Parameter> parameter) {
		this.parameter = parameter;
	}

	@JsonProperty("Parameter")
	private List<Parameter> parameter;
}
