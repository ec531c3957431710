/*
 * Presenter operations for the stored card's brand, token, brand list and selected index.
 */
package app.cardfield;

import base.Presenter;

import token.CardToken;

public interface CardFieldContract extends Presenter {

    void setSelectedIndex(int selectedIndex);

    String getCardBrand();

    CardToken getCardParams();

    Integer[] getCardBrands();

}
