package reflection;

/** A class seen as a type. */
public interface TypeClass {
}
