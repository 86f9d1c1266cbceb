/*
 * Contract for an object placed on a map by id and name, with latitude and longitude held as
 * strings rather than numbers.
 */
package com.bradalor.wiki.model;

public interface MapObjectInterface {

    public abstract long getId();

    public abstract void setId(long id);

    public abstract String getLat();

    public abstract void setLat(String lat);

    public abstract String getLng();

    public abstract void setLng(String lng);

    public abstract String getName();

    public abstract void setName(String name);
}
