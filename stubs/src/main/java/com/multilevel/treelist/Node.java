/*
 * Stand-in for the outside tree list library (com.multilevel.treelist), which no registry here
 * serves: a node of the channel tree, with what the project calls of it.
 */
package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

public class Node<T> {
    private final T id;
    private final String name;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private int icon;

    public Node(T id, T pId, String name) {
        this.id = id;
        this.name = name;
    }

    public T getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /** 0 for a top node, one more for each parent above it. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
