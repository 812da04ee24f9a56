/*
 * Holds one argument for a reflective call: the declared type used to find the method, and the
 * value passed in.
 */
package com.ua.selvirex.contacthdwidgets.utils.reflection;

public class Parameter{
    Class<?> parameterTypeClass;
    Object parameterValue;

    public Parameter(Class<?> parameterTypeClass, Object parameterValue) {
        this.parameterTypeClass = parameterTypeClass;
        this.parameterValue = parameterValue;
    }

    public Object getParameterValue() {
        return parameterValue;
    }

    public Class<?> getParameterTypeClass() {
        return parameterTypeClass;
    }

}
