package com.calratec.photoinmotion.model;

/**
 * An edge between two markers of the tessellation.
 */
public class Edge {

    /**
     * The ends are stored as given, in the order passed; nothing checks them.
     */
    public final Photo first;
    public final Photo second;

    public Edge(Photo first, Photo second) {
        this.first = first;
        this.second = second;
    }
}
