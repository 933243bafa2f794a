package pl.welravex.nuviplayer.ui.theme;

import pl.welravex.nuviplayer.base.BaseComponents;

/**
 * Base of a theme's view components: the same main-layout switch as the player's own components.
 */
public class BaseViewComponents extends BaseComponents {
}
