/*
 * Holds one app-wide integer constant, SUBSET, set to 10.
 */
package com.evlerio.youki.app.define;

public class APPDefine {

    public final static int SUBSET = 10;
}
