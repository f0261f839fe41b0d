/*
 * Reads a bean-style property by name through reflection. getProperty resolves a public
 * no-argument getter, either getX or an isX that returns a boolean, and invokes it. findMethod can
 * also resolve the setter whose parameter type matches the getter's return type, but getProperty
 * only asks for the getter.
 */
package com.jalvivio.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class PropertyUtils {

    /**
     * Validate throws if objects is null or field is empty. A missing getter is reported as an
     * InvocationTargetException wrapping NoSuchMethodException. Example: "name" calls getName();
     * "active" falls back to isActive() when getActive() does not exist.
     */
    public static Object getProperty(Object objects, String field) throws IllegalAccessException, InvocationTargetException {
        Validate.notNull(objects);
        Validate.notEmpty(field);
        Method method = PropertyUtils.findMethod(objects.getClass(), field, 0);
        if (method == null) {
            throw new InvocationTargetException(new NoSuchMethodException());
        } else {
            return method.invoke(objects);
        }
    }


    // retValExpected: 0 returns the getter, 1 returns the matching setter
    private static Method findMethod(Class<?> clazz, String name, int retValExpected) {
        Validate.notNull(clazz);
        Validate.isTrue(retValExpected == 1 || retValExpected == 0);
        // capitalize changes only the first letter, so "firstName" looks up "getFirstName".
        Method method = getMethod(clazz, "get" + StringUtils.capitalize(name));
        if (method == null) {
            method = getMethod(clazz, "is" + StringUtils.capitalize(name));
            // An isX method is accepted only when it returns boolean or Boolean.
            if (method != null && (!Boolean.TYPE.isAssignableFrom(method.getReturnType())) && (!Boolean.class.isAssignableFrom(method.getReturnType()))) {
                method = null;
            }
        }

        // A void getX or isX is not a getter and is rejected.
        if (method != null && (Void.TYPE.equals(method.getReturnType()) || Void.class.isAssignableFrom(method.getReturnType()))) {
            method = null;
        }

        if (method != null && retValExpected == 1) {
            // The setter must take exactly the getter's return type; otherwise null is returned.
            method = getMethod(clazz, "set" + StringUtils.capitalize(name), method.getReturnType());
        }

        return method;
    }

    private static Method getMethod(Class<?> clazz, String methodName, Class... params) {
        Method method = null;

        try {
            method = clazz.getMethod(methodName, params);
            if (method != null) {
                if (!Modifier.isPublic(method.getModifiers())) {
                    method = null;
                }
            }
        } catch (NoSuchMethodException e) {
            // no such method: null is returned
        }

        return method;
    }
}
