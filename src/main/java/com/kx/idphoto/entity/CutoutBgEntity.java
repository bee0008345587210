/*
 * Holder for one background choice: an id, a colour int and a display name.
 */
package com.kx.idphoto.entity;

public class CutoutBgEntity {
    public int id;
    public int color;
    public String name;

    public CutoutBgEntity(int id, int color, String name) {
        this.id = id;
        this.color = color;
        this.name = name;
    }
}
