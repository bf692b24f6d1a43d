package jvmsupport;

/** Something that stands for a Java class. */
public interface ClassContainer {
    /**
     * ClassRef returns the class it was built with.
     */
    Class<?> getJClass();
}
