package io.dcloud.feature.uniapp.ui.component;

/**
 * Stand-in for the uni-app container that holds components; the plug-ins only pass it on.
 */
public class AbsVContainer {
}
