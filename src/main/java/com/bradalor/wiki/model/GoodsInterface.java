/*
 * Minimal contract for a goods entry: a long id and a name, each readable and settable.
 */
package com.bradalor.wiki.model;

public interface GoodsInterface {

    public long getId();

    public void setId(long id);

    public String getName();

    public void setName(String name);
}
