/*
 * Gson-filled node of the store tree; nodes nests recursively, so a whole tree parses into one
 * Nodes holding its children and their tags.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

/**
 * A node of the store tree. A node with node set is an item; one with nodes is a category.
 */
public class Nodes {

    public String pid;

    public int nodes_v;

    public int cnt;

    public Node node;

    public List<Nodes> nodes;

    public List<Tag> tags;

    /**
     * The resource an item node stands for.
     */
    public static class Node {

        public String key;

        public String subt;

        public String guid;

        public String t;
    }
}
