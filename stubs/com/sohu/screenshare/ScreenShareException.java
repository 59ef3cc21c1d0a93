// Stand-in for the maker's screen-share library: the checked error of renderer calls (the simulated renderer never throws it).
package com.sohu.screenshare;

public class ScreenShareException extends Exception {
}
