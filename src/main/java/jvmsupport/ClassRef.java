/*
 * Wraps one Java class, fixed at construction, serving as both class container and type; getJClass
 * returns it unchanged.
 */
package jvmsupport;

import reflection.TypeClass;

/** A reference to a Java class. */
public final class ClassRef implements ClassContainer, TypeClass {
    private final Class<?> jClass;

    public ClassRef(Class<?> jClass) {
        this.jClass = jClass;
    }

    @Override
    public Class<?> getJClass() {
        return jClass;
    }
}
