/*
 * Calls a public method by name on an object through reflection. Each Parameter supplies a type
 * and a value. The types pick the method overload, and the values become the arguments in the same
 * order. Callers share one instance, created on first use.
 */
package com.ua.selvirex.contacthdwidgets.utils.reflection;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionManager {
    private static final String TAG = ReflectionManager.class.getSimpleName();

    private static ReflectionManager instance = null;

    public static ReflectionManager getInstance(){
        if(instance == null){
            instance = new ReflectionManager();
        }
        return instance;
    }

    /**
     * Returns the method's result. It returns null when the method is void, when it returns null,
     * or when any step fails, including a null object or a null array. Failures are only logged,
     * so a null result alone does not show whether the call happened.
     */
    public Object invokeMethod(Object classObject, String methodName, Parameter[] parameters){

        Object resultObject = null;

        try {
            Class<?> selectedClass = Class.forName(classObject.getClass().getName());
            Class<?>[] parameterTypes = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                Parameter parameter = parameters[i];
                parameterTypes[i] = parameter.getParameterTypeClass();
            }
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match exactly; a primitive type and its wrapper do not match each other.
            Method selectedMethod = selectedClass.getMethod(methodName, parameterTypes);
            Object[] parameterValues = new Object[parameters.length];
            for(int i = 0; i < parameters.length; i++){
                Parameter parameter = parameters[i];
                parameterValues[i] = parameter.getParameterValue();
            }
            resultObject = selectedMethod.invoke(classObject, parameterValues);
        } catch (Exception e) {
            Log.e(TAG,"Error invoke method. Method: "+methodName);
        }

        return resultObject;
    }

}
