/*
 * Declares an empty class with no fields, no methods and no base type.
 */
package com.evlerio.common.scene.activity.common.branch;

public class CMBRDeviceActivity {
}
