/*
 * Element type of the SegmentData list; it declares no fields.
 */
package com.cyvonor.mfs.ibm.response;

import lombok.Data;

@Data
public class SegmentItem {

}
