package app.util;

import app.reflect.ClassId;

// Holds the name of java.lang.Class
public abstract class JavaClassRefs {
    public static final ClassId javaClassName = new ClassId("java.lang.Class");
}
