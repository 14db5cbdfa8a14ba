/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean), which the registries don't serve:
 * the entity handed to a share listener. It carries nothing.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
