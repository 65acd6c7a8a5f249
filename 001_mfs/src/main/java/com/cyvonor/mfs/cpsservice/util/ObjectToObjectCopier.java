package com.cyvonor.mfs.cpsservice.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

 public class ObjectToObjectCopier
  {

    /**
     * Sample bean for main; populateObject also accepts any other pair of objects.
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

    /**
     * Demo only. Any exception from the copy is swallowed here, so nothing is printed when it
     * fails.
     */
    public static void main(String[] args) {

        Customer customerPopeulated = new Customer();
        customerPopeulated.setId(1L);
        customerPopeulated.setName("Sample Person");

        Customer customerTobePopulated = new Customer();

        try {
            populateObject(customerPopeulated, customerTobePopulated);
            System.out.println(customerTobePopulated);
        } catch (Exception e) {

        }

    }

/**
 * This method will match all the 'set' method of customerTobePopulated object
 * to the 'get' method of customerPopulated object and then invoke it
 *
 * @param customerPopulated
 * @param customerTobePopulated
 * @return
 * @throws Exception
 */
public static Object populateObject(Object customerPopulated, Object customerTobePopulated) throws Exception {
    // Copies values by name alone: getX on the source feeds every public setX on the target. The
    // two objects need not share a class, and getters with no matching setter are skipped.
    Class customerClazz1 = customerPopulated.getClass();
    Method[] customerMethods1 = customerClazz1.getMethods();

    for (int i = 0; i < customerMethods1.length; i++) {

        String customerMethodName = customerMethods1[i].getName();

        // Only "get" names are matched, so boolean "is" getters are never copied. The prefix test
        // also skips any getter whose name merely begins with getClass, getMaxLength or
        // getAllowedNull.
        if (customerMethodName.startsWith("get")
                && customerMethods1[i].getParameterTypes().length == 0
                && !(customerMethodName.startsWith("getClass"))
                && !(customerMethodName.startsWith("getMaxLength"))
                && !(customerMethodName.startsWith("getAllowedNull"))) {

            // For example, "getName" becomes "Name" and then "setName".
            customerMethodName = customerMethodName.substring(3, customerMethodName.length());
            customerMethodName = "set" + customerMethodName;

            Object[] value = new Object[1];
            // A null argument array calls the getter with no arguments.
            value[0] = customerMethods1[i].invoke(customerPopulated, null);

            Class[] class1 = new Class[1];
            class1[0] = customerMethods1[i].getReturnType();
            try {
                // Setter failures are caught per property, so one bad setter does not stop the
                // remaining ones.
                setCopiedObject(customerTobePopulated, customerMethodName, class1[0], value);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
    }

    return customerTobePopulated;
}

/**
 * This method will invoke the 'set' method of copiedObject according to the
 * parameter provided to it
 *
 * @param copiedObject
 * @param sourceMethodName
 * @param parameterClass
 * @param value
 * @throws IllegalAccessException
 * @throws IllegalArgumentException
 * @throws InvocationTargetException
 */
private static void setCopiedObject(Object copiedObject, String sourceMethodName, Class parameterClass,
        Object[] value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // A null source value is never written, so the target keeps whatever it already holds.
    if (value == null) {
        return;
    }
    boolean valueNull = true;

    Method[] methods = copiedObject.getClass().getMethods();

    for (int i = 0; i < value.length; i++) {
        valueNull = (value[i] == null);
        if (!valueNull) {
            break;
        }
    }
    if (valueNull) {
        return;
    }

    // Every public overload with this name is invoked. An overload with the wrong parameter type
    // throws IllegalArgumentException, which is skipped so the remaining overloads still run.
    for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals(sourceMethodName)) {
            try {
                methods[i].invoke(copiedObject, value);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
}
