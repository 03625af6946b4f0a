/*
 * Holds a width and a height, both starting at zero.
 */
package BraviVan;

import java.io.Serializable;

public class JDimension implements Serializable
    {
    private static final long serialVersionUID = 116223213L;
    public int width = 0;
    public int height = 0;
    }
