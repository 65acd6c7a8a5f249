/*
 * Element type with no fields; @Data adds only equals, hashCode and toString.
 */
package com.cyvonor.mfs.ibm.response;

import lombok.Data;

@Data
public class C2OLinkItem {
}
