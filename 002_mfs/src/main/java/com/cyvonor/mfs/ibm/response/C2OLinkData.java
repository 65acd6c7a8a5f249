/*
 * Wrapper that binds the JSON array under key C2OLinkItem to a list of C2OLinkItem entries.
 */
package com.cyvonor.mfs.ibm.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class C2OLinkData {
    @JsonProperty("C2OLinkItem")
    private List<C2OLinkItem> c2oLinkItem;
}
