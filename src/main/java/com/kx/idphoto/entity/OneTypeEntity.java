/*
 * Plain pair of a display name and an integer id, set at construction.
 */
package com.kx.idphoto.entity;

public class OneTypeEntity {

    public String name;
    public int id;

    public OneTypeEntity( String  name, int id) {
        this.name = name;
        this.id = id;
    }
}
