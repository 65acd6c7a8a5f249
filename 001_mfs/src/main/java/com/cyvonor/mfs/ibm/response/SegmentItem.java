/*
 * No fields are declared, so the methods Lombok generates have no state to use.
 */
package com.cyvonor.mfs.ibm.response;

import lombok.Data;

@Data
public class SegmentItem {
}
