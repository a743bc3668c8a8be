package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Thin wrappers over core reflection that pass every checked reflection exception on to the
 * caller.
 */
public class ReflectionUtils {

	private ReflectionUtils() {
		// Prevent object creation.
	}

	public static Object getFieldValue(Object object, Field field) throws IllegalAccessException {
		// setAccessible stays set on the Field that was passed in, which lets private and
		// protected fields be read.
		field.setAccessible(true);
		return field.get(object);
	}

	public static boolean getFieldBoolean(Object object, Field field) throws IllegalAccessException {
		field.setAccessible(true);
		return field.getBoolean(object);
	}

	public static Class<?> classForName(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	public static Field getDeclaredField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		// Searches fields declared on clazz itself, not inherited ones.
		return clazz.getDeclaredField(fieldName);
	}

	public static int getFieldInt(Object object, Field field) throws IllegalAccessException {
		field.setAccessible(true);
		return field.getInt(object);
	}

	public static Method getDeclaredMethod(Class<?> cls, String methodName) throws NoSuchMethodException {
		// Matches only a no-argument method declared on cls itself, not an inherited one.
		return cls.getDeclaredMethod(methodName);
	}

	public static Method getDeclaredMethodWithParams(Class<?> cls, String methodName, Class... parameterType) throws NoSuchMethodException {
		return cls.getDeclaredMethod(methodName, parameterType);
	}

	public static Method getMethodByClassName(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException {
		Class<?> cls = classForName(className);
		return getDeclaredMethod(cls, methodName);
	}

	public static Method getMethodByClassNameWithParams(String className, String methodName, Class... parameterType) throws ClassNotFoundException, NoSuchMethodException {
		Class<?> cls = classForName(className);
		return getDeclaredMethodWithParams(cls, methodName, parameterType);
	}

	public static Object invokeByName(Class<?> cls, Object methodClass, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// methodClass is the object the method is invoked on.
		return invokeMethod(methodClass, getDeclaredMethod(cls, methodName));
	}

	public static Object invokeMethod(Object object, Method method) throws InvocationTargetException, IllegalAccessException {
		method.setAccessible(true);
		// Anything the invoked method throws arrives wrapped in InvocationTargetException.
		return method.invoke(object);
	}

	public static Object invokeMethodWithArgs(Object object, Method method, Object... value) throws InvocationTargetException, IllegalAccessException {
		method.setAccessible(true);
		return method.invoke(object, value);
	}

	public static Object invokeByClassName(String className, Object methodClass, String methodName) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Class<?> cls = classForName(className);
		Method method = getDeclaredMethod(cls, methodName);
		method.setAccessible(true);
		return method.invoke(methodClass);
	}

	public static Object invokeStaticByClass(Class<?> cls, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return invokeStaticMethod(getDeclaredMethod(cls, methodName));
	}

	public static Object invokeStaticByName(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		return invokeStaticMethod(getMethodByClassName(className, methodName));
	}

	public static Object invokeStaticMethod(Method method) throws IllegalAccessException, InvocationTargetException {
		method.setAccessible(true);
		// The receiver is null, so a non-static method throws NullPointerException here.
		return method.invoke(null);
	}

	public static Object invokeStaticMethodWithArgs(Method method, Object... value) throws IllegalAccessException, InvocationTargetException {
		method.setAccessible(true);
		return method.invoke(null, value);
	}

	public static Object newInstanceOf(Class<?> cls) throws IllegalAccessException, InstantiationException {
		// Needs an accessible no-argument constructor. Class.newInstance rethrows that
		// constructor's checked exceptions without wrapping them.
		return cls.newInstance();
	}

	public static Object newInstanceByName(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class<?> cls = classForName(className);
		return cls.newInstance();
	}
}
