/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.evlerio.common.scene.activity.common.user;

public class CMUSCreditActivity {

}
