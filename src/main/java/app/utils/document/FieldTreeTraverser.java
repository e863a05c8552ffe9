/*
 * Lets Guava's TreeTraverser walk a field tree by taking each node's children from getChildren, so
 * its inherited traversal orders work on fields.
 */
package app.utils.document;

import com.google.common.collect.TreeTraverser;

/**
 * TreeTraverser for nested Fields
 */
@SuppressWarnings("UnstableApiUsage")
class FieldTreeTraverser extends TreeTraverser<Field> {
    final Field root;

    FieldTreeTraverser(Field root) {
        this.root = root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterable<Field> children(Field node) {
        return node.getChildren();
    }
}
