/*
 * Declares get and set pairs for a destination's id, nameZhCn, nameEn and imageUrl.
 */
package com.bradalor.wiki.model;

public interface DestinationInterface {

    long getId();
    void setId(long id);
    String getNameZhCn();
    void setNameZhCn(String nameZhCn);
    String getNameEn();
    void setNameEn(String nameEn);
    String getImageUrl();
    void setImageUrl(String imageUrl);

}
