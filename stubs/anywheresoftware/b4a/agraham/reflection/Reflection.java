// Stand-in for the Reflection library: runs methods and reads fields of Target (or of a class) by
// name with java.lang.reflect, and hands out the current activity, its BA and the context.
// Written from the app's calls. Type names as B4A gives them: "java.lang.String", and
// "java.lang.int", "java.lang.float" ... for the primitive types.
package anywheresoftware.b4a.agraham.reflection;

import android.app.Activity;
import android.content.Context;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Reflection {
    public Object Target;

    /** The BA of the activity in front. */
    public BA GetActivityBA(BA ba) {
        BA a = ba.getActivityBA();
        return a != null ? a : ba;
    }

    /** The activity in front. */
    public Activity GetActivity(BA ba) {
        BA a = ba.getActivityBA();
        return a != null && a.activity != null ? a.activity : ba.activity;
    }

    public Context GetContext(BA ba) {
        return ba.context;
    }

    /** A field of Target by name: public, non-public or inherited. */
    public Object GetField(String name) throws Exception {
        Field f = JavaObject.findField(Target.getClass(), name);
        return f.get(Target);
    }

    public Object GetStaticField(String className, String name) throws Exception {
        Field f = JavaObject.findField(classOf(className), name);
        return f.get(null);
    }

    /** Runs Target's method name that takes no arguments. */
    public Object RunMethod(String name) throws Exception {
        return invoke(Target.getClass(), Target, name, new Object[0], new Class<?>[0]);
    }

    /** Runs Target's method name(type1, type2) with arg1 and arg2 (converted to those types). */
    public Object RunMethod3(String name, Object arg1, String type1, Object arg2, String type2) throws Exception {
        Class<?>[] types = {classOf(type1), classOf(type2)};
        return invoke(Target.getClass(), Target, name, new Object[]{arg1, arg2}, types);
    }

    /** Runs the static method of className; types may be null, then the method is found by its arguments. */
    public Object RunStaticMethod(String className, String name, Object[] args, String[] types) throws Exception {
        Class<?> cls = classOf(className);
        if (args == null) {
            args = new Object[0];
        }
        Class<?>[] t;
        if (types != null) {
            t = new Class<?>[types.length];
            for (int i = 0; i < types.length; i++) {
                t[i] = classOf(types[i]);
            }
        } else {
            t = null;
        }
        return invoke(cls, null, name, args, t);
    }

    private static Object invoke(Class<?> cls, Object target, String name, Object[] args, Class<?>[] types) throws Exception {
        Method m = findMethod(cls, name, args, types);
        Class<?>[] p = m.getParameterTypes();
        Object[] a = new Object[p.length];
        for (int i = 0; i < p.length; i++) {
            a[i] = convert(args[i], p[i]);
        }
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        }
    }

    private static Method findMethod(Class<?> cls, String name, Object[] args, Class<?>[] types) throws NoSuchMethodException {
        ArrayList<Method> all = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            all.add(m);
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                all.add(m);
            }
        }
        for (Method m : all) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                ok = types != null ? p[i] == types[i] : args[i] == null ? !p[i].isPrimitive() : JavaObject.box(p[i]).isInstance(args[i]);
            }
            if (ok) {
                return JavaObject.accessible(m);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " (" + args.length + " argument(s))");
    }



    /** A class by B4A's type name: primitives as "java.lang.int" (or "int"), nested classes after a '$'. */
    private static Class<?> classOf(String name) throws ClassNotFoundException {
        String n = name.startsWith("java.lang.") ? name.substring("java.lang.".length()) : name;
        switch (n) {
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            case "boolean": return boolean.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return Class.forName(name);
        }
    }


    /** arg as a value of type t: B4A passes numbers and booleans also as text. */
    private static Object convert(Object arg, Class<?> t) {
        if (arg == null || JavaObject.box(t).isInstance(arg)) {
            return arg;
        }
        Class<?> b = JavaObject.box(t);
        if (b == Boolean.class) {
            return BA.ObjectToBoolean(arg);
        }
        if (b == Character.class) {
            return String.valueOf(arg).charAt(0);
        }
        if (Number.class.isAssignableFrom(b)) {
            double d = BA.ObjectToNumber(arg);
            if (b == Integer.class) return (int) d;
            if (b == Long.class) return (long) d;
            if (b == Float.class) return (float) d;
            if (b == Short.class) return (short) d;
            if (b == Byte.class) return (byte) d;
            return d;
        }
        if (b == String.class) {
            return String.valueOf(arg);
        }
        return arg;
    }
}
