package io.dcloud.feature.uniapp.ui.action;

/**
 * Stand-in for the uni-app SDK: the data the page declares for a component.
 */
public class AbsComponentData {
}
