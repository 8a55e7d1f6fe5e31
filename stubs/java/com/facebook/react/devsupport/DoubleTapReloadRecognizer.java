// Stand-in for React Native's DoubleTapReloadRecognizer: with no JS bundle there is nothing to reload.
package com.facebook.react.devsupport;

public class DoubleTapReloadRecognizer {
}
