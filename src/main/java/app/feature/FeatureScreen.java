/*
 * Passes its title unchanged to the BaseScreen constructor and adds nothing else.
 */
package app.feature;

import app.screen.BaseScreen;

public class FeatureScreen extends BaseScreen {

    public FeatureScreen(String title) {
        super(title);
    }

}
