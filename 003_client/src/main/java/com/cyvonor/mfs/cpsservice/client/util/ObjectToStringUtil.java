/*
 * Builds a one-line text summary of an object by reflectively calling each of its public methods
 * whose name starts with get, dropping that prefix and lower-casing the next letter to form a key.
 * Non-null results go into a POPULATED group and null results into an EMPTY group, laid out as
 * SimpleName[POPULATED[...], EMPTY[...]], with every entry ending in a comma and a space. The
 * first toString keeps getMethods order. The other two sort keys through mapToSrotedString and
 * skip names matched by isFoundInIgnreFieldsObject; the third can also leave out the EMPTY group.
 */
package com.cyvonor.mfs.cpsservice.client.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class ObjectToStringUtil {

	/**
	 * For a class Item whose getCode returns A1 and getNote returns null, this yields
	 * Item[POPULATED[code=A1, ], EMPTY[note=null, ]]. Entries follow getMethods order, which Java
	 * does not specify, so use the sorted overloads where stable output matters. A null
	 * sourceObject throws NullPointerException at getClass.
	 */
	public static String toString(Object sourceObject) throws Exception {

		Class sourceClass = sourceObject.getClass();
		java.lang.reflect.Method[] sourceMethods = sourceClass.getMethods();

		StringBuilder values = new StringBuilder(sourceClass.getSimpleName()+"[");
		StringBuilder valuesPopulated = new StringBuilder("POPULATED[");
		StringBuilder valuesEmpty = new StringBuilder("EMPTY[");

		for (int i = 0; i < sourceMethods.length; i++) {
			String sourceMethodName = sourceMethods[i].getName();
			if (sourceMethodName.startsWith("get")) {
				// The exclusions test prefixes, so any getter whose name merely begins with
				// getClass, getMaxLength or getAllowedNull, such as getClassName, is left out too.
				if (sourceMethodName.startsWith("getClass")) {
					continue;
				} else if (sourceMethodName.startsWith("getMaxLength")) {
					continue;
				} else if (sourceMethodName.startsWith("getAllowedNull")) {
					continue;
				}
				// Removing the three-letter prefix turns getFirstName into FirstName, and
				// uncapitalize then makes it firstName.
				sourceMethodName = sourceMethodName.substring(3, sourceMethodName.length());
				
				//make sure start small letter
				sourceMethodName=WordUtils.uncapitalize(sourceMethodName);
				
				Object[] objectValueArray = new Object[1];
				objectValueArray[0] = sourceMethods[i].invoke(sourceObject, null);

				boolean valueNull = true;
				Object valueX=null;;
				// The one-slot array and loop reduce to a null test of the single getter result;
				// valueX is set only when that result is non-null.
				for (int iValue = 0; iValue < objectValueArray.length; iValue++) {
					valueNull = objectValueArray[iValue] == null;
					if (!valueNull) {
						valueX=objectValueArray[iValue];
						break;
					}
				}
				if (valueNull) {
					String keyValue=sourceMethodName + "=null, ";
					valuesEmpty.append(keyValue);
				} else {
					String keyValue=sourceMethodName + "=" + valueX + ", ";
					valuesPopulated.append(keyValue);
				}
			}
		}
		valuesEmpty.append("]");
		valuesPopulated.append("]");
		values.append(valuesPopulated.toString() + ", " + valuesEmpty.toString());
		
		values.append("]");
		return values.toString();
	}
	
	/**
	 * Produces the same summary, but getters whose stripped name matches an entry of
	 * IgnoreFieldsList are neither invoked nor listed. Entries are gathered into maps so each
	 * group can be sorted by key, and a null value is stored as the text null, so it prints as
	 * note=null.
	 */
	public static String toString(Object sourceObject, List<String> IgnoreFieldsList) throws Exception {

		Class sourceClass = sourceObject.getClass();
		java.lang.reflect.Method[] sourceMethods = sourceClass.getMethods();

		StringBuilder values = new StringBuilder(sourceClass.getSimpleName()+"[");
		StringBuilder valuesPopulated = new StringBuilder("POPULATED[");
		StringBuilder valuesEmpty = new StringBuilder("EMPTY[");
		
		Map<String,Object> valuesPopulatedMap=new HashMap<String,Object>();
		Map<String,Object> valuesEmptyMap=new HashMap<String,Object>();

		for (int i = 0; i < sourceMethods.length; i++) {
			String sourceMethodName = sourceMethods[i].getName();
			if (sourceMethodName.startsWith("get")) {
				if (sourceMethodName.startsWith("getClass")) {
					continue;
				} else if (sourceMethodName.startsWith("getMaxLength")) {
					continue;
				} else if (sourceMethodName.startsWith("getAllowedNull")) {
					continue;
				}
				sourceMethodName = sourceMethodName.substring(3, sourceMethodName.length());
				
				// The ignore test sees the name before uncapitalize, but matching ignores case, so
				// an entry of code, Code or CODE each drops getCode.
				boolean isFoundInIgnreFieldsObject=isFoundInIgnreFieldsObject(sourceMethodName,IgnoreFieldsList);
				
				if (!isFoundInIgnreFieldsObject) {
				
					//make sure start small letter
					sourceMethodName=WordUtils.uncapitalize(sourceMethodName);
					
					Object[] objectValueArray = new Object[1];
					objectValueArray[0] = sourceMethods[i].invoke(sourceObject, null);
	
					boolean valueNull = true;
					Object valueX=null;
					for (int iValue = 0; iValue < objectValueArray.length; iValue++) {
						valueNull = objectValueArray[iValue] == null;
						if (!valueNull) {
							valueX=objectValueArray[iValue];
							break;
						}
					}
					if (valueNull) {
						String keyValue=sourceMethodName + "=null, ";
						valuesEmptyMap.put(sourceMethodName, "null");
						
					} else {
						valuesPopulatedMap.put(sourceMethodName,valueX);
						String s=sourceMethodName + "=" + valueX + ", ";
					}
				}
			}
		}
		
		//sort map of population
		String populatedValuesSorted=mapToSrotedString(valuesPopulatedMap);
		// Sorted entries go right after the POPULATED[ opener; with no non-null values the group
		// prints as POPULATED[].
		valuesPopulated.append(populatedValuesSorted);
		
		//sort map of empty
		String emptyValuesSorted=mapToSrotedString(valuesEmptyMap);
		valuesEmpty.append(emptyValuesSorted);
		
		valuesEmpty.append("]");
		valuesPopulated.append("]");
		values.append(valuesPopulated.toString() + ", " + valuesEmpty.toString());
		
		values.append("]");
		return values.toString();
	}
	
	/**
	 * When isShowEmptyFelds is false, null values are not even collected and only the populated
	 * group is printed, e.g. Item[POPULATED[code=A1, ]]. When it is true, the output matches the
	 * two-argument overload.
	 */
	public static String toString(Object sourceObject, List<String> IgnoreFieldsList,boolean isShowEmptyFelds) throws Exception {

		Class sourceClass = sourceObject.getClass();
		java.lang.reflect.Method[] sourceMethods = sourceClass.getMethods();

		StringBuilder values = new StringBuilder(sourceClass.getSimpleName()+"[");
		StringBuilder valuesPopulated = new StringBuilder("POPULATED[");
		StringBuilder valuesEmpty = new StringBuilder("EMPTY[");
		
		Map<String,Object> valuesPopulatedMap=new HashMap<String,Object>();
		Map<String,Object> valuesEmptyMap=new HashMap<String,Object>();

		for (int i = 0; i < sourceMethods.length; i++) {
			String sourceMethodName = sourceMethods[i].getName();
			if (sourceMethodName.startsWith("get")) {
				if (sourceMethodName.startsWith("getClass")) {
					continue;
				} else if (sourceMethodName.startsWith("getMaxLength")) {
					continue;
				} else if (sourceMethodName.startsWith("getAllowedNull")) {
					continue;
				}
				sourceMethodName = sourceMethodName.substring(3, sourceMethodName.length());
				
				boolean isFoundInIgnreFieldsObject=isFoundInIgnreFieldsObject(sourceMethodName,IgnoreFieldsList);
				
				if (!isFoundInIgnreFieldsObject) {
				
					//make sure start small letter
					sourceMethodName=WordUtils.uncapitalize(sourceMethodName);
					
					Object[] objectValueArray = new Object[1];
					objectValueArray[0] = sourceMethods[i].invoke(sourceObject, null);
	
					boolean valueNull = true;
					Object valueX=null;
					for (int iValue = 0; iValue < objectValueArray.length; iValue++) {
						valueNull = objectValueArray[iValue] == null;
						if (!valueNull) {
							valueX=objectValueArray[iValue];
							break;
						}
					}
					if (valueNull) {
						if (isShowEmptyFelds) {
							String keyValue=sourceMethodName + "=null, ";
							valuesEmptyMap.put(sourceMethodName, "null");
						}
						
					} else {
						
						valuesPopulatedMap.put(sourceMethodName,valueX);
						String s=sourceMethodName + "=" + valueX + ", ";
					}
				}
			}
		}
		
		//sort map of population
		String populatedValuesSorted=mapToSrotedString(valuesPopulatedMap);
		valuesPopulated.append(populatedValuesSorted);
		
		//sort map of empty
		String emptyValuesSorted=mapToSrotedString(valuesEmptyMap);
		valuesEmpty.append(emptyValuesSorted);
		
		valuesEmpty.append("]");
		valuesPopulated.append("]");
		if (isShowEmptyFelds) {
			values.append(valuesPopulated.toString() + ", " + valuesEmpty.toString());
		} else {
			values.append(valuesPopulated.toString());
		}
		
		
		values.append("]");
		return values.toString();
	}
	
	
	/**
	 * Keys are sorted in natural String order by character code, so code sorts before codeA and
	 * codeA before codea. Each pair is appended as key=value followed by a comma and space, and an
	 * empty map gives an empty string.
	 */
	private static String mapToSrotedString(Map<String,Object> map) {
		
		StringBuilder values = new StringBuilder();
		
		List<String> sortedKeys=new ArrayList<String>(map.keySet());
		Collections.sort(sortedKeys);
		Iterator<String> it = sortedKeys.iterator();
		while(it.hasNext()){
            String key=it.next();
            Object value=map.get(key);
            String keyValue=key + "=" + value + ", ";
            values.append(keyValue);
		}
		return values.toString();
	}
	
	/**
	 * A list that Util.isNullOrEmpty reports as null or empty ignores nothing. Otherwise this
	 * returns true at the first entry that equals the field name once both are lower-cased, e.g.
	 * FirstName matches firstname.
	 */
	private static boolean isFoundInIgnreFieldsObject(String toMatchFieldName,List<String> IgnoreFieldsList) {
		if (Util.isNullOrEmpty(IgnoreFieldsList)) {
			return false;
		}
		
		for (int i=0; i <IgnoreFieldsList.size(); i++) {
			String ignoreFieldName=IgnoreFieldsList.get(i);
			if (ignoreFieldName.toLowerCase().contentEquals(toMatchFieldName.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}
