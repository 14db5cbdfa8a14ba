/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which the registries don't serve: what an
 * overlay is made from. The only kind the app adds is a marker.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newMarker();
}
