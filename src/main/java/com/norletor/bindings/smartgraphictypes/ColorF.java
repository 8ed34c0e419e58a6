/*
 * Mutable holder of four float channels with public fields and no range checks.
 */
package com.norletor.bindings.smartgraphictypes;

/**
 * A colour as four floats in 0..1.
 */
public class ColorF {
    public float red;
    public float green;
    public float blue;
    public float alpha;
}
