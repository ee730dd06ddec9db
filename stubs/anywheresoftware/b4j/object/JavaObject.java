// Stand-in for the JavaObject library: calls methods, constructors and fields of any Java object or
// class by name with java.lang.reflect, and makes interface instances whose calls become B4A events.
// Written from the app's calls. A method is found by name and argument count; among those, the one
// whose parameters take the arguments best (exact, boxed/primitive, subclass, numeric conversion).
package anywheresoftware.b4j.object;

import android.app.Activity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class JavaObject extends AbsObjectWrapper<Object> {

    /** The activity in front (or the BA's own activity, or its context when there is none). */
    public void InitializeContext(BA ba) {
        BA a = ba.getActivityBA();
        Activity activity = a != null && a.activity != null ? a.activity : ba.activity;
        setObject(activity != null ? activity : ba.context);
    }

    /** The class className: RunMethod then runs its static methods, GetField reads its static fields. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Class<?> cls = Class.forName(className);
        if (args == null) {
            args = new Object[0];
        }
        LinkedHashSet<Executable> all = new LinkedHashSet<>();
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            all.add(c);
        }
        Constructor<?> c = (Constructor<?>) best(all, args);
        if (c == null) {
            throw new NoSuchMethodException(cls.getName() + " has no constructor taking " + describe(args));
        }
        try {
            c.setAccessible(true);
        } catch (RuntimeException e) {
            // public constructor of a closed module: callable as it is
        }
        try {
            setObject(c.newInstance(convertAll(c.getParameterTypes(), args)));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
        return this;
    }

    /** Runs method name of the object (or, when it holds a class, the class's static method) with args. */
    public Object RunMethod(String name, Object[] args) throws Exception {
        return run(getObject(), name, args);
    }

    /** RunMethod, with the result in a new JavaObject. */
    public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(RunMethod(name, args));
        return jo;
    }

    /** A field by name (public, non-public or inherited; static when the object is a class). */
    public Object GetField(String name) throws Exception {
        Object target = getObject();
        boolean isClass = target instanceof Class;
        Field f = findField(isClass ? (Class<?>) target : target.getClass(), name);
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
    }

    /**
     * An instance of interfaceName whose calls raise eventName_Event(MethodName, Args) on ba; the sub's
     * answer is the call's result (defaultValue when it answers nothing).
     */
    public Object CreateEvent(final BA ba, String interfaceName, String eventName, final Object defaultValue) throws Exception {
        Class<?> itf = Class.forName(interfaceName);
        final String event = eventName.toLowerCase(BA.cul) + "_event";
        return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[]{itf}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "JavaObject event " + event;
                }
            }
            Object r = ba.raiseEvent(proxy, event, method.getName(), args == null ? new Object[0] : args);
            if (r == null) {
                r = defaultValue;
            }
            Class<?> rt = method.getReturnType();
            if (rt == void.class) {
                return null;
            }
            if (r == null && rt.isPrimitive()) {
                return rt == boolean.class ? Boolean.FALSE : convert(0, rt);
            }
            return convert(r, rt);
        });
    }

    private static Object run(Object target, String name, Object[] args) throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        boolean isClass = target instanceof Class;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        LinkedHashSet<Executable> all = new LinkedHashSet<>();
        collectMethods(cls, name, args.length, all);
        if (isClass) {
            all.removeIf(m -> !Modifier.isStatic(m.getModifiers()));
        }
        Method m = (Method) best(all, args);
        if (m == null && isClass) {
            // a method of the Class object itself (getName ...)
            LinkedHashSet<Executable> own = new LinkedHashSet<>();
            collectMethods(Class.class, name, args.length, own);
            m = (Method) best(own, args);
        }
        if (m == null) {
            throw new NoSuchMethodException(cls.getName() + "." + name + " taking " + args.length + " argument(s) "
                    + describe(args));
        }
        m = accessible(m);
        Object on = Modifier.isStatic(m.getModifiers()) ? null : target;
        try {
            return m.invoke(on, convertAll(m.getParameterTypes(), args));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    private static void collectMethods(Class<?> cls, String name, int count, LinkedHashSet<Executable> out) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count) {
                out.add(m);
            }
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == count && !m.isBridge() && !overridden(m, out)) {
                    out.add(m);
                }
            }
        }
    }

    /** True when out already has a method of the same parameters (an override lower in the hierarchy). */
    private static boolean overridden(Method m, LinkedHashSet<Executable> out) {
        for (Executable e : out) {
            if (java.util.Arrays.equals(e.getParameterTypes(), m.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    /** The candidate that takes args best, or null when none takes them. */
    private static Executable best(Iterable<? extends Executable> candidates, Object[] args) {
        Executable best = null;
        int bestScore = -1;
        for (Executable e : candidates) {
            if (e.getParameterCount() != args.length) {
                continue;
            }
            int score = score(e.getParameterTypes(), args);
            if (score > bestScore) {
                best = e;
                bestScore = score;
            }
        }
        return best;
    }

    /** How well args fit types: -1 when one does not fit at all. */
    private static int score(Class<?>[] types, Object[] args) {
        int total = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            Class<?> b = box(t);
            Object a = args[i];
            if (a == null) {
                if (t.isPrimitive()) {
                    return -1;
                }
                total += 2;
            } else if (a.getClass() == b) {
                total += 4;
            } else if (b.isInstance(a)) {
                total += 3;
            } else if (a instanceof ObjectWrapper && unwrapFits(b, (ObjectWrapper<?>) a)) {
                total += 2;
            } else if ((a instanceof Number || a instanceof Character) && isNumeric(b)) {
                total += 1;
            } else {
                return -1;
            }
        }
        return total;
    }

    private static boolean unwrapFits(Class<?> b, ObjectWrapper<?> w) {
        Object o = w instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) w).getObjectOrNull() : w.getObject();
        return o == null || b.isInstance(o);
    }

    private static boolean isNumeric(Class<?> b) {
        return b == Integer.class || b == Long.class || b == Float.class || b == Double.class
                || b == Short.class || b == Byte.class || b == Character.class;
    }

    private static Object[] convertAll(Class<?>[] types, Object[] args) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            out[i] = convert(args[i], types[i]);
        }
        return out;
    }

    private static Object convert(Object a, Class<?> t) {
        if (a == null) {
            return null;
        }
        Class<?> b = box(t);
        if (b.isInstance(a)) {
            return a;
        }
        if (a instanceof ObjectWrapper) {
            Object o = ((ObjectWrapper<?>) a).getObject();
            if (b.isInstance(o)) {
                return o;
            }
        }
        if (b == Boolean.class) {
            return BA.ObjectToBoolean(a);
        }
        if (isNumeric(b)) {
            double d = a instanceof Character ? (Character) a : BA.ObjectToNumber(a);
            if (b == Integer.class) return (int) d;
            if (b == Long.class) return a instanceof Number ? ((Number) a).longValue() : (long) d;
            if (b == Float.class) return (float) d;
            if (b == Short.class) return (short) d;
            if (b == Byte.class) return (byte) d;
            if (b == Character.class) return (char) d;
            return d;
        }
        return a;
    }

    public static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == boolean.class) return Boolean.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        return Void.class;
    }

    /** m made callable: set accessible, or the same public method of a public supertype. */
    public static Method accessible(Method m) {
        try {
            m.setAccessible(true);
            return m;
        } catch (RuntimeException e) {
            ArrayList<Class<?>> supers = new ArrayList<>();
            for (Class<?> c = m.getDeclaringClass(); c != null; c = c.getSuperclass()) {
                supers.add(c);
                addInterfaces(c, supers);
            }
            for (Class<?> c : supers) {
                if (Modifier.isPublic(c.getModifiers())) {
                    try {
                        return c.getMethod(m.getName(), m.getParameterTypes());
                    } catch (NoSuchMethodException ignored) {
                        // not declared there
                    }
                }
            }
            return m;
        }
    }

    private static void addInterfaces(Class<?> c, ArrayList<Class<?>> out) {
        for (Class<?> i : c.getInterfaces()) {
            out.add(i);
            addInterfaces(i, out);
        }
    }

    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                try {
                    f.setAccessible(true);
                } catch (RuntimeException e) {
                    // public in a closed module: readable as it is
                }
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return cls.getField(name);
    }

    private static Exception unwrap(InvocationTargetException e) {
        Throwable t = e.getCause();
        return t instanceof Exception ? (Exception) t : new RuntimeException(t);
    }

    private static String describe(Object[] args) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i] == null ? "null" : args[i].getClass().getSimpleName());
        }
        return sb.append(")").toString();
    }
}
