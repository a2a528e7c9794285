package io.dcloud.feature.uniapp.ui.component;

/**
 * Stand-in for the uni-app SDK: the container a component is placed in.
 */
public class AbsVContainer {
}
