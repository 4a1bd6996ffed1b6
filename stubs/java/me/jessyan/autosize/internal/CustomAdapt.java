// Stand-in for AndroidAutoSize (me.jessyan.autosize): an Activity's own screen-adaptation settings.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
