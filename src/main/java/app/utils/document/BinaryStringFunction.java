/*
 * Functional interface that maps two strings to one result of any type.
 */
package app.utils.document;

@FunctionalInterface
interface BinaryStringFunction {
    Object apply(String a, String b);
}
