package com.cyvonor.mfs.cpsservice.client.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//A utility to copy SOURCE object data part of destination object (both objects are of different classes)
public class ObjectToObjectCopier {
	
	/**
	 * Sample bean used only by main below.
	 */
	private static class Customer {
		private Long id;
		private String name;

		public Long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
	
	public static void main(String[] args ) {
		
		Customer customerPopeulated= new Customer();
		customerPopeulated.setId(1L);
		customerPopeulated.setName("Sample Customer");
		
		Customer customerTobePopulated= new Customer();
		
		try {
			Customer customerOut=(Customer) populateObject(customerPopeulated, customerTobePopulated);
			
			System.out.println(customerOut);
		} catch (Exception e) {
			
		}
		
		
	}  
	/**
	 * Copies each public no-argument getter value of the source into the destination setter of
	 * the same property name. For example, getName on the source feeds setName on the
	 * destination. Returns the same destination instance it was given.
	 */
	public static Object populateObject(Object sourceObject,Object destinationObject) throws Exception{
        
		Class sourceClass=sourceObject.getClass();
		// getMethods lists public methods, inherited ones included, in no fixed order.
		java.lang.reflect.Method[] sourceMethods=sourceClass.getMethods();

        for(int i=0;i<sourceMethods.length;i++){
           String sourceMethodName=sourceMethods[i].getName();
           if(sourceMethodName.startsWith("get") && sourceMethods[i].getParameterTypes().length==0){
        	   // These are prefix checks, so any getter whose name merely begins with getClass,
        	   // getMaxLength or getAllowedNull is skipped as well.
        	   if(sourceMethodName.startsWith("getClass")) {
        		   continue;
        	   }
        	   else if (sourceMethodName.startsWith("getMaxLength")) {
				continue;
        	   }
        	   else if (sourceMethodName.startsWith("getAllowedNull")) {
				continue;
        	   }
        	   // "getName" becomes "Name" and then "setName".
        	   sourceMethodName=sourceMethodName.substring(3, sourceMethodName.length());
               sourceMethodName="set"+sourceMethodName;
               
        	   Object[] objectArray=new Object[1];
              objectArray[0]=sourceMethods[i].invoke(sourceObject, null);

              Class[] parameterClasses=new Class[1];
              parameterClasses[0]=sourceMethods[i].getReturnType();
              try {
            	  setCopiedObject(destinationObject,sourceMethodName,parameterClasses[0],objectArray);
              }catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            	
              }
              
              
           }
       }
       return destinationObject;
     }
    
    private static void setCopiedObject(Object copiedObject,String sourceMethodName,Class parameterClass,Object[] value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException{
    	// A null getter result leaves the destination property untouched, so existing values are
    	// never overwritten with null.
    	if(value==null) {
			return;
		}
		
        boolean valueNull=true;;
        java.lang.reflect.Method[] m=copiedObject.getClass().getMethods();
       
        for(int i=0; i< value.length;i++) {
            valueNull=value[i]==null;
            if(!valueNull) {
                break;
            }
        }
        
        if (valueNull){
        	return;
        }
          else{
        	  // The setter is matched by name only, so every public overload with that name is
        	  // invoked. One with an incompatible parameter type throws IllegalArgumentException,
        	  // which is skipped so the remaining overloads still run.
        	  for(int i=0;i<m.length;i++){
                 if (m[i].getName().equals(sourceMethodName)) {
                	  try {
                		  m[i].invoke(copiedObject, value);
                	  }catch(IllegalArgumentException ex) {
                	  }
                 }
            }
        }
    }
	

}
