/*
 * Empty Lombok @Data class that declares no fields for JSON to fill.
 */
package com.cyvonor.mfs.ibm.response;

import lombok.Data;

@Data
public class ReferenceItem {
}
