/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which the registries don't serve: the
 * listener a LocationClient hands its fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
